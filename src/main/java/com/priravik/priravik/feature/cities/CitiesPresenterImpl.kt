package com.priravik.priravik.feature.cities

import android.content.Intent
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.location.LocationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CitiesPresenterImpl(
    private val cityInteractor: GeoInteractor,
    private val authInteractor: AuthInteractor,
    private val memoryCache: TagStorage,
    private val locationCenter: LocationCenter,
    view: CitiesView
) : Presenter<CitiesView>(asReference(view), view), CitySelectorView {

    /**
     * Flags are re-read from the launching intent on every createJob; with no intent they all stay
     * false.
     */
    private var denyClose: Boolean = false
    private var changeCity: Boolean = false
    private var onlyCountries: Boolean = false
    private var disableAnalytics: Boolean = false

    private var countryPhoneCode: String? = null
    private var currentCity: City? = null

    override fun <V : ContextHolder?> createJob(view: V?, param: Any?): Job {
        val intent = param as? Intent

        denyClose = intent?.getBooleanExtra("denyClose", false) ?: false
        changeCity = intent?.getBooleanExtra("changeCity", false) ?: false
        onlyCountries = intent?.getBooleanExtra("onlyCountries", false) ?: false
        disableAnalytics = intent?.getBooleanExtra("disableAnalytics", false) ?: false
        // A missing extra is stored as an empty code, so showCountryInfos skips the phone-code
        // reordering.
        countryPhoneCode = intent?.getStringExtra("countryPhoneCode") ?: ""

        (view as? CitiesView)?.let init@{ v ->
            if (onlyCountries) {
                (memoryCache["CountriesInfo"] as? List<CountryInfo>)?.takeIf { it.isNotEmpty() }?.let { cached ->
                    v.setProgressVisible(cached.isEmpty(), false)
                    showCountryInfos(cached, v)
                    return@init
                }

                setJob(scope.launch(Dispatchers.IO) {
                    val countries = cityInteractor.getCountryInfos()
                    withView {
                        setProgressVisible(countries.isNullOrEmpty(), true)
                        showCountryInfos(countries, this)
                    }
                })
            } else {
                (memoryCache["Countries"] as? List<Country>)?.takeIf { it.isNotEmpty() }?.let { cached ->
                    v.setProgressVisible(cached.isEmpty(), false)
                    showCountries(cached, v)
                    return@init
                }

                setJob(scope.launch(Dispatchers.IO) {
                    val countries = try {
                        cityInteractor.getCountriesList()
                    } catch (ignore: Throwable) {
                        mutableListOf<Country>()
                    }

                    withView {
                        setProgressVisible(countries.isNullOrEmpty(), true)
                        showCountries(countries, this)
                    }
                })
            }
        }

        // Location lookup waits for the loading job, so the city found by location is shown after,
        // and replaces, the one set from authInteractor.
        requireJob().invokeOnCompletion {
            scope.launch(Dispatchers.IO) {
                // With no known location the city from authInteractor stays in place.
                val loc = locationCenter.getCurrentLocation() ?: return@launch
                currentCity = cityInteractor.getCityByLocation(null, loc.latitude, loc.longitude)
                withView {
                    showCurrentCity(currentCity)
                }
            }
        }

        return requireJob()
    }

    private fun showCountries(list: List<Country>?, view: CitiesView) {
        if (!list.isNullOrEmpty()) {
            view.showCountries(list as MutableList<Country>)
            // The default country is preferred, then a match by mobile country code; a one-country
            // list is selected even with no match.
            val defaultCountry = cityInteractor.getDefaultCountry(list) ?: cityInteractor.getCountryByMCC(countries = list)
            currentCity = authInteractor.getCity()

            if (defaultCountry != null) {
                view.selectCountry(defaultCountry, onlyCountries, denyClose, changeCity, city = currentCity)
            } else if (list.size == 1) {
                view.selectCountry(list[0], onlyCountries, denyClose, changeCity, city = currentCity)
            } else {
                view.showEmptyState()
            }
        } else {
            view.showError()
        }

        // The current city is shown whether or not the list loaded.
        view.showCurrentCity(currentCity)
    }

    private fun showCountryInfos(list: List<CountryInfo>?, view: CitiesView) {
        if (list != null) {
            if (!countryPhoneCode.isNullOrEmpty()) {
                // Countries that have the requested phone code are moved to the top
                val temp = mutableListOf<CountryInfo>()
                var prefixCount = 0

                list.forEach { countryInfo ->
                    if (countryInfo.phoneFormats?.find { it.prefix == countryPhoneCode } != null) {
                        // Matches go in at the next front slot, so they keep their order and the
                        // rest keep theirs: with [A, B, C] and B, C matching, the result is [B, C,
                        // A].
                        temp.add(prefixCount++ , countryInfo)
                    } else {
                        temp.add(countryInfo)
                    }
                }

                view.showCountryInfos(temp)
            } else {
                view.showCountryInfos(list)
            }
        } else {
            view.showError()
        }

        view.showCurrentCity(currentCity)
    }

    override val selectedCity: City?
        get() = currentCity

    override val isEmpty: Boolean
        get() = changeCity

    override val isLoading: Boolean
        get() = disableAnalytics

    override val isRefreshing: Boolean
        get() = onlyCountries

    override val isCityListVisible: Boolean
        get() = denyClose

    // The job of the list loading, when one runs; the location lookup waits for it.
    private fun setJob(job: Job) {
        this.job = job
    }

    private fun requireJob(): Job = job
}
