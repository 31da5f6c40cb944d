package com.weldaza.fma.model;

import com.weldaza.fma.model.enums.ActionCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A class schedule (an enrollment) as the booking service returns it, with the clients a request
 * named and the outcome of that request.
 */
public class ClassSchedule {
	private long id;
	private Date startDateTime;
	private Date endDateTime;
	private List<Client> clients = new ArrayList<>();
	private List<String> messages;
	private ActionCode action;

	public ClassSchedule() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public List<Client> getClients() {
		return clients;
	}

	public void setClients(List<Client> clients) {
		this.clients = clients;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public ActionCode getAction() {
		return action;
	}

	public void setAction(ActionCode action) {
		this.action = action;
	}

	/**
	 * True when the request failed for this schedule, or for any client in it.
	 */
	public boolean hasFailedAction() {
		if (action == ActionCode.Failed) {
			return true;
		}
		if (clients != null) {
			for (Client client : clients) {
				if (client != null && client.hasFailedAction()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "ClassSchedule [id=" + id + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime
				+ ", action=" + action + ", messages=" + messages + ", clients=" + clients + "]";
	}
}
