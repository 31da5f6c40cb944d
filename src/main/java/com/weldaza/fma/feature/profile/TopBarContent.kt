package com.weldaza.fma.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.toolbars.ActionTitleButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.common.view.constrainVisibility
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import databinding.EditProfileBinding
import navigation.navigateUp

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
        BmaTopBar(
            title = stringResource(R.string.my_profile),
            showBackButton = true,
            onBackClick = {
                navigateUp(fragment.findNavController(), fragment.activity)
            },
            actionButton = {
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
