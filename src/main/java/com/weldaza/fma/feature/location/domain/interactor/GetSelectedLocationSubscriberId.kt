/*
 * Reads the selected gym info and turns it into a SiteId in one of three ways: a single suspend
 * fetch, a flow through invoke, or callbacks for Java callers. When no gym is selected, every path
 * passes null to SiteId.orEmpty.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.SiteId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GetSelectedLocationSubscriberId(
    private val getSelectedLocation: GetSelectedGymInfo
) : FlowUseCase<Unit, SiteId> {

    suspend fun asSuspending(): SiteId {
        return SiteId.orEmpty(getSelectedLocation.fetchSelectedGymInfo()?.let { SiteId.of(it.siteId) })
    }

    // Callback-based variant for callers that cannot use coroutines
    fun forJava(
        onSuccess: ((Long) -> Unit), onError: ((Exception) -> Unit)
    ) {
        // Both callbacks run on a Dispatchers.Default thread, not on the caller's thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from the fetch or the Long conversion goes to onError instead of
            // escaping the launched coroutine.
            try {
                val siteId = asSuspending()
                onSuccess(siteId.value.toLong())
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override operator fun invoke(parameters: Unit?): Flow<SiteId> {
        // Each emission of the selected-gym flow is mapped, so a change of location yields a new
        // SiteId. The parameters argument is ignored.
        return getSelectedLocation().map {
            SiteId.orEmpty(it?.let { info -> SiteId.of(info.siteId) })
        }
    }
}
