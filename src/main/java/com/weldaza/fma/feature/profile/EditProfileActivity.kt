package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.data.repository.DataSource2
import app.data.repository.SubscriberProfileRepository
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetLiabilityWaiver
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedRelatedProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.domain.interactor.SubmitPendingProfileChangeIntention
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import intention.PendingProfileUpdateIntention
import com.weldaza.fma.views.LiabilitySignatureActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Edits the signed-in client's subscriber profile at the selected studio: loads it from the
 * server, and on save checks the edit against the editor's rules (what the studio requires, a
 * valid email) and hands it to the pending profile update, which sends it. A save the server
 * accepts closes the screen with RESULT_OK; a field the rules refuse is marked and the screen stays
 * open, as it does with the server's message when the server refuses. When the studio asks its
 * app clients to sign its liability waiver, the screen offers the waiver's signature screen.
 */
class EditProfileActivity : BmaAppCompatActivity() {

    private val repository: SubscriberProfileRepository by inject()
    private val getIdentityTokenPayload: GetIdentityTokenPayload by inject()
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId by inject()
    private val getLiabilityWaiver: GetLiabilityWaiver by inject()
    private val getEditorState: GetSelectedSubscriberClientProfileEditorState by inject()
    private val getSelectedProfileType: GetSelectedRelatedProfileType by inject()
    private val validator: ProfileEditorValidator by inject()
    private val submitPendingProfileChange: SubmitPendingProfileChangeIntention by inject()

    private var loaded: SubscriberProfile? = null
    private var loadedState: SubscriberClientProfileEditorState? = null

    private lateinit var firstName: EditText
    private lateinit var lastName: EditText
    private lateinit var email: EditText
    private lateinit var mobilePhone: EditText
    private lateinit var city: EditText
    private lateinit var errorText: TextView
    private lateinit var save: Button
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setTitle(R.string.my_profile)
        firstName = requireViewById<EditText>(R.id.edit_profile_first_name)
        lastName = requireViewById<EditText>(R.id.edit_profile_last_name)
        email = requireViewById<EditText>(R.id.edit_profile_email)
        mobilePhone = requireViewById<EditText>(R.id.edit_profile_mobile_phone)
        city = requireViewById<EditText>(R.id.edit_profile_city)
        errorText = requireViewById<TextView>(R.id.edit_profile_error)
        save = requireViewById<Button>(R.id.edit_profile_save)
        progress = requireViewById<ProgressBar>(R.id.edit_profile_progress)
        save.setOnClickListener { saveProfile() }
        loadProfile()
        offerWaiver(requireViewById(R.id.edit_profile_sign_waiver))
    }

    private fun setBusy(busy: Boolean) {
        progress.visibility = if (busy) View.VISIBLE else View.GONE
        save.isEnabled = !busy && loadedState != null
    }

    private fun showError(message: String?) {
        errorText.text = message.orEmpty()
        errorText.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadProfile() {
        setBusy(true)
        lifecycleScope.launch {
            val profile = try {
                val userId = getIdentityTokenPayload()?.subject
                userId?.let {
                    repository.getSubscriberProfile(
                        IdentityUserId(it),
                        getSelectedLocationSubscriberId.asSuspending(),
                        DataSource2.RemoteSourceNoCache
                    )
                }?.also { loadedState = getEditorState() }
            } catch (e: Exception) {
                showError(e.message ?: getString(R.string.generic_error))
                null
            }
            loaded = profile
            profile?.let {
                firstName.setText(it.firstName)
                lastName.setText(it.lastName)
                email.setText(it.email)
                mobilePhone.setText(it.mobilePhone)
                city.setText(it.city)
            }
            setBusy(false)
        }
    }

    private fun offerWaiver(signWaiver: Button) {
        signWaiver.setOnClickListener { startActivity(Intent(this, LiabilitySignatureActivity::class.java)) }
        lifecycleScope.launch {
            val waiver = try {
                getLiabilityWaiver()
            } catch (e: Exception) {
                null
            }
            signWaiver.visibility = if (waiver?.isRequired == true && waiver.isEnabled) View.VISIBLE else View.GONE
        }
    }

    private fun EditText.value() = ProfileField.ProfileFieldValue(text.toString().trim())

    /** Marks each input whose field the rules refused; the others are cleared. */
    private fun showFieldErrors(state: SubscriberClientProfileEditorState) {
        listOf(
            firstName to state.firstName, lastName to state.lastName, email to state.email,
            mobilePhone to state.mobilePhone, city to state.city,
        ).forEach { (input, field) ->
            input.error = field.error?.let { getString(R.string.profile_field_needs_attention) }
        }
    }

    private fun saveProfile() {
        val state = loadedState ?: return
        val edited = state.copy(
            firstName = firstName.value(),
            lastName = lastName.value(),
            email = email.value(),
            mobilePhone = mobilePhone.value(),
            city = city.value(),
        )
        showError(null)
        setBusy(true)
        lifecycleScope.launch {
            try {
                val validated = validator.validate(edited, ProfileFieldValidator.ValidationMode.STRICT, getSelectedProfileType())
                showFieldErrors(validated)
                if (validated.validationState != SubscriberClientProfileEditorState.ValidationState.VALID) {
                    showError(getString(R.string.profile_fields_need_attention))
                    setBusy(false)
                    return@launch
                }
                // The valid edit becomes the pending one; fetching the profile sends it.
                submitPendingProfileChange(PendingProfileUpdateIntention.Update { validated })
                submitPendingProfileChange(PendingProfileUpdateIntention.Flush)
                val fetch = PendingProfileUpdateIntention.Fetch()
                submitPendingProfileChange(fetch)
                fetch.deferred.await()
                setResult(Activity.RESULT_OK)
                finish()
            } catch (e: Exception) {
                showError(getString(R.string.there_was_error_updating_profile, e.message.orEmpty()))
                setBusy(false)
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, EditProfileActivity::class.java)
    }
}

/** The profile tab opens the same edit screen under this name. */
typealias ProfileEditActivity = EditProfileActivity
