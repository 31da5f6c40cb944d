/*
 * Visit operations: paged visits and a visit count, both as Flows, two ways to cancel a visit, and
 * owner visit ids.
 */
package app.data.repository

import app.lanriria.LanriRiaQuery
import app.lanriria.VisitCountFilter
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.VisitPage
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.interactor.OwnerVisitIds
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import kotlinx.coroutines.flow.Flow

interface VisitRepository {
    /**
     * Suspends and also returns a Flow, so it must be called from a coroutine before the Flow is
     * collected.
     */
    suspend fun getUserVisits(
        request: LanriRiaQuery,
        source: DataSource2? = null
    ): Flow<VisitPage<VisitEntity>>
    suspend fun getUserVisitCount(
        request: VisitCountFilter,
        source: DataSource2? = null
    ): Flow<Int>

    /**
     * Keyed by identity user and a typed SiteId, and returns a VisitCancelModel. cancelVisit
     * instead takes a String site id and returns nothing.
     */
    suspend fun cancelUserVisit(userId: IdentityUserId, siteId: SiteId, visitId: Long): VisitCancelModel
    suspend fun cancelVisit(siteId: String, visitId: Long)
    suspend fun getOwnerVisitIds(ownerId: Int): Flow<OwnerVisitIds>
}
