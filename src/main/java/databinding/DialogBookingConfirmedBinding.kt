/*
 * Hand-written data binding for the booking-confirmed dialog that keeps its own dirty flag.
 * setVariable and invalidateAll set the flag and ask for a rebind. onFieldChange sets it when an
 * observed LiveData changes. executeBindings clears it and copies the view model's message into
 * the text. setVariable picks the field by the variable's type, not by variableId.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import app.databinding.BookingConfirmedDialogBinding
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.presentation.viewmodel.BookingConfirmedDialogViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

/**
 * The binding the data-binding mapper builds for layout/dialog_booking_confirmed: the booking's
 * confirmation message over the confirm and close buttons.
 */
class DialogBookingConfirmedBinding(bindingComponent: DataBindingComponent?, root: View) :
    BookingConfirmedDialogBinding(
        bindingComponent, root, 1,
        root.requireViewById<Button>(R.id.booking_confirmed_confirm),
        root.requireViewById<TextView>(R.id.booking_confirmed_message),
        root.requireViewById<Button>(R.id.booking_confirmed_close),
    ) {

    @Volatile
    private var dirty = true

    init {
        setRootTag(root)
        invalidateAll()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variable) {
            is BookingConfirmedDialogViewModel -> mBookingViewModel = variable
            is UserViewModel -> mUserViewModel = variable
            else -> return false
        }
        // Any accepted variable rebinds the whole dialog; a value of another type returns false
        // and changes nothing.
        invalidateAll()
        return true
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty

    /**
     * Returning true tells the base class that the change matters, so a rebind is scheduled.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        // The flag is cleared before reading, so a change that arrives during binding marks the
        // binding dirty again.
        dirty = false
        val message = mBookingViewModel?.message
        // Id 0 is the one local id this binding uses, matching the count of 1 given to the base.
        updateLiveDataRegistration(0, message)
        messageText.text = message?.value
    }
}
