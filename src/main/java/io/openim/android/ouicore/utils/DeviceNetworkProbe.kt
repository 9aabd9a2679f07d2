/*
 * Guesses whether the device has any network by trying three checks in turn. First it looks at the
 * capabilities of the active network and of all known networks, then at the legacy active
 * NetworkInfo, and last at whether any network exists at all. Each framework call is wrapped in
 * runCatching, so a failure falls through to the next check instead of throwing.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.openim.android.ouicore.base.BaseApp

object DeviceNetworkProbe {
    /**
     * Best-effort local network probe.
     */
    fun isDeviceOnline(context: Context = BaseApp.inst()): Boolean {
        // Without a ConnectivityManager the probe reports online.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        if (hasUsableNetwork(cm)) return true

        val activeInfo = runCatching { cm.activeNetworkInfo }.getOrNull()
        if (activeInfo != null && (activeInfo.isConnected || activeInfo.isConnectedOrConnecting)) {
            return true
        }

        // An empty list or a failed call here is the only path that reports offline.
        return runCatching { cm.allNetworks.isNotEmpty() }.getOrElse { false }
    }

    private fun hasUsableNetwork(cm: ConnectivityManager): Boolean {
        // LinkedHashSet drops the active network's repeat from allNetworks and keeps it checked
        // first.
        val candidates = LinkedHashSet<Network>()
        cm.activeNetwork?.let(candidates::add)
        runCatching { cm.allNetworks }.getOrNull()?.forEach(candidates::add)
        return candidates.any { network ->
            runCatching { cm.getNetworkCapabilities(network) }
                .getOrNull()
                ?.let(::isUsableCapabilities) == true
        }
    }

    /**
     * Any one flag is enough: a Wi-Fi network that is neither INTERNET-capable nor validated still
     * counts as usable.
     */
    fun isUsableCapabilities(caps: NetworkCapabilities): Boolean = isUsable(
        hasWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
        hasCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
        hasEthernet = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET),
        hasVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
        hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
        hasValidated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
    )

    /** Pure predicate with no Android framework dependencies. */
    fun isUsable(
        hasWifi: Boolean,
        hasCellular: Boolean,
        hasEthernet: Boolean,
        hasVpn: Boolean,
        hasInternet: Boolean,
        hasValidated: Boolean,
    ): Boolean = hasWifi || hasCellular || hasEthernet || hasVpn || hasInternet || hasValidated
}
