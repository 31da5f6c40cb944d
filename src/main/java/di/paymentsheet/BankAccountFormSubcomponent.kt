/*
 * Subcomponent whose getViewModel returns a USBankAccountFormViewModel; callers get its Builder,
 * set a SavedStateHandle and the view model's Args, then call build.
 */
package di.paymentsheet

import androidx.lifecycle.SavedStateHandle
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormViewModel

internal interface BankAccountFormSubcomponent {

    fun getViewModel(): USBankAccountFormViewModel

    interface Builder {

        fun setSavedStateHandle(
            handle: SavedStateHandle
        ): Builder

        fun setConfiguration(
            configuration: USBankAccountFormViewModel.Args
        ): Builder

        fun build(): BankAccountFormSubcomponent
    }
}
