/*
 * Keeps the edit form's view state and turns each user change into an update of the pending
 * profile edit. load collects the view flow into state, the one value the other methods read or
 * replace. Each setter sends a function over the editor state to submitPendingProfileChange, which
 * takes intentions one at a time. refreshAfterLoad flushes those updates and checks the result,
 * and only after Success should updateProfile send the edit, since it fetches whatever the pending
 * edit holds.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.domain.LiabilityWaiverAgreementState
import com.weldaza.fma.feature.profile.domain.ProfileFlags
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetEditSubscriberClientProfileView
import com.weldaza.fma.feature.profile.domain.interactor.GetPendingSubscriberClientProfileUpdate
import com.weldaza.fma.feature.profile.domain.interactor.SubmitPendingProfileChangeIntention
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.ProfileViewState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import intention.PendingProfileUpdateIntention
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import params.ProfileEditViewParam

/**
 * The edit profile screen's state. Each change the user makes becomes an update of the pending
 * profile edit; the view, built from the client's profile with the pending edit over it, follows.
 * [refreshAfterLoad] validates the pending edit strictly: a valid one turns into
 * [ProfileViewState.Success], which the screen answers with [updateProfile].
 */
class EditSubscriberClientProfileViewModel(
    private val getEditSubscriberClientProfileView: GetEditSubscriberClientProfileView,
    private val getPendingSubscriberClientProfileUpdate: GetPendingSubscriberClientProfileUpdate,
    private val submitPendingProfileChange: SubmitPendingProfileChangeIntention,
) : ViewModel() {

    /**
     * Starts as Idle. load replaces it with each view the flow emits, and refreshAfterLoad
     * replaces it with Success or re-posts the current view.
     */
    private val _state = MutableLiveData<ProfileViewState>(ProfileViewState.Idle)
    val state: LiveData<ProfileViewState> = _state

    /**
     * Has no value until the province options of one view differ from those of the view before it.
     */
    private val _provinceItems = MutableLiveData<List<AutoCompleteAdapter.Item<Province2>>>()

    /** The province choices, posted when a shown form's list changes (another country was picked). */
    val provinceItems: LiveData<List<AutoCompleteAdapter.Item<Province2>>> = _provinceItems

    /**
     * Kept so that a second load can cancel the first collection; otherwise two running flows
     * would both write state.
     */
    private var loadJob: Job? = null

    /** (Re)loads the view for [param]; the last load's states stop. */
    fun load(param: ProfileEditViewParam) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            getEditSubscriberClientProfileView(param).collect {
                // The options shown so far are read before state is replaced. On the first view
                // shown is null, so nothing is posted; after a country change the new list differs
                // and is posted, while an identical list is not.
                val shown = _state.value?.formView?.provinceView?.options
                _state.value = it
                val options = it.formView?.provinceView?.options
                if (shown != null && options != null && options != shown) _provinceItems.value = options
            }
        }
    }

    /**
     * Each change launches its own coroutine and returns at once. A function, not a finished
     * state, is submitted, so it maps whatever editor state it is handed, and unchanged input
     * hands back that same state.
     */
    private fun edit(edit: (SubscriberClientProfileEditorState) -> SubscriberClientProfileEditorState) {
        viewModelScope.launch { submitPendingProfileChange(PendingProfileUpdateIntention.Update(edit)) }
    }

    // Only a change of the value becomes an update, so re-binding the form does not queue edits.
    private fun <T> changed(field: ProfileField<T>, value: T) = field.value != value

    /**
     * A null text is treated as an empty one: with a first name of "", a call with null compares
     * equal and queues no change.
     */
    fun setFirstName(value: String?) = edit { if (changed(it.firstName, value.orEmpty())) it.copy(firstName = ProfileField.ProfileFieldValue(value.orEmpty())) else it }
    fun setLastName(value: String?) = edit { if (changed(it.lastName, value.orEmpty())) it.copy(lastName = ProfileField.ProfileFieldValue(value.orEmpty())) else it }
    /**
     * The checkbox, phone and address setters skip the changed check and always submit a copy,
     * even when the value is the same.
     */
    fun setEmailOptIn(checked: Boolean) = edit { it.copy(isMarketingOptInEnabledField = ProfileField.ProfileFieldValue(ProfileFlags.fromValue(checked))) }
    fun setLiabilityWaiver(checked: Boolean) = edit {
        it.copy(liabilityWaiver = ProfileField.ProfileFieldValue(if (checked) LiabilityWaiverAgreementState.YES else LiabilityWaiverAgreementState.NO))
    }
    fun setCellPhone(value: String) = edit { it.copy(mobilePhone = ProfileField.ProfileFieldValue(value)) }
    fun setWorkPhone(value: String) = edit { it.copy(workPhone = ProfileField.ProfileFieldValue(value)) }
    fun setHomePhone(value: String) = edit { it.copy(localPhone = ProfileField.ProfileFieldValue(value)) }
    fun setCity(value: String) = edit { it.copy(city = ProfileField.ProfileFieldValue(value)) }
    fun setAddress(value: String) = edit { it.copy(addressLine1 = ProfileField.ProfileFieldValue(value)) }
    fun setPostalCode(value: String) = edit { it.copy(postalCode = ProfileField.ProfileFieldValue(value)) }
    fun setEmergencyContactName(value: String) = edit { it.copy(emergencyContactName = ProfileField.ProfileFieldValue(value)) }
    fun setEmergencyContactPhone(value: String) = edit { it.copy(emergencyContactNumber = ProfileField.ProfileFieldValue(value)) }

    /** A new country clears the province: it belonged to the old one. */
    fun selectCountry(country: Country2?) = edit {
        // Picking the country already set keeps the province; picking another one sets the
        // province to null in the same copy.
        if (changed(it.country, country)) it.copy(country = ProfileField.ProfileFieldValue(country), state = ProfileField.ProfileFieldValue(null)) else it
    }
    /**
     * The province is stored as given, with no check that it belongs to the chosen country.
     */
    fun selectProvince(province: Province2?) = edit { it.copy(state = ProfileField.ProfileFieldValue(province)) }
    fun selectGender(gender: GenderOption?) = edit { it.copy(gender = ProfileField.ProfileFieldValue(gender)) }
    fun selectReferralType(referralType: ReferralType?) = edit { it.copy(referralType = ProfileField.ProfileFieldValue(referralType)) }

    /**
     * Applies the queued edits and validates them strictly. A valid edit becomes
     * [ProfileViewState.Success]; an invalid one comes back through the view with its errors.
     */
    fun refreshAfterLoad() {
        viewModelScope.launch {
            submitPendingProfileChange(PendingProfileUpdateIntention.Flush)
            // The actor takes one intention at a time, so the next one is taken only once the
            // flush is done; this one changes nothing.
            submitPendingProfileChange(PendingProfileUpdateIntention.Update { it })
            // The pending edit is read once, after both intentions are processed; a null pending
            // edit takes the else branch like an invalid one.
            val pending = getPendingSubscriberClientProfileUpdate().value
            // Only VALID counts; every other validation state is treated as a refusal.
            if (pending?.validationState == SubscriberClientProfileEditorState.ValidationState.VALID) {
                _state.value = ProfileViewState.Success
            } else {
                // The view already shows the refused fields; re-post it so the overlay goes.
                _state.value = _state.value?.takeUnless { it == ProfileViewState.Success } ?: ProfileViewState.Idle
            }
        }
    }

    /** Sends the valid pending edit and reports the client's profile as the server keeps it. */
    fun updateProfile(callback: (Result2<SubscriberClientProfileEntity>) -> Unit) {
        viewModelScope.launch {
            val result = try {
                // The Fetch intention carries its own deferred, and awaiting it suspends until the
                // submitted fetch completes it with the profile or fails it.
                val fetch = PendingProfileUpdateIntention.Fetch()
                submitPendingProfileChange(fetch)
                Result2.Success(fetch.deferred.await())
            } catch (e: Exception) {
                Result2.Failure(e)
            }
            callback(result)
        }
    }

    override fun onCleared() {
        // Runs once when the view model is cleared; reset is called only here, never by load or
        // the setters.
        submitPendingProfileChange.reset()
    }
}
