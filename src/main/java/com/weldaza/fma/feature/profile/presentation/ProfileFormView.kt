/*
 * Holds one field model for each profile form input, grouped by kind: option pickers, a date, a
 * toggle, an opt-in and free-text inputs. Two flags decide whether the emergency contact group and
 * the additional-info header are shown.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country2 as Country
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.Province2 as Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState

/**
 * As a data class, copy() can replace a single field while keeping the rest, and equality compares
 * all twenty members.
 */
data class ProfileFormView(
    val genderView: OptionField<GenderOption>,
    val referralView: OptionField<ReferralType>,
    val countryView: OptionField<Country>,
    val provinceView: OptionField<Province>,
    val birthDateView: DateField,
    val liabilityWaiverView: ToggleField<LiabilityWaiverAgreementState, Boolean>,
    val emailOptInView: OptInField,
    val cellPhoneView: TextInputField,
    val workPhoneView: TextInputField,
    val homePhoneView: TextInputField,
    val addressView: TextInputField,
    val cityView: TextInputField,
    val postalCodeView: TextInputField,
    val emergencyContactName: TextInputField,
    val emergencyContactRelationshipView: TextInputField,
    val emergencyContactPhoneView: TextInputField,
    val emergencyContactEmailView: TextInputField,
    val middleNameView: TextInputField,
    val emergencyContactGroupVisible: Boolean,
    val additionalInfoHeaderVisible: Boolean,
)
