/*
 * Component built from an Application through its Builder, exposing a Provider of builders for the
 * bank account form subcomponent.
 */
package di.paymentsheet

import android.app.Application
import javax.inject.Provider

internal interface BankAccountFormComponent {

    fun subcomponentBuilder(): Provider<BankAccountFormSubcomponent.Builder>

    interface Builder {

        fun setApplication(application: Application): Builder

        fun build(): BankAccountFormComponent
    }
}
