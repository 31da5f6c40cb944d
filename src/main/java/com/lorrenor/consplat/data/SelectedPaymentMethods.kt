package com.lorrenor.consplat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An object representing the details of the selected payment methods.
 */
@Serializable
data class SelectedPaymentMethods (

    @SerialName(value = "id")
    var id: kotlin.String? = null,

    @SerialName(value = "paymentIntent")
    var paymentIntent: PaymentIntent = PaymentIntent(),

)
