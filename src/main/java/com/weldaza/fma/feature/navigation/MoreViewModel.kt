/*
 * Loads the More rows and the location-picker flag in one cancellable job, reports failures on a
 * shared error stream, and reloads the rows after sign-out. loaded lets reload skip work once a
 * load has finished, and loadJob keeps only the newest load running.
 */
package com.weldaza.fma.feature.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.LogoutEvent
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreTabItems
import com.weldaza.fma.feature.profile.domain.interactor.LogoutUser
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.weldaza.fma.feature.profile.domain.param.LogoutUserParam
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import moretab.MoreTabItem

/**
 * The "More" tab: its rows for the current sign-in state and site settings, whether the location
 * picker shows in the top bar, and the user's sign-out.
 */
internal class MoreViewModel(
    private val getMoreTabItems: GetMoreTabItems,
    private val getLocationMode: GetLocationMode,
    private val logoutUser: LogoutUser,
) : ViewModel() {

    private val items = MutableLiveData<List<MoreTabItem>>()
    private val locationPickerVisible = MutableStateFlow(false)
    /**
     * With no collector an error is dropped; a slow collector gets one buffered error, and tryEmit
     * fails for further ones until it catches up.
     */
    private val errors = MutableSharedFlow<Throwable?>(extraBufferCapacity = 1)
    private var loadJob: Job? = null
    /**
     * Becomes true only after the rows flow completes without failure, and is never reset.
     */
    private var loaded = false

    fun moreItems(): LiveData<List<MoreTabItem>> = items

    fun locationPickerVisible(): StateFlow<Boolean> = locationPickerVisible.asStateFlow()

    /** Failures while loading the rows or signing out. */
    fun errors(): Flow<Throwable?> = errors.asSharedFlow()

    /** Loads the rows (again) and whether the location picker shows. */
    fun loadItems() {
        // Cancels an earlier load so it cannot overwrite newer rows.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // Awaited before the rows, so a failure here skips the rows too.
                locationPickerVisible.value = getLocationMode().isAnyMode()
                getMoreTabItems().collect { items.value = it }
                loaded = true
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
        }
    }

    /** Reloads the rows; unless [force], only when they were not loaded yet. */
    fun reload(force: Boolean) {
        // For example, reload(false) after a finished load does nothing, while reload(true) always
        // loads.
        if (force || !loaded) loadItems()
    }

    fun refresh() = loadItems()

    /**
     * Signs the user out, then calls [signOutCallback] and shows the signed-out rows.
     */
    fun signOut(signOutCallback: () -> Unit) {
        viewModelScope.launch {
            try {
                // The callback is handed to LogoutUser rather than called here.
                logoutUser(
                    LogoutUserParam(
                        reason = LogoutReason.UserInitiated,
                        logoutSource = LogoutEvent.LogoutSource.NoFailure(SIGN_OUT_ORIGIN),
                        afterLogout = signOutCallback,
                    ),
                )
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                errors.tryEmit(e)
            }
            // Runs whether sign-out succeeded or failed, so the rows match the resulting state.
            loadItems()
        }
    }

    private companion object {
        const val SIGN_OUT_ORIGIN = "More"
    }
}
