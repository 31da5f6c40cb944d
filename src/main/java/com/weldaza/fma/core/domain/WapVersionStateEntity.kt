/*
 * Lists the three support states the running app version can be in.
 */
package com.weldaza.fma.core.domain

/**
 * Whether the app version in use is still supported, about to be dropped, or no longer works.
 */
enum class WapVersionStateEntity {
    VERSION_ACTIVE,
    VERSION_DEPRECATED,
    VERSION_OBSOLETE,
}
