/*
 * Holds every profile value the editor works on, each wrapped with its own validation error, plus
 * the form's validation state and whether a save is running. The defaults matter: merge reads an
 * instance equal to the no-argument one as no pending edit. That default has empty strings, null
 * choices, LocalDate.MAX, opt-in DISABLED and waiver NOT_ASKED. As a data class, equality compares
 * values, errors, validationState and isSaving together, so a copy that differs only by an error
 * is a different state. Validators write results into fields with withResult, and fieldsWithErrors
 * then lists the ones that failed.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.ProfileFlags
import java.time.LocalDate

/**
 * The values of the profile editor, each with the error of its last validation, and the state of
 * the whole form. LocalDate.MAX stands for a birth date that was not entered.
 */
data class SubscriberClientProfileEditorState(
    val isMarketingOptInEnabledField: ProfileField<ProfileFlags> = ProfileField.ProfileFieldValue(ProfileFlags.DISABLED),
    val firstName: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val lastName: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val email: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val country: ProfileField<Country2?> = ProfileField.ProfileFieldValue(null),
    val addressLine1: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val addressLine2: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val state: ProfileField<Province2?> = ProfileField.ProfileFieldValue(null),
    val city: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val postalCode: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val mobilePhone: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val localPhone: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val dateOfBirth: ProfileField<LocalDate> = ProfileField.ProfileFieldValue(LocalDate.MAX),
    val workPhone: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val gender: ProfileField<GenderOption?> = ProfileField.ProfileFieldValue(null),
    val referralType: ProfileField<ReferralType?> = ProfileField.ProfileFieldValue(null),
    val emergencyContactName: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val emergencyContactNumber: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val notes: ProfileField<String> = ProfileField.ProfileFieldValue(""),
    val isEmailVerifiedField: ProfileField<Boolean> = ProfileField.ProfileFieldValue(false),
    val liabilityWaiver: ProfileField<LiabilityWaiverAgreementState> =
        ProfileField.ProfileFieldValue(LiabilityWaiverAgreementState.NOT_ASKED),
    val validationState: ValidationState = ValidationState.UNVALIDATED,
    val isSaving: Boolean = false,
) {
    /**
     * UNVALIDATED until a validator has looked at the state; only a VALID state may be saved.
     */
    enum class ValidationState { UNVALIDATED, VALID, INVALID }

    // Returns the validationState property unchanged.
    fun validationState(): ValidationState = validationState

    /** Every field that carries an error after the last validation. */
    fun fieldsWithErrors(): List<ProfileField<*>> = allFields().filter { it.error != null }

    // Every editable field in constructor order, without validationState and isSaving. A field
    // added to the constructor but not to this list never appears in fieldsWithErrors, even when
    // it carries an error.
    private fun allFields(): List<ProfileField<*>> = listOf(
        isMarketingOptInEnabledField, firstName, lastName, email, country, addressLine1,
        addressLine2, state, city, postalCode, mobilePhone, localPhone, dateOfBirth, workPhone,
        gender, referralType, emergencyContactName, emergencyContactNumber, notes,
        isEmailVerifiedField, liabilityWaiver,
    )
}
