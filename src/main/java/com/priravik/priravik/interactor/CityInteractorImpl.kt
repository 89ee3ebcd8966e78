/*
 * Resolves countries and cities for the user. Country lists come from the profile repository, are
 * reordered so the country matching the device MCC or the settings locale comes first, and the
 * sorted copies are cached in the tag storage under fixed keys. The user's saved location gives
 * the current city and country. Route points are checked against that location, then searched in
 * the local country lists, and only then requested from the server.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.util2.AppInfoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CityInteractorImpl(private val context: Context,
                         private val authDataRepository: ProfileRepository,
                         private val settingsInteractor: SettingsInteractor,
                         private val serverApi: ApiService,
                         private val memoryCache: TagStorage,
                         private val debugSettings: DebugManagerWrapper?) : GeoInteractor {

    // Moves the entry matching the device MCC (or else the default locale's country code) to the front.
    private fun <T : Any> sortCountries(countries: List<T>): List<T> {
        // Works on a copy, so the caller's list is never reordered. Items that are neither Country
        // nor CountryInfo never match, so such a list comes back in its original order.
        val sortedCountries = countries.toMutableList()
        val deviceMcc = AppInfoProvider(context, debugSettings?.getDebugInfo()).getMcc()
        val settingsCountryCode = settingsInteractor.getSettings()?.defaultLocale?.countryCode
        // A null or empty MCC skips the MCC search and goes straight to the country-code fallback.
        var defaultCountry = if (deviceMcc.isNullOrEmpty()) null else sortedCountries.firstOrNull {
            deviceMcc == ((it as? Country)?.mcc ?: (it as? CountryInfo)?.mcc)
        }
        if (defaultCountry == null) {
            defaultCountry = if (settingsCountryCode.isNullOrEmpty()) null else sortedCountries.firstOrNull {
                settingsCountryCode == ((it as? Country)?.countryCode ?: (it as? CountryInfo)?.code)
            }
            if (defaultCountry != null) {
                sortedCountries.remove(defaultCountry)
                sortedCountries.add(0, defaultCountry)
            }
            return sortedCountries
        } else {
            sortedCountries.remove(defaultCountry)
            sortedCountries.add(0, defaultCountry)
            return sortedCountries
        }
    }

    override suspend fun getCountryInfos(): List<CountryInfo>? = withContext(Dispatchers.IO) {
        // The repository is called with false first. It is called with true only when that returns
        // null or an empty list.
        val response = authDataRepository.getCountryInfos(false)?.takeIf { it.isNotEmpty() }
                ?:  authDataRepository.getCountryInfos(true)

        response?.let {
            // The sorted list is cached under "CountriesInfo", a different key from the Country
            // lists.
            sortCountries(it).also { infos -> memoryCache.put("CountriesInfo", infos.toList()) }
        }
    }

    override suspend fun getCityByLocation(id: Int?, latitude: Double?, longitude: Double?): City? = withContext(Dispatchers.IO) {
        return@withContext serverApi.getCity(id, latitude, longitude)
    }

    /**
     * This has no withContext, so the repository load runs on the caller's dispatcher. It also
     * overwrites the "Countries" cache entry.
     */
    override suspend fun getCountriesList(): List<Country>? {
        return authDataRepository.loadCountries()?.let {
            sortCountries(it).also { countries -> memoryCache.put("Countries", countries.toList()) }
        }
    }

    override suspend fun getCurrentCountry(): Country? = withContext(Dispatchers.IO) {
        // Loads the full sorted list, then picks the country for the user's saved city id.
        getDefaultCountry(getCountriesList())
    }

    override suspend fun getCountries(): List<Country>? = withContext(Dispatchers.IO) {
        return@withContext authDataRepository.getCountries()?.let { countries ->
            sortCountries(countries).also { memoryCache.put("Countries", it.toList()) }
        }
    }

    override suspend fun saveCity(city: City) {
        withContext(Dispatchers.IO) {
            val user = authDataRepository.user
            // Cities are compared by name only, so a city with the same name but a different id is
            // not saved.
            if (user.location?.name != city.name) {
                user.location = city
                authDataRepository.saveUser(user)
            }
        }
    }

    override fun getPhoneFeature(): com.priravik.priravik.feature.phones.PhoneFormatter {
        return authDataRepository.phoneRegistry
    }

    override suspend fun getCurrentCity(): City? = withContext(Dispatchers.IO) {
        authDataRepository.user.location
    }

    override fun getCountryByMCC(deviceMCC: String?, countries: List<Country>?): Country? {
        if (countries == null) {
            return null
        }
        // A null argument falls back to the device MCC. Countries with a null or empty mcc never
        // match, even when the MCC being searched for is empty too.
        val mcc = deviceMCC ?: AppInfoProvider(context, debugSettings?.getDebugInfo()).getMcc()
        return countries.find { !it.mcc.isNullOrEmpty() && it.mcc == mcc }
    }

    override fun getDefaultCountry(countries: List<Country>?): Country? {
        return GeoInteractor.findCountryByCityId(countries, authDataRepository.user.location?.id)
    }

    override suspend fun getCityByRoutePoint(point: RoutePointResponse): City? {
        // Returns null when the user has no saved location, or when the point is already in the
        // user's current city.
        if (authDataRepository.user.location == null) {
            return null
        }

        if (point.cityId == authDataRepository.user.location?.id) {
            return null
        }
        // The local lists are searched first. The server is asked only when no local city has a
        // matching placeId.
        return findCityByPlaceId(point.cityId) ?: getCityByLocation(point.cityId, point.latitude, point.longitude)
    }

    suspend fun findCityByPlaceId(placeId: Int?): City? = withContext(Dispatchers.IO) {
        if (placeId == null) {
            return@withContext null
        }

        // Null and 0 both mean there is no place to look up.
        if (placeId == 0) {
            return@withContext null
        }

        // Goes through getCountries, so each lookup also refreshes the "Countries" cache. The
        // first city whose placeId matches is returned.
        for (country in getCountries() ?: return@withContext null) {
            for (city in country.cities) {
                if (placeId == city.placeId) {
                    return@withContext city
                }
            }
        }

        return@withContext null
    }

}
