/*
 * Builds one studio account's progress-card entry. It unwraps the site and client id value types
 * and shows the client id through a localized template.
 */
package mappers

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.ClientProfile
import progress.ProgressProfile

/** Maps a client account at a studio to its entry on the progress-tracking card. */
object ClientProfileMapper {
    fun toUiModel(profile: ClientProfile, context: Context): ProgressProfile = ProgressProfile(
        siteId = profile.siteId.value,
        title = profile.siteName,
        subtitle = context.getString(R.string.progress_tracking_client_id, profile.clientId.value)
    )
}
