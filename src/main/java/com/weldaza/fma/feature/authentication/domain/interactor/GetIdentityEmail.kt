package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.domain.UseCase

/**
 * Use case to read the e-mail from the current identity token payload.
 */
internal class GetIdentityEmail(
    private val getIdentityPayload: GetIdentityTokenPayload,
) : UseCase<Unit, String?> {

    override fun invoke(param: Unit?): String? {
        // Null when there is no token or it cannot be parsed.
        val payload = getIdentityPayload()
        return payload?.email
    }
}
