/*
 * Edits the client's profile through EditSubscriberClientProfileViewModel. On a fresh start the
 * fragment loads the profile, and each ProfileViewState then goes through ProfileStateRenderer.
 * The renderer sets visibilities and rebinds every field with the fragment's watchers and picker
 * factories. On Success it starts updateProfile, whose callback lowers the overlay and either
 * finishes the activity with RESULT_OK or shows an alert. Edits travel back the other way, since
 * text watchers, check listeners and picker click listeners each call one view model setter. The
 * top bar's save raises the overlay and calls refreshAfterLoad, and the binding may only be used
 * between onCreateView and onDestroyView.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.ActionTitleButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.view.constrainVisibility
import com.weldaza.fma.feature.common.view.showEmptyMessage
import com.weldaza.fma.feature.common.view.showEmptyState
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import com.weldaza.fma.feature.common.widget.clearAutoComplete
import com.weldaza.fma.feature.navigation.DialogNavigator
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import com.weldaza.fma.feature.profile.presentation.ProfileCallLocation
import com.weldaza.fma.feature.profile.presentation.ProfileViewState
import databinding.EditProfileBinding
import formbinding.bind
import logging.Logger
import navigation.NavigationHelper.navigateUp
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import params.ProfileEditViewParam

/**
 * Edits the selected client's profile at the selected studio. The form shows what the studio
 * asks for (country, state, gender and referral pickers, phones, address, emergency contact,
 * waiver); each change goes to the view model, and the top bar's save validates and sends it.
 * A save the server accepts closes the hosting activity with RESULT_OK.
 */
class EditProfileFragment : Fragment() {

