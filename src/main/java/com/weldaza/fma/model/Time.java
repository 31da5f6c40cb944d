/*
 * Holds one possible session start as a mutable Date that begins as null; toString prints it in
 * Date's default-zone form.
 */
package com.weldaza.fma.model;

import java.util.Date;

/**
 * A point in time at which a session may start.
 */
public class Time {
    private Date dateTime;

    public Time() {

    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        return "Time [dateTime=" + dateTime + "]";
    }
}
