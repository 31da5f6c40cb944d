/*
 * Derives the pick-a-spot key from the client id's raw value through PickaSpotKeys.
 */
package app.mapper

import com.weldaza.fma.core.domain.SubscriberClientId
import com.mindbodyonline.pickaspot.domain.PickaSpotKeys

fun SubscriberClientId.toPickaSpotKey(): String {
    return PickaSpotKeys.fromClientId(value)
}
