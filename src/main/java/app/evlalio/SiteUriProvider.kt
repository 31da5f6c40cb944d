/*
 * Declares a suspending lookup that resolves a site identifier to its Uri.
 */
package app.evlalio

import android.net.Uri
import com.weldaza.fma.core.domain.SiteId

interface SiteUriProvider {
    suspend fun fetchSiteUri(siteId: SiteId): Uri
}
