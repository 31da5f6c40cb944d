/*
 * Wires the sign-in form to MembershipNumberRequestViewModel: the two buttons start a password or
 * identity-provider sign-in, and one observer of the view model's state drives the progress bar,
 * the buttons, the error text and the move to the main screen. The same layout serves account
 * creation, which only changes the title. The observer is tied to the view's lifecycle, so a state
 * kept in the view model is shown again when the view is recreated.
 */
package com.weldaza.fma.feature.authentication.presentation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.weldaza.fma.R
import com.weldaza.fma.util.NavigationActivityHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Start destination of the authentication graph: asks for the membership number (or e-mail) and
 * the password and signs in. A refused sign-in shows why and keeps the screen; a granted one
 * opens the main navigation and closes the authentication activity.
 */
class MembershipNumberRequestFragment : Fragment(R.layout.fragment_membership_number_request) {

    /**
     * Koin's viewModel() scopes it to this fragment, so a sign-in in progress outlives a rotation.
     */
    private val viewModel: MembershipNumberRequestViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key mean sign-in, so the sign-in title is the default.
        val isCreateAccount = arguments?.getBoolean(ARG_IS_CREATE_ACCOUNT, false) ?: false
        ViewCompat.requireViewById<TextView>(view, R.id.signInTitle).setText(
            if (isCreateAccount) R.string.auth_create_account_title else R.string.auth_sign_in_title,
        )

        // requireViewById throws at once if the layout lacks the view, instead of failing later on
        // a null.
        val membershipNumber = ViewCompat.requireViewById<EditText>(view, R.id.membershipNumberInput)
        val password = ViewCompat.requireViewById<EditText>(view, R.id.passwordInput)
        val error = ViewCompat.requireViewById<TextView>(view, R.id.signInError)
        val progress = ViewCompat.requireViewById<ProgressBar>(view, R.id.signInProgress)
        val signInButton = ViewCompat.requireViewById<Button>(view, R.id.signInButton)

        signInButton.setOnClickListener {
            // The text is read at the moment of the tap; the view model checks for empty fields.
            viewModel.signIn(membershipNumber.text.toString(), password.text.toString())
        }
        val thirdPartyButton = ViewCompat.requireViewById<Button>(view, R.id.thirdPartySignInButton)
        thirdPartyButton.setOnClickListener {
            // The activity's result registry opens the provider's page and takes its answer.
            viewModel.signInWithProvider(requireActivity().activityResultRegistry)
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            val loading = state == MembershipNumberRequestViewModel.SignInState.Loading
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            // Loading disables both buttons, so no second sign-in can start from the screen while
            // one runs.
            signInButton.isEnabled = !loading
            thirdPartyButton.isEnabled = !loading
            when (state) {
                is MembershipNumberRequestViewModel.SignInState.Failed -> {
                    // Failed carries a string resource id, which setText resolves in the current
                    // language.
                    error.setText(state.message)
                    error.visibility = View.VISIBLE
                }
                MembershipNumberRequestViewModel.SignInState.SignedIn -> {
                    error.visibility = View.GONE
                    // Opens the main tabs on a fresh task and closes this activity.
                    NavigationActivityHelper.startNavigation(requireActivity())
                }
                else -> error.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Key of a Boolean argument; when absent the screen is a sign-in.
         */
        const val ARG_IS_CREATE_ACCOUNT = "isCreateAccount"
    }
}
