package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The app settings a gym (site) sets for its clients. A flag the gym never set is null.
 *
 * @property servicesSortOrder how the services for sale are listed: "alphabetically", "price_asc"
 * or "price_desc"
 * @property barcodeType the barcode kind of check-in cards, e.g. "code39" or "ean13"
 * @property spaceInClassAvailable true when clients are shown whether a class has room left
 * @property feedbackEmail the address the app's feedback e-mails go to
 * @property enableLiveEdit true when the gym shows its live edit (metrics) button
 */
data class GymSettings(
    @SerializedName("allow_workshops_sign_up") val allowWorkshopsSignUp: Boolean? = null,
    @SerializedName("disable_add_to_calendar") val disableAddToCalendar: Boolean? = null,
    @SerializedName("enable_buy_services_tab") val enableBuyServicesTab: Boolean? = null,
    @SerializedName("hide_appointment_length") val hideAppointmentLength: Boolean? = null,
    @SerializedName("hide_user_photo") val hideUserPhoto: Boolean = false,
    @SerializedName("space_in_class_available") val spaceInClassAvailable: Boolean? = null,
    @SerializedName("services_sort_order") val servicesSortOrder: String? = null,
    @SerializedName("barcode_type") val barcodeType: String? = null,
    @SerializedName("feedback_email") val feedbackEmail: String? = null,
    @SerializedName("enable_live_edit") val enableLiveEdit: Boolean? = null,
    /** Whether the Book tab shows the gym's classes page and its appointments page. */
    @SerializedName("enable_classes_tab") val enableClassesTab: Boolean? = null,
    @SerializedName("enable_appointments_tab") val enableAppointmentsTab: Boolean? = null,
    /** Whether the appointments page lists the session types under their program's header. */
    @SerializedName("group_appointments_programs") val groupAppointmentsPrograms: Boolean? = null,
    /** How near the studio (in meters) a client must be to check in from the app. */
    @SerializedName("self_check_in_radius") val selfCheckInRadius: Int? = null,
    /** Whether the gym offers check-in reminders and asks clients to review their visits. */
    @SerializedName("enable_check_in_reminder") val enableCheckInReminder: Boolean? = null,
    @SerializedName("enable_leave_review") val enableLeaveReview: Boolean? = null,
    /** Whether the gym runs a perks (rewards) program; the More tab offers it. */
    @SerializedName("enable_rewards") val enableRewards: Boolean? = null,
    /** Whether clients may add a card to their wallet in the app. */
    @SerializedName("enable_add_card") val enableAddCard: Boolean? = null,
    /** Whether the gym sells its on-demand videos and its livestreams in the app (null: it does). */
    @SerializedName("enable_vod") val enableVod: Boolean? = null,
    @SerializedName("enable_livestream") val enableLivestream: Boolean? = null,
    /** Whether Home shows the gym's own message to its clients, and that message (title and text). */
    @SerializedName("enable_custom_message") val enableCustomMessage: Boolean? = null,
    @SerializedName("custom_message_title") val customMessageTitle: String? = null,
    @SerializedName("custom_message") val customMessage: String? = null,
    /** Whether clients may join the waitlist of a full class. */
    @SerializedName("allow_waitlist") val allowWaitlist: Boolean? = null,
    /** Whether clients check in to their visits in the app, the owner's other locations are offered, and the gym's support page. */
    @SerializedName("enable_check_in") val enableCheckIn: Boolean? = null,
    @SerializedName("enable_multi_location") val enableMultiLocation: Boolean? = null,
    @SerializedName("support_url") val supportUrl: String? = null,
)
