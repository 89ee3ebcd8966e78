/*
 * Runs a two-step picker where the user chooses a country and then a city, and returns the choice
 * to the caller through setResult. onCreate builds the toolbar, the country spinner and the list,
 * then starts the presenter's job with the launch intent. The presenter calls back into the view
 * methods to show countries, switch to a country's cities, or report progress and errors. The list
 * holds either a country adapter or a city adapter, never both. SearchTextWatcher filters
 * whichever adapter is active, and keepOpen holds the loader on screen from selectCity until
 * onAuth or onError calls allowHide.
 */
package com.priravik.priravik.feature.cities

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.binding.ActivityCitiesBinding
import com.priravik.base.binding.PriravikSpinnerBinding
import com.priravik.base.R
import com.priravik.priravik.di.component.CitiesActivityInjector
import com.priravik.priravik.di.module.ActivityInjectorFactory
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.analytics.CitySelectionEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.helper.KeyboardLayoutConverter
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.ui.adapters.CityAdapter
import com.priravik.priravik.ui.adapters.CountryAdapter
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.map.animation.SpacingItemDecoration
import ru.priravik.tools.AbsTextWatcher
import javax.inject.Inject
import kotlin.math.abs

class CitiesActivity : BaseActivity(), CitiesView {
    companion object

    private lateinit var binding: ActivityCitiesBinding
    private lateinit var spinnerBinding: PriravikSpinnerBinding

    /**
     * At most one of cityAdapter and countryAdapter is non-null at a time, and the search watcher
     * picks its filtering mode by which one it is.
     */
    private var cityAdapter: CityAdapter? = null
    private var countryAdapter: CountryAdapter? = null
    /**
     * Set by showCountries or showCountryInfos, and read for country filtering and for the
     * cross-country city search.
     */
    private var listItems: List<CountryAdapter.CountryItem>? = null

    /**
     * Set in selectCountry; the city search looks inside this country first, and
     * searchAllCountries excludes it by id.
     */
    private var selectedCountry: Country? = null

    /**
     * Set to true by selectCity so that hideLoader calls do nothing until allowHide clears it.
     */
    private var keepOpen = false

    /**
     * Subcomponent built in initHostConnection and released in onDestroy.
     */
    private var pendingRequest: CitiesActivityInjector? = null

    @Inject
    lateinit var citiesPresenter: CitySelectorView

    @Inject
    lateinit var citiesAnalytics: CitySelectionEvents

    /**
     * Anchors the snackbar to the content layout and falls back to the base implementation when
     * the factory returns null.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.contentLayout, message, duration)
            ?: super.createSnackbar(message, duration)
    }

    /**
     * Only stores the items; the country list appears once the user taps the spinner, which calls
     * showEmptyState.
     */
    override fun showCountries(countries: MutableList<Country>) {
        listItems = CountryAdapter.CountryItem.convert(countries)

        spinnerBinding.countrySpinner.setOnClickListener {
            citiesAnalytics.trackCountryButton()
            showEmptyState()
        }
    }

    override fun showEmptyState() {
        ViewUtils.hide(spinnerBinding.countrySpinner)
        supportActionBar?.setTitle(R.string.select_country)
        hideKeyboard()
        // The search text is cleared while the previous adapter is still set, so the watcher
        // refreshes that adapter with an empty query before it is replaced.
        binding.ablToolbarRoot.searchBar.setText("")
        binding.ablToolbarRoot.searchBar.clearFocus()

        cityAdapter = null
        // The list starts unfiltered because the query is empty; showCountryInfos passes true in
        // the second argument where this passes false.
        countryAdapter = CountryAdapter(
            CountryAdapter.filter(listItems, ""),
            false,
            CountrySelectListener()
        ).also {
            binding.citiesList.adapter = it
        }
    }

