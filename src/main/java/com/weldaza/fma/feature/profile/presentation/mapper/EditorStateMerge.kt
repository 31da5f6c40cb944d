package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/**
 * [editorState] (the client's profile as loaded) with the fields [savedState] (the pending edit)
 * has a value for: a pending field still at its empty value leaves the loaded one.
 */
fun merge(
    editorState: SubscriberClientProfileEditorState,
    savedState: SubscriberClientProfileEditorState,
): SubscriberClientProfileEditorState {
    val empty = SubscriberClientProfileEditorState()
    fun <T> pick(loaded: ProfileField<T>, pending: ProfileField<T>, none: ProfileField<T>) =
        if (pending.value != none.value) pending else loaded
    return editorState.copy(
        isMarketingOptInEnabledField = pick(editorState.isMarketingOptInEnabledField, savedState.isMarketingOptInEnabledField, empty.isMarketingOptInEnabledField),
        firstName = pick(editorState.firstName, savedState.firstName, empty.firstName),
        lastName = pick(editorState.lastName, savedState.lastName, empty.lastName),
        email = pick(editorState.email, savedState.email, empty.email),
        country = pick(editorState.country, savedState.country, empty.country),
        addressLine1 = pick(editorState.addressLine1, savedState.addressLine1, empty.addressLine1),
        addressLine2 = pick(editorState.addressLine2, savedState.addressLine2, empty.addressLine2),
        state = pick(editorState.state, savedState.state, empty.state),
        city = pick(editorState.city, savedState.city, empty.city),
        postalCode = pick(editorState.postalCode, savedState.postalCode, empty.postalCode),
        mobilePhone = pick(editorState.mobilePhone, savedState.mobilePhone, empty.mobilePhone),
        localPhone = pick(editorState.localPhone, savedState.localPhone, empty.localPhone),
        dateOfBirth = pick(editorState.dateOfBirth, savedState.dateOfBirth, empty.dateOfBirth),
        workPhone = pick(editorState.workPhone, savedState.workPhone, empty.workPhone),
        gender = pick(editorState.gender, savedState.gender, empty.gender),
        referralType = pick(editorState.referralType, savedState.referralType, empty.referralType),
        emergencyContactName = pick(editorState.emergencyContactName, savedState.emergencyContactName, empty.emergencyContactName),
        emergencyContactNumber = pick(editorState.emergencyContactNumber, savedState.emergencyContactNumber, empty.emergencyContactNumber),
        notes = pick(editorState.notes, savedState.notes, empty.notes),
        isEmailVerifiedField = pick(editorState.isEmailVerifiedField, savedState.isEmailVerifiedField, empty.isEmailVerifiedField),
        liabilityWaiver = pick(editorState.liabilityWaiver, savedState.liabilityWaiver, empty.liabilityWaiver),
        isSaving = savedState.isSaving,
    )
}
