/*
 * Mutable booking model for one class occurrence, filled through setters. It answers two questions
 * about a sign-up request: did anything fail (hasFailedAction), and what did the service say
 * (getMergedMessages). Both look at the class and at each of its clients. The date getters convert
 * the stored instants to the device's zone on every call. Subclasses such as ClassSchedule reuse
 * writeToParcel and readFromParcel before handling their own fields, so the write order and the
 * read order must stay in step.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.fma.model.enums.ActionCode;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One class occurrence as the booking service returns it after a sign-up request, with the
 * clients it was asked for and the outcome of the request. It is parceled (as a booking's classes
 * are kept for the calendar) without its clients, and with its staff's id and name only.
 */
public class ClassData implements Parcelable {
	private long id;
	private Date startDateTime;
	private Date endDateTime;
	/**
	 * This stays null until it is set. It is never parceled, so it is null after a parcel round
	 * trip.
	 */
	private List<Client> clients;
	/**
	 * May be null; getMergedMessages treats null as no messages.
	 */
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
		// The conversion goes through the instant, so the day follows the device's zone: 23:30 UTC
		// on a Monday is already Tuesday in a zone at UTC+2.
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
		// A failure on the class itself is checked first. Otherwise the clients are scanned, null
		// entries are skipped, and the first failing client ends the scan. A null client list
		// means no client failed.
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
	 * The class's own messages followed by its clients' messages.
	 */
	public List<String> getMergedMessages() {
		// A new list is built on every call, even when nothing is added to it. For class messages
		// [A] and clients holding [B] and null, the result is [A, B].
		List<String> merged = new ArrayList<>();
		if (messages != null) {
			merged.addAll(messages);
		}
		if (clients != null) {
			for (Client client : clients) {
				if (client != null && client.getMessages() != null) {
					merged.addAll(client.getMessages());
				}
			}
		}
		return merged;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order of these writes is the parcel format; readFromParcel and ClassSchedule's
		// CREATOR depend on it.
		parcel.writeLong(getId());
		// A parcel long cannot be null, so Long.MIN_VALUE marks a missing date, and readFromParcel
		// maps it back to null.
		parcel.writeLong(getStartDateTime() == null ? Long.MIN_VALUE : getStartDateTime().getTime());
		parcel.writeLong(getEndDateTime() == null ? Long.MIN_VALUE : getEndDateTime().getTime());
		parcel.writeString(getClassDescription() == null ? null : getClassDescription().getName());
		// writeValue tags the value's type, so a null id survives, which writeInt could not do.
		parcel.writeValue(getClassDescription() == null ? null : getClassDescription().getId());
		parcel.writeString(getLocation() == null ? null : getLocation().getName());
		parcel.writeInt(isTbd() ? 1 : 0);
		// A null list is written as null and read back as null by createStringArrayList.
		parcel.writeStringList(getMessages());
		parcel.writeString(getAction() == null ? null : getAction().name());
		parcel.writeValue(getStaff() == null ? null : getStaff().getId());
		parcel.writeString(getStaff() == null ? null : getStaff().getName());
	}

	/** Reads what {@link #writeToParcel} wrote. */
	protected void readFromParcel(Parcel parcel) {
		setId(parcel.readLong());
		long start = parcel.readLong();
		setStartDateTime(start == Long.MIN_VALUE ? null : new Date(start));
		long end = parcel.readLong();
		setEndDateTime(end == Long.MIN_VALUE ? null : new Date(end));
		String name = parcel.readString();
		Integer descriptionId = (Integer) parcel.readValue(Integer.class.getClassLoader());
		// The description is rebuilt only when its name or id was present, so a class parceled
		// without one reads back with a null description rather than an empty one.
		if (name != null || descriptionId != null) {
			ClassDescription description = new ClassDescription(name);
			description.setId(descriptionId);
			setClassDescription(description);
		}
		String locationName = parcel.readString();
		// A location read back is a new Location that holds only its name.
		if (locationName != null) {
			Location location = new Location();
			location.setName(locationName);
			setLocation(location);
		}
		setTbd(parcel.readInt() == 1);
		setMessages(parcel.createStringArrayList());
		String action = parcel.readString();
		// A name that ActionCode no longer has makes valueOf throw.
		setAction(action == null ? null : ActionCode.valueOf(action));
		Long staffId = (Long) parcel.readValue(Long.class.getClassLoader());
		String staffName = parcel.readString();
		// Staff is rebuilt only when its id was written; a name without an id is dropped.
		if (staffId != null) {
			Staff staff = new Staff();
			staff.setId(staffId);
			staff.setName(staffName);
			setStaff(staff);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ClassData> CREATOR = new Parcelable.Creator<ClassData>() {
		@Override
		public ClassData createFromParcel(Parcel parcel) {
			ClassData classData = new ClassData();
			// Reading is done in readFromParcel so that ClassSchedule's CREATOR can run the same
			// steps before reading its own fields.
			classData.readFromParcel(parcel);
			return classData;
		}

		@Override
		public ClassData[] newArray(int size) {
			return new ClassData[size];
		}
	};

	@Override
	public String toString() {
		// getSimpleName reports the runtime class, so a ClassSchedule prints as ClassSchedule; its
		// clients print through Client.toString.
		return getClass().getSimpleName() + " [id=" + id + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime
				+ ", action=" + action + ", messages=" + messages + ", clients=" + clients + "]";
	}
}
