/*
 * Pairs the two permission outcomes with the string resource shown for each.
 */
package com.weldaza.fma.feature.settings

import com.weldaza.fma.R

internal enum class PermissionAccessType(
    val title: Int
) {
    ALLOWED(R.string.permission_allowed),
    NOT_ALLOWED(R.string.permission_not_allowed)
}
