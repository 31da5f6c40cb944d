/*
 * Wraps the enrollments returned when clients are added to enrollments, using ClassSchedule for
 * each entry. getClassesWithFailedAction collects the entries flagged as failed.
 * getHumanizedMessageResource maps the first client message of the first failed entry to a fixed
 * string resource id and falls back to the base default.
 */
package com.weldaza.fma.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As the class schedule response and enrollments response are the same format,
 * we use the class schedule response to display this information.
 * 
 */
public class AddClientsToEnrollmentsResponse extends BaseLorreNorResponse {
	private List<ClassSchedule> enrollments;

	public AddClientsToEnrollmentsResponse() {

	}

	public List<ClassSchedule> getClassesWithFailedAction() {
		List<ClassSchedule> failedClasses = new ArrayList<>();
		if (enrollments != null) {
			for (ClassSchedule enrollment : enrollments) {
				// Entries are kept on their own failed flag, regardless of the overall status.
				if (enrollment.hasFailedAction()) {
					failedClasses.add(enrollment);
				}
			}
		}
		return failedClasses;
	}

	public List<ClassSchedule> getEnrollments() {
		return enrollments;
	}
	
	@Override
	public int getHumanizedMessageResource() {

		// Convert the first client message of a failed enrollment to a nicer error string
		List<ClassSchedule> classesWithFailedAction = getClassesWithFailedAction();
		if (classesWithFailedAction != null && classesWithFailedAction.size() > 0) {
			ClassSchedule class0 = classesWithFailedAction.get(0);

			String message = null;
			if (class0.getClients() != null && !class0.getClients().isEmpty()) {
				Client client = class0.getClients().get(0);
				if (client.getMessages() != null && !client.getMessages().isEmpty()) {
					message = client.getMessages().get(0);
				}
			}

			// Only the first client's first message is read and class-level messages are never
			// consulted, so any other shape falls through to the base default.
			if (message != null) {
				// Client is already booked at this time
				Pattern alreadyBookedPattern = Pattern.compile("Client is already booked at this time\n.*", Pattern.DOTALL);
				Matcher alreadyBookedMatcher = alreadyBookedPattern.matcher(message);

				if (Pattern.matches("ClientID (.*) has no available payments for ClassID (.*)", message)) {
					return 2132017411;
				} else if (Pattern.matches("ClassID: (.*) - Client is outside scheduling window.", message) || Pattern.matches("Client is outside scheduling window.\n.*Client is outside scheduling window.\n.*", message)) {
					return 2132017413;
				} else if (Pattern.compile("Client does not meet the prereqs for this class").matcher(message).find()) {
					return 2132017410;
				} else if (Pattern.matches("(.*) in waitlist - Client is already in waitlist.", message)) {
					return 2132017409;
				} else if (Pattern.matches("(.*)capacity has been reached.\n.* capacity has been reached.\n(.*)", message)) {
					return 2132017414;
				} else if (alreadyBookedMatcher.matches()) {
					return 2132017408;
				}
			}
		}

		return super.getHumanizedMessageResource();
	}

	public void setEnrollments(List<ClassSchedule> enrollments) {
		this.enrollments = enrollments;
	}

	@Override
	public String toString() {
		return "AddClientsToEnrollmentsResponse [enrollments=" + enrollments + ", getStatus()=" + getStatus()
				+ ", getMessage()=" + getMessage() + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()="
				+ getResultCount() + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
				+ getTotalPageCount() + ", isSuccess()=" + isSuccess() + "]";
	}

}
