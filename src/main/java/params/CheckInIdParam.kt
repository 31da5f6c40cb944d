package params

import com.weldaza.fma.core.domain.SubscriberClientId

/**
 * Asks for the check-in id of one subscriber client.
 */
data class CheckInIdParam(val subscriberClientId: SubscriberClientId?)
