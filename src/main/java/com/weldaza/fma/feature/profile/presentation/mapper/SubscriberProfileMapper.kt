package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.profile.domain.ProfileFlags
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/**
 * The edited fields as the subscriber profile of [connectUserProfile]'s user at [siteId]; country,
 * state, gender and referral go by their code or name.
 */
fun SubscriberClientProfileEditorState.toSubscriberProfile(
    connectUserProfile: ConnectUserProfile,
    siteId: SiteId,
) = SubscriberProfile(
    identityUserId = connectUserProfile.identityUserId,
    siteId = siteId,
    username = connectUserProfile.username,
    firstName = firstName.value,
    lastName = lastName.value,
    email = email.value,
    isEmailVerified = isEmailVerifiedField.value,
    birthDate = dateOfBirth.value,
    gender = gender.value?.name.orEmpty(),
    address = addressLine1.value,
    addressLine2 = addressLine2.value,
    city = city.value,
    state = state.value?.code.orEmpty(),
    zip = postalCode.value,
    country = country.value?.code.orEmpty(),
    mobilePhone = mobilePhone.value,
    homePhone = localPhone.value,
    workPhone = workPhone.value,
    emergencyContactName = emergencyContactName.value,
    emergencyContactPhone = emergencyContactNumber.value,
    marketingOptIn = isMarketingOptInEnabledField.value == ProfileFlags.ENABLED,
    notes = notes.value,
    referrer = referralType.value?.name.orEmpty(),
)
