package app.data.repository

import com.weldaza.fma.core.domain.SubscriberInfo

interface SubscriberInfoRepository {
    /**
     * The source defaults to null, which leaves the choice of source to the implementation. Null
     * when only the cache is read and it holds nothing for the site.
     */
    suspend fun getSubscriberInfo(siteId: String, source: DataSource2? = null): SubscriberInfo?
}
