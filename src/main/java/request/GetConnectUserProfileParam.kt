/*
 * Requests the profile for an identity user id, with a required forceRefresh flag.
 */
package request

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

data class GetConnectUserProfileParam(val identityUserId: IdentityUserId, val forceRefresh: Boolean)
