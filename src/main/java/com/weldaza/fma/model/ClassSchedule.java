package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.fma.model.enums.ActionCode;

import java.util.ArrayList;
import java.util.Date;

/**
 * A class schedule (an enrollment) as the booking service returns it: the same fields as a class
 * occurrence, with the clients a request named (an empty list until set) and the outcome of that
 * request. A checkout parcels it without its clients.
 */
public class ClassSchedule extends ClassData implements Parcelable {

	/** Whether the enrollment still takes the client (spots left, not booked yet). */
	private boolean available = true;

	public ClassSchedule() {
		setClients(new ArrayList<>());
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(getId());
		parcel.writeLong(getStartDateTime() == null ? Long.MIN_VALUE : getStartDateTime().getTime());
		parcel.writeLong(getEndDateTime() == null ? Long.MIN_VALUE : getEndDateTime().getTime());
		parcel.writeString(getClassDescription() == null ? null : getClassDescription().getName());
		parcel.writeString(getLocation() == null ? null : getLocation().getName());
		parcel.writeInt(isTbd() ? 1 : 0);
		parcel.writeStringList(getMessages());
		parcel.writeString(getAction() == null ? null : getAction().name());
		parcel.writeInt(available ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ClassSchedule> CREATOR = new Parcelable.Creator<ClassSchedule>() {
		@Override
		public ClassSchedule createFromParcel(Parcel parcel) {
			ClassSchedule schedule = new ClassSchedule();
			schedule.setId(parcel.readLong());
			long start = parcel.readLong();
			schedule.setStartDateTime(start == Long.MIN_VALUE ? null : new Date(start));
			long end = parcel.readLong();
			schedule.setEndDateTime(end == Long.MIN_VALUE ? null : new Date(end));
			String name = parcel.readString();
			if (name != null) schedule.setClassDescription(new ClassDescription(name));
			String locationName = parcel.readString();
			if (locationName != null) {
				Location location = new Location();
				location.setName(locationName);
				schedule.setLocation(location);
			}
			schedule.setTbd(parcel.readInt() == 1);
			schedule.setMessages(parcel.createStringArrayList());
			String action = parcel.readString();
			schedule.setAction(action == null ? null : ActionCode.valueOf(action));
			schedule.setAvailable(parcel.readInt() == 1);
			return schedule;
		}

		@Override
		public ClassSchedule[] newArray(int size) {
			return new ClassSchedule[size];
		}
	};
}
