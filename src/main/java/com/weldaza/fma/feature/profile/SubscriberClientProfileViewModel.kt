/*
 * Feeds the profile tab header from two kinds of source: always-on streams and on-demand loads.
 * Login status and metrics come from flows turned into LiveData, which collect only while
 * something observes them. The profile, class count and client profiles are set only when the
 * screen calls refreshProfile, refresh and loadProfiles. refreshProfile and loadProfiles share
 * loadProfile, which needs the identity token's subject and the selected studio's subscriber id
 * and differs only in the data source it asks for. Every failure turns into null, false or a
 * Failure value, so observers never receive an exception.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.data.repository.DataSource2 as DataSource
import app.data.repository.SubscriberProfileRepository
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.ClassCountStatus
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import connect.ConnectUserId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The profile tab's header: who is signed in, the signed-in client's subscriber profile at the
 * selected studio, the class count line, the studio the client belongs to (for the progress card)
 * and whether the studio shows performance metrics.
 */
internal class SubscriberClientProfileViewModel(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getIdentityTokenPayload: GetIdentityTokenPayload,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val subscriberProfileRepository: SubscriberProfileRepository,
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val getSelectedLocation: GetSelectedLocation,
    private val getVisitsCountState: GetVisitsCountState,
) : ViewModel() {

    /**
     * True only for AUTHENTICATED; any other status reads as signed out.
     */
    val loggedIn: LiveData<Boolean> = getUserLoginStatus.getLoginStatusFlow()
        .map { it == LoginStatus.AUTHENTICATED }
        .asLiveData()

    /**
     * Set only by refreshProfile; loadProfiles reads a profile but never publishes it here.
     */
    private val mutableProfile = MutableLiveData<SubscriberProfile?>()

    /** The signed-in client's subscriber profile at the studio; null until loaded or when there is none. */
    val profile: LiveData<SubscriberProfile?> = mutableProfile

    /** The profile can be edited once a signed-in client's subscriber profile is loaded. */
    val canEditProfile: LiveData<Boolean> = profile.map { it != null && getUserLoginStatus.isAuthenticated() }

    /**
     * Wraps the status so the screen can tell a failed load from an empty one.
     */
    private val mutableClassCountState = MutableLiveData<Result2<ClassCountStatus>>()
    val classCountState: LiveData<Result2<ClassCountStatus>> = mutableClassCountState

    /**
     * Set only by loadProfiles, and holds at most one entry.
     */
    private val mutableClientProfiles = MutableLiveData<List<ClientProfile>?>()

    /** The studios the client has a client account at; null while not loaded or signed out. */
    val clientProfiles: LiveData<List<ClientProfile>?> = mutableClientProfiles

    /**
     * A missing settings value reads as false. An error also emits false and ends the stream.
     */
    val enableMetrics: LiveData<Boolean> = getWapGlobalSettings()
        .map { it?.enableMetrics ?: false }
        .catch { emit(false) }
        .asLiveData()

    /**
     * Lets a newer refreshProfile cancel an older one, so only the latest result lands.
     */
    private var profileJob: Job? = null

    /**
     * Without a token subject it returns null at once and makes no request; callers treat that
     * null the same as having no profile.
     */
    private suspend fun loadProfile(source: DataSource): SubscriberProfile? {
        val userId = getIdentityTokenPayload()?.subject ?: return null
        // Suspends until the selected location's subscriber id is available.
        return subscriberProfileRepository.getSubscriberProfile(
            IdentityUserId(userId),
            getSelectedLocationSubscriberId.asSuspending(),
            source
        )
    }

    /** Reloads the signed-in client's profile from the server. */
    fun refreshProfile() {
        profileJob?.cancel()
        // viewModelScope runs on the main thread, which is why value is set directly here instead
        // of posted.
        profileJob = viewModelScope.launch {
            // Any exception leaves the profile null, which also makes canEditProfile false.
            mutableProfile.value = try {
                loadProfile(DataSource.CachePolicy(skipCaching = false))
            } catch (e: Exception) {
                null
            }
        }
    }

    private var classCountJob: Job? = null

    /**
     * Reloads the class count line: Empty where the studio does not show it or the client has no
     * visits yet, else the client's visit count; a failure hides the line.
     */
    fun refresh() {
        // Cancels the older collection, so two collections never write alternately.
        classCountJob?.cancel()
        classCountJob = viewModelScope.launch {
            // The explicit type arguments on the map let the Failure emitted by catch share the
            // stream's type; every emission is written as it arrives.
            getVisitsCountState()
                .map<ClassCountStatus, Result2<ClassCountStatus>> { Result2.Success(it) }
                .catch { emit(Result2.Failure(it)) }
                .collect { mutableClassCountState.value = it }
        }
    }

    /** Loads the studio the client belongs to, for the progress card; signed out there is none. */
    fun loadProfiles() {
        // Not held in a job, so repeated calls all run and the last one to finish decides the
        // list.
        viewModelScope.launch {
            val profile = try {
                // When signed out the read is skipped. This uses LocalSource, not the cache policy
                // that refreshProfile uses.
                if (getUserLoginStatus.isAuthenticated()) loadProfile(DataSource.LocalSource) else null
            } catch (e: Exception) {
                null
            }
            // A second try, so a failing location lookup also yields null instead of a half-built
            // list.
            mutableClientProfiles.value = try {
                profile?.let { listOf(it.toClientProfile(getSelectedLocation.asSuspending().locationName)) }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The client profile's id is the site id as a number, its parent is the identity user, and its
     * client id is the subscriber profile's own id.
     */
    private fun SubscriberProfile.toClientProfile(siteName: String) = ClientProfile(
        id = siteId.value.toLong(),
        parentId = ConnectUserId(identityUserId.value),
        siteId = siteId,
        siteName = siteName,
        clientId = SubscriberClientId(id),
    )
}
