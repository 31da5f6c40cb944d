package com.weldaza.fma.core.domain

/**
 * Each flag marks whether the matching subscriber profile field must be filled in.
 */
data class SubscriberProfileRequiredFieldsEntity(
    val address: Boolean,
    val state: Boolean,
    val city: Boolean,
    val postalCode: Boolean,
    val homePhone: Boolean,
    val firstName: Boolean,
    val middleName: Boolean,
    val lastName: Boolean,
    val birthDate: Boolean,
    val mobilePhone: Boolean,
    val workPhone: Boolean,
    val emergencyContact: Boolean,
    val gender: Boolean,
    val referredBy: Boolean
) {
    /** The province (state) must be chosen: the same as [state]. */
    val isProvinceRequired: Boolean get() = state

    /** A referral type must be chosen: the same as [referredBy]. */
    val referralType: Boolean get() = referredBy
}
