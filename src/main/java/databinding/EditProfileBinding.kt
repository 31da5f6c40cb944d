/*
 * Finds every view of the edit profile form once, when the binding is built, and exposes them as
 * typed properties; callers fill and read the form through these. inflate inflates the layout
 * without attaching it, optionally adds the root to the parent, then hands it to bind, which casts
 * the root and runs the private constructor. Each property initializer looks up its id under the
 * root, so a layout that lacks one of these ids, or whose view has another type, fails at
 * construction rather than on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import app.databinding.EmptyStateBinding
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.R

/** View binding of layout/edit_profile: the edit profile form, its empty state and loading overlay. */
class EditProfileBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * Returns the ConstraintLayout itself, so callers get the concrete type without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /** The included loading_overlay_data layout. */
    class LoadingOverlay(val root: View)

    /**
     * The included empty state gets its own view binding, so its child views are reached through
     * emptyLayout rather than from this root.
     */
    val emptyLayout: EmptyStateBinding = EmptyStateBinding.bind(ViewCompat.requireViewById(rootView, R.id.empty_layout))
    /**
     * Only the overlay's root view is kept; nothing inside the included layout is looked up here.
     */
    val loadingOverlay: LoadingOverlay = LoadingOverlay(ViewCompat.requireViewById(rootView, R.id.loading_overlay))
    /**
     * Initializers run in declaration order once the constructor's rootView is set; each lookup
     * throws IllegalArgumentException if the id is missing under the root.
     */
    val userAccountGroup: LinearLayout = ViewCompat.requireViewById(rootView, R.id.user_account_group)
    val userName: TextView = ViewCompat.requireViewById(rootView, R.id.user_name)
    val userEmailAddress: TextView = ViewCompat.requireViewById(rootView, R.id.user_email_address)
    val callLocationGroup: LinearLayout = ViewCompat.requireViewById(rootView, R.id.call_location_group)
    val callLocationLayout: TextView = ViewCompat.requireViewById(rootView, R.id.call_location_layout)
    val formFieldsFlow: LinearLayout = ViewCompat.requireViewById(rootView, R.id.form_fields_flow)
    val scrollView: ScrollView = ViewCompat.requireViewById(rootView, R.id.scroll_view)
    /**
     * Nothing in this binding sets the ComposeView's content.
     */
    val composeTopBar: ComposeView = ViewCompat.requireViewById(rootView, R.id.compose_top_bar)
    val additionalInfoHeader: TextView = ViewCompat.requireViewById(rootView, R.id.additional_info_header)
    val emergencyContactInfoHeader: TextView = ViewCompat.requireViewById(rootView, R.id.emergency_contact_info_header)
    /**
     * Each text field comes as a TextInputLayout paired with its input; the birthday value is a
     * plain TextView rather than an editable input.
     */
    val birthdayLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.birthday_layout)
    val birthdayValue: TextView = ViewCompat.requireViewById(rootView, R.id.birthday_value)
    val middleNameLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.middle_name_layout)
    val middleNameInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.middle_name_input)
    val streetAddressLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.street_address_layout)
    val streetAddressInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.street_address_input)
    val cityLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.city_layout)
    val cityInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.city_input)
    val postalCodeLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.postal_code_layout)
    val postalCodeInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.postal_code_input)
    val cellPhoneLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.cell_phone_layout)
    val cellPhoneInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.cell_phone_input)
    val homePhoneLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.home_phone_layout)
    val homePhoneInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.home_phone_input)
    val workPhoneLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.work_phone_layout)
    val workPhoneInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.work_phone_input)
    val emergencyContactNameLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.emergency_contact_name_layout)
    val emergencyContactNameInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.emergency_contact_name_input)
    val emergencyContactRelationshipLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.emergency_contact_relationship_layout)
    val emergencyContactRelationshipInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.emergency_contact_relationship_input)
    val emergencyContactPhoneLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.emergency_contact_phone_layout)
    val emergencyContactPhoneInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.emergency_contact_phone_input)
    val emergencyContactEmailLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.emergency_contact_email_layout)
    val emergencyContactEmailInput: TextInputEditText = ViewCompat.requireViewById(rootView, R.id.emergency_contact_email_input)
    /**
     * Country, state, gender and referral use MaterialAutoCompleteTextView inputs, each inside its
     * own TextInputLayout.
     */
    val countryLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.country_layout)
    val countryInput: MaterialAutoCompleteTextView = ViewCompat.requireViewById(rootView, R.id.country_input)
    val stateLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.state_layout)
    val stateInput: MaterialAutoCompleteTextView = ViewCompat.requireViewById(rootView, R.id.state_input)
    val genderLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.gender_layout)
    val genderInput: MaterialAutoCompleteTextView = ViewCompat.requireViewById(rootView, R.id.gender_input)
    val referredByLayout: TextInputLayout = ViewCompat.requireViewById(rootView, R.id.referred_by_layout)
    val referredByInput: MaterialAutoCompleteTextView = ViewCompat.requireViewById(rootView, R.id.referred_by_input)
    /**
     * The two checkboxes sit in FrameLayout wrappers that are exposed separately from the
     * checkboxes themselves.
     */
    val emailOptInLayout: FrameLayout = ViewCompat.requireViewById(rootView, R.id.email_opt_in_layout)
    val emailOptInCheckbox: MaterialCheckBox = ViewCompat.requireViewById(rootView, R.id.email_opt_in_checkbox)
    val liabilityWaiverLayout: FrameLayout = ViewCompat.requireViewById(rootView, R.id.liability_waiver_layout)
    val liabilityWaiverCheckbox: MaterialCheckBox = ViewCompat.requireViewById(rootView, R.id.liability_waiver_checkbox)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditProfileBinding {
            // Inflating with attachToRoot false makes the call return the layout's own root, which
            // bind needs, while a non-null parent still supplies the layout params.
            val root = inflater.inflate(R.layout.edit_profile, parent, false)
            // With a null parent, attachToParent has no effect and the root stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        // Throws ClassCastException if the root is not a ConstraintLayout, and the constructor
        // then throws if any expected id is missing.
        @JvmStatic
        fun bind(rootView: View): EditProfileBinding = EditProfileBinding(rootView as ConstraintLayout)
    }
}
