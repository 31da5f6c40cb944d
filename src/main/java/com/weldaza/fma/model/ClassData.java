package com.weldaza.fma.model;

import com.weldaza.fma.model.enums.ActionCode;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

/**
 * One class occurrence as the booking service returns it after a sign-up request, with the
 * clients it was asked for and the outcome of the request.
 */
public class ClassData {
	private long id;
	private Date startDateTime;
	private Date endDateTime;
	private List<Client> clients;
	private List<String> messages;
	private ActionCode action;
	private ClassDescription classDescription;
	private Location location;
	private boolean isTbd;
	private Staff staff;

	public ClassData() {

	}

	/** Who teaches it; null when not known. */
	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	/** The day it starts, in the device's zone; null without a start. */
	public LocalDate getLocalStartDate() {
		return startDateTime == null ? null : startDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The day it ends, in the device's zone; null without an end. */
	public LocalDate getLocalEndDate() {
		return endDateTime == null ? null : endDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The time of day it ends, in the device's zone; null without an end. */
	public LocalTime getLocalEndTime() {
		return endDateTime == null ? null : endDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalTime();
	}

	/** What the class is (its name). */
	public ClassDescription getClassDescription() {
		return classDescription;
	}

	public void setClassDescription(ClassDescription classDescription) {
		this.classDescription = classDescription;
	}

	/** The location the class is held at. */
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** True when the class's time is still to be decided (its date is known, its time isn't). */
	public boolean isTbd() {
		return isTbd;
	}

	public void setTbd(boolean tbd) {
		isTbd = tbd;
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
	 * True when the request failed for this class (or schedule), or for any client in it.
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

	/**
	 * The class's own messages followed by its clients' messages, one a line.
	 */
	public String getMergedMessages() {
		StringBuilder merged = new StringBuilder();
		if (messages != null) {
			for (String message : messages) {
				merged.append(message).append("\n");
			}
		}
		if (clients != null) {
			for (Client client : clients) {
				if (client != null && client.getMessages() != null) {
					for (String message : client.getMessages()) {
						merged.append(message).append("\n");
					}
				}
			}
		}
		return merged.toString().trim();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime
				+ ", action=" + action + ", messages=" + messages + ", clients=" + clients + "]";
	}
}
