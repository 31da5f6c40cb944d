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
)
