package com.weldaza.fma.feature.book.appointment.domain.model

/**
 * Known reasons the server gives for having no bookable appointment times. [message] is the part
 * of the server's error text that tells the reason apart; errors are matched by containment.
 */
enum class AppointmentBookableTimesErrors(val message: String) {
    /** The appointment can only be booked by members of the business. */
    ONLY_FOR_MEMBERS("only available to members"),

    /** The business is closed for a holiday on the asked dates. */
    HOLIDAY("holiday"),
}
