/*
 * Thin use case over GetSelectedUserBusinessLink; its own parameter is ignored.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import params.GetSelectedUserBusinessLinkParam

/**
 * The primary (signed-in) user's link to the selected site. The selected user link already
 * resolves the signed-in user, so this asks it with no site of its own.
 */
class GetPrimaryUserBusinessLink(
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink,
) : UseCase2<Unit, UserBusinessLinkResult?> {

    /**
     * The call is the same whatever Unit value is passed: it always uses a freshly built default
     * param.
     */
    override suspend fun invoke(params: Unit?): UserBusinessLinkResult? =
        getSelectedUserBusinessLink(GetSelectedUserBusinessLinkParam())
}
