/*
 * Resolves the profile photo Uri for the selected gym: it takes the first non-null gym info, wraps
 * its site id in a SiteId and asks the SiteUriProvider for the Uri.
 */
package com.weldaza.fma.feature.profile.domain

import android.net.Uri
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import app.evlalio.SiteUriProvider
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class GetClientProfilePhoto(
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val clientProfilePhotoRepository: SiteUriProvider
) : UseCase2<Unit, Uri> {

    /**
     * The param is ignored; first() suspends until a non-null gym info arrives and throws if the
     * flow completes without one.
     */
    override suspend fun invoke(param: Unit?) =
        getSelectedGymInfo().filterNotNull().first()
            .let { SiteId.factory.create(it.siteId) }
            .let { clientProfilePhotoRepository.fetchSiteUri(it) }
}
