/*
 * Wraps ConnectivityManager for a one-off connectivity check and for listening to changes of the
 * default network. The callback that registerNetworkCallback returns must be passed back to
 * unregisterNetworkCallback to stop the calls.
 */
package com.qualato.schoolerp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Connectivity checks and callbacks through the system's ConnectivityManager. */
object NetworkUtils {

    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With no active network the info is null, and null counts as not connected.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean = manager(context).activeNetworkInfo?.isConnected == true

    /** Calls [onAvailable] and [onLost] as the default network comes and goes. */
    fun registerNetworkCallback(
        context: Context,
        onAvailable: () -> Unit,
        onLost: () -> Unit,
    ): ConnectivityManager.NetworkCallback {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onAvailable()
            override fun onLost(network: Network) = onLost()
        }
        // When a default network already exists, registration calls onAvailable straight away, so
        // callers get an initial state without a separate check.
        manager(context).registerDefaultNetworkCallback(callback)
        return callback
    }

    fun unregisterNetworkCallback(context: Context, callback: ConnectivityManager.NetworkCallback) {
        manager(context).unregisterNetworkCallback(callback)
    }
}
