/*
 * Builds a full name from the identity token payload with the toFullName mapper; params are
 * ignored, and a null payload gives null.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.profile.presentation.mapper.toFullName

internal class GetIdentityPayloadText(
    private val getIdentityPayload: GetIdentityTokenPayload
) : UseCase<Unit, String?> {

    override fun invoke(params: Unit?): String? = getIdentityPayload()?.toFullName()
}
