/*
 * Suspending yes-or-no check that takes no parameters.
 */
package app.data.repository

interface PermissionRepository {
    suspend fun hasPermission(): Boolean
}
