/*
 * Builds the edit form from editor state. initialProfileState seeds a new client's state from the
 * identity, and mergeEditorState lays a pending edit over the loaded profile through merge.
 * buildEditorState turns the result into a ProfileViewState.Form. A field shows when the studio
 * requires it or already holds a value for it. Every validation error shows as the same
 * param.fieldErrorText, and the header falls back to the identity's name and e-mail where the
 * edited values are blank.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.ProfileFlags
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import com.weldaza.fma.feature.profile.presentation.DateField
import com.weldaza.fma.feature.profile.presentation.OptInField
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.ProfileFormView
import com.weldaza.fma.feature.profile.presentation.ProfileUserInfo
import com.weldaza.fma.feature.profile.presentation.ProfileViewState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.TextInputField
import com.weldaza.fma.feature.profile.presentation.ToggleField
import naming.fullNameOf
import params.ProfileEditViewParam
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The editor state of a client with no profile at the studio yet: the identity's name and e-mail. */
fun initialProfileState(identity: UserIdentityInfo): SubscriberClientProfileEditorState =
    SubscriberClientProfileEditorState(
        firstName = ProfileField.ProfileFieldValue(identity.firstName.orEmpty()),
        lastName = ProfileField.ProfileFieldValue(identity.lastName.orEmpty()),
        email = ProfileField.ProfileFieldValue(identity.email.orEmpty()),
    )

/** The loaded profile with the pending edit's fields over it; no pending edit leaves it as loaded. */
fun mergeEditorState(
    initial: SubscriberClientProfileEditorState,
    pending: SubscriberClientProfileEditorState?,
): SubscriberClientProfileEditorState = pending?.let { merge(initial, it) } ?: initial

/**
 * The cast is unchecked and erased at runtime: it changes only the static type, so a field holding
 * null still holds null when passed on.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> ProfileField<T?>.nonNull(): ProfileField<T> = this as ProfileField<T>

/**
 * The edit form for [merged]: each field shows when the studio requires it or the client has a
 * value for it; a field the last validation refused shows [ProfileEditViewParam.fieldErrorText].
 */
fun buildEditorState(
    merged: SubscriberClientProfileEditorState,
    param: ProfileEditViewParam,
    requiredFields: SubscriberProfileRequiredFieldsEntity,
    genderOptions: List<GenderOption>,
    referralTypes: List<ReferralType>,
    countries: List<Country2>,
    states: List<Province2>,
    userIdentityInfo: UserIdentityInfo,
    liabilityWaiver: LiabilityWaiver,
): ProfileViewState {
    // Ignores which error occurred: every field that failed shows param.fieldErrorText.
    val errorMapper: (com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator.ValidationError) -> String? =
        { param.fieldErrorText }
    // A text row shows when it is required or its value has non-blank text, so an optional work
    // phone of "" stays hidden and one of "555" shows. Text rows are always enabled.
    fun text(field: ProfileField<String>, required: Boolean) = TextInputField(
        visible = required || field.value.isNotBlank(),
        enabled = true,
        required = required,
        text = field.value,
        error = field.errorMessage(errorMapper),
    )
    // Fields the editor keeps no value for stay hidden.
    val hidden = TextInputField(visible = false, enabled = false, required = false, text = "", error = null)
    // LocalDate.MAX stands for no date and becomes null, so the row is hidden unless required and
    // its text is "". A date of 1990-04-02 shows as "1990-04-02".
    val birthDate = merged.dateOfBirth.value.takeIf { it != LocalDate.MAX }
    // The waiver row shows only when the studio both requires and enables it.
    val waiverAsked = liabilityWaiver.isRequired && liabilityWaiver.isEnabled
    // Once the state is YES, the box is checked and disabled.
    val waiverState = merged.liabilityWaiver.value
    // Built once so its visibility also drives emergencyContactGroupVisible; the group follows the
    // name row, not the phone row.
    val emergencyContact = text(merged.emergencyContactName, requiredFields.emergencyContact)
    // Country is always passed as required, and gender and province get the not-applicable text.
    // The opt-in box always shows and is enabled. Relationship, emergency e-mail and middle name
    // all use the hidden row. The additional-info header depends only on what the studio requires,
    // not on the values held.
    val form = ProfileFormView(
        genderView = merged.gender.nonNull().toNamedField(requiredFields.gender, genderOptions, param.notApplicableText, errorMapper),
        referralView = merged.referralType.nonNull().toOptionField(requiredFields.referredBy, referralTypes, errorMapper),
        countryView = merged.country.nonNull().toCountryField(true, countries, errorMapper),
        provinceView = merged.state.nonNull().toProvinceField(requiredFields.state, states, param.notApplicableText, errorMapper),
        birthDateView = DateField(
            visible = requiredFields.birthDate || birthDate != null,
            enabled = true,
            text = birthDate?.format(DateTimeFormatter.ISO_LOCAL_DATE).orEmpty(),
            error = merged.dateOfBirth.errorMessage(errorMapper),
        ),
        liabilityWaiverView = ToggleField(
            visible = waiverAsked,
            enabled = waiverState != LiabilityWaiverAgreementState.YES,
            state = waiverState,
            checked = waiverState == LiabilityWaiverAgreementState.YES,
            text = param.liabilityWaiverText,
            error = merged.liabilityWaiver.errorMessage(errorMapper),
        ),
        emailOptInView = OptInField(
            visible = true,
            enabled = true,
            checked = merged.isMarketingOptInEnabledField.value == ProfileFlags.ENABLED,
        ),
        cellPhoneView = text(merged.mobilePhone, requiredFields.mobilePhone),
        workPhoneView = text(merged.workPhone, requiredFields.workPhone),
        homePhoneView = text(merged.localPhone, requiredFields.homePhone),
        addressView = text(merged.addressLine1, requiredFields.address),
        cityView = text(merged.city, requiredFields.city),
        postalCodeView = text(merged.postalCode, requiredFields.postalCode),
        emergencyContactName = emergencyContact,
        emergencyContactRelationshipView = hidden,
        emergencyContactPhoneView = text(merged.emergencyContactNumber, requiredFields.emergencyContact),
        emergencyContactEmailView = hidden,
        middleNameView = hidden,
        emergencyContactGroupVisible = emergencyContact.visible,
        additionalInfoHeaderVisible = requiredFields.gender || requiredFields.referredBy || requiredFields.birthDate,
    )
    // The header name comes from the identity, not from the edited fields. When fullNameOf gives
    // the literal "N/A N/A", the header shows param.readOnlyTitle in param.emptyNameColor instead.
    val name = fullNameOf(userIdentityInfo)
    // Blank edited names and e-mail fall back to the identity's: an edited first name "" with
    // identity "Ana" gives "Ana". editorState keeps merged, so the next edit starts from what the
    // form shows.
    return ProfileViewState.Form(
        userInfo = ProfileUserInfo(
            firstName = merged.firstName.value.ifBlank { userIdentityInfo.firstName.orEmpty() },
            lastName = merged.lastName.value.ifBlank { userIdentityInfo.lastName.orEmpty() },
            displayName = if (name == "N/A N/A") param.readOnlyTitle else name,
            displayColor = if (name == "N/A N/A") param.emptyNameColor else param.nameColor,
            emailText = merged.email.value.ifBlank { userIdentityInfo.email.orEmpty() },
        ),
        formView = form,
        editorState = merged,
    )
}
