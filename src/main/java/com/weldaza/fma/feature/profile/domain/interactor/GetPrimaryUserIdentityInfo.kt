package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.mapper.toUserInfo

/**
 * Projects the active identity from the `IdentityJwtPayload` to the
 * [UserIdentityInfo.UserIdentity] domain model.
 *
 * Two execution paths over the same upstream:
 *  - [asFlow] maps every emitted payload (or null) through the mapper and de-dupes so
 *    consumers only see real transitions.
 *  - The [UseCase] interface invocation returns the current snapshot synchronously by
 *    delegating to [GetIdentityTokenPayload] and projecting its payload.
 */
class GetPrimaryUserIdentityInfo internal constructor(
    private val getIdentityTokenPayload: GetIdentityTokenPayload,
) : UseCase<Unit, UserIdentityInfo.UserIdentity?> {
    /**
     * Unlike invoke, null payloads are allowed here and map to null. After distinctUntilChanged, a
     * repeated null or an equal identity does not re-emit.
     */
    fun asFlow(): Flow<UserIdentityInfo.UserIdentity?> = getIdentityTokenPayload.asFlow()
        // Project the JWT payload to the domain model; null in → null out.
        .map { payload ->
            payload?.toUserInfo()
        }
        // Suppress consecutive duplicate emissions.
        .distinctUntilChanged()

    /**
     * The payload is passed to toUserInfo without a null check, so the null case depends on how
     * that mapper treats its receiver. This reads a single snapshot and does not observe later
     * changes.
     */
    override fun invoke(param: Unit?): UserIdentityInfo.UserIdentity? = getIdentityTokenPayload().toUserInfo()
}
