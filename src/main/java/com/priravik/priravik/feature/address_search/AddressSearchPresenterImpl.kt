/*
 * Drives an address-picking screen for one route point: createJob reads the point's arguments from
 * a Bundle or Intent, and the view then asks this presenter for titles, flags and address lists.
 * Text and map searches run on Dispatchers.Default, store their coroutine in searchJob so that a
 * newer search cancels an older one during its delay, and publish results into addressList.
 * Results always leave out the neighbour addresses passed in the arguments. Optional polling
 * reports nearby drivers to the view every ten seconds while the first point is edited. createJob
 * must run before the other members, because it sets the tariff ids, point index and place details
 * they read.
 */
package com.priravik.priravik.feature.address_search

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.carto.core.MapPos
import com.priravik.base.R
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.asReference
import com.priravik.priravik.util.unboxBoolean
import com.priravik.priravik.util.unboxDouble
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.geo.toLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the per-screen state that createJob sets and restoreState writes back under the same
 * Bundle keys.
 */
class AddressSearchPresenterImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffInteractor,
    private val addressesInteractor: AddressesInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val cityInteractor: GeoInteractor,
    private val remoteConfigManager: RemoteConfigManager,
    private val debugManagerWrapper: DebugManagerWrapper,
    addressSearchView: SearchMapView
) : Presenter<SearchMapView>(addressSearchView.asReference(), addressSearchView), AddressSearchView {

    /**
     * Null only before createJob, which stores an empty array when no ids are passed.
     */
    private var tariffIds: IntArray? = null
    private var poiCategory: String? = null
    private var navigateToMain: Boolean = false
    private var showNearDrivers: Boolean = false
    private var previousAddressFromArgs: RoutePointResponse? = null
    private var selectedAddress: RoutePointResponse? = null

    // Text of the previous text search
    private var lastText: String? = null
    /**
     * Null means no explicit value was passed, so isRouteEditable falls back to the auth settings.
     */
    private var addressesListVisible: Boolean? = null

    /**
     * Holds the coroutine of the latest text or map search; a new search cancels it, and so does
     * hideProgress.
     */
    private var searchJob: Job? = null
    private var nearDriversJob: Job? = null

    override val isMeetPointRequired: Boolean
        get() {
            // Only the first tariff matching the selected ids is checked; no match gives false.
            val tariff = tariffsInteractor.getTariffsByIds(tariffIds?.toList())?.firstOrNull() ?: return false
            return tariff.routeMeta?.points?.get(placeType)?.meetPoint?.isRequired == true
        }

    /**
     * Count of route points from the arguments; -1 until createJob sets it.
     */
    private var pointsCount: Int = -1

    override val placeType: Int
        get() = _placeType

    private var _placeType = -1
    private var selectedAddressTitle = ""
    /**
     * Addresses of the other route points; every result list is filtered against them.
     */
    private var neighbourAddresses: ArrayList<RoutePointResponse> = arrayListOf()
    /**
     * Copy-on-write, because background searches refill it while routePoints and addresses() hand
     * the same list to readers.
     */
    private val addressList = CopyOnWriteArrayList<RoutePointResponse>()
    private var placeDetails = PlaceDetails()

    fun isShowNearDrivers(): Boolean {
        return showNearDrivers
    }

    override val routePoint: RoutePointResponse?
        get() {
            return selectedAddress
        }

    /**
     * Keeps the address from the arguments, while rememberAddress only changes routePoint.
     */
    override val selectedRoutePoint: RoutePointResponse?
        get() = previousAddressFromArgs

    override val routePoints: List<RoutePointResponse>
        get() = addressList

    override fun addresses(): MutableList<RoutePointResponse> = addressList

    override val isRouteEditable: Boolean
        get() {
            // An explicit argument wins; otherwise point 0 uses the first-point setting, later
            // points use the other-points setting, and the unset index -1 gives false.
            return addressesListVisible ?: authInteractor.getAuthSettings()?.let {
                when {
                    placeType == 0 -> it.addressesList4FirstPoint.unboxBoolean()
                    placeType > 0 -> it.addressesList4OtherPoints.unboxBoolean()
                    else -> false
                }
            } ?: false
        }

    /**
     * Clears the shared list first, then fills it with the given addresses minus any that match a
     * non-null neighbour address, and returns that filtered list.
     */
    private fun updateAddressList(addresses: List<RoutePointResponse>): List<RoutePointResponse> {
        addressList.clear()
        return neighbourAddresses.filterNotNull().let {
            filterExcluded(addresses, it)
        }.also {
            addressList.addAll(it)
        }
    }

    /**
     * With pointsCount 4, index 0 gives the departure title, 2 or 3 the destination title and 1
     * the plain address title; a title from the arguments overrides all of these.
     */
    override fun panelTitle(): String {
        if (selectedAddressTitle.isNotEmpty()) return selectedAddressTitle
        return when {
            placeType == 0 -> "${context.getString(R.string.PointOfDeparture)}"
            placeType == pointsCount - 1 || placeType == pointsCount - 2 -> "${context.getString(R.string.Destination)}"
            else -> "${context.getString(R.string.Address)}"
        }
    }

    override val mapZoom: Float
        get() = settingsInteractor.getSettings()?.nearMapObjectRadius?.toFloat() ?: 0f

    override val isMapMoving: Boolean
        get() = settingsInteractor.getSettings()?.nearMapObjectInCacheOnly ?: true

    override val isMapReady: Boolean
        get() = authInteractor.getAuthSettings()?.disableChangeHouseAndEntrance ?: false

    override val highlightMapObjects: Boolean
        get() = settingsInteractor.getSettings()?.highlightMapObjects == true

    /**
     * Acts only for the first point with near-driver display on and a selected address; a missing
     * or zero coordinate sends the view a null location with no drivers instead of starting to
     * poll.
     */
    override fun showProgress() {
        routePoint?.takeIf {
            isShowNearDrivers() && placeType == 0
        }?.apply {
            val lat = latitude
            val lon = longitude
            if (lat != null && lon != null && lat != 0.0 && lon != 0.0) {
                startGettingNearDrivers(MapUtils.createLocation(lon, lat))
            } else {
                launchWithView(scope) {
                    onDriverPositionsUpdated(null, arrayListOf())
                }
            }
        }
    }

    // Polls the drivers near the location every 10 seconds
    private fun startGettingNearDrivers(location: Location) {
        // Each round replaces the stored job, so clearSearch always cancels the latest round.
        nearDriversJob?.cancel()
        nearDriversJob = launch(Dispatchers.Default) {
            val data = (addressesInteractor.getNearDrivers(location, tariffIds))
            withView { onDriverPositionsUpdated(location, data) }
            delay(10_000L)
            startGettingNearDrivers(location)
        }
    }

    /**
     * The result depends only on whether a search coroutine is still active; the argument is not
     * used.
     */
    override fun isGetAddressesInProcess(sessionInProcess: Boolean): Boolean {
        return searchJob?.isActive == true
    }

    override fun hideProgress() {
        searchJob?.cancel()
        searchJob = null
    }

    override fun clearSearch() {
        nearDriversJob?.cancel()
    }

    /**
     * The delay works as a debounce: a call arriving during it cancels this one through searchJob
     * before the request is made.
     */
    override suspend fun loadRoutePoints(
        text: String?,
        saveIt: Boolean,
        delay: Long
    ): List<RoutePointResponse> {
        return withContext(Dispatchers.Default) {
            searchJob?.cancel()
            searchJob = coroutineContext[Job]
            delay(delay)
            val list = addressesInteractor.getTextAddresses(
                placeType,
                text,
                placeDetails.id,
                saveIt,
                tariffIds,
                poiCategory
            )

            val previousText = lastText
            lastText = text

            // When the new text extends the previous text, earlier results that the new list lacks
            // are appended after it; for example "Len" giving A and B followed by "Leni" giving B
            // and C yields B, C, A.
            return@withContext if (
                previousText != null
                && text != null
                && text.contains(previousText)
                && text.isNotEmpty()
                && previousText.isNotEmpty()
            ) {
                val previous = ArrayList<RoutePointResponse>()
                // Copies the current results before updateAddressList clears them; a failure while
                // copying leaves the copied part as it is.
                runCatching {
                    for (point in routePoints) {
                        previous.add(point)
                    }
                }
                list + filterExcluded(previous, list)
            } else {
                list
            }.let { updateAddressList(it) }
        }
    }

    private fun filterExcluded(
        list: List<RoutePointResponse>,
        exclude: List<RoutePointResponse>
    ): List<RoutePointResponse> {
        // Membership is decided by isSamePoint, not by equality, so two distinct objects for the
        // same place still count as a match.
        return list.filterNot { item -> exclude.any { item.isSamePoint(it) } }
    }

    override suspend fun searchRoutePoints(
        location: MapPos,
        mapObjectID: MapObject?,
        barId: Int?,
        delay: Long
    ): List<RoutePointResponse> {
        return withContext(Dispatchers.Default) {
            searchJob?.cancel()
            searchJob = coroutineContext[Job]
            delay(delay)
            val point = location.toLocation()
            addressesInteractor.getMapAddresses(
                point.latitude,
                point.longitude,
                placeType,
                mapObjectID,
                barId,
                tariffIds,
                poiCategory
            ).let { updateAddressList(it) }
        }
    }

    /**
     * Returns the first city in any country whose placeId equals the current place id, or null
     * when none matches.
     */
    override suspend fun getCity(): City? {
        return cityInteractor.getCountries()?.firstNotNullOfOrNull { pais ->
            pais.cities.firstOrNull {
                it.placeId == placeDetails.id
            }
        }
    }

    /**
     * A null point resets the place to id -1 with empty name and description.
     */
    override fun setCurrentAddress(point: RoutePointResponse?) {
        placeDetails.id = point?.cityId ?: -1
        placeDetails.name = point?.placeName ?: ""
        placeDetails.description = point?.placeDescription ?: ""
    }

    override fun shouldOpenMain(): Boolean = navigateToMain

    override fun cityWithLocation(): Pair<City?, Location?> {
        // The authorize place is used only when both coordinates are non-zero; otherwise the
        // location half of the pair is null.
        return authInteractor.getUser()?.city to authInteractor.getAuthSettings()?.authorizePlace?.let {
            if (it.lat != 0.0 && it.lon != 0.0) it else null
        }?.let {
            Location("").apply {
                latitude = it.lat.unboxDouble()
                longitude = it.lon.unboxDouble()
            }
        }
    }

    override fun rememberAddress(point: RoutePointResponse?) {
        selectedAddress = point
    }

    override fun shouldUseCityLocation(): Boolean {
        return authInteractor.getAuthSettings()?.centerMapToAddress ?: false
    }

    override fun placeDetails(): PlaceDetails {
        return placeDetails
    }

    override val isHighlighted: Boolean
        get() = authInteractor.isProfileComplete()

    override fun hideKeyboard() {
        // Drops the current place, so later searches and getCity run with the default place
        // details.
        placeDetails = PlaceDetails()
    }

    override val lastUpdateTime: Long
        get() {
            // Reads a per-build remote config key; a missing or non-numeric value gives 1000.
            val suffix = AppInfoProvider(context, debugManagerWrapper.debugSettings).keySuffix
            return remoteConfigManager
                .getCachedString("text_search_delay_ms_%s".format(suffix))
                ?.toLongOrNull() ?: 1000L
        }

    /**
     * Writes the arguments into the bundle under the keys createJob reads, storing the current
     * selectedAddress as the previous address and a null list flag as false.
     */
    override fun restoreState(bundle: Bundle) {
        bundle.putIntArray("extraTariffIds", tariffIds)
        bundle.putString("extraPoiCategory", poiCategory)
        bundle.putBoolean("extraNavigateToMain", navigateToMain)
        bundle.putBoolean("extraShowNearDrivers", showNearDrivers)
        bundle.putInt("extraNumberOfPoints", pointsCount)
        bundle.putInt("extraPointIndex", _placeType)
        bundle.putString("extraSelectedAddressTitle", selectedAddressTitle)
        bundle.putParcelable("extraPreviousAddress", selectedAddress)
        bundle.putParcelableArrayList("extraNeighbourAddresses", neighbourAddresses)
        bundle.putBoolean("extraAddressesListVisible", addressesListVisible ?: false)
    }

    override fun <V : ContextHolder?> createJob(
        view: V?,
        arg: Any?
    ): Job {
        // Each value is taken from the Bundle first, then the Intent, then a default; an argument
        // of any other type leaves only the defaults.
        val bundle = arg as? Bundle
        val intent = arg as? Intent
        tariffIds = bundle?.getIntArray("extraTariffIds")
            ?: intent?.getIntArrayExtra("extraTariffIds")
                    ?: intArrayOf()
        poiCategory = bundle?.getString("extraPoiCategory")
            ?: intent?.getStringExtra("extraPoiCategory")
        navigateToMain = bundle?.getBoolean("extraNavigateToMain", false)
            ?: intent?.getBooleanExtra("extraNavigateToMain", false) ?: false
        showNearDrivers = bundle?.getBoolean("extraShowNearDrivers", false)
            ?: intent?.getBooleanExtra("extraShowNearDrivers", false) ?: false
        pointsCount = bundle?.getInt("extraNumberOfPoints", -1)
            ?: intent?.getIntExtra("extraNumberOfPoints", -1) ?: -1
        _placeType = bundle?.getInt("extraPointIndex", -1)
            ?: intent?.getIntExtra("extraPointIndex", -1) ?: -1
        selectedAddressTitle = bundle?.getString("extraSelectedAddressTitle")
            ?: intent?.getStringExtra("extraSelectedAddressTitle") ?: ""
        previousAddressFromArgs = bundle?.getParcelable<RoutePointResponse>("extraPreviousAddress")
            ?: intent?.getParcelableExtra<RoutePointResponse>("extraPreviousAddress")
        selectedAddress = previousAddressFromArgs
        neighbourAddresses = bundle?.getParcelableArrayList<RoutePointResponse>("extraNeighbourAddresses")
            ?: intent?.getParcelableArrayListExtra<RoutePointResponse>("extraNeighbourAddresses") ?: arrayListOf()
        // A Bundle always yields a value here, while an Intent without the extra leaves null, so
        // isRouteEditable uses the auth settings.
        addressesListVisible = bundle?.getBoolean("extraAddressesListVisible", false)
            ?: if (intent?.hasExtra("extraAddressesListVisible") == true) {
                intent.getBooleanExtra("extraAddressesListVisible", false)
            } else {
                null
            }

        // Seeds the place details from the selected address when it is marked as an address, or
        // unmarked, and a city id is known from it or from the user; the address's own city id is
        // preferred.
        selectedAddress?.takeIf {
            it.isAddress == null || it.isAddress == 1
        }?.takeIf {
            it.cityId != null || authInteractor.getUser()?.city?.placeId != null
        }?.apply {
            placeDetails = PlaceDetails(
                id = cityId ?: authInteractor.getUser()?.city?.placeId!!,
                name = placeName.orEmpty(),
                description = placeDescription.orEmpty()
            )
        }

        // On the screen's main thread once it has started: the map is set up only on a started screen.
        launchWithView(scope) { onDataChanged() }

        return requireJob()
    }

    // The screen's job: a live one from createJob until the screen cancels it (isJobCompleted).
    private fun requireJob(): Job = job.takeIf { it.isActive } ?: Job().also { job = it }
}
