package app.data.repository

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink

interface FamilyAccountRepository {
    /**
     * Resolves the link between an identity user and a site; null when the user has none there.
     */
    suspend fun getUserBusinessLink(userId: IdentityUserId, siteId: SiteId, source: DataSource2?): UserBusinessLink?
}
