/*
 * Builds a cold flow that emits at most one list per collection: the cached list unless a refresh
 * is forced, otherwise a fresh list that is stored before it is emitted. A fresh list holds the
 * custom message, then the visit modules, then the new videos. Visits come from one Volley request
 * wrapped in a cancellable coroutine, and toModules splits them around the studio's current time.
 * The cache key is the site id plus either the picked member's identity id or the subscriber
 * client id.
 */
package com.weldaza.fma.feature.home.domain.interactor

import android.text.format.DateUtils
import com.android.volley.Response
import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.HomeModuleCache
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.core.domain.ReservationPolicy
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import com.weldaza.fma.model.GetVisitsResponse
import com.weldaza.fma.model.Visit
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import params.HomeModulesParams
import requests.VisitScheduleRequest
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The home screen's modules for the selected user (the family member picked, else the signed-in
 * client) at the selected site: the gym's own message (when its settings turn it on), the visit
 * going on now, the next visit (or the no-upcoming card), the later visits, the last visit of the
 * past month, and the studio's newest videos (when the owner's settings show videos). The modules
 * are cached per site and user; [HomeModulesParams.forceRefresh] loads them anew.
 */
class GetHomeModules(
    private val credentialsManager: CredentialsManager,
    private val cache: HomeModuleCache,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val videos: VirtualWellnessRepositoryImpl,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val session: ClassBookingSession,
) : UseCase<HomeModulesParams, Flow<List<HomeModule>>> {

    override fun invoke(params: HomeModulesParams?): Flow<List<HomeModule>> = flow {
        // A missing or non-numeric site id becomes 0, so such lists share the site-0 cache entry.
        val siteId = credentialsManager.getSiteId()?.toLongOrNull() ?: 0L
        // A family member picked is named by its identity user id; the signed-in client by its client id at the site.
        val memberId = getSelectedIdentityUserId()?.value?.takeIf { it != session.userIdOrNull() }
        // With no member and no client id the key is empty: no visits are loaded, and only the
        // no-upcoming card stands in for them.
        val clientId = memberId ?: credentialsManager.getSubscriberClientId()?.value.orEmpty()
        // Null params count as not forcing a refresh; first() reads the cache's current value
        // once, and a miss or failure falls through to loading.
        if (params?.forceRefresh != true) {
            val cached = cache.getAll(siteId, clientId).first()
            if (cached is CacheResult.CacheResultSuccess) {
                emit(cached.value)
                return@flow
            }
        }
        // The request gets memberId, so the signed-in client's visits are asked for with a null
        // client id.
        val visits = if (clientId.isEmpty()) listOf(HomeModule.NoUpcomingVisitModule) else toModules(loadVisits(lastVisitWindowStart(), memberId), siteId)
        val modules = listOfNotNull(customMessage()) + visits + listOfNotNull(newVideos())
        cache.updateModules(siteId, clientId, modules)
        emit(modules)
    }

    private fun toModules(visits: List<Visit>, siteId: Long): List<HomeModule> {
        // The visits' times are the studio's wall clock read in the device's zone: so is now.
        val now = Date.from(LocalDateTime.now(ZoneId.of(credentialsManager.getClubTimezone())).atZone(ZoneId.systemDefault()).toInstant())
        val locationId = credentialsManager.getCurrentSite().locationId?.toLong() ?: 0L
        // Visits without a start time are dropped, which keeps the !! calls below from throwing.
        val sorted = visits.filter { it.startDateTime != null }.sortedWith(GetVisitsResponse.getVisitComparatorByDate())
        val (past, coming) = sorted.partition { it.startDateTime!!.before(now) }
        val modules = mutableListOf<HomeModule>()
        // A visit that started within the last hour is the one going on now.
        val current = past.lastOrNull()?.takeIf { now.time - it.startDateTime!!.time < VISIT_LENGTH_MILLIS }
        current?.let { modules += HomeModule.CurrentVisitModule(it.toEntry(locationId, siteId)) }
        if (coming.isEmpty()) {
            modules += HomeModule.NoUpcomingVisitModule
        } else {
            modules += HomeModule.NextVisitModule(coming.first().toEntry(locationId, siteId))
            // Later visits form UpcomingClassesState only when at least two visits are coming.
            if (coming.size > 1) modules += HomeModule.UpcomingClassesState(coming.drop(1).map { it.toEntry(locationId, siteId) })
        }
        (past - listOfNotNull(current).toSet()).lastOrNull()?.let {
            // The current visit is removed first, so one visit never fills both cards; anything
            // but signedIn true picks the alternate card.
            modules += if (it.signedIn == true) HomeModule.LastVisitModule(it.toEntry(locationId, siteId)) else HomeModule.LastVisitAltModule(it.toEntry(locationId, siteId))
        }
        return modules
    }

    /** The gym's message to its clients, when its settings turn it on and it has one. */
    private suspend fun customMessage(): HomeModule.CustomMessageState? {
        // A failed fetch or missing settings omits the message instead of failing the whole list.
        val settings = runCatching { getSelectedGymInfo.fetchSelectedGymInfo()?.settings }.getOrNull() ?: return null
        if (!settings.isCustomMessageEnabled || settings.customMessage.isBlank()) return null
        return HomeModule.CustomMessageState(settings.customMessageTitle, settings.customMessage)
    }

    /** The studio's newest videos, when the owner's settings show videos (its video tab) and there are some. */
    private suspend fun newVideos(): HomeModule.NewVideosState? {
        val videoTab = runCatching { getWapGlobalSettings.fetchWapLocations()?.videoTab }.getOrNull()
        // A null video tab, including one from a failed fetch, or the Default policy hides the
        // videos.
        if (videoTab == null || videoTab == ReservationPolicy.Default) return null
        val list = runCatching { videos.getNewVideos() }.getOrDefault(emptyList())
        if (list.isEmpty()) return null
        // formatElapsedTime turns, for example, 1830 seconds into 30:30.
        return HomeModule.NewVideosState(
            list.map { HomeModule.NewVideosState.Video(it.id, it.title, it.instructorName, it.imageUrl, DateUtils.formatElapsedTime(it.durationSeconds)) }
        )
    }

    private fun Visit.toEntry(locationId: Long, siteId: Long) = PromoClassEntry(
        id = id,
        name = name,
        startDateTime = startDateTime,
        signedIn = signedIn == true,
        classInfo = PromoClassEntry.ClassInfo(locationId = locationId, classId = id, siteId = siteId),
        waitlistPosition = waitlistPosition,
    )

    /**
     * The isActive checks stop a callback that arrives after cancellation from resuming the
     * continuation.
     */
    private suspend fun loadVisits(from: Date, clientId: String?): List<Visit> = suspendCancellableCoroutine { continuation ->
        val request = VisitScheduleRequest(
            from,
            { error -> if (continuation.isActive) continuation.resumeWithException(error) },
            Response.Listener<GetVisitsResponse> { response -> if (continuation.isActive) continuation.resume(response.visits) },
            clientId,
        )
        // The handler is registered before send, so a cancellation at any time after sending also
        // cancels the Volley request.
        continuation.invokeOnCancellation { request.cancel() }
        request.send()
    }

    /** The last visit is looked for in the past [LAST_VISIT_DAYS] days. */
    private fun lastVisitWindowStart(): Date = Calendar.getInstance().apply {
        // Example: run at 14:20 on 31 March, the window starts on 1 March at 00:00 in the device's
        // zone.
        add(Calendar.DAY_OF_YEAR, -LAST_VISIT_DAYS)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    private companion object {
        const val VISIT_LENGTH_MILLIS = 60 * 60 * 1000L
        const val LAST_VISIT_DAYS = 30
    }
}
