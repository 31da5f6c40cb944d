/*
 * Starts the appointment-selection flow from the pending service data passed to the activity. The
 * data is read from the navigation arguments, stored in PendingAppointmentViewModel, and mapped to
 * a SessionType that becomes the argument of the navigation graph on the host fragment.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.utils.ComposeViewUtils
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingAppointmentViewModel
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import databinding.ActivitySelectAppointmentBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectAppointmentActivity : BmaAppCompatActivity() {
    private val navArgs: SelectAppointmentActivityArgs by navArgs()
    private val pendingViewModel: PendingAppointmentViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySelectAppointmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Passing false lets content draw behind the system bars, so the layout must handle insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Apply the Compose composition strategy to the root view
        ComposeViewUtils.applyCompositionStrategy(binding.root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_nav_host) as NavHostFragment
        // Rebuilding the args from navArgs.toBundle() throws IllegalArgumentException if the
        // argument is missing or null.
        val pendingServiceData = SelectAppointmentActivityArgs.fromBundle(navArgs.toBundle()).pendingServiceData

        val bundle = Bundle().apply {
            putParcelable("sessionType", SessionTypeMapper.toSessionType(pendingServiceData))
        }
        // Store pending service data in the ViewModel
        pendingViewModel.setService(pendingServiceData)
        // Setting the graph creates its start destination with bundle as its arguments, after the
        // service is already stored in the view model.
        navHostFragment.navController.setGraph(R.xml.nav_select_appointment_graph, bundle)
    }
}
