package connectprofile

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Asks for one identity user's connect profile; [isLocal] reads the kept copy only.
 */
data class ConnectUserProfileParam(
    val identityUserId: IdentityUserId,
    val isLocal: Boolean,
)
