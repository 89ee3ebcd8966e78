/*
 * Puts four dependencies into a debug activity: a local data source, a hosts repository, a web
 * socket service and a debug manager wrapper. Each method sets one field and none reads another,
 * so they can run in any order.
 */
package com.priravik.priravik.feature.debug;

import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.data.LocalDataSource;

public final class DebugActivityInjector {

    public static void injectSettings(DebugActivity activity, LocalDataSource settings) {
        activity.localDataSource = settings;
    }

    public static void injectApi(DebugActivity activity, HostsRepository api) {
        activity.hostManager = api;
    }

    public static void injectClient(DebugActivity activity, WebSocketService client) {
        activity.webSocketService = client;
    }

    public static void injectHelper(DebugActivity activity, DebugManagerWrapper helper) {
        activity.debugManagerWrapper = helper;
    }
}
