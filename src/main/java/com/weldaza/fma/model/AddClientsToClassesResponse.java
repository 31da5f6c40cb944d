/*
 * Holds the per-class results of adding clients to classes and turns failures into user feedback.
 * getClassesWithFailedAction picks the classes flagged as failed, but only while the overall
 * response is not successful. getMergedErrorMessages and getHumanizedMessageResource both build on
 * that list. The humanized path takes one message from the first failed class and maps it to a
 * fixed string resource id through convertMessageToStringResource.
 */
package com.weldaza.fma.model;

import androidx.annotation.StringRes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Response to add clients to classes
 * 
 */
public class AddClientsToClassesResponse extends BaseLorreNorResponse {
	private List<ClassData> classes;

	/**
	 * Return the appropriate string resource for the correct user feedback.
	 */
	@StringRes
	public static int convertMessageToStringResource(String message) {
		// A null message skips all matching and yields 2132017611, the same id
		// BaseLorreNorResponse returns by default.
		if (message != null) {
			// Client is already booked at this time
			Pattern alreadyBookedPattern = Pattern.compile("Client is already booked at this time\n.*", Pattern.DOTALL);
			Matcher alreadyBookedMatcher = alreadyBookedPattern.matcher(message);

			// Client needs a service
			Matcher hasNoServicesMatcher = Pattern
					.compile("Client needs a service(.*)", Pattern.DOTALL).matcher(message);

			// Client is outside scheduling window.
			Pattern outOfSchedulingWindowPattern = Pattern.compile("(.*)Client is outside scheduling window\\.(.*)", Pattern.DOTALL);

			// Checks run in this order and the first match wins. Pattern.matches needs the whole
			// message to match, and without DOTALL a line break defeats patterns built on (.*).
			// For example, "ClientID 5 has no available payments for ClassID 9" returns
			// 2132017411, but the same text followed by a newline does not.
			if (Pattern.matches("ClientID (.*) has no available payments for ClassID (.*)", message)
					|| hasNoServicesMatcher.matches()) {
				return 2132017411;
			} else if (outOfSchedulingWindowPattern.matcher(message).matches()) {
				return 2132017413;
			} else if (Pattern.matches("(.*) Class prereq ClassID: (.*) - Client does not meet the prereqs for this class.", message)) {
				return 2132017410;
			} else if (Pattern.matches("(.*) in waitlist - Client is already in waitlist.", message)) {
				return 2132017409;
			} else if (Pattern.matches("Scheduling Hours conflict, could not book class", message)) {
				// Returns the same id as the scheduling-window case above, so callers cannot tell
				// the two apart.
				return 2132017413;
			} else if (alreadyBookedMatcher.matches()) {
				return 2132017408;
			}
		}

		return 2132017611;
	}

	public List<ClassData> getClasses() {
		return classes;
	}

	/**
	 * Get a list of classes with failed action.
	 */
	public List<ClassData> getClassesWithFailedAction() {
		List<ClassData> classesWithFailedActions = new ArrayList<>();

		if (this.classes != null) {
			for (ClassData classData : classes) {
				// The status check sits inside the loop, so a successful response gives an empty
				// list even when some classes report a failed action. A null class list also gives
				// an empty list.
				if (classData.hasFailedAction() && !this.isSuccess()) {
					classesWithFailedActions.add(classData);
				}
			}
		}

		return classesWithFailedActions;
	}

	public String getMergedErrorMessages() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		StringBuilder mergedMessages = new StringBuilder();

		for (ClassData failedClasses : getClassesWithFailedAction()) {
			if (failedClasses.getStartDateTime() != null) {
				mergedMessages.append(df.format(failedClasses.getStartDateTime())).append(": ");
			}
			if (failedClasses.getMessages() != null && failedClasses.getMessages().size() > 0) {
				for (String message : failedClasses.getMessages()) {
					mergedMessages.append(message).append("\n");
				}
			}
			if (failedClasses.getClients() != null && failedClasses.getClients().size() > 0
					&& failedClasses.getClients().get(0).getMessages() != null) {
				// Only the first client's messages are used.
				for (String message : failedClasses.getClients().get(0).getMessages()) {
					mergedMessages.append(message).append("\n");
				}
			}
		}

		// Each message gets a trailing newline, so a message that already ends in one leaves a
		// blank line, and this single pass turns "a\n" plus "\n" into "a\n". Three newlines in a
		// row become two, because replace does not rescan its output.
		String totalMessages = mergedMessages.toString().replace("\n\n", "\n");
		return totalMessages;
	}

	@Override
	public int getHumanizedMessageResource() {
		List<ClassData> failedClasses = getClassesWithFailedAction();
		ClassData class0 = failedClasses.size() > 0 ? failedClasses.get(0) : null;
		String message = null;

		// Once the first failed class has any clients, its class-level messages are ignored, even
		// when that client has none. The message then stays null and maps to the default id.
		if (class0 != null && class0.getClients() != null && !class0.getClients().isEmpty()) {
			// Reads the first message of the first client, or none if that client has no messages.
			message = class0.getClients().get(0).getMessages() != null
					&& !class0.getClients().get(0).getMessages().isEmpty()
					? class0.getClients().get(0).getMessages().get(0) : null;
		} else {
			message = class0 != null && class0.getMessages() != null && class0.getMessages().size() > 0
					? class0.getMessages().get(0) : null;
		}

		return convertMessageToStringResource(message);
	}

	public void setClasses(List<ClassData> classes) {
		this.classes = classes;
	}

	@Override
	public String toString() {
		return "AddClientToClassResponse [classes=" + classes + ", getStatus()=" + getStatus() + ", getMessage()="
				+ getMessage() + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()=" + getTotalPageCount()
				+ ", isSuccess()=" + isSuccess() + "]";
	}

}
