package com.weldaza.fma.feature.profile

import android.app.Activity
import android.text.TextWatcher
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.view.constrainVisibility
import com.weldaza.fma.feature.common.view.showEmptyMessage
import com.weldaza.fma.feature.common.view.showEmptyState
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import com.weldaza.fma.feature.navigation.DialogNavigator
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import com.weldaza.fma.feature.profile.presentation.ProfileViewState
import databinding.EditProfileBinding
import formbinding.bind
import logging.Logger

/**
 * Renders each ProfileViewState onto the edit profile views. The listeners and watchers passed in
 * are handed to the form bindings on every render that carries a form.
 */
private class ProfileStateRenderer(
    private val binding: EditProfileBinding,
    private val fragment: EditProfileFragment,
    private val emailOptInCheckChangedListener: CompoundButton.OnCheckedChangeListener,
    private val liabilityCheckChangedListener: CompoundButton.OnCheckedChangeListener,
    private val onCellPhoneChanged: TextWatcher,
    private val onWorkPhoneChanged: TextWatcher,
    private val onHomePhoneChanged: TextWatcher,
    private val onCityChanged: TextWatcher,
    private val onAddressChanged: TextWatcher,
    private val onZipChanged: TextWatcher,
    private val onEmergencyContactEmailChanged: TextWatcher,
    private val onEmergencyContactNameChanged: TextWatcher,
    private val onEmergencyContactPhoneChanged: TextWatcher,
    private val onEmergencyContactRelationshipChanged: TextWatcher,
    private val onMiddleNameChanged: TextWatcher
) : (ProfileViewState) -> Unit {
    override fun invoke(viewState: ProfileViewState) {
        renderState(viewState)
    }

    private fun renderState(viewState: ProfileViewState) {
        // The overlay, scroll view and empty layout visibilities come from the state itself and
        // are applied first; branches below may override the overlay afterwards.
        binding.root.updateConstraintsAnimated {
            constrainVisibility(binding.loadingOverlay.root, viewState.loadingOverlayVisible)
            constrainVisibility(binding.scrollView, viewState.scrollViewVisible)
            constrainVisibility(binding.emptyLayout.root, viewState.emptyVisible)
        }

        binding.formFieldsFlow.isVisible = viewState.formFieldsVisible
        binding.userAccountGroup.isVisible = viewState.userAccountVisible
        binding.callLocationGroup.isVisible = viewState.callLocationGroupVisible

        // Loading, Empty, Saving and Idle need nothing beyond the visibility flags already
        // applied.
        when (viewState) {
            ProfileViewState.Idle -> Unit
            is ProfileViewState.Error -> {
                Logger.tag("EditProfileView").error(viewState.error, "Failed to load profile")
                binding.emptyLayout.showEmptyState(
                    title = viewState.emptyTitle,
                    text = viewState.emptySubtitle,
                    onClick = RetryLoadAction(fragment = fragment)
                )
            }
            ProfileViewState.Loading -> Unit
            ProfileViewState.Empty -> Unit
            ProfileViewState.Saving -> Unit
            is ProfileViewState.Success -> {
                // Keep the loading overlay up until the profile update reports back
                binding.root.updateConstraintsAnimated {
                    constrainVisibility(binding.loadingOverlay.root, true)
                }
                // Success starts the profile update. The overlay is raised before the call and
                // hidden inside the callback, so it covers the whole round trip whatever the
                // result.
                fragment.viewModel.updateProfile { updateResult: Result2<SubscriberClientProfileEntity> ->
                    binding.root.updateConstraintsAnimated {
                        constrainVisibility(binding.loadingOverlay.root, false)
                    }
                    when (updateResult) {
                        is Result2.Success -> {
                            // On success the hosting activity reports RESULT_OK and closes. If the
                            // fragment is already detached, activity is null and nothing happens.
                            fragment.activity?.apply {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                        is Result2.Failure -> {
                            // The error message is formatted with an empty string as its argument,
                            // so no failure detail reaches the user.
                            DialogNavigator.showAlert(
                                fragment.findNavController(),
                                null,
                                fragment.getString(
                                    R.string.there_was_error_updating_profile,
                                    ""
                                ),
                                fragment.getString(android.R.string.ok),
                                null,
                                null
                            )
                        }
                        else -> Unit
                    }
                }
            }
            ProfileViewState.LoggedOut -> binding.emptyLayout.showEmptyMessage(
                fragment.getString(R.string.profile_logged_out_header),
                "",
                R.drawable.ic_bma_tab_bar_more
            )
        }

        // The call location block is rebuilt only when the state carries one; a null leaves the
        // previous layout untouched.
        viewState.callLocation?.let { location ->
            fragment.applyCallLocationView(binding.callLocationLayout, location)
        }

        // The first and last name are pushed into the view model on every render with user info,
        // overwriting any value set earlier.
        viewState.userInfo?.let { userInfo ->
            fragment.viewModel.setFirstName(userInfo.firstName)
            fragment.viewModel.setLastName(userInfo.lastName)

            binding.userName.text = userInfo.displayName
            binding.userName.setTextColor(userInfo.displayColor)

            binding.userEmailAddress.isVisible = userInfo.isEmailVisible
            binding.userEmailAddress.text = userInfo.emailText
        }

        // All form fields are rebound from formView on every render. Bindings replace their
        // previous content each time, so the order here only affects which listeners are attached
        // last.
        viewState.formView?.let { formView ->
            formView.countryView.bind(
                textInputLayout = binding.countryLayout,
                autoCompleteTextView = binding.countryInput,
                adapterProvider = fragment.countryAdapter
            )
            formView.provinceView.bind(
                textInputLayout = binding.stateLayout,
                autoCompleteTextView = binding.stateInput,
                adapterProvider = fragment.provinceAdapter
            )
            formView.genderView.bind(
                textInputLayout = binding.genderLayout,
                autoCompleteTextView = binding.genderInput,
                adapterProvider = fragment.genderAdapter
            )
            formView.referralView.bind(
                textInputLayout = binding.referredByLayout,
                autoCompleteTextView = binding.referredByInput,
                adapterProvider = fragment.referralAdapter
            )

            formView.emailOptInView.bind(
                checkBoxLayout = binding.emailOptInLayout,
                materialCheckBox = binding.emailOptInCheckbox,
                listener = emailOptInCheckChangedListener
            )
            // The opt-in checkbox value from the state is mirrored into the view model right after
            // binding, keeping both in step even when the box is not touched.
            fragment.viewModel.setEmailOptIn(formView.emailOptInView.checked)

            formView.liabilityWaiverView.bind(
                checkBoxLayout = binding.liabilityWaiverLayout,
                materialCheckBox = binding.liabilityWaiverCheckbox,
                listener = liabilityCheckChangedListener
            )

            formView.cellPhoneView.bind(
                textInputLayout = binding.cellPhoneLayout,
                textInput = binding.cellPhoneInput,
                textChangedListener = onCellPhoneChanged
            )
            formView.workPhoneView.bind(
                textInputLayout = binding.workPhoneLayout,
                textInput = binding.workPhoneInput,
                textChangedListener = onWorkPhoneChanged
            )
            formView.homePhoneView.bind(
                textInputLayout = binding.homePhoneLayout,
                textInput = binding.homePhoneInput,
                textChangedListener = onHomePhoneChanged
            )
            formView.cityView.bind(
                textInputLayout = binding.cityLayout,
                textInput = binding.cityInput,
                textChangedListener = onCityChanged
            )
            formView.addressView.bind(
                textInputLayout = binding.streetAddressLayout,
                textInput = binding.streetAddressInput,
                textChangedListener = onAddressChanged
            )
            formView.postalCodeView.bind(
                textInputLayout = binding.postalCodeLayout,
                textInput = binding.postalCodeInput,
                textChangedListener = onZipChanged
            )

            formView.emergencyContactEmailView.bind(
                textInputLayout = binding.emergencyContactEmailLayout,
                textInput = binding.emergencyContactEmailInput,
                textChangedListener = onEmergencyContactEmailChanged
            )
            formView.emergencyContactName.bind(
                textInputLayout = binding.emergencyContactNameLayout,
                textInput = binding.emergencyContactNameInput,
                textChangedListener = onEmergencyContactNameChanged
            )
            formView.emergencyContactPhoneView.bind(
                textInputLayout = binding.emergencyContactPhoneLayout,
                textInput = binding.emergencyContactPhoneInput,
                textChangedListener = onEmergencyContactPhoneChanged
            )
            formView.emergencyContactRelationshipView.bind(
                textInputLayout = binding.emergencyContactRelationshipLayout,
                textInput = binding.emergencyContactRelationshipInput,
                textChangedListener = onEmergencyContactRelationshipChanged
            )
            formView.middleNameView.bind(
                textInputLayout = binding.middleNameLayout,
                textInput = binding.middleNameInput,
                textChangedListener = onMiddleNameChanged
            )

            // The birthday row is set field by field here rather than through a bind helper, so
            // its visibility, enabled flag, text and error are all taken straight from
            // birthDateView.
            formView.birthDateView.let { birthday ->
                binding.birthdayLayout.isVisible = birthday.visible
                binding.birthdayLayout.isEnabled = birthday.enabled
                binding.birthdayValue.text = birthday.text
                binding.birthdayLayout.error = birthday.error
            }

            // The gender error is set after the gender bind above, so this value is the one that
            // shows.
            formView.genderView.error.let { error ->
                binding.genderLayout.error = error
            }

            binding.emergencyContactInfoHeader.isVisible = formView.isEmergencyContactGroupVisible
            binding.additionalInfoHeader.isVisible = formView.isAdditionalInfoHeaderVisible
        }
    }
}
