/*
 * Checks a profile editor state against a site's required-field settings. Each flag of the
 * receiver says whether one field must be filled, and a field that is not required always passes.
 * The checks are joined with &&, so the first missing field ends the check with false.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import java.time.LocalDate

/**
 * Whether [state] holds every field the site requires of a client profile: a required text is not
 * blank, a required choice is made and a required birth date is entered. The editor keeps no
 * middle name, so that requirement is not checked here.
 */
fun SubscriberProfileRequiredFieldsEntity.isValid(state: SubscriberClientProfileEditorState): Boolean {
    // A field passes when it is not required or its text has at least one non-whitespace
    // character. Null and "   " both fail a required field; for example, required true with value
    // " " gives false.
    fun filled(required: Boolean, value: String?) = !required || !value.isNullOrBlank()
    // The single emergencyContact flag requires both the contact's name and number. The receiver's
    // own state flag is read as this.state because the parameter is also named state. A required
    // choice passes only when a value was picked, and a required birth date fails while the field
    // still holds LocalDate.MAX.
    return filled(firstName, state.firstName.value) &&
        filled(lastName, state.lastName.value) &&
        filled(address, state.addressLine1.value) &&
        filled(city, state.city.value) &&
        filled(postalCode, state.postalCode.value) &&
        filled(mobilePhone, state.mobilePhone.value) &&
        filled(homePhone, state.localPhone.value) &&
        filled(workPhone, state.workPhone.value) &&
        filled(emergencyContact, state.emergencyContactName.value) &&
        filled(emergencyContact, state.emergencyContactNumber.value) &&
        (!this.state || state.state.value != null) &&
        (!gender || state.gender.value != null) &&
        (!referredBy || state.referralType.value != null) &&
        (!birthDate || state.dateOfBirth.value != LocalDate.MAX)
}
