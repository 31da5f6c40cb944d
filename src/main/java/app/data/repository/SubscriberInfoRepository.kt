package app.data.repository

import com.weldaza.fma.core.domain.SubscriberInfo

interface SubscriberInfoRepository {
    /**
     * The source defaults to null, which leaves the choice of source to the implementation.
     */
    suspend fun getSubscriberInfo(siteId: String, source: DataSource2? = null): SubscriberInfo
}
