/*
 * Lets the user pick one or more tariffs for a carrier and hands the choice back to the caller as
 * an activity result. onCreate restores the order, ride id, selected ids and carrier id from the
 * intent or from saved state. initViews then fills a TariffsAdapter from the presenter and starts
 * a coroutine that pushes calculated prices into the adapter. Selection events arrive through the
 * TariffCallbacks methods: a single-tariff pick returns at once, while a multi-tariff pick reveals
 * the save button. Back, the toolbar home button and the save button all end in
 * returnSelectedTariffs, which sets RESULT_OK.
 */
package com.priravik.priravik.feature.tariffs

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TariffsBinding as ActivityTariffsBinding
import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.di.TariffsSubcomponent
import com.priravik.priravik.di.factory.TariffsModule
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.ui.adapters.TariffListAdapter
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.show
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

open class BaseTariffsActivity : BaseActivity(), TariffListAdapter.TariffCallbacks, TariffsView {

    @Inject
    lateinit var tariffsPresenter: TariffsPresenter
    @Inject
    lateinit var tariffsAnalytics: TariffEvents

    private var subscription: TariffsSubcomponent? = null

    /**
     * Null when no selection was passed in. onTariffChecked keeps it in step with the adapter's
     * selection.
     */
    private var selectedTariffIds: Set<Int>? = null
    /**
     * Holds 0 until onCreate runs, and -1 when the carrier extra is absent. initViews passes it to
     * getCategories, so it must be set before initViews.
     */
    private var carrierId: Int = 0
    private lateinit var binding: ActivityTariffsBinding
    private var tariffsAdapter: TariffsAdapter? = null
    private var order: Order? = null
    /**
     * -1 means no ride id was supplied. tariffCalculate only uses it when no order is present.
     */
    private var rideIdExtra = -1L

    override fun createSnackbar(text: String?, duration: Int): Snackbar? {
        // Anchors the snackbar to the content layout, and falls back to the base implementation
        // when the factory returns null.
        return SnackbarFactory.makeSnackbar(binding.contentLayout, text, duration)
            ?: super.createSnackbar(text, duration)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        binding.saveButton.setCallbacks(object : TextAccentButton.Callbacks {
            override fun onSectionClick(section: Int) {
                // A null lookup result is tracked as an empty list, so the analytics call always
                // gets a list.
                tariffsAnalytics.trackTariffsOk(tariffsPresenter.getTariffsByIds(tariffsAdapter?.selectedIds)?.toList() ?: listOf())
                returnSelectedTariffs()
            }
        })
    }

    override fun initViews() {
        super.initViews()
        setToolbar(binding.toolbar.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.services_and_tariffs)
        }

        binding.tariffList.layoutManager = LinearLayoutManager(this)
        tariffsAdapter = TariffsAdapter(this, this)
        // The adapter is filled with the carrier's categories and the preselected ids before it is
        // attached to the RecyclerView.
        tariffsAdapter?.run {
            updateTariffs(tariffsPresenter.getCategories(carrierId), selectedTariffIds)
            setInfoEnabled(tariffsPresenter.isCashAllowed())
            tariffCalculate()
        }
        binding.tariffList.adapter = tariffsAdapter

