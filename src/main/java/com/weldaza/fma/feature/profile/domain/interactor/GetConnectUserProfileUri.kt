/*
 * Returns the Connect profile Uri straight from the repository and ignores params; the result may
 * be null.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import android.net.Uri
import com.weldaza.fma.core.domain.UseCase
import app.data.repository.ConnectProfileRepository

class GetConnectUserProfileUri(
    private val connectUserProfileRepository: ConnectProfileRepository,
) : UseCase<Unit, Uri?> {

    override fun invoke(params: Unit?) = connectUserProfileRepository.getConnectUri()
}
