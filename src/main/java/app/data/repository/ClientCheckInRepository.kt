package app.data.repository

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId

/**
 * Repository interface for managing data operations within the client check-in feature.
 */
interface ClientCheckInRepository {
     /**
      * The source defaults to null, which leaves the choice of source to the implementation.
      */
     suspend fun getSubscriberClientCheckInId(clientId: SubscriberClientId, siteId: SiteId, source: DataSource2? = null, ): SubscriberClientCheckInId
}
