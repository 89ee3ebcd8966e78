/*
 * Maps each analytics interface to the concrete class behind it. provideEventLogger builds the one
 * EventLogger here that depends on the application, and almost every other method wraps an
 * EventLogger supplied by the caller in a screen-specific tracker. Whether all trackers write
 * through a single logger therefore depends on what the caller passes. Two tracker methods also
 * take a CityTracker. One method builds a parameter processor from two storage objects and takes
 * no logger. provideRemoteConfig and provideCityTracker need no input at all.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.analytics.ActionAnalytics
import com.priravik.priravik.analytics.AddressEvents
import com.priravik.priravik.analytics.AddressInputTracker
import com.priravik.priravik.analytics.AddressSearchEvents
import com.priravik.priravik.analytics.AddressSearchTracker
import com.priravik.priravik.analytics.AnalyticsEvents
import com.priravik.priravik.analytics.CallMenuEventTracker
import com.priravik.priravik.analytics.CallMenuEvents
import com.priravik.priravik.analytics.ChatEventTracker
import com.priravik.priravik.analytics.ChatEvents
import com.priravik.priravik.analytics.CitySelectionEventTracker
import com.priravik.priravik.analytics.CitySelectionEvents
import com.priravik.priravik.analytics.CountryLoginEvents
import com.priravik.priravik.analytics.CountryLoginTracker
import com.priravik.priravik.analytics.ErrorReporter
import com.priravik.priravik.analytics.FormTracker
import com.priravik.priravik.analytics.GeoLanguageAnalytics
import com.priravik.priravik.analytics.GoOutTracker
import com.priravik.priravik.analytics.GoOutTrackerImpl
import com.priravik.priravik.analytics.LoginCodeEvents
import com.priravik.priravik.analytics.LoginCodeTracker
import com.priravik.priravik.analytics.LoginScreenEvents
import com.priravik.priravik.analytics.MainScreenEvents
import com.priravik.priravik.analytics.MainScreenEventsImpl
import com.priravik.priravik.analytics.MeetPointEvents
import com.priravik.priravik.analytics.MeetPointEvents2
import com.priravik.priravik.analytics.MeetPointEventsImpl
import com.priravik.priravik.analytics.MeetPointTracker
import com.priravik.priravik.analytics.NotificationEvents
import com.priravik.priravik.analytics.NotificationEventsImpl
import com.priravik.priravik.analytics.OrderCancelEvents
import com.priravik.priravik.analytics.OrderCancelEventsImpl
import com.priravik.priravik.analytics.OrderDetailsEventTracker
import com.priravik.priravik.analytics.OrderDetailsEvents
import com.priravik.priravik.analytics.OrderEditAnalytics
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.analytics.OrderTracker2
import com.priravik.priravik.analytics.OrderTrackerImpl
import com.priravik.priravik.analytics.OrderTracker
import com.priravik.priravik.analytics.PaymentTracker
import com.priravik.priravik.analytics.PaymentTrackerImpl
import com.priravik.priravik.analytics.PhoneLoginEvents
import com.priravik.priravik.analytics.PhoneLoginTracker
import com.priravik.priravik.analytics.ProfileAnalytics
import com.priravik.priravik.analytics.ProfileAnalyticsImpl
import com.priravik.priravik.analytics.PromoCodeAnalytics
import com.priravik.priravik.analytics.PromoCodeAnalyticsImpl
import com.priravik.priravik.analytics.ReplenishTracker
import com.priravik.priravik.analytics.RequestErrorReporterImpl
import com.priravik.priravik.analytics.RouteTracker
import com.priravik.priravik.analytics.ScreenAnalytics
import com.priravik.priravik.analytics.SessionTracker
import com.priravik.priravik.analytics.SessionTrackerImpl
import com.priravik.priravik.analytics.SplashEvents
import com.priravik.priravik.analytics.SplashTracker
import com.priravik.priravik.analytics.SupportTracker
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.analytics.TariffTracker
import com.priravik.priravik.analytics.TemplateAnalytics
import com.priravik.priravik.analytics.TemplateAnalyticsImpl
import com.priravik.priravik.analytics.TrackerHolder
import com.priravik.priravik.analytics.TrackerMarker
import com.priravik.priravik.analytics.WishAnalytics
import com.priravik.priravik.analytics.WishAnalyticsImpl
import com.priravik.priravik.analytics2.CityTracker
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParamProcessor
import com.priravik.priravik.analytics2.FlurryTracker
import com.priravik.priravik.analytics2.ParamEnricher
import com.priravik.priravik.debugstorage.TagStorage
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * The analytics module: the event logger, the screen event trackers built on it, and the remote
 * config. Each call builds a new object; the component decides what is shared.
 */
class AppContextModule(private val application: PriravikApplication) {

    /**
     * The application is handed to FlurryTracker here. The return type is EventLogger, so the
     * tracker methods below depend only on that interface.
     */
    fun provideEventLogger(): EventLogger = FlurryTracker(application)

    /**
     * Needs both the application and an EventLogger, so an error reporter cannot be built before a
     * logger exists.
     */
    fun provideErrorReporter(analytics: EventLogger): ErrorReporter =
        RequestErrorReporterImpl(application, analytics)

    /**
     * Takes no dependencies, so two calls give two independent RemoteConfigManager objects.
     */
    fun provideRemoteConfig(): RemoteConfigManager = RemoteConfigManager()

    /**
     * Has no inputs. provideOrderScreenEvents and provideOrderTracker2 take the result as their
     * filter argument.
     */
    fun provideCityTracker(): CityTracker = CityTracker()

