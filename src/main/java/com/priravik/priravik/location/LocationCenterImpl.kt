/*
 * Wraps a LocationProvider, keeping a started or stopped state, a subscriber list and the last
 * location, and passing provider updates on to subscribers. start and stop run under one mutex so
 * their state changes never interleave, and successful changes notify every listener through
 * onLocationStateChanged. The center passes itself to provider.start as the update listener.
 * onLocationUpdated then sends each location out on the shared scope, optionally delayed and
 * replaced by a fake location. When the provider reports any state other than STARTED, a delayed
 * check stops the center unless the provider has started again by then.
 */
package com.priravik.priravik.location

import android.content.Context
import android.location.Location
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LocationCenterImpl(private val context: Context,
                                  val provider: LocationProvider,
                                  val options: Options
) : LocationCenter, LocationUpdateListener {

    private val tag: String = "LocationCenterImpl"

    // общий scope
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ScopeExceptionHandler())

    // корутина остановки геопровайдера
    private var locationJob: Job? = null

    // последний полученный[установленный] location, не обязательно подписчикам
    @Volatile
    private var lastLocation: Location? = null

    // текущее состояние центра
    @Volatile
    private var state: LocationState = LocationState.STOPPED

    // коллекция подписчиков
    private val listeners = CopyOnWriteArrayList<LocationListener2>()

    // мьютекс старт/стоп
    private val mutex = Mutex()

    // задержка проверка остановки геоловки
    private val checkDelay = 10000L

    /**
     * Needs at least one subscriber and a stopped state, otherwise it returns an error without
     * notifying anyone. The early returns leave start directly, and withLock still releases the
     * mutex. A null from provider.start means success, while a non-null result is sent to
     * listeners as additionalData and also returned.
     */
    override suspend fun start(): CheckResult? = mutex.withLock {
        return try {

            // проверка на наличие подписчиков
            if(listeners.isEmpty()){ // если подписчиков не осталось
                return CheckResult(Exception("$tag: no subscribers"), null)
            }

            // проверка на то что не запущено
            if(isStarted()){
                return CheckResult(Exception("$tag: already started"), null)
            }

            // проверка нулл | исключение
            val checkResult = provider.start(this)
            if(checkResult == null) {
                state = LocationState.STARTED
                listeners.forEach { it.onLocationStateChanged(state, null) }
            } else {
                state = LocationState.STOPPED
                listeners.forEach { it.onLocationStateChanged(state, checkResult) }
            }

            checkResult

            // обрабатываем ошибку
        } catch(t: Throwable){
            state = LocationState.STOPPED
            val checkResult = CheckResult(t, null)
            listeners.forEach { it.onLocationStateChanged(state, checkResult) }
            checkResult
        }
    }


    /**
     * Returns null on success. If provider.stop throws, the state is left as it was and no
     * listener is notified.
     */
    override suspend fun stop(): CheckResult? = mutex.withLock {
        return try {

            // проверка на то что не запущено
            if(isStarted() == false){
                return CheckResult(Exception("$tag: already stopped"), null)
            }

            // все ок, стоп
            provider.stop()
            state = LocationState.STOPPED
            listeners.forEach { it.onLocationStateChanged(state, null) }

            null

            // обрабатываем ошибку
        } catch(t: Throwable){
            CheckResult(t, null)
        }
    }

    override suspend fun getLastKnownLocation(): Location? {
        return try {
            // With caching disabled the provider is not queried at all.
            if(options.isLocationCachingDisabled?.invoke() == true) {
                null
            } else {
                // The cache is refreshed from the provider even when fakeLocation overrides the
                // returned value.
                lastLocation = provider.getLastLocation()
                options.fakeLocation?.invoke() ?: lastLocation
            }
        } catch(t: Throwable){
            null
        }
    }

    @Synchronized
    override fun getCurrentLocation(): Location? {
        return try {
            if(options.isLocationCachingDisabled?.invoke() == true) {
                null
            } else {
                // Unlike getLastKnownLocation, this never queries the provider and only returns
                // the cached or fake location.
                options.fakeLocation?.invoke() ?: lastLocation
            }
        } catch(t: Throwable){
            null
        }
    }

    // ждём следующий location: временный подписчик до первого location или остановки
    override suspend fun awaitLocation(): Location? {
        // The first complete wins, so a STOPPED that arrives after a location does not replace
        // that location with null.
        val received = CompletableDeferred<Location?>()
        val listener = object : LocationListener2 {
            override fun onLocationUpdated(location: Location?) {
                received.complete(location)
            }

            override fun onLocationStateChanged(state: LocationState, additionalData: Any?) {
                if (state == LocationState.STOPPED) received.complete(null)
            }
        }
        // Subscribing must come before start, because start refuses to run with no subscribers. If
        // provider.start reports an error, the STOPPED notification completes the wait with null.
        subscribe(listener)
        return try {
            if (!isStarted()) start()
            received.await()
        } finally {
            // Runs even on cancellation. With autoStopWhenUnsubscribe set and no other listeners,
            // this can stop the center.
            unsubscribe(listener)
        }
    }

    override suspend fun check(): CheckResult? {
        return try {
            provider.checkPreconditions()
        } catch(t: Throwable){
            CheckResult(t, null)
        }
    }

    // запущен ли центр
    suspend fun isStarted(): Boolean {
        return try {
            state == LocationState.STARTED
        } catch(t: Throwable){
            false
        }
    }

    @Synchronized
    override fun subscribe(listener: LocationListener2) {
        try {
            // The check keeps one listener from being added twice and getting every update twice.
            if(listeners.contains(listener) == false){
                listeners.add(listener)
            }
        } catch(t: Throwable){
        }
    }

    @Synchronized
    override fun isSubscribed(listener: LocationListener2): Boolean {
        return try {
            listeners.contains(listener)
        } catch(t: Throwable){
            false
        }
    }

    @Synchronized
    override fun unsubscribe(listener: LocationListener2) {
        try {
            listeners.remove(listener)

            // stop suspends and takes the mutex, so it is launched on the scope instead of being
            // called from this non-suspending synchronized method.
            if(options.autoStopWhenUnsubscribe && listeners.isEmpty()){
                scope.launch {
                    if(isStarted()){
                        stop()
                    }
                }
            }
        } catch(t: Throwable){
        }
    }

    /**
     * Each update runs in its own coroutine. For example, an updateDelay of 500 holds this
     * location for 500 ms before caching and sending it, while null or 0 sends it at once.
     */
    override fun onLocationUpdated(location: Location) {
        // обновление ланчится по отдельной корутине
        scope.launch(UpdateExceptionHandler()) {

            // если задана задержка, то делаем задержку
            val delay = options.updateDelay?.invoke()
            if(delay != null && delay > 0){
                delay(delay)
            }

            // все гуд, новый лок
            lastLocation = location
            listeners.forEach {
                // fakeLocation is called once per subscriber for each update.
                val loc = options.fakeLocation?.invoke() ?: location
                it.onLocationUpdated(loc)
            }
        }
    }

    /**
     * A STARTED report cancels any pending check, and every other state starts a new one.
     */
    override fun onStateChanged(state: ProviderState) {
        if(state != ProviderState.STARTED){
            scheduleProviderCheck()
        } else {
            cancelLocationJob()
        }
    }

    // проверка геолокации
    private fun scheduleProviderCheck() {
        // Cancelling first keeps at most one check pending, so each non-started report restarts
        // the full 10 s wait.
        cancelLocationJob()
        locationJob = scope.launch(ScheduleExceptionHandler()) {
            delay(checkDelay)

            // перепроверка запущена ли геолокация
            if(isStarted() && provider.getState() != ProviderState.STARTED){
                // The center stops if the provider has not started again within the delay, for
                // example a provider still disabled (SUSPENDED).
                stop()
            }

        }
    }

    private fun cancelLocationJob() {
        locationJob?.cancel()
        locationJob = null
    }

    /**
     * When fakeLocation returns non-null, it replaces the delivered and returned locations. When
     * isLocationCachingDisabled returns true, both getters return null.
     */
    companion object Config {
        data class Options(
                val autoStopWhenUnsubscribe: Boolean = false,
                val fakeLocation: (() -> Location?)? = null,
                val updateDelay: (() -> Long?)? = null,
                val isLocationCachingDisabled: (() -> Boolean)? = null
        )
    }
}
