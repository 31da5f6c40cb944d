/*
 * Exposes connectivity as a single synchronous Boolean check, with no change stream.
 */
package app.data.repository

interface ConnectivityMonitor {
    fun isConnected(): Boolean
}
