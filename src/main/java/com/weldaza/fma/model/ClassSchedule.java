package com.weldaza.fma.model;

import java.util.ArrayList;

/**
 * A class schedule (an enrollment) as the booking service returns it: the same fields as a class
 * occurrence, with the clients a request named (an empty list until set) and the outcome of that
 * request.
 */
public class ClassSchedule extends ClassData {

	public ClassSchedule() {
		setClients(new ArrayList<>());
	}
}
