/*
 * Looks up the client record for a site and turns its photo URL into a Uri.
 */
package com.weldaza.fma.feature.profile.data.remote

import android.net.Uri
import app.lanriria.ClientQuery
import com.weldaza.fma.core.data.remote.ClientService
import com.weldaza.fma.core.domain.SiteId
import app.evlalio.SiteUriProvider

internal class ProfilePhotoRepositoryImpl(
    private val clientsService: ClientService
) : SiteUriProvider {
    override suspend fun fetchSiteUri(siteId: SiteId): Uri {
        val query = ClientQuery(siteId.value, skipCredit = false, authenticate = false)
        return try {
            val profile = clientsService.fetchClient(query)
            Uri.parse(profile?.photoURL) ?: Uri.EMPTY
        } catch (e: Exception) {
            // Any exception while fetching or parsing is swallowed here, so callers never see a
            // failure, only Uri.EMPTY.
            Uri.EMPTY
        }
    }
}