    /**
     * Releases the loader hold and returns RESULT_OK with no data.
     */
    override fun onAuth() {
        super.onAuth()

        allowHide()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setProgressVisible(hasError: Boolean, animate: Boolean) {
        with(binding.ablToolbarRoot) {
            // The error branch hides search, spinner and shimmer and shows the empty view with the
            // NoData text; the other branch restores the "nothing found" text for a later empty
            // search.
            if (hasError) {
                ViewUtils.hide(searchContainer)

                ViewUtils.hide(spinnerBinding.countrySpinner)
                ViewUtils.hide(binding.shimmerEmpty.shimmerItemsContainer)

                binding.notFoundView.setText(R.string.NoData)
                ViewUtils.show(binding.notFoundView)
                supportActionBar?.setTitle(R.string.select_city)
            } else {
                ViewUtils.show(searchContainer)
                binding.notFoundView.setText(R.string.nothing_found)
                supportActionBar?.title = ""
            }

            // endValue keeps the starting offset, so the content's top margin grows as the toolbar
            // slides down; with a start of -120 and a current value of -30, the margin is 90.
            if (animate) {
                val valueAnimator =
                    ValueAnimator.ofFloat(binding.ablToolbarRoot.root.translationY, 0f).apply {
                        val endValue = binding.ablToolbarRoot.root.translationY
                        addUpdateListener {
                            (it.animatedValue as? Float)?.let { value ->
                                binding.ablToolbarRoot.root.translationY = value
                                ViewUtils.setTopMargin(
                                    binding.contentLayout,
                                    abs(abs(endValue) - abs(value)).toInt()
                                )
                            }
                        }
                        duration = 250L
                    }
                valueAnimator.start()
            } else {
                // Without animation, the content gets a margin equal to the whole offset in one
                // step, then the toolbar snaps to 0.
                ViewUtils.setTopMargin(
                    binding.contentLayout, abs(binding.ablToolbarRoot.root.translationY).toInt()
                )
                binding.ablToolbarRoot.root.translationY = 0f
            }
        }

        // The up arrow is hidden while the presenter reports the city list visible, which matches
        // onBackPressed ignoring back in that state.
        supportActionBar?.setDisplayHomeAsUpEnabled(!citiesPresenter.isCityListVisible)
        citiesAnalytics.setEnabled(!citiesPresenter.isLoading)
        citiesAnalytics.trackCitiesOpen(authPresenter.user?.city?.id)
    }

    override fun onError(e: Exception?) {
        super.onError(e)

        allowHide()
        showSnackDefaults(getString(R.string.ProgramErrorMsg))
    }

    /**
     * Suppressed while keepOpen is set, so the loader stays on screen during a city change.
     */
    override fun hideLoader() {
        if (!keepOpen) {
            super.hideLoader()
        }
    }

    fun allowHide() {
        keepOpen = false
        hideLoader()
    }

    /**
     * Same reset as showEmptyState, but the items come from CountryInfo, and a tap goes to
     * onCountryInfoSelected, which finishes with that info.
     */
    override fun showCountryInfos(countriesInfo: List<CountryInfo>) {
        listItems = CountryAdapter.CountryItem.convertInfos(countriesInfo)

        ViewUtils.hide(spinnerBinding.countrySpinner)
        supportActionBar?.setTitle(R.string.select_country)
        hideKeyboard()
        binding.ablToolbarRoot.searchBar.setText("")
        binding.ablToolbarRoot.searchBar.clearFocus()

        cityAdapter = null
        countryAdapter = CountryAdapter(
            CountryAdapter.filter(listItems, ""),
            true,
            CountrySelectListener()
        ).also {
            binding.citiesList.adapter = it
        }
    }

    override fun selectCountry(
        country: Country,
        selectOnlyCountry: Boolean,
        denyCloseActivity: Boolean,
        changeCity: Boolean,
        auto: Boolean,
        currentCity: City?
    ) {
        // Country-only mode ends here and returns just the country id as "extraCountryId".
        if (selectOnlyCountry) {
            allowHide()

            val intent = Intent()
            intent.putExtra("extraCountryId", country.id)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }

        // Auto-selects when the country has exactly one city, but the city list below is still
        // built.
        if (auto && country.cities.size == 1 && denyCloseActivity && !changeCity) {
            selectCity(country.cities[0].id)
        }

        supportActionBar?.setTitle(R.string.select_city)

        selectedCountry = country
        // The spinner, which leads back to the country list, is shown only when there is more than
        // one country to switch to.
        if ((listItems?.size ?: 0) > 1) {
            ViewUtils.show(spinnerBinding.countrySpinner)
        }

        spinnerBinding.countrySpinner.text = country.name
        // Cleared while countryAdapter is still set, so the watcher filters the country adapter
        // with an empty query first.
        binding.ablToolbarRoot.searchBar.setText("")

        countryAdapter = null
        // The current city's id is passed so the adapter can mark that row.
        cityAdapter = CityAdapter(
            CityAdapter.createItems(listOf(country), "", itemFactory),
            CitySelectListener(),
            currentCity?.id
        ).also {
            binding.citiesList.adapter = it
        }

        // The keyboard opens only for a manual pick, not an automatic one.
        if (!auto) {
            binding.ablToolbarRoot.searchBar.requestFocus()
            showKeyboard()
        }
    }

    private fun filterCountries(query: String): List<CountryAdapter.CountryItem> {
        return CountryAdapter.filter(listItems, query)
    }

    override fun initHostConnection() {
        super.initHostConnection()

        pendingRequest = appComponent?.plus(ActivityInjectorFactory(this))
        pendingRequest?.inject(this)
    }

    /**
     * Ends the forced loading view that onCreate turned on, then refreshes the country rows and
     * the city adapter's current-city marker.
     */
    override fun showCurrentCity(currentCity: City?) {
        binding.citiesList.setForceShow(false)
        countryAdapter?.notifyDataSetChanged()
        cityAdapter?.setCurrentCityId(currentCity?.id)
    }

    /**
     * Back is ignored while the presenter reports the city list visible; the toolbar home button
     * routes here as well.
     */
    override fun onBackPressed() {
        if (!citiesPresenter.isCityListVisible) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCitiesBinding.inflate(layoutInflater)
        // If the layout cannot be set, setup stops here, leaving the later views unconfigured.
        if (!setLayoutView(binding.root)) {
            return
        }

        setToolbar(findViewById(R.id.tool_bar))
        // Reads the toolbar property into a local once, so the same nullable value is used below.
        val toolbar = toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)

        // Inflated against the toolbar for its layout params but not attached, then added at the
        // end of the toolbar.
        spinnerBinding = PriravikSpinnerBinding.inflate(layoutInflater, toolbar, false)
        toolbar?.addView(
            spinnerBinding.root,
            ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END
            )
        )

