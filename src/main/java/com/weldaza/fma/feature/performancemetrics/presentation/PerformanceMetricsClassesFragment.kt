package com.weldaza.fma.feature.performancemetrics.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsConstants
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.performancemetrics.presentation.compose.ClassesActivityListLayout
import com.weldaza.fma.feature.profile.ProfileScheduleFragmentDirections
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The profile's activity page (shown when the studio reports metrics): the client's classes with
 * activity metrics. A tap on a class opens its details, as a class of the schedule page does.
 */
class PerformanceMetricsClassesFragment : Fragment() {

    private val viewModel: PerformanceMetricsClassesViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                AppTheme {
                    ClassesActivityListLayout(viewModel = viewModel) { target ->
                        findNavController().navigate(
                            ProfileScheduleFragmentDirections.actionToClassDetails(
                                target.visitId,
                                target.locationId.toInt(),
                                AnalyticsConstants.ScreenId.profile,
                            )
                        )
                    }
                }
            }
        }
}
