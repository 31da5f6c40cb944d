/*
 * Base for profile pages that keep showing the selected client. Each load reads the gym settings,
 * then the client profile, and passes both on with the profile shown before. The previous profile
 * comes from shownProfile, which only the load updates. A load starts when the view is created and
 * again whenever the shared UserViewModel's identity or refresh data changes. At most one load
 * runs at a time, because each new load cancels the one before it.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.data.repository.DataSource2
import app.profile.ActionResult
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Base of the profile pages that show the selected client: once the view exists, and again each
 * time the tabs' selected user is set or reloaded, it loads the selected gym's settings and the
 * selected client's profile and hands both to [onProfileUpdated], together with the profile shown
 * before (null the first time).
 */
abstract class ProfileAbstractFragment : BaseFragment() {

    /**
     * Both interactors are resolved lazily by Koin, on first use inside a load.
     */
    private val getGymSettings: GetGymSettings by inject()
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile by inject()

    /**
     * Scoped to the activity, so a user change made in another fragment of the same activity
     * reaches this page too.
     */
    private val userViewModel: UserViewModel by sharedViewModel()

    /**
     * Lives on the fragment, not on the view, so it survives view re-creation. The first load
     * after a new view then passes the profile from before as the old one.
     */
    private var shownProfile: SubscriberClientProfileEntity? = null

    /**
     * Holds the running load so that the next call can cancel it.
     */
    private var loadJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData hands its current value to a new observer right away. A view created after both
        // values are set therefore starts up to three loads in a row, and the cancel in
        // loadProfile leaves only the last one running.
        loadProfile()
        // A page made before the signed-in user had loaded shows the client once it arrives.
        userViewModel.userIdentity.observe(viewLifecycleOwner) { loadProfile() }
        userViewModel.refresh.observe(viewLifecycleOwner) { loadProfile() }
    }

    /** Loads the settings and the profile again; a load still running gives way to this one. */
    private fun loadProfile() {
        // Without this cancel, an older and slower load could finish last and overwrite a newer
        // profile.
        loadJob?.cancel()
        // The view lifecycle scope cancels the load when the view is destroyed, so
        // onProfileUpdated never runs without a view.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val settings = getGymSettings.asSuspending()
                // The cache policy passed here allows the lookup to be cached.
                val result = getSelectedSubscriberClientProfile(DataSource2.CachePolicy(skipCaching = false))
                // An empty or failed lookup shows no client; the settings still apply.
                val profile = (result as? ActionResult.ClientData)?.profile
                // The previous value is read before the field is replaced, so the subclass can
                // compare the old profile with the new one.
                val previous = shownProfile
                shownProfile = profile
                onProfileUpdated(settings, previous, profile)
            } catch (e: IllegalStateException) {
                // No gym is selected yet: there is nothing to show.
                Logger.error(e, "No gym settings for the profile page")
            }
        }
    }

    /** Shows [clientProfile] (null when the selected client has none) under the gym's [clientResult]. */
    abstract fun onProfileUpdated(
        clientResult: GymSettingsResult,
        oldClientProfile: SubscriberClientProfileEntity?,
        clientProfile: SubscriberClientProfileEntity?,
    )
}
