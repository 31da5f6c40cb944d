/*
 * Answers whether a network is connected right now, from the deprecated NetworkInfo of the active
 * network.
 */
package com.weldaza.fma.feature.login.data

import android.content.Context
import android.net.ConnectivityManager
import app.data.repository.ConnectivityMonitor

/** Whether the device has a connected network right now, as the system's connectivity service tells. */
class NetworkConnectivityMonitor(private val context: Context) : ConnectivityMonitor {

    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean {
        // A missing connectivity service and the lack of an active network both count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
