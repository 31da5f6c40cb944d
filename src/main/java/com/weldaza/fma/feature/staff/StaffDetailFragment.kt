/*
 * Shows one staff member's details, using the staff, site and location values passed in navigation
 * arguments. onCreateView inflates a data-bound layout, logs a screen view with the location name
 * and puts a top bar with back navigation into the Compose header. onViewCreated asks the view
 * model to load the staff member, reloads when the empty screen sends a true refresh request, and
 * draws an avatar in the Compose footer each time the staff value changes. The binding exists only
 * between onCreateView and onDestroyView, and the observers are tied to viewLifecycleOwner.
 */
package com.weldaza.fma.feature.staff

import app.analytics.ScreenViews
import analytics.trackScreenView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarSource
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.views.fragments.BaseFragment
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import app.databinding.StaffDetailBinding
import navigation.NavigationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.locationMetadata

class StaffDetailFragment : BaseFragment() {

    private val navArgs by navArgs<StaffDetailFragmentArgs>()
    private val viewModel by viewModel<StaffDetailViewModel>()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep a destroyed
     * view hierarchy.
     */
    private var binding: StaffDetailBinding? = null

    private fun logScreenView(locationName: String) {
        trackScreenView(
            name = ScreenViews.staffDetail.name,
            type = NewRelicLog.BreadcrumbType.SCREEN_VIEW,
            metadata = locationMetadata(locationName),
            screenView = ScreenViews.staffDetail,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val _binding = StaffDetailBinding.inflate(inflater)

        // Runs on every view creation, so a view recreated from the back stack logs again.
        logScreenView(navArgs.locationName)

        binding = _binding.also {
            it.staffViewModel = viewModel
            // Lets the layout's bindings observe the view model's LiveData only while the view
            // exists.
            it.lifecycleOwner = viewLifecycleOwner
            it.headerCompose.setContent {
                AppTheme {
                    BmaTopBar(
                        title = stringResource(R.string.staff),
                        onBack = { NavigationHelper.navigateUp(findNavController(), activity) }
                    )
                }
            }
        }
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadStaff(navArgs.staffId, navArgs.siteId)

        // Reload the staff member when the empty screen asks for it
        viewModel.emptyScreenViewModel.refreshRequests.observe(viewLifecycleOwner) { shouldReload ->
            if (shouldReload) {
                viewModel.loadStaff(navArgs.staffId, navArgs.siteId)
            }
        }

        viewModel.staff.observe(viewLifecycleOwner) { staff ->
            binding?.footerCompose?.setContent {
                AppTheme {
                    val staffImageSize = dimensionResource(R.dimen.staff_image_size)
                    Avatar(source = AvatarSource.AvatarModel(staff.imageUrl, staffImageSize))
                }
            }
        }
    }
}
