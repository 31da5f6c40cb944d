/*
 * Reports success, or failure together with the SubscriberClientId and exception involved.
 */
package app.service.callback

import com.weldaza.fma.core.domain.SubscriberClientId

interface SubscriberClientCallback {
    fun onSuccess()

    fun onFailure(mboClient: SubscriberClientId, exception: Exception)
}
