/*
 * Plain mutable holder for one client's identity and the service's reply about them, which
 * ClassData reads when it checks for failures and gathers messages. Client is not Parcelable, and
 * ClassData's parcel leaves clients out.
 */
package com.weldaza.fma.model;

import com.weldaza.fma.model.enums.ActionCode;

import java.util.List;

/**
 * A client of a studio as the booking service returns it, with the messages and action result of
 * the request that carried it.
 */
public class Client {
	private String id;
	private String firstName;
	private String lastName;
	private String email;
	private ActionCode action;
	/**
	 * May be null; ClassData.getMergedMessages skips a null list.
	 */
	private List<String> messages;
	private String photoURL;

	public Client() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public ActionCode getAction() {
		return action;
	}

	public void setAction(ActionCode action) {
		this.action = action;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	/** The address of the client's profile photo; null when the client has none. */
	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public boolean hasFailedAction() {
		// Only an explicit Failed counts; a null action is not a failure.
		return action == ActionCode.Failed;
	}

	@Override
	public String toString() {
		// Email and photo URL are left out.
		return "Client [id=" + id + ", firstName=" + firstName + ", lastName=" + lastName + ", action=" + action
				+ ", messages=" + messages + "]";
	}
}
