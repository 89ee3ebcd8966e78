/*
 * Defines the contract for country and city lookup, the current city, saving a city and phone
 * formatting. Its companion object adds static helpers that search a list of countries by city id.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RoutePointResponse

interface GeoInteractor {

    companion object GeoHelper{
        /**
         * Scans the countries in list order and returns the first city with a matching id. It
         * returns null for a null list, a null id, an id of 0 or an id that no country holds.
         */
        fun findCityById(countries: List<Country>?, id: Int?): City? {
            if (id == null || id == 0 || countries == null) return null
            countries.forEach {
                val city = it.cities.find { it.id == id }
                if (city != null) return city
            }
            return null
        }

        /**
         * Uses the same scan and guards, but returns the country that holds the city. If two
         * countries list the same city id, the earlier one wins.
         */
        fun findCountryByCityId(countries: List<Country>?, id: Int?): Country? {
            if (id == null || id == 0 || countries == null) return null
            countries.forEach {
                val resId = id
                val city = it.cities.find { it.id == resId }
                if (city != null) return it
            }
            return null
        }
    }

    suspend fun getCountriesList(): List<Country>?
    suspend fun getCountries(): List<Country>?
    suspend fun getCountryInfos(): List<CountryInfo>?
    suspend fun getCurrentCity(): City?
    suspend fun getCurrentCountry(): Country?
    suspend fun getCityByLocation(cityId: Int?, lat: Double?, lng: Double?): City?
    suspend fun saveCity(city: City)
    suspend fun getCityByRoutePoint(point: RoutePointResponse): City?
    fun getDefaultCountry(countries: List<Country>?): Country?
    fun getCountryByMCC(mcc: String?= null, countries: List<Country>?): Country?
    fun getPhoneFeature(): PhoneFormatter
}
