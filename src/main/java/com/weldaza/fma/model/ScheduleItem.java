/*
 * Models one bookable schedule slot as a mutable bean, and lets callers derive sibling slots that
 * differ only in their times. Builder copies the id, session type, staff, location and three dates
 * from an item, replaces dates by parsing strings, and build() returns a fresh item without
 * bookable times. Both formatting and parsing use SimpleDateFormat in the device's default zone,
 * so getStartDateTimeString and the builder setters read each other's strings.
 */
package com.weldaza.fma.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A bookable stretch of a staff member's schedule for one session type: it runs from start to end,
 * and a session may be booked to start up to the bookable end.
 */
public class ScheduleItem {
	/** The form of the date-time strings the builder takes. */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private Integer id;
	private Date startDateTime;
	private Date endDateTime;
	private Date bookableEndDateTime;
	private SessionType sessionType;
	private Staff staff;
	private Location location;
	/**
	 * Set only through setBookableTimes; Builder neither reads nor writes it.
	 */
	private List<BookableTime> bookableTimes;

	/**
	 * Every field starts null, and the date getters turn a missing date into null rather than
	 * failing.
	 */
	public ScheduleItem() {

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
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

	public Date getBookableEndDateTime() {
		return bookableEndDateTime;
	}

	public void setBookableEndDateTime(Date bookableEndDateTime) {
		this.bookableEndDateTime = bookableEndDateTime;
	}

	public SessionType getSessionType() {
		return sessionType;
	}

	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	/** The start in the device's time zone; null without a start. */
	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** The start times a session can be booked at within this item; null until worked out. */
	public List<BookableTime> getBookableTimes() {
		return bookableTimes;
	}

	public void setBookableTimes(List<BookableTime> bookableTimes) {
		this.bookableTimes = bookableTimes;
	}

	/** The start as "yyyy-MM-dd'T'HH:mm:ss" in the device's zone, or null without a start. */
	public String getStartDateTimeString() {
		// Builds a new formatter on each call, because SimpleDateFormat is not thread-safe;
		// Locale.US keeps the digits ASCII. A start at half past nine local time ends in
		// T09:30:00.
		return startDateTime == null ? null : new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(startDateTime);
	}

	/**
	 * Gives the wall-clock start in whatever zone the device has now, so the same item yields a
	 * different value after a zone change; null without a start.
	 */
	public LocalDateTime getLocalStartDateTime() {
		return toLocal(startDateTime);
	}

	/** The end in the device's time zone; null without an end. */
	public LocalDateTime getLocalEndDateTime() {
		return toLocal(endDateTime);
	}

	/**
	 * A builder holding a copy of this item's fields, for making items that differ from it only in
	 * their times.
	 */
	public Builder getBuilder() {
		return new Builder(this);
	}

	/**
	 * Used by both local getters; a null date passes through as null.
	 */
	private static LocalDateTime toLocal(Date date) {
		return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	@Override
	public String toString() {
		// Leaves out session type, staff, location and bookable times; each Date prints in Date's
		// own default-zone form.
		return "ScheduleItem [id=" + id + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime
				+ ", bookableEndDateTime=" + bookableEndDateTime + "]";
	}

	/**
	 * Builds schedule items; the time setters take strings in {@link #DATE_TIME_PATTERN}. Each
	 * {@link #build()} makes a new item, so one builder can make several.
	 */
	public static class Builder {
		private final Integer id;
		private final SessionType sessionType;
		private final Staff staff;
		private final Location location;
		private Date startDateTime;
		private Date endDateTime;
		private Date bookableEndDateTime;

		/**
		 * Copies references, not objects: the item and the builder share the same Date,
		 * SessionType, Staff and Location instances.
		 */
		public Builder(ScheduleItem from) {
			this.id = from.id;
			this.sessionType = from.sessionType;
			this.staff = from.staff;
			this.location = from.location;
			this.startDateTime = from.startDateTime;
			this.endDateTime = from.endDateTime;
			this.bookableEndDateTime = from.bookableEndDateTime;
		}

		/**
		 * A null value clears the start instead of keeping the copied one; a malformed string
		 * throws IllegalArgumentException.
		 */
		public Builder setStartDateTimeString(String value) {
			this.startDateTime = parse(value);
			return this;
		}

		public Builder setEndDateTimeString(String value) {
			this.endDateTime = parse(value);
			return this;
		}

		public Builder setBookableEndDateTimeString(String value) {
			this.bookableEndDateTime = parse(value);
			return this;
		}

		/**
		 * Each call makes a separate item from the current fields, so setting a time afterwards
		 * leaves items already built unchanged.
		 */
		public ScheduleItem build() {
			ScheduleItem item = new ScheduleItem();
			item.id = id;
			item.sessionType = sessionType;
			item.staff = staff;
			item.location = location;
			item.startDateTime = startDateTime;
			item.endDateTime = endDateTime;
			item.bookableEndDateTime = bookableEndDateTime;
			return item;
		}

		/**
		 * DateFormat.parse is lenient by default: it ignores text after the match and rolls over
		 * out-of-range fields, so minute 75 becomes minute 15 of the next hour.
		 */
		private static Date parse(String value) {
			if (value == null) {
				return null;
			}
			try {
				return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(value);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Not a date-time in " + DATE_TIME_PATTERN + ": " + value, e);
			}
		}
	}
}
