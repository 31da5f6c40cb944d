/*
 * Carries the client returned by an add-or-update call and turns its messages into feedback,
 * either as one resource id or as merged text.
 */
package com.weldaza.fma.model;

import com.weldaza.fma.util.HtmlUtils;

import java.util.regex.Pattern;

public class AddOrUpdateClientResponse extends BaseLorreNorResponse {
	private Client client;

	public AddOrUpdateClientResponse() {

	}

	public Client getClient() {
		return client;
	}

	@Override
	public int getHumanizedMessageResource() {
		// Reads the first client message only when the client has a non-empty message list.
		if (client != null && client.getMessages() != null && !client.getMessages().isEmpty()
				&& Pattern.matches("(.*) is required.", client.getMessages().get(0))) {
			// A single-line first message ending in " is required.", for example "Email is
			// required.", maps to 2132018224.
			return 2132018224;
		}
		return super.getHumanizedMessageResource();
	}

	/**
	 * Merge all the messages from the errors
	 */
	public String getMergedErrors() {
		StringBuilder errorMessagesBuilder = new StringBuilder();
		// Client messages take priority and each gets a trailing newline. Otherwise the top-level
		// message is used without one, and the result is empty when neither is present.
		if (client != null && client.getMessages() != null && this.client.getMessages().size() > 0) {
			for (String message : client.getMessages()) {
				errorMessagesBuilder.append(message).append("\n");
			}
		} else if (HtmlUtils.isNotEmpty(getMessage())) {
			errorMessagesBuilder.append(getMessage());
		}

		return errorMessagesBuilder.toString();
	}

	public void setClient(Client client) {
		this.client = client;
	}

	@Override
	public String toString() {
		return "AddOrUpdateClientResponse [client=" + client + ", getStatus()=" + getStatus() + ", getMessage()="
				+ getMessage() + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()=" + getTotalPageCount()
				+ "]";
	}
}
