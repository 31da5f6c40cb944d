package com.weldaza.fma.feature.notifications.domain.interactors.model

/**
 * The kinds of notification the user can turn on or off; [prefKey] is the key its on/off value is
 * kept under in the gym's notification preferences file.
 */
enum class NotificationType(val prefKey: String) {
    SCHEDULING_BOOKING_CREATED("mbl.scheduling.v1.bookingcreated"),
    SCHEDULING_BOOKING_CANCELED("mbl.scheduling.v1.bookingcanceled"),
    CHECK_IN_REMINDER("check_in_reminder"),
    LEAVE_REVIEW("leave_review"),
    PROMOTIONS_NEWS("promotions_news"),
}
