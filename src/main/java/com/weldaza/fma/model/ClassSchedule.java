/*
 * Adds an availability flag and the meeting weekdays to ClassData, and extends its parcel format
 * by appending those two fields after everything ClassData writes. Its CREATOR first lets
 * ClassData read its part, then reads the flag and the days, so the write order here and in
 * ClassData must stay in step.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A class schedule (an enrollment, or the weekly schedule of a class) as the booking service returns
 * it: the same fields as a class occurrence, with the clients a request named (an empty list until
 * set) and the outcome of that request, and the days of the week it meets on. A checkout parcels it
 * without its clients.
 */
public class ClassSchedule extends ClassData implements Parcelable {

	/** Whether the enrollment still takes the client (spots left, not booked yet). */
	private boolean available = true;

	/**
	 * The list starts empty, so a schedule with no days gives an empty map.
	 */
	private List<DayOfWeek> daysOfWeek = new ArrayList<>();

	public ClassSchedule() {
		// Unlike ClassData, a schedule starts with an empty client list, so the failure and
		// message checks see no clients rather than null. A parcel round trip keeps this empty
		// list, because clients are not parceled.
		setClients(new ArrayList<>());
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	/** The days of the week a class's schedule meets on (none for an enrollment). */
	public List<DayOfWeek> getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(List<DayOfWeek> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	/**
	 * The days the schedule meets on, Sunday first, each under its short name in the device's
	 * language (as "EEE" formats it, e.g. "Mon").
	 */
	public Map<String, DayOfWeek> getDaysOfWeekString() {
		Map<String, DayOfWeek> days = new LinkedHashMap<>();
		DayOfWeek day = DayOfWeek.SUNDAY;
		// Walks the week from Sunday with plus(1), which wraps Saturday round to Sunday, so the
		// map runs Sunday to Saturday whatever order the list holds, and duplicate days give one
		// entry. For [FRIDAY, MONDAY] in English the result is {Mon=MONDAY, Fri=FRIDAY}.
		for (int i = 0; i < 7; i++) {
			if (daysOfWeek.contains(day)) {
				days.put(day.getDisplayName(TextStyle.SHORT, Locale.getDefault()), day);
			}
			day = day.plus(1);
		}
		return days;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(available ? 1 : 0);
		List<String> days = new ArrayList<>();
		for (DayOfWeek day : daysOfWeek) {
			// Days are parceled by enum name and read back with valueOf.
			days.add(day.name());
		}
		parcel.writeStringList(days);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ClassSchedule> CREATOR = new Parcelable.Creator<ClassSchedule>() {
		@Override
		public ClassSchedule createFromParcel(Parcel parcel) {
			ClassSchedule schedule = new ClassSchedule();
			schedule.readFromParcel(parcel);
			// This must follow readFromParcel, matching the write order: ClassData's fields, then
			// the flag, then the days.
			schedule.setAvailable(parcel.readInt() == 1);
			List<DayOfWeek> days = new ArrayList<>();
			for (String day : parcel.createStringArrayList()) {
				days.add(DayOfWeek.valueOf(day));
			}
			schedule.setDaysOfWeek(days);
			return schedule;
		}

		@Override
		public ClassSchedule[] newArray(int size) {
			return new ClassSchedule[size];
		}
	};
}