    /**
     * Returns a ParamEnricher fed by the TagStorage and PictureCacheListener arguments. Unlike its
     * neighbours, it takes no EventLogger.
     */
    fun provideOrderStateProcessor(memoryCache: TagStorage, userPreferencesCache: PictureCacheListener): EventParamProcessor =
        ParamEnricher(memoryCache, userPreferencesCache)

    /**
     * LoginScreenEvents is served by the general AnalyticsEvents class.
     */
    fun provideLoginScreenEvents(analytics: EventLogger): LoginScreenEvents = AnalyticsEvents(analytics)

    fun provideSplashEvents(analytics: EventLogger): SplashEvents = SplashTracker(analytics)

    fun provideSessionTracker(analytics: EventLogger): SessionTracker = SessionTrackerImpl(analytics)

    fun provideCitySelectionEvents(analytics: EventLogger): CitySelectionEvents = CitySelectionEventTracker(analytics)

    fun provideMainScreenEvents(analytics: EventLogger): MainScreenEvents = MainScreenEventsImpl(analytics)

    fun provideTariffEvents(analytics: EventLogger): TariffEvents = TariffTracker(analytics)

    /**
     * Uses a create prefix, as do createRouteTracker and createWishAnalytics. It builds its
     * tracker in the same way as the provide methods.
     */
    fun createOrderDetailsEvents(analytics: EventLogger): OrderDetailsEvents = OrderDetailsEventTracker(analytics)

    fun provideNotificationEvents(analytics: EventLogger): NotificationEvents = NotificationEventsImpl(analytics)

    /**
     * Despite the method name, the result is a CountryLoginEvents backed by CountryLoginTracker.
     * The OrderTracker2 interface comes from provideOrderTracker2 instead.
     */
    fun provideOrderTracker(analytics: EventLogger): CountryLoginEvents = CountryLoginTracker(analytics)

    /**
     * MeetPointEvents2 and the MeetPointEvents from the next method are separate interfaces. They
     * are built by different classes, MeetPointEventsImpl and MeetPointTracker, so they never
     * share an instance.
     */
    fun provideMeetPointEvents(analytics: EventLogger): MeetPointEvents2 = MeetPointEventsImpl(analytics)

    fun provideMeetPointTracker(analytics: EventLogger): MeetPointEvents = MeetPointTracker(analytics)

    fun provideGoOutTracker(analytics: EventLogger): GoOutTracker = GoOutTrackerImpl(analytics)

    /**
     * RouteTracker is implemented by OrderEditAnalytics. Look there when changing route events.
     */
    fun createRouteTracker(analytics: EventLogger): RouteTracker = OrderEditAnalytics(analytics)

    /**
     * Passes the CityTracker into OrderTracker as filter. provideOrderTracker2 does the same for
     * OrderTrackerImpl, so the two order trackers can share one CityTracker if the caller passes
     * the same object.
     */
    fun provideOrderScreenEvents(analytics: EventLogger, filter: CityTracker): OrderScreenEvents =
        OrderTracker(analytics, filter)

    fun provideChatEvents(analytics: EventLogger): ChatEvents = ChatEventTracker(analytics)

    fun provideOrderCancelEvents(analytics: EventLogger): OrderCancelEvents = OrderCancelEventsImpl(analytics)

    fun createWishAnalytics(analytics: EventLogger): WishAnalytics = WishAnalyticsImpl(analytics)

    /**
     * ActionAnalytics is backed by SupportTracker.
     */
    fun provideActionAnalytics(analytics: EventLogger): ActionAnalytics = SupportTracker(analytics)

    fun provideTemplateAnalytics(analytics: EventLogger): TemplateAnalytics = TemplateAnalyticsImpl(analytics)

    /**
     * AddressEvents goes to AddressInputTracker. The search-specific AddressSearchEvents in the
     * next method goes to a different class, AddressSearchTracker.
     */
    fun provideAddressEvents(analytics: EventLogger): AddressEvents = AddressInputTracker(analytics)

    /**
     * AddressSearchEventsFactory calls this method and rejects a null result.
     */
    fun provideAddressSearchEvents(analytics: EventLogger): AddressSearchEvents = AddressSearchTracker(analytics)

    fun providePaymentTracker(analytics: EventLogger): PaymentTracker = PaymentTrackerImpl(analytics)

    fun providePromoCodeAnalytics(analytics: EventLogger): PromoCodeAnalytics = PromoCodeAnalyticsImpl(analytics)

    fun provideLoginCodeEvents(analytics: EventLogger): LoginCodeEvents = LoginCodeTracker(analytics)

    fun providePhoneLoginEvents(analytics: EventLogger): PhoneLoginEvents = PhoneLoginTracker(analytics)

    /**
     * CallMenuEventsFactory calls this method and rejects a null result.
     */
    fun provideCallMenuEvents(analytics: EventLogger): CallMenuEvents = CallMenuEventTracker(analytics)

    fun provideProfileAnalytics(analytics: EventLogger): ProfileAnalytics = ProfileAnalyticsImpl(analytics)

    /**
     * ScreenAnalytics is backed by ReplenishTracker.
     */
    fun provideScreenAnalytics(analytics: EventLogger): ScreenAnalytics = ReplenishTracker(analytics)

    /**
     * TrackerMarker is backed by TrackerHolder.
     */
    fun provideTrackerMarker(analytics: EventLogger): TrackerMarker = TrackerHolder(analytics)

    /**
     * FormTracker is backed by GeoLanguageAnalytics.
     */
    fun provideFormTracker(analytics: EventLogger): FormTracker = GeoLanguageAnalytics(analytics)

    /**
     * The second consumer of CityTracker. Its argument order (logger, then filter) matches
     * provideOrderScreenEvents.
     */
    fun provideOrderTracker2(analytics: EventLogger, filter: CityTracker): OrderTracker2 = OrderTrackerImpl(analytics, filter)
}