        binding.ablToolbarRoot.searchBar.addTextChangedListener(SearchTextWatcher())

        setProgressBar(binding.loader.progressBar)
        // The progress bar's animation is turned off below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            progressBar?.setAnimated(false)
        }

        // The list shows notFoundView when it has no items.
        binding.citiesList.setEmptyView(binding.notFoundView)
        binding.citiesList.layoutManager = LinearLayoutManager(this)
        binding.citiesList.addItemDecoration(SpacingItemDecoration(this))
        binding.citiesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag on the list hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard()
                }
            }
        })

        TypefaceHelper.applyTypeface(binding.ablToolbarRoot.searchBar, spinnerBinding.countrySpinner)

        // Shimmer placeholders act as the list's loading view, and the forced show keeps them
        // visible until showCurrentCity turns it off.
        binding.shimmerEmpty.root.inflatePlaceholders(
            2, 6, binding.shimmerEmpty.shimmerItemsContainer
        )
        binding.citiesList.setLoadingView(binding.shimmerEmpty.root)
        binding.citiesList.setForceShow(true)

        // The toolbar starts above the screen and slides in once the list is shown
        binding.ablToolbarRoot.root.measure(0, 0)
        // measure(0, 0) uses unspecified specs, so this is the natural height; a height of 168
        // gives -168f, and setProgressVisible later brings it back to 0.
        binding.ablToolbarRoot.root.translationY = -binding.ablToolbarRoot.root.measuredHeight * 1f
        (citiesPresenter as? Presenter<*>)?.createJob(this, intent)
    }

    /**
     * The presenter's job is cancelled before the base teardown runs.
     */
    override fun onDestroy() {
        (citiesPresenter as? Presenter<*>)?.currentJob()?.cancel()
        super.onDestroy()
        pendingRequest = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Setting keepOpen before the super call keeps any loader hide during the change from taking
     * effect.
     */
    override fun selectCity(newCity: Int) {
        keepOpen = true
        super.selectCity(newCity)
    }

    private inner class CitySelectListener : CityAdapter.CitySelectListener {
        /**
         * Picking the user's current city closes the screen without setting a result.
         */
        override fun onCitySelected(city: City) {
            citiesAnalytics.trackCitySelected(city, authPresenter.user?.city?.id)

            if (city.id == authPresenter.user?.city?.id) {
                finish()
                return
            }

            hideKeyboard()
            selectCity(city.id)
        }
    }

    private inner class CountrySelectListener : CountryAdapter.CountrySelectListener {
        override fun onCountrySelected(itemToChange: Country) {
            citiesAnalytics.trackCountryChange()
            hideKeyboard()
            // The presenter flags map by position: isRefreshing to denyCloseActivity,
            // isCityListVisible to changeCity, isEmpty to auto, and selectedCity to currentCity.
            selectCountry(
                itemToChange, false, citiesPresenter.isRefreshing,
                citiesPresenter.isCityListVisible, citiesPresenter.isEmpty,
                citiesPresenter.selectedCity
            )
        }

        override fun onCountryInfoSelected(countryInfo: CountryInfo) {
            citiesAnalytics.trackCountryChange()
            hideKeyboard()

            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("extraCountryInfo", countryInfo)
            })
            finish()
        }
    }

    private inner class SearchTextWatcher : AbsTextWatcher() {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Counts removed with nothing inserted mean a pure deletion, which is tracked.
            if (after == 0 && count != 0) {
                citiesAnalytics.trackDeletedAddressSearch()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val query = s.toString()
            // City mode tries each fallback only while nothing has been found: the query in the
            // selected country, then its Russian-layout conversion, then its English-layout
            // conversion, then all other countries.
            cityAdapter?.let { adapter ->
                val searchResults = mutableSetOf<CityAdapter.CityItem>()
                val cityResults = CityAdapter.createItems(
                    listOfNotNull(selectedCountry),
                    query, itemFactory
                )
                searchResults.addAll(cityResults)

                if (searchResults.isEmpty()) {
                    val ru = convertKeyboardLayout(query, true)
                    // When the conversion leaves the text unchanged, including after a failed
                    // conversion, the repeated search is skipped.
                    if (ru != query) {
                        val cityRuResults = CityAdapter.createItems(
                            listOfNotNull(selectedCountry),
                            ru, itemFactory
                        )
                        searchResults.addAll(cityRuResults)
                    }
                }

                if (searchResults.isEmpty()) {
                    val en = convertKeyboardLayout(query, false)
                    if (en != query) {
                        val cityEnResults = CityAdapter.createItems(
                            listOfNotNull(selectedCountry),
                            en, itemFactory
                        )
                        searchResults.addAll(cityEnResults)
                    }
                }

                if (searchResults.isEmpty()) {
                    val countriesResults = searchAllCountries(query)
                    searchResults.addAll(countriesResults)
                }

                // Results go to the adapter as a list, and the view jumps to the top so the best
                // match is visible.
                adapter.updateItems(searchResults.toList())
                binding.citiesList.scrollToPosition(0)
            }

            // Country mode runs the same layout fallbacks; the highlight string is the last
            // converted text tried, even when it also found nothing.
            countryAdapter?.let {
                var result = filterCountries(query)
                var searchingStr: String? = null
                if (result.isEmpty()) {
                    val ru = convertKeyboardLayout(query, true)
                    if (ru != query) {
                        result = filterCountries(ru)
                        searchingStr = ru
                    }
                }

                if (result.isEmpty()) {
                    val en = convertKeyboardLayout(query, false)
                    if (en != query) {
                        result = filterCountries(en)
                        searchingStr = en
                    }
                }

                it.updateItems(result, searchingStr ?: query)
            }
        }

        /**
         * Searches cities across every listed country except the selected one, with the same
         * Russian-then-English layout fallback.
         */
        private fun searchAllCountries(query: String): Set<CityAdapter.CityItem> {
            val searchResults = mutableSetOf<CityAdapter.CityItem>()
            val countriesResults = CityAdapter.createItems(
                CountryAdapter.CountryItem.extractCountries(listItems?.filter {
                    (it.item as? Country)?.id != selectedCountry?.id
                }).toList(), query, itemFactory
            )
            searchResults.addAll(countriesResults)

            if (searchResults.isEmpty()) {
                val ru = convertKeyboardLayout(query, true)
                if (ru != query) {
                    val countriesRuResults = CityAdapter.createItems(
                        CountryAdapter.CountryItem.extractCountries(listItems?.filter {
                            (it.item as? Country)?.id != selectedCountry?.id
                        }).toList(), ru, itemFactory
                    )
                    searchResults.addAll(countriesRuResults)
                }
            }

            if (searchResults.isEmpty()) {
                val en = convertKeyboardLayout(query, false)
                if (en != query) {
                    val countriesEnResults = CityAdapter.createItems(
                        CountryAdapter.CountryItem.extractCountries(listItems?.filter {
                            (it.item as? Country)?.id != selectedCountry?.id
                        }).toList(), en, itemFactory
                    )
                    searchResults.addAll(countriesEnResults)
                }
            }

            return searchResults
        }

        // Returns the query unchanged if the layout conversion fails
        private fun convertKeyboardLayout(query: String, toRu: Boolean): String {
            var newQuery: String = query
            runCatching {
                newQuery = if (toRu) {
                    KeyboardLayoutConverter.toRussianLayout(query)
                } else {
                    KeyboardLayoutConverter.toEnglishLayout(query)
                }
            }

            return newQuery
        }

        /**
         * Every change is reported, including the programmatic clears in showEmptyState and
         * selectCountry.
         */
        override fun afterTextChanged(s: Editable) {
            citiesAnalytics.trackCitySearch(s.toString())
        }
    }

    /**
     * Builds a city row from the city's own name and region with the given highlight text; the
     * country argument is not used.
     */
    private val itemFactory = object : CityAdapter.ItemFactory {
        override fun create(country: Country, city: City, highlightedText: String): CityAdapter.CityItem {
            return CityAdapter.CityItem(
                city,
                city.name,
                city.region,
                highlightedText
            )
        }
    }
}
