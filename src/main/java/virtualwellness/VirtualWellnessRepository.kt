package virtualwellness

/**
 * The on-demand video ("virtual wellness") data kept for the signed-in user.
 */
interface VirtualWellnessRepository {

    /** Drops everything kept for the user, so the next user starts from the server. */
    suspend fun clearCache()
}
