/*
 * Session control: observers collect LogoutEvent values from a Flow, while logout and saveToken
 * are plain, non-suspending calls.
 */
package app.data.repository

import com.weldaza.fma.core.domain.LogoutEvent
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

interface SessionManager {
    fun getSessionEvents(): Flow<LogoutEvent>
    fun logout(reason: LogoutReason, logoutSource: LogoutEvent.LogoutSource)
    fun saveToken(token: AccessToken)
}
