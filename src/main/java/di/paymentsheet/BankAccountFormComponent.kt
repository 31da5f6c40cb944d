package di.paymentsheet

import android.app.Application
import h9.a_2

internal interface BankAccountFormComponent {

    /**
     * The returned provider yields subcomponent builders scoped to this component.
     */
    fun subcomponentBuilder(): a_2<BankAccountFormSubcomponent.Builder>

    interface Builder {

        // The Application must be set before build.
        fun setApplication(application: Application): Builder

        fun build(): BankAccountFormComponent
    }
}
