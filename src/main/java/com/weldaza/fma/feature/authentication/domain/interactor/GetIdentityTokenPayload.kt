/*
 * Decodes the identity JWT payload from the stored token, either once on demand or as a flow that
 * re-parses on each token emission.
 */
package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.data.remote.model.IdentityJwtPayload
import com.weldaza.fma.core.domain.UseCase
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Use case to parse IdentityJwtPayload from the current AccessToken.
 */
internal class GetIdentityTokenPayload(
    private val tokenStorage: TokenStorage,
    private val gson: Gson,
) : UseCase<Unit, IdentityJwtPayload?> {

    /**
     * A token that is missing or fails to parse emits null rather than ending the flow.
     */
    fun asFlow(): Flow<IdentityJwtPayload?> = tokenStorage.tokenFlow.map { it.parsePayload(gson) }

    override fun invoke(param: Unit?): IdentityJwtPayload? {
        val token = tokenStorage.getToken()
        return token.parsePayload(gson)
    }
}