    /**
     * Resolved on first read through EditSubscriberClientProfileViewModelProvider, with this
     * fragment as the store owner, so a recreated fragment gets the same instance. NONE adds no
     * locking; every read shown comes from view callbacks and lifecycle methods.
     */
    val viewModel: EditSubscriberClientProfileViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        EditSubscriberClientProfileViewModelProvider(this, null, KoinViewModelStoreProvider(this), null)
    )

    /**
     * _binding is set in onCreateView and cleared in onDestroyView; binding throws
     * IllegalStateException outside that span, for example in a callback that arrives after the
     * view is gone.
     */
    private var _binding: EditProfileBinding? = null
    private val binding get() = checkNotNull(_binding)

    /** Builds the drop-down of a picker and reports a picked item through [listener]. */
    private fun <T> dropDown(
        input: AutoCompleteTextView,
        items: List<AutoCompleteAdapter.Item<T>>,
        listener: (AutoCompleteAdapter<T>) -> (AutoCompleteTextView, Int) -> Unit,
    ): AutoCompleteAdapter<T> = AutoCompleteAdapter(
        layoutInflater, android.R.layout.simple_list_item_1, 0, items, null, 0.0
    ).also { adapter ->
        val onItemClick = listener(adapter)
        // Each call replaces the input's earlier item click listener, so only the most recently
        // built adapter answers clicks, and a clicked position indexes that adapter's items.
        input.setOnItemClickListener { _, _, position, _ -> onItemClick(input, position) }
    }

    /**
     * These four factories are handed to the form bindings as adapterProvider. Each one builds the
     * drop-down of its own input and ties clicks to the matching listener class. They read binding
     * when invoked, so they only work while the view exists.
     */
    val countryAdapter: (List<AutoCompleteAdapter.Item<Country2>>) -> AutoCompleteAdapter<Country2> =
        { items -> dropDown(binding.countryInput, items) { CountryItemClickListener(it, this) } }
    val provinceAdapter: (List<AutoCompleteAdapter.Item<Province2>>) -> AutoCompleteAdapter<Province2> =
        { items -> dropDown(binding.stateInput, items) { ProvinceItemClickListener(it, this) } }
    val genderAdapter: (List<AutoCompleteAdapter.Item<GenderOption>>) -> AutoCompleteAdapter<GenderOption> =
        { items -> dropDown(binding.genderInput, items) { GenderItemClickListener(it, this) } }
    val referralAdapter: (List<AutoCompleteAdapter.Item<ReferralType>>) -> AutoCompleteAdapter<ReferralType> =
        { items -> dropDown(binding.referredByInput, items) { ReferralTypeItemClickListener(it, this) } }

    /** Reports each edit of a text input to [set]. */
    private fun onTextChanged(set: (String) -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        // A null Editable is reported as an empty string. Any setText on the input while the
        // watcher is attached also calls set, not only typing.
        override fun afterTextChanged(s: Editable?) = set(s?.toString().orEmpty())
    }

    // The editor keeps no middle name, emergency contact relationship or e-mail: those rows stay
    // hidden (see buildEditorState), so nothing is typed into them.
    private val hiddenRowWatcher = onTextChanged { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EditProfileBinding.inflate(inflater, container, false)
        _binding = binding
        // TopBarContent is an object holding a composable function; invoking it inside AppTheme
        // draws the top bar in the app theme. It keeps this binding so the save click can raise
        // the overlay.
        binding.composeTopBar.setContent { AppTheme { TopBarContent(this, binding)() } }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh renderer is built for each view, so it holds that view's binding; each watcher
        // made here forwards text to one view model setter.
        val renderer = ProfileStateRenderer(
            binding = binding,
            fragment = this,
            emailOptInCheckChangedListener = { _, checked -> viewModel.setEmailOptIn(checked) },
            liabilityCheckChangedListener = { _, checked -> viewModel.setLiabilityWaiver(checked) },
            onCellPhoneChanged = onTextChanged(viewModel::setCellPhone),
            onWorkPhoneChanged = onTextChanged(viewModel::setWorkPhone),
            onHomePhoneChanged = onTextChanged(viewModel::setHomePhone),
            onCityChanged = onTextChanged(viewModel::setCity),
            onAddressChanged = onTextChanged(viewModel::setAddress),
            onZipChanged = onTextChanged(viewModel::setPostalCode),
            onEmergencyContactEmailChanged = hiddenRowWatcher,
            onEmergencyContactNameChanged = onTextChanged(viewModel::setEmergencyContactName),
            onEmergencyContactPhoneChanged = onTextChanged(viewModel::setEmergencyContactPhone),
            onEmergencyContactRelationshipChanged = hiddenRowWatcher,
            onMiddleNameChanged = hiddenRowWatcher,
        )
        // LiveData delivers its latest state to a new observer, so a recreated view is drawn from
        // the kept state without loading again.
        viewModel.state.observe(viewLifecycleOwner) { renderer(it) }
        // For the same reason, a recreated view also receives the last province list at once,
        // which clears the state input.
        viewModel.provinceItems.observe(viewLifecycleOwner, StateInputObserver(binding))
        // A restored fragment skips load and relies on what the view model already holds.
        if (savedInstanceState == null) load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone after this, and later reads of binding throw.
        _binding = null
    }

    /** Loads the client's profile into the form. */
    fun load() {
        // The param carries localized texts and colors, so the view model can build its states
        // without reading resources of its own.
        viewModel.load(
            ProfileEditViewParam(
                errorTitle = getString(R.string.generic_error_message_header),
                noNetworkErrorTitle = getString(R.string.network_error_title),
                noNetworkErrorMessage = getString(R.string.network_error_message),
                readOnlyTitle = getString(R.string.my_profile),
                emptyNameColor = Color.GRAY,
                nameColor = Color.BLACK,
                fieldErrorText = getString(R.string.profile_field_needs_attention),
                notApplicableText = getString(R.string.hpi_not_applicable),
                liabilityWaiverText = getString(R.string.hpi_liability_waiver_agree),
            )
        )
    }

    /** The top bar's save: validates the edit, which saves it when valid. */
    fun refreshAfterLoad() = viewModel.refreshAfterLoad()

    /** Shows the studio's number; a tap copies it. */
    fun applyCallLocationView(view: TextView, location: ProfileCallLocation) {
        view.text = location.text
        // The click listener is replaced each time a state carries a call location.
        view.setOnClickListener(CopyCallLocationAction(location))
    }
}

