/*
 * Builds the app-wide networking graph as singletons: parameter and account stores, a Ktor
 * HttpClient over OkHttp, the hosts repository and the ApiService. ParamsProvider, the
 * SchemeOverrideInterceptor and JsonProvider feed HttpClient. HttpClient feeds CommonApi, and
 * CommonApi feeds HostManagerImpl. ApiServiceImpl sits on top of HttpClient, the hosts repository
 * and the action tracker. Because every provider is @Singleton, all consumers in the component
 * share one ParamsProvider, one interceptor and one JsonProvider. Dagger derives creation order
 * from the parameter lists, so no call order is needed here.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.account.SharedPrefsAccountStore
import com.priravik.priravik.analytics.ErrorReporter
import com.priravik.priravik.api.ActionHandlerManagerImpl
import com.priravik.priravik.api.ActionTracker
import com.priravik.priravik.api.ActionTrackerImpl
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.api.ApiServiceImpl
import com.priravik.priravik.api.AuthInterceptor
import com.priravik.priravik.api.ConditionalInterceptor
import com.priravik.priravik.api.ErrorListener
import com.priravik.priravik.api.HeadersInterceptor
import com.priravik.priravik.api.ParamsInterceptor
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.api.ParamsStrippingInterceptor
import com.priravik.priravik.api.SchemeOverrideInterceptor
import com.priravik.priravik.api.hosts.CommonApi
import com.priravik.priravik.api.hosts.CommonApiImpl
import com.priravik.priravik.api.hosts.HostManagerImpl
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.api.hosts.RcHostsReceiver
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.data.JsonProvider
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.receivers.NetworkManager
import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.json.JsonFeature
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import ru.priravik.tools.MobileCellHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class AppModule2 {

    /**
     * CommonApi, ApiService and both params interceptors of the HttpClient all receive this one
     * ParamsProvider instance.
     */
    @Provides @Singleton
    fun provideParamsProvider(application: PriravikApplication,
                              sharedPreferencesCache: PictureCacheListener,
                              locationCenter: LocationCenter,
                              debugManagerWrapper: DebugManagerWrapper,
                              prefs: AppPreferences) : ParamsProvider = ParamsProviderImpl(application, sharedPreferencesCache, locationCenter, debugManagerWrapper, prefs)

    /**
     * Builds a separate OkHttpClient with a 10-second ping interval and only a HeadersInterceptor.
     * It has none of the params, auth or cache setup that provideHttpClient applies to its own
     * engine.
     */
    @Provides @Singleton
    fun provideOkHttpClient(application: PriravikApplication): OkHttpClient =
        OkHttpClient.Builder()
            .pingInterval(10, TimeUnit.SECONDS)
            .addInterceptor(HeadersInterceptor(application.applicationContext, true, true))
            .build()

    /**
     * The PictureCacheListener binding is a SharedPrefsAccountStore. ParamsProvider and the hosts
     * repository receive this same instance.
     */
    @Provides @Singleton
    fun provideUserPreferencesCache(application: PriravikApplication,
                                    debugManagerWrapper: DebugManagerWrapper): PictureCacheListener =
            SharedPrefsAccountStore(application, debugManagerWrapper)

    /**
     * HostManagerImpl receives this SchemeOverrideInterceptor, and the HttpClient installs it as
     * an application interceptor, so both act on the same object.
     */
    @Provides @Singleton
    fun providePingInterceptor(): SchemeOverrideInterceptor = SchemeOverrideInterceptor()

    /**
     * Needs CommonApi, which itself needs HttpClient, so the hosts repository can only be built
     * after the HTTP stack.
     */
    @Provides @Singleton
    fun provideHostManager(application: PriravikApplication,
                           debugManagerWrapper: DebugManagerWrapper,
                           commonApi: CommonApi,
                           pingInterceptor: SchemeOverrideInterceptor,
                           prefs: AppPreferences,
                           userPreferencesCache: PictureCacheListener,
                           receiver: RcHostsReceiver): HostsRepository =
        HostManagerImpl(
            application,
            debugManagerWrapper,
            commonApi,
            pingInterceptor,
            prefs,
            userPreferencesCache,
            receiver)

    /**
     * JsonProvider supplies the serializer for the HttpClient's JsonFeature and is also passed to
     * ApiServiceImpl.
     */
    @Provides @Singleton
    fun provideGson(): JsonProvider = JsonProvider()

    @Provides @Singleton
    fun provideCommonApi(application: PriravikApplication,
                         httpClient: HttpClient,
                         paramsProvider: ParamsProvider,
                         debugManagerWrapper: DebugManagerWrapper): CommonApi = CommonApiImpl(
            application,
            httpClient,
            paramsProvider,
            debugManagerWrapper)

    @Provides @Singleton
    fun provideReceiver(): RcHostsReceiver = RcHostsReceiver()

    /**
     * Each request first passes through the application interceptors, scheme override and then
     * headers. It then passes through the network interceptors in the order added: params
     * stripping, params and auth, plus logging and the conditional interceptor in debug builds.
     */
    @Provides @Singleton
    fun provideHttpClient(application: PriravikApplication,
                          debugManagerWrapper: DebugManagerWrapper,
                          paramsProvider: ParamsProvider,
                          pingInterceptor: SchemeOverrideInterceptor,
                          gson: JsonProvider,
                          chuckInterceptorWrapper: ConditionalInterceptor) : HttpClient = HttpClient(OkHttp) {

        // Redirects are disabled at both the Ktor and OkHttp levels, so a 3xx response reaches the
        // caller as is.
        followRedirects = false

        install(JsonFeature) {
            serializer = gson.serializer
        }

        engine {
            config {
                readTimeout(10, TimeUnit.SECONDS)
                if (debugManagerWrapper.getDebugSettings()?.isCacheEnabled() != false) // По дефолту, если не задано включено
                    // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache under the app's cache
                    // directory. Responses served from it never reach the network interceptors.
                    cache(Cache(application.cacheDir, 10 * 1024 * 1024))
                followRedirects(false)
                followSslRedirects(false)

                // Lets OkHttp retry a request after a connection-level failure before the caller
                // sees an error.
                retryOnConnectionFailure(true)

                // ParamsStrippingInterceptor runs before ParamsInterceptor, and AuthInterceptor
                // sees the request as those two left it. Reordering these lines changes what each
                // one receives.
                addNetworkInterceptor(ParamsStrippingInterceptor(paramsProvider))
                addNetworkInterceptor(ParamsInterceptor(paramsProvider))
                addNetworkInterceptor(AuthInterceptor(application))

                // Application interceptors run once per call, before the cache. The headers
                // interceptor receives the request as the scheme override left it.
                addInterceptor(pingInterceptor)
                addInterceptor(HeadersInterceptor(application.applicationContext, true, true))

                // Debug builds only. These are added after AuthInterceptor, so they see the
                // request with params and auth already applied.
                if (AppConfig.getInstance().isDebug) {
                    addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))

                    addNetworkInterceptor(chuckInterceptorWrapper)
                }
            }
        }
        // With expectSuccess false, Ktor does not throw on non-2xx statuses, so callers must check
        // the response status themselves.
        expectSuccess = false
    }

    /**
     * Installed by provideHttpClient only when AppConfig reports a debug build.
     */
    @Provides @Singleton
    fun provideChuckInterceptorWrapper(application: PriravikApplication,
                                       debugManagerWrapper: DebugManagerWrapper) : ConditionalInterceptor =
        ConditionalInterceptor(application.applicationContext) {
            // A missing settings object gives null, which ?: turns into false. The interceptor is
            // therefore off by default, unlike the cache, which stays on when the settings are
            // absent.
            debugManagerWrapper.getDebugSettings()?.isInterceptorsEnabled() ?: false
        }

    /**
     * ApiServiceImpl gets the application context rather than the application. It also gets the
     * same singleton HttpClient, JsonProvider, ParamsProvider and hosts repository that the rest
     * of this module wires together.
     */
    @Provides @Singleton
    fun provideApi(application: PriravikApplication, 
                   debugManagerWrapper: DebugManagerWrapper, 
                   networkAnalytics: ErrorReporter, 
                   hostManager: HostsRepository, 
                   actionTracker: ActionTracker, 
                   networkManager: NetworkManager,
                   httpClient: HttpClient,
                   gson: JsonProvider,
                   remoteConfigManager: RemoteConfigManager,
                   paramsProvider: ParamsProvider,
                   prefs: AppPreferences,
                   mobileCellHelper: MobileCellHelper):  ApiService = ApiServiceImpl(
        application.applicationContext,
        debugManagerWrapper,
        networkAnalytics,
        hostManager,
        actionTracker,
        networkManager,
        httpClient,
        gson,
        remoteConfigManager,
        paramsProvider,
        prefs,
        mobileCellHelper)

    /**
     * Built on the ErrorListener binding, which provideHandlerManager supplies as
     * ActionHandlerManagerImpl. Both are singletons, so every tracker user shares one handler
     * manager.
     */
    @Provides @Singleton
    fun provideActionTracker(handlerManager: ErrorListener): ActionTracker = ActionTrackerImpl(handlerManager)

    @Provides @Singleton
    fun provideHandlerManager(): ErrorListener = ActionHandlerManagerImpl()

}
