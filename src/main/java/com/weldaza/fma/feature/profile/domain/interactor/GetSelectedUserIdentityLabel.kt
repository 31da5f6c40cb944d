/*
 * Returns the selected user identity's label, or an empty string when the identity info or its
 * label is null.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase

class GetSelectedUserIdentityLabel(
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
) : UseCase<Unit, String> {

    override fun invoke(params: Unit?): String =
        (getSelectedUserIdentityInfo()?.label) ?: ""
}
