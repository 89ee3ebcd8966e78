package com.priravik.priravik.api.hosts

import ru.priravik.tools.remoteconfig.RemoteConfigHostsManager
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * The hosts that the remote config names ("hosts_<mcc>", then "hosts"), for HostManagerImpl's
 * candidate list.
 */
class RcHostsReceiver(private val hostsManager: RemoteConfigHostsManager = RemoteConfigHostsManager(RemoteConfigManager())) {

    /**
     * The remote config is read from what it holds; there is nothing to fetch first.
     */
    suspend fun requestHosts(force: Boolean) = Unit

    suspend fun getHosts(mcc: String?, cityId: Int?, locale: String?): List<String> = hostsManager.getHosts(mcc, cityId, locale)
}
