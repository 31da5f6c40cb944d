/*
 * Carries the one required argument of SelectAppointmentActivity and converts it to and from a
 * Bundle under the key "pendingServiceData". Both directions check at runtime whether
 * PendingServiceData is Parcelable or Serializable to decide how to store or read the value. They
 * throw UnsupportedOperationException if it is neither.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import java.io.Serializable

public data class SelectAppointmentActivityArgs(
  public val pendingServiceData: PendingServiceData,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is written as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
      result.putParcelable("pendingServiceData", this.pendingServiceData as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
      result.putSerializable("pendingServiceData", this.pendingServiceData as Serializable)
    } else {
      throw UnsupportedOperationException(PendingServiceData::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SelectAppointmentActivityArgs {
      // The class loader must be set before reading, so that the bundle can unmarshal the
      // PendingServiceData class.
      bundle.setClassLoader(SelectAppointmentActivityArgs::class.java.classLoader)
      val __pendingServiceData : PendingServiceData?
      if (bundle.containsKey("pendingServiceData")) {
        if (Parcelable::class.java.isAssignableFrom(PendingServiceData::class.java) ||
            Serializable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
          // Bundle.get returns the value whichever way it was stored, so one cast covers both
          // cases.
          __pendingServiceData = bundle.get("pendingServiceData") as PendingServiceData?
        } else {
          throw UnsupportedOperationException(PendingServiceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__pendingServiceData == null) {
          throw IllegalArgumentException("Argument \"pendingServiceData\" is marked as non-null but was passed a null value.")
        }
      } else {
        // The argument has no default, so a missing key is an error rather than null.
        throw IllegalArgumentException("Required argument \"pendingServiceData\" is missing and does not have an android:defaultValue")
      }
      return SelectAppointmentActivityArgs(__pendingServiceData)
    }
  }
}
