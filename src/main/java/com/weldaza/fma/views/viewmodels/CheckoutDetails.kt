/*
 * Carries the optional checkout inputs (checkout type, class type, appointment, class schedule and
 * region) between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order. CheckoutDetailsCreator reads them back in exactly that order, so any change to one side
 * must be mirrored in the other.
 */
package com.weldaza.fma.views.viewmodels

import android.os.Parcel
import android.os.Parcelable
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ClassSchedule
import com.mindbodyonline.domain.ClassTypeObject

// Data we want to pass to the Checkout

class CheckoutDetails(val checkoutType: CheckoutType?, val classTypeObject: ClassTypeObject? = null, val appointment: Appointment? = null, val classSchedule: ClassSchedule? = null, val region: String? = null) : Parcelable {

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // A 0 flag stands for null. A 1 flag is followed by the enum constant's name, which
        // createFromParcel turns back into the constant with valueOf.
        if (checkoutType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(checkoutType.name)
        }
        // No flag is written here because writeParcelable records a null itself, and
        // readParcelable restores it using this class's class loader.
        parcel.writeParcelable(classTypeObject, p1)
        if (appointment == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The appointment's fields are written inline rather than through writeParcelable, so
            // the reader must call Appointment.CREATOR directly at this same position.
            appointment.writeToParcel(parcel, p1)
        }

        if (classSchedule == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            classSchedule.writeToParcel(parcel, p1)
        }

        parcel.writeString(region)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckoutDetails> = CheckoutDetailsCreator()
    }

    private class CheckoutDetailsCreator : Parcelable.Creator<CheckoutDetails> {
        override fun createFromParcel(parcel: Parcel): CheckoutDetails {
            // Kotlin evaluates these arguments left to right, which keeps the reads in the same
            // order as the writes in writeToParcel.
            return CheckoutDetails(
                    if ( parcel.readInt() == 0 ) null else CheckoutType.valueOf(parcel.readString()!!),
                    parcel.readParcelable<ClassTypeObject>(CheckoutDetails::class.java.classLoader),
                    if ( parcel.readInt() == 0 ) null else Appointment.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ClassSchedule.CREATOR.createFromParcel(parcel),
                    parcel.readString())
        }
        override fun newArray(size: Int): Array<CheckoutDetails?> { return arrayOfNulls(size) }
    }
}