/** The empty state's retry: loads the profile again. */
private class RetryLoadAction(private val fragment: EditProfileFragment) : () -> Unit {
    /**
     * Going through the fragment makes a retry rebuild the params from current resources, the same
     * way the first load does.
     */
    override fun invoke() = fragment.load()
}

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
    /**
     * The renderer is the observer of state, so every emission runs through here.
     */
    override fun invoke(viewState: ProfileViewState) {
        renderState(viewState)
    }

    /**
     * Works in three steps: first the layout visibilities, then the effects particular to the
     * state type, and last the call location, user info and form blocks, which any state may
     * carry.
     */
    private fun renderState(viewState: ProfileViewState) {
        // The overlay, scroll view and empty layout visibilities come from the state itself and
        // are applied first; branches below may override the overlay afterwards.
        binding.root.updateConstraintsAnimated {
            constrainVisibility(binding.loadingOverlay.root, viewState.loadingOverlayVisible)
            constrainVisibility(binding.scrollView, viewState.scrollViewVisible)
            constrainVisibility(binding.emptyLayout.root, viewState.emptyVisible)
        }

        // These three groups switch without the constraint animation used above.
        binding.formFieldsFlow.isVisible = viewState.formFieldsVisible
        binding.userAccountGroup.isVisible = viewState.userAccountVisible
        binding.callLocationGroup.isVisible = viewState.callLocationGroupVisible

        // Loading, Empty, Saving and Idle need nothing beyond the visibility flags already
        // applied.
        when (viewState) {
            ProfileViewState.Idle -> Unit
            is ProfileViewState.Error -> {
                // The state's throwable is logged under the EditProfileView tag before the retry
                // screen shows.
                Logger.tag("EditProfileView").error(viewState.error, "Failed to load profile")
                // The empty layout shows the state's title and subtitle, and its action reloads
                // through RetryLoadAction.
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
                    // Only Success and Failure lead anywhere; any other result just leaves the
                    // overlay down.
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
            // The logged-out message has an empty body and the More tab icon, and no retry action
            // is passed.
            ProfileViewState.LoggedOut -> binding.emptyLayout.showEmptyMessage(
                fragment.getString(R.string.profile_logged_out_header),
                "",
                R.drawable.ic_tab_more
            )
            // The form, read-only and unavailable states need only their visibility flags and
            // the blocks below.
            else -> Unit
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

            // The header shows the name in the color the state carries.
            binding.userName.text = userInfo.displayName
            binding.userName.setTextColor(userInfo.displayColor)

            // The email text is set even when the row is hidden.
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
            // Each picker is bound with its own factory from the fragment, which builds its
            // drop-down through dropDown and attaches the matching click listener.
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

            // Unlike the opt-in, the waiver's checked value is not copied into the view model
            // here; it reaches the view model only through the listener.
            formView.liabilityWaiverView.bind(
                checkBoxLayout = binding.liabilityWaiverLayout,
                materialCheckBox = binding.liabilityWaiverCheckbox,
                listener = liabilityCheckChangedListener
            )

            // The phone, city, address and postal code inputs each report through their own
            // watcher to one view model setter.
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

            // This row, the relationship row and the middle name row share the no-op watcher, so
            // they still show the state's values but report nothing back.
            formView.emergencyContactEmailView.bind(
                textInputLayout = binding.emergencyContactEmailLayout,
                textInput = binding.emergencyContactEmailInput,
                textChangedListener = onEmergencyContactEmailChanged
            )
            // The emergency contact name and phone, by contrast, feed the view model.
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

            // The section headers follow their own flags, set separately from the rows under them.
            binding.emergencyContactInfoHeader.isVisible = formView.emergencyContactGroupVisible
            binding.additionalInfoHeader.isVisible = formView.additionalInfoHeaderVisible
        }
    }
}

/**
 * Compose top bar for the profile screen. Back navigates up; Save raises the loading overlay and
 * calls refreshAfterLoad.
 */
private class TopBarContent(
    private val fragment: EditProfileFragment,
    private val binding: EditProfileBinding
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The title is read from resources when the bar is composed; both back and save go through
        // the fragment.
        BmaTopBar(
            title = stringResource(R.string.my_profile),
            onBack = {
                navigateUp(fragment.findNavController(), fragment.activity)
            },
            actions = {
                ActionTitleButton(
                    onClick = {
                        binding.root.updateConstraintsAnimated {
                            // The overlay is shown immediately so the form cannot be edited while
                            // the save runs; it is hidden again when the update callback in
                            // ProfileStateRenderer fires.
                            constrainVisibility(binding.loadingOverlay.root, true)
                        }
                        fragment.refreshAfterLoad()
                    },
                    text = stringResource(R.string.save_button),
                )
            }
        )
    }
}

/**
 * Click handler for the studio's number: copies the location text as unlabeled plain text and
 * confirms with a short toast.
 */
