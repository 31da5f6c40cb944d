/*
 * Wraps the response's consumer-identity flag in the domain model, treating a missing value as
 * false.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.GetSubscriberInfoResponse
import com.weldaza.fma.core.domain.SubscriberInfo

fun GetSubscriberInfoResponse.toSubscriberInfo(): SubscriberInfo {
    return SubscriberInfo(
        hasConsumerIdentity = this.hasConsumerIdentity ?: false
    )
}
