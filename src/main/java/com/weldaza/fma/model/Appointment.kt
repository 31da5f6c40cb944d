/*
 * Booking-service appointment model that can be passed between Android components as a Parcelable.
 * writeToParcel flattens its mutable fields, and CREATOR restores them in the same order. The
 * date-time getters parse the stored strings again on every access, and the two action checks read
 * the request's outcome code.
 */
package com.weldaza.fma.model

import android.os.Parcel
import android.os.Parcelable
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.enums.ActionCode
import java.time.LocalDateTime
import java.time.format.DateTimeParseException

/**
 * An appointment as the booking service returns it. Start and end are the service's local
 * date-time strings (for example "2024-05-01T09:30:00"); messages and action tell how the last
 * request for it went. Location and staff are filled only where they are known (a cart's appointment
 * for display); program and client only where the booking service names them.
 */
class Appointment(
    var id: Long = 0,
    var startDateTime: String? = null,
    var endDateTime: String? = null,
    var sessionType: SessionType? = null,
    var action: ActionCode? = null,
    var messages: List<String> = emptyList(),
    var location: Location? = null,
    var staff: Staff? = null,
    var programId: Program? = null,
    var clientId: SubscriberClientId? = null,
) : Parcelable {

    /** The start as a local date-time, null when missing or not in ISO form. */
    val localStartDateTime: LocalDateTime?
        get() = parseLocal(startDateTime)

    /** The end as a local date-time, null when missing or not in ISO form. */
    val localEndDateTime: LocalDateTime?
        get() = parseLocal(endDateTime)

    /**
     * A null action counts as neither Failed nor None.
     */
    fun isActionFailed(): Boolean = action == ActionCode.Failed

    fun isActionNone(): Boolean = action == ActionCode.None

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in a fixed order, and createFromParcel must read them back in exactly
        // that order, so adding a field means changing both.
        parcel.writeLong(id)
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        // writeParcelable records the class name so that readParcelable can rebuild the object
        // with the given class loader; null is written as null.
        parcel.writeParcelable(sessionType, flags)
        // The action is stored by its enum name, and reading uses valueOf, which throws if that
        // name no longer exists in ActionCode.
        parcel.writeString(action?.name)
        parcel.writeStringList(messages)
        // The location is not Parcelable: its name alone is kept.
        parcel.writeString(location?.name)
        parcel.writeParcelable(staff, flags)
        parcel.writeParcelable(programId, flags)
        parcel.writeParcelable(clientId, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Session type, location, staff, program and client are left out.
     */
    override fun toString(): String =
        "Appointment [id=$id, startDateTime=$startDateTime, endDateTime=$endDateTime, action=$action, messages=$messages]"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Appointment> = object : Parcelable.Creator<Appointment> {
            // A location read back is rebuilt from its name alone, so its other fields come back
            // at their defaults, and a null message list comes back empty.
            override fun createFromParcel(parcel: Parcel): Appointment = Appointment(
                id = parcel.readLong(),
                startDateTime = parcel.readString(),
                endDateTime = parcel.readString(),
                sessionType = parcel.readParcelable(SessionType::class.java.classLoader),
                action = parcel.readString()?.let { ActionCode.valueOf(it) },
                messages = parcel.createStringArrayList().orEmpty(),
                location = parcel.readString()?.let { Location(name = it) },
                staff = parcel.readParcelable(Staff::class.java.classLoader),
                programId = parcel.readParcelable(Program::class.java.classLoader),
                clientId = parcel.readParcelable(SubscriberClientId::class.java.classLoader),
            )

            override fun newArray(size: Int): Array<Appointment?> = arrayOfNulls(size)
        }

        /**
         * LocalDateTime.parse accepts only the ISO local form, so a string carrying an offset,
         * such as a trailing Z, gives null instead of throwing. Nothing is cached between calls.
         */
        private fun parseLocal(value: String?): LocalDateTime? =
            try {
                value?.let { LocalDateTime.parse(it) }
            } catch (e: DateTimeParseException) {
                null
            }
    }
}