private class CopyCallLocationAction(
    private val presentation: ProfileCallLocation
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The cast assumes only copyable locations get this action; any other subtype throws
        // ClassCastException. With no clipboard service nothing is copied, yet the toast still
        // shows.
        ContextCompat.getSystemService(view.context, ClipboardManager::class.java)?.setPrimaryClip(
            ClipData.newPlainText(null, (presentation as ProfileCallLocation.CopyableLocation).text),
        )
        Toast.makeText(view.context, R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Built by dropDown together with the adapter it serves, so a clicked position indexes the same
 * items the user saw.
 */
private class CountryItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Country2>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {
    override fun invoke(textView: AutoCompleteTextView, position: Int) {
        onCountrySelected(textView, position)
    }

    /**
     * Forwards the picked country to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onCountrySelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedCountry = autoCompleteAdapter.getItem(i)?.value
        fragment.viewModel.selectCountry(selectedCountry)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}

/**
 * Follows the same steps as the country listener for the gender picker, sending the choice to
 * selectGender.
 */
private class GenderItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<GenderOption>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(
        textView: AutoCompleteTextView,
        position: Int
    ) {
        onGenderSelected(textView, position)
    }

    /**
     * Forwards the picked gender to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onGenderSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedGender = autoCompleteAdapter.getItem(i)?.value

        fragment.viewModel.selectGender(selectedGender)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}

/**
 * Follows the same steps for the state picker, sending the choice to selectProvince.
 */
private class ProvinceItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Province2>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(textView: AutoCompleteTextView, position: Int) {
        onProvinceSelected(textView, position)
    }

    /**
     * Forwards the picked province to the view model, then moves focus down. A position with no
     * adapter item sends null instead of throwing.
     */
    private fun onProvinceSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedProvince = autoCompleteAdapter.getItem(i)?.value
        fragment.viewModel.selectProvince(selectedProvince)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}

/**
 * Follows the same steps for the referral picker, sending the choice to selectReferralType.
 */
private class ReferralTypeItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<ReferralType>,
    private val fragment: EditProfileFragment
) : (AutoCompleteTextView, Int) -> Unit {

    override fun invoke(
        textView: AutoCompleteTextView,
        position: Int
    ) {
        onReferralTypeSelected(textView, position)
    }

    /**
     * Forwards the picked referral type to the view model, then moves focus down. A position with
     * no adapter item sends null instead of throwing.
     */
    private fun onReferralTypeSelected(onItemClickDo: AutoCompleteTextView, i: Int) {
        val selectedReferralType = autoCompleteAdapter.getItem(i)?.value

        fragment.viewModel.selectReferralType(selectedReferralType)

        // With no focusable view below, focusSearch returns null and focus simply stays on this
        // field.
        val nextFocusForwardId = onItemClickDo.focusSearch(View.FOCUS_DOWN)
        nextFocusForwardId?.requestFocus()
    }
}

/**
 * Registered with the view's lifecycle in onViewCreated, and holds that view's binding.
 */
private class StateInputObserver(
    private val binding: EditProfileBinding
) : Observer<List<AutoCompleteAdapter.Item<Province2>>> {
    /**
     * Any change to the province item list wipes the state input, so a selection made against the
     * old list never survives a list refresh.
     */
    override fun onChanged(it: List<AutoCompleteAdapter.Item<Province2>>) {
        // LiveData calls this on every set value, even one equal to the last, so each delivery
        // clears the input.
        binding.stateInput.clearAutoComplete()
    }
}

/**
 * Serves as the lazy initializer of viewModel, so invoke runs once, on the first read; the
 * fragment comes in as ComponentCallbacks so that Koin's getViewModel extension applies.
 */
private class EditSubscriberClientProfileViewModelProvider(
    private val thisViewModel: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : () -> EditSubscriberClientProfileViewModel {
    /**
     * Resolves the view model through getViewModel with the given qualifier, store supplier and optional
     * parameters. Instances are created lazily each time this is invoked.
     */
    override fun invoke(): EditSubscriberClientProfileViewModel {
        // getViewModel returns the instance already in the owner's store when there is one, so the
        // view model outlives configuration changes of the fragment.
        return thisViewModel.getViewModel(
            qualifier,
            EditSubscriberClientProfileViewModel::class,
            owner,
            parameters
        )
    }
}

/**
 * Supplies the fragment itself as the store owner and saved-state owner, so the view model is
 * scoped to this fragment.
 */
private class KoinViewModelStoreProvider(
    private val thisViewModel: ComponentCallbacks
) : () -> ViewModelOwner {
    /**
     * The hard cast requires the caller to be a ViewModelStoreOwner or it throws; saved state is
     * optional, so a missing owner passes null.
     */
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(
            thisViewModel as ViewModelStoreOwner,
            thisViewModel as? SavedStateRegistryOwner
        )
    }
}