        //Если была выбрана мульти-тарифная категория, то
        // показываем кнопку Выбрать
        selectedTariffIds?.let {
            // Only the first selected id decides whether the select button is shown; an empty set
            // leaves the let block early.
            val tariffId = it.firstOrNull() ?: return@let
            val tariff = tariffsPresenter.findCategoryByTariffId(tariffId)
            if (tariff != null && tariff.isMultiTariffsEnabled) {
                // Queues showSelectButton on the UI thread, so it runs after initViews returns
                // instead of during setup.
                binding.saveButton.post { showSelectButton() }
            }
        }
    }

    override fun onTariffSelected(tariff: Tariff) {
        tariffsAnalytics.trackInfo()
        // && binds tighter than ||, so below API 21 the description always opens. From API 21 up
        // it opens only when both WebView checks pass, and otherwise an error snackbar is shown.
        if (AppUtils.isWebViewEnabled(this) && packageManager.hasSystemFeature("android.software.webview")
            || Build.VERSION.SDK_INT < 21) {
            TariffDescriptionActivity.start(this, tariff.classId, carrierId)
        } else {
            showSnackDefaults(getString(R.string.ProgramErrorMsg))
        }
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // The subcomponent is kept in a field, and inject then fills the @Inject presenter and
        // analytics fields.
        subscription = appComponent?.createTariffsComponent(TariffsModule(this))
        subscription?.inject(this)
    }

    override fun onTariffChecked(multiple: Boolean, tariff: Tariff) {
        // The adapter holds the selection. This copy keeps selectedTariffIds current for later
        // use.
        selectedTariffIds = tariffsAdapter?.selectedIds
        tariffsAdapter?.selectedIds?.let { tariffsAnalytics.trackTariffSelected(tariff, multiple, it) }

        // A multi-tariff check waits for the save button, while a single check closes the screen
        // with the result straight away.
        if (multiple) {
            showSelectButton()
        }
        else {
            returnSelectedTariffs()
        }
    }

    private fun showSelectButton() {
        // The visibility check stops the slide-up animation from replaying each time another
        // tariff is checked.
        if (!binding.saveButton.isVisible()) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
            // Overrides the animation resource's duration with the platform short animation time.
            anim.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.saveButton.startAnimation(anim)
            binding.saveButton.show()
        }
    }

    private fun tariffCalculate() {
        // handleException in CoroutineErrorHandler is empty, so a failure during price calculation
        // leaves the list without prices rather than crashing.
        launch(CoroutineErrorHandler(CoroutineExceptionHandler)) {
            val prices =
                if (order != null) {
                    // With an order, prices are computed from its extras, but only when
                    // isValidForOrder holds; otherwise prices stays null.
                    if (order!!.isValidForOrder) {
                        tariffsPresenter.calculatePrices(ApiAction.TARIFFS_CALCULATE, order!!.extras)
                    } else {
                        null
                    }
                } else {
                    // Without an order, the stored order status for rideIdExtra builds the
                    // request, together with its matching payment method. A missing status yields
                    // null prices.
                    newLocalDataSource.getOrderStatus(rideIdExtra)?.let {
                        tariffsPresenter.calculatePrices(ApiAction.TARIFFS_CALCULATE, it.toRequestMap(
                            paymentsInteractor.findPaymentMethod(it.account, it.paymentType)
                               ))
                    }
                }
            // The adapter is only updated when a price result exists.
            prices?.let { tariffsAdapter?.setPrices(it) }
        }
    }

    override fun onBackPressed() {
        // Back never cancels: it returns the current selection with RESULT_OK, like the save
        // button.
        returnSelectedTariffs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTariffsBinding.inflate( layoutInflater )
        // When setLayoutView reports false, the rest of onCreate is skipped, including analytics,
        // extras and view setup.
        if (!setLayoutView(binding.root)) {
            return
        }
        tariffsAnalytics.trackOpen()

        // A fresh launch reads the intent extras, and a recreation reads the keys written by
        // onSaveInstanceState. These fields must be filled before initViews, which uses them.
        if (savedInstanceState == null) {
            val intent : Intent = intent
            order = intent.getParcelableExtra("order")
            rideIdExtra = intent.getLongExtra("ride_id", -1)
            selectedTariffIds = intent.getIntegerArrayListExtra("tariffs_selected")?.toSet()
            carrierId = intent.getIntExtra("carrier", -1)
        } else {
            order = savedInstanceState.getParcelable("order")
            rideIdExtra = savedInstanceState.getLong("ride_id", -1)
            selectedTariffIds = savedInstanceState.getIntegerArrayList("tariffs_selected")?.toSet()
            carrierId = savedInstanceState.getInt("carrier", -1)
        }

        // initViews comes before setViewListeners, because the listeners act on the views and
        // adapter it creates.
        initViews()
        setViewListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("order", order)
        outState.putLong("ride_id", rideIdExtra)
        // The adapter's current selection is saved rather than selectedTariffIds; a missing
        // adapter or selection stores null.
        outState.putIntegerArrayList("tariffs_selected", tariffsAdapter?.selectedIds?.toMutableList() as ArrayList<Int>?)
        outState.putInt("carrier", carrierId)
    }

    private fun returnSelectedTariffs() {
        val intent = Intent().apply {
            // The result carries the selected tariffs under "tariffs", looked up by the adapter's
            // selected ids.
            putParcelableArrayListExtra(
                "tariffs",
                tariffsPresenter.getTariffsByIds(tariffsAdapter?.selectedIds)
            )
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
