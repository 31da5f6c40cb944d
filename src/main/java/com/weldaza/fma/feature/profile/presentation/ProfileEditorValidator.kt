/*
 * Runs every field of a profile editor state through its own validator and returns a copy with
 * each field's result attached and an overall VALID or INVALID flag. Fields are checked one after
 * another in a single suspend call. The province check needs the country as well, so it runs first
 * on a country and province pair. Email is skipped for dependents, and the country and referral
 * fields are cast to non-null types for their validators.
 * SubscriberClientProfilePendingUpdateRepository.sync reads the returned flag before sending.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.ProfileType
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator.ValidationMode
import java.time.LocalDate

/**
 * Validates the whole profile editor state: each field with its own validator. The returned state
 * carries each field's error and is VALID only when no field has one.
 *
 * A dependent's profile has no login of its own, so its email is not checked.
 */
class ProfileEditorValidator(
    private val firstNameValidator: ProfileFieldValidator<String>,
    private val lastNameValidator: ProfileFieldValidator<String>,
    private val emailValidator: ProfileFieldValidator<String>,
    private val addressLine1Validator: ProfileFieldValidator<String>,
    private val cityValidator: ProfileFieldValidator<String>,
    private val postalCodeValidator: ProfileFieldValidator<String>,
    private val mobilePhoneValidator: ProfileFieldValidator<String>,
    private val localPhoneValidator: ProfileFieldValidator<String>,
    private val workPhoneValidator: ProfileFieldValidator<String>,
    private val emergencyContactNameValidator: ProfileFieldValidator<String>,
    private val emergencyContactNumberValidator: ProfileFieldValidator<String>,
    private val dateOfBirthValidator: ProfileFieldValidator<LocalDate>,
    private val countryValidator: ProfileFieldValidator<Country2>,
    private val provinceValidator: ProfileFieldValidator<Pair<Country2?, Province2?>>,
    private val genderValidator: ProfileFieldValidator<GenderOption?>,
    private val referralTypeValidator: ProfileFieldValidator<ReferralType>,
    private val liabilityWaiverValidator: ProfileFieldValidator<LiabilityWaiverAgreementState>,
) {
    /** An error a field validator reports. */
    interface ValidationError

    /** A required value is blank. */
    object RequiredError : ValidationError

    /** A required value was never entered. */
    object Missing : ValidationError

    /**
     * Every field is validated against its current value, and the same mode applies to all fields.
     * The input state is left unchanged. The validated copy is built first and then copied again
     * with the overall flag, so the flag reflects the errors just attached.
     */
    suspend fun validate(
        state: SubscriberClientProfileEditorState,
        editMode: ValidationMode,
        profileType: ProfileType,
    ): SubscriberClientProfileEditorState {
        // The province is validated as a pair with the country, because which provinces are valid
        // depends on the chosen country. Its result is stored on the state field only, and the
        // country gets its own check below.
        val provinceResult = provinceValidator.validate(
            ProfileField.ProfileFieldValue(state.country.value to state.state.value),
            editMode,
        )
        val validated = state.copy(
            firstName = state.firstName.checkedBy(firstNameValidator, editMode),
            lastName = state.lastName.checkedBy(lastNameValidator, editMode),
            email = if (profileType == ProfileType.DEPENDENT) {
                // A dependent's email is marked valid without calling the email validator, so a
                // blank or malformed email never makes a dependent profile INVALID.
                state.email.withResult(ValidationResult.Valid)
            } else {
                state.email.checkedBy(emailValidator, editMode)
            },
            addressLine1 = state.addressLine1.checkedBy(addressLine1Validator, editMode),
            city = state.city.checkedBy(cityValidator, editMode),
            postalCode = state.postalCode.checkedBy(postalCodeValidator, editMode),
            mobilePhone = state.mobilePhone.checkedBy(mobilePhoneValidator, editMode),
            localPhone = state.localPhone.checkedBy(localPhoneValidator, editMode),
            workPhone = state.workPhone.checkedBy(workPhoneValidator, editMode),
            emergencyContactName = state.emergencyContactName.checkedBy(emergencyContactNameValidator, editMode),
            emergencyContactNumber = state.emergencyContactNumber.checkedBy(emergencyContactNumberValidator, editMode),
            dateOfBirth = state.dateOfBirth.checkedBy(dateOfBirthValidator, editMode),
            country = state.country.withResult(countryValidator.validate(state.country.nonNull(), editMode)),
            state = state.state.withResult(provinceResult),
            gender = state.gender.checkedBy(genderValidator, editMode),
            referralType = state.referralType.withResult(
                referralTypeValidator.validate(state.referralType.nonNull(), editMode)
            ),
            liabilityWaiver = state.liabilityWaiver.checkedBy(liabilityWaiverValidator, editMode),
        )
        // Validity comes only from fieldsWithErrors. For example, a single firstName error among
        // otherwise valid fields gives INVALID, and no errors at all give VALID.
        val validationState = if (validated.fieldsWithErrors().isEmpty()) {
            SubscriberClientProfileEditorState.ValidationState.VALID
        } else {
            SubscriberClientProfileEditorState.ValidationState.INVALID
        }
        return validated.copy(validationState = validationState)
    }

    /**
     * Hands the field itself to its validator and stores the returned result on that same field.
     */
    private suspend fun <T> ProfileField<T>.checkedBy(
        validator: ProfileFieldValidator<T>,
        mode: ValidationMode,
    ): ProfileField<T> = withResult(validator.validate(this, mode))

    /**
     * The country and referral validators take the field as not nullable and report a missing
     * value themselves, so an empty field is handed to them as it is.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> ProfileField<T?>.nonNull(): ProfileField<T> = this as ProfileField<T>
}
