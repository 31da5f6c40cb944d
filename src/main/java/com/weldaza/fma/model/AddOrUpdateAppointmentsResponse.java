/*
 * Carries the single appointment returned by an add-or-update call and derives feedback from its
 * first message. getErrorString returns that message as it is, and getHumanizedMessageResource
 * maps it to a fixed string resource id. isSuccess adds the appointment's own action flags to the
 * base status check.
 */
package com.weldaza.fma.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddOrUpdateAppointmentsResponse extends BaseLorreNorResponse {
	private Appointment appointment;

	public AddOrUpdateAppointmentsResponse() {

	}

	public Appointment getAppointment() {
		return appointment;
	}

	public String getErrorString() {
		// A null appointment or a null or empty message list gives "".
		if (appointment != null && appointment.getMessages() != null && !appointment.getMessages().isEmpty()) {
			return appointment.getMessages().get(0);
		}
		return "";
	}

	@Override
	public int getHumanizedMessageResource() {
		String message = null;
		if (appointment != null && appointment.getMessages() != null && !appointment.getMessages().isEmpty()) {
			message = appointment.getMessages().get(0);
		}

		// Once a first message exists, an id is always returned here, with the final else giving
		// 2132017272 for unmatched text. The base default therefore applies only when there is no
		// message.
		if (message != null) {
			Pattern alreadyBookedPattern = Pattern.compile("(.*) Already booked (.*)", Pattern.DOTALL);
			Matcher alreadyBookedMatcher = alreadyBookedPattern.matcher(message);

			Pattern needsPayment = Pattern.compile("(.*) Needs payment (.*)");

			// Payment is checked before booking, so a message that matches both patterns returns
			// 2132017281.
			if (needsPayment.matcher(message).matches()) {
				return 2132017281;
			} else if (alreadyBookedMatcher.matches()) {
				return 2132017408;
			} else if (Pattern.matches("AppointmentScheduleID - The AppointmentScheduleID is required.", message)) {
				return 2132017276;
			} else if (Pattern.matches("(.*) Appointment is outside of cancelation window.", message)) {
				return 2132017279;
			} else if (Pattern.matches(".*Appointment has no associated visit.*", message) || Pattern.matches
					(".*Consumer users may not cancel these type of appointments.*", message)) {
				return 2132017278;
			} else {
				return 2132017272;
			}
		}

		return super.getHumanizedMessageResource();
	}

	@Override
	public boolean isSuccess() {
		boolean success = super.isSuccess();
		if (!success) {
			return false;
		} else {
			// Reached only when the status is Success. The call still returns false if the
			// appointment's action is flagged as failed or none.
			return !(appointment.isActionFailed() || appointment.isActionNone());
		}
	}

	public void setAppointment(Appointment appointment) {
		this.appointment = appointment;
	}

	@Override
	public String toString() {
		return "AddOrUpdateAppointmentsResponse [appointment=" + appointment + ", getStatus()=" + getStatus()
				+ ", getMessage()=" + getMessage() + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()="
				+ getResultCount() + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
				+ getTotalPageCount() + "]";
	}

}
