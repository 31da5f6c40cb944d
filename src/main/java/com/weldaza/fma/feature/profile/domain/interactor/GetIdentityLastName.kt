/*
 * Reads the last name from the identity token payload and ignores params; a null payload gives
 * null.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload

internal class GetIdentityLastName(
    private val getIdentityPayload: GetIdentityTokenPayload
) : UseCase<Unit, String?> {

    override fun invoke(params: Unit?): String? = getIdentityPayload()?.lastName
}
