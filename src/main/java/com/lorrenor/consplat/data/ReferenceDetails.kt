/*
 * Bundles a business location with lists of staff, services, pricing, passes, payments,
 * bookabilities, identities, gift cards, cancellation policies and memberships in one serializable
 * record, where every field has a default so decoding still succeeds when keys are absent.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * The JSON key "services" fills serviceReferences; a missing location becomes a fresh
 * BusinessLocation, while an explicit null stays null because the type is nullable.
 */
@Serializable
data class ReferenceDetails(
    val location: BusinessLocation? = BusinessLocation(),
    val staff: ArrayList<StaffDetails> = arrayListOf(),
    @SerialName("services")
    val serviceReferences: ArrayList<ServiceReference> = arrayListOf(),
    val pricingOptions: ArrayList<PricingOption> = arrayListOf(),
    val servicePricingOptions: ArrayList<ServicePricingOptions> = arrayListOf(),
    val passes: ArrayList<PassDetails> = arrayListOf(),
    val servicePasses: ArrayList<ServicePasses> = arrayListOf(),
    val acceptedPaymentMethods: ArrayList<AcceptedPaymentMethod> = arrayListOf(),
    val clientPaymentMethods: ArrayList<ClientPaymentMethod> = arrayListOf(),
    val bookabilities: ArrayList<Bookability> = arrayListOf(),
    val associatedIdentities: ArrayList<AssociatedIdentity> = arrayListOf(),
    val giftCards: ArrayList<GiftCardDetails> = arrayListOf(),
    val cancellationPolicies: ArrayList<ServiceGroupCancellationPolicy> = arrayListOf(),
    val memberships: ArrayList<Membership> = arrayListOf()
)
