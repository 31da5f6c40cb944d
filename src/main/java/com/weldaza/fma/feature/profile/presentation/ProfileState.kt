/*
 * A closed set of profile screen states: idle, a purchase record, a payment method, and text
 * states that each carry a string resource id.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.R
import com.weldaza.fma.core.domain.PaymentMethod2 as PaymentMethod
import java.math.BigDecimal
import java.util.Date

sealed class ProfileState {

    object IdleState : ProfileState()

    data class Purchase(val name: String, val date: Date, val price: BigDecimal) : ProfileState()

    data class PaymentMethodState(val paymentMethodEntity: PaymentMethod) : ProfileState()

    /**
     * actionText is an Android string resource id fixed by each subclass, and DefaultTextState is
     * the only one.
     */
    sealed class ResourceTextState(val actionText: Int) : ProfileState() {

        object DefaultTextState : ResourceTextState(
            actionText = R.string.profile_label_default_value
        )
    }
}
