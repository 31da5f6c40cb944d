/*
 * Screen that lists user identities to pick from, backed by the activity-shared UserViewModel.
 * onCreateView inflates the layout, binds the view model and draws a Compose top bar whose title
 * is chosen from the nav args. It then sets up the list with a divider decoration. Tapping a row
 * passes the chosen id and the currentUserId argument to selectUser, then pops this screen off the
 * back stack.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.R
import app.analytics.AnalyticsConstants
import app.databinding.UserSelectionBinding
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.views.fragments.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import decoration.ItemDividerDecoration
import navigation.NavigationHelper

internal class UserSelectionFragment : BaseFragment() {
    private val viewModel: UserViewModel by sharedViewModel()
    private val navArgs by navArgs<UserSelectionFragmentArgs>()

    private var currentUserId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = UserSelectionBinding.inflate(inflater).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@UserSelectionFragment.viewModel
            composeView.setContent {
                AppTheme {
                    // If the currentUserId argument equals the class details screen id, the title
                    // is the attendee selection header. Any other value gives the user selection
                    // header.
                    BmaTopBar(
                        title = getString(
                            if (navArgs.currentUserId == AnalyticsConstants.ScreenId.classDetails) {
                                R.string.dialog_header_attendee_selection
                            } else {
                                R.string.dialog_header_user_selection
                            },
                        ),
                        onBack = {
                            NavigationHelper.navigateBack(findNavController(), activity)
                        },
                        modifier = Modifier.clipToBounds(),
                    )
                }
            }
        }
        // Set before the adapter is built, and read by the click lambda each time a row is tapped.
        currentUserId = navArgs.currentUserId
        binding.recyclerView.apply {
            adapter = UserIdentityAdapter(viewLifecycleOwner) { userId ->
                viewModel.selectUser(userId, currentUserId)
                // Leaves as soon as the choice is passed on. The Koin shared view model is scoped
                // to the activity, so it outlives this fragment.
                findNavController().popBackStack()
            }
            addItemDecoration(
                ItemDividerDecoration(
                    this@UserSelectionFragment.requireContext(),
                    R.drawable.divider,
                    1,
                ),
            )
        }
        return binding.root
    }
}
