/*
 * Builds an ApiService from twelve dependencies through AppModule2.provideApi. The constructor and
 * create only store the module and one Provider per dependency. get then pulls a value from each
 * Provider in parameter order and hands them to the static provideApi, which makes the module call
 * and rejects a null result. No ApiService is kept here, so each get repeats all twelve lookups
 * and the module call. Any sharing of one instance has to come from the providers or the module.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ActionTracker;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.settings.AppPreferences;
import com.priravik.priravik.analytics.ErrorReporter;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.receivers.NetworkManager;

import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

import ru.priravik.tools.MobileCellHelper;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

public final class ApiFactory implements Provider {
    /**
     * This module's provideApi does the actual construction; it is held so that get can call it
     * with freshly resolved arguments.
     */
    private final AppModule2 module;
    private final Provider<PriravikApplication> applicationProvider;
    private final Provider<DebugManagerWrapper> debugProvider;
    /**
     * Supplies the ErrorReporter passed third to provideApi; values reach the module by position
     * in get, so the field's place in that call matters, not its name.
     */
    private final Provider<ErrorReporter> accountProvider;
    private final Provider<HostsRepository> apiConfigProvider;
    private final Provider<ActionTracker> apiSettingsProvider;
    private final Provider<NetworkManager> receiverProvider;
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<JsonProvider> profileProvider;
    private final Provider<RemoteConfigManager> remoteConfigProvider;
    private final Provider<ParamsProvider> clientSettingsProvider;
    private final Provider<AppPreferences> accountSettingsProvider;
    private final Provider<MobileCellHelper> mobileCellProvider;

    /**
     * Stores references only and queries no Provider, so dependencies are first resolved when get
     * runs.
     */
    public ApiFactory(AppModule2 module, Provider<PriravikApplication> applicationProvider, Provider<DebugManagerWrapper> debugProvider, Provider<ErrorReporter> accountProvider, Provider<HostsRepository> apiConfigProvider, Provider<ActionTracker> apiSettingsProvider, Provider<NetworkManager> receiverProvider, Provider<HttpClient> httpClientProvider, Provider<JsonProvider> profileProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<ParamsProvider> clientSettingsProvider, Provider<AppPreferences> accountSettingsProvider, Provider<MobileCellHelper> mobileCellProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.debugProvider = debugProvider;
        this.accountProvider = accountProvider;
        this.apiConfigProvider = apiConfigProvider;
        this.apiSettingsProvider = apiSettingsProvider;
        this.receiverProvider = receiverProvider;
        this.httpClientProvider = httpClientProvider;
        this.profileProvider = profileProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.accountSettingsProvider = accountSettingsProvider;
        this.mobileCellProvider = mobileCellProvider;
    }
    /**
     * Equivalent to the constructor, taking the arguments in the same order.
     */
    public static ApiFactory create(AppModule2 module, Provider<PriravikApplication> applicationProvider, Provider<DebugManagerWrapper> debugProvider, Provider<ErrorReporter> accountProvider, Provider<HostsRepository> apiConfigProvider, Provider<ActionTracker> apiSettingsProvider, Provider<NetworkManager> receiverProvider, Provider<HttpClient> httpClientProvider, Provider<JsonProvider> profileProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<ParamsProvider> clientSettingsProvider, Provider<AppPreferences> accountSettingsProvider, Provider<MobileCellHelper> mobileCellProvider) {
        return new ApiFactory(module, applicationProvider, debugProvider, accountProvider, apiConfigProvider, apiSettingsProvider, receiverProvider, httpClientProvider, profileProvider, remoteConfigProvider, clientSettingsProvider, accountSettingsProvider, mobileCellProvider ) ;
    }

    /**
     * Usable without a factory instance when the caller already holds all twelve values.
     * Preconditions.checkNotNullFromProvides throws NullPointerException if the module returns
     * null, so null never reaches an injection site.
     */
    public static ApiService provideApi(AppModule2 instance, PriravikApplication priravikApi, DebugManagerWrapper debugManager, ErrorReporter context, HostsRepository apiConfig, ActionTracker apiSettings, NetworkManager receiver, HttpClient httpClient, JsonProvider profile, RemoteConfigManager remoteConfig, ParamsProvider clientSettings, AppPreferences accountSettings, MobileCellHelper mobileCell) {
        return Preconditions.checkNotNullFromProvides(instance.provideApi(priravikApi, debugManager, context, apiConfig, apiSettings, receiver, httpClient, profile, remoteConfig, clientSettings, accountSettings, mobileCell));
    }

  /**
   * Runs for every request: the twelve Provider.get calls are evaluated left to right, so one that
   * throws stops the later lookups and the module call.
   */
  @Override public ApiService get() {
    return provideApi(module, applicationProvider.get(), debugProvider.get(), accountProvider.get(), apiConfigProvider.get(), apiSettingsProvider.get(), receiverProvider.get(), httpClientProvider.get(), profileProvider.get(), remoteConfigProvider.get(), clientSettingsProvider.get(), accountSettingsProvider.get(), mobileCellProvider.get());
  }
}
