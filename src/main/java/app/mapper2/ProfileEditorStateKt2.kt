/*
 * Seeds the profile editor state from a subscriber profile by wrapping each value in a
 * ProfileFieldValue. Country and state come from the region argument, not the profile. Gender and
 * referral type also come from the arguments. The marketing opt-in value is converted through
 * ProfileFlags.fromValue before wrapping.
 */
package app.mapper2

import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.profile.domain.ProfileFlags
import com.weldaza.fma.feature.profile.domain.UserRegion
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/**
 * The caller resolves region, referral and gender beforehand. A null referredBy or gender is
 * wrapped as a null field value rather than omitted.
 */
fun SubscriberProfile.toEditorState(
    region: UserRegion,
    referredBy: ReferralType?,
    gender: GenderOption?
): SubscriberClientProfileEditorState {
    // Names differ between the two sides: phoneMobile fills mobilePhone, phoneHome fills
    // localPhone, phoneWork fills workPhone, and emergencyContact fills emergencyContactName.
    return SubscriberClientProfileEditorState(
        isMarketingOptInEnabledField = ProfileField.ProfileFieldValue(ProfileFlags.fromValue(isMarketingOptIn)),
        firstName = ProfileField.ProfileFieldValue(firstName),
        lastName = ProfileField.ProfileFieldValue(lastName),
        email = ProfileField.ProfileFieldValue(email),
        country = ProfileField.ProfileFieldValue(region.country),
        addressLine1 = ProfileField.ProfileFieldValue(addressLine1),
        addressLine2 = ProfileField.ProfileFieldValue(addressLine2),
        state = ProfileField.ProfileFieldValue(region.province),
        city = ProfileField.ProfileFieldValue(city),
        postalCode = ProfileField.ProfileFieldValue(postalCode),
        mobilePhone = ProfileField.ProfileFieldValue(phoneMobile),
        localPhone = ProfileField.ProfileFieldValue(phoneHome),
        dateOfBirth = ProfileField.ProfileFieldValue(birthDate),
        workPhone = ProfileField.ProfileFieldValue(phoneWork),
        gender = ProfileField.ProfileFieldValue(gender),
        referralType = ProfileField.ProfileFieldValue(referredBy),
        emergencyContactName = ProfileField.ProfileFieldValue(emergencyContact),
        emergencyContactNumber = ProfileField.ProfileFieldValue(emergencyPhone),
        notes = ProfileField.ProfileFieldValue(notes),
        isEmailVerifiedField = ProfileField.ProfileFieldValue(isEmailVerified)
    )
}
