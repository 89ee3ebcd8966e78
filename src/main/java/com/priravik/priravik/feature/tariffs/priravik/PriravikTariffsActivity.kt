/*
 * Screen where the user picks tariffs in a horizontal snapping list and then a carrier in a
 * vertical list, returning the chosen tariffs and carrier as an activity result. Order, ride,
 * selected tariff ids and carrier id come from the intent on first creation and from the saved
 * bundle on recreation, and onSaveInstanceState writes the same keys back. The injected presenter
 * supplies categories, carriers, tariffs by id and prices. Checking a tariff rebuilds the carrier
 * list for the new selection and requests carrier prices; choosing a carrier finishes with
 * RESULT_OK.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.priravik.base.R
import com.priravik.base.binding.TariffsCarriersBinding
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.TariffsSubcomponent
import com.priravik.priravik.di.factory.TariffsModule
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.feature.tariffs.TariffsView
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util2.AppUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import ru.priravik.tools.ui.PaddingItemDecoration

class PriravikTariffsActivity : BaseActivity(), TariffsView {

    private lateinit var binding: TariffsCarriersBinding

    private var order: Order? = null
    private var ride: Status? = null
    private var selectedTariffs: Set<Int>? = null
    /**
     * NO_POSITION means no tariff has been selected by index yet; onTariffIndexSelected scrolls
     * only while it holds.
     */
    private var selectedTariffPosition = RecyclerView.NO_POSITION
    /**
     * 0 is used when neither the intent nor the saved state carries "carrier".
     */
    private var carrierId: Int = 0

    private var tariffsAdapter: PriravikTariffsAdapter? = null
    private var carriersAdapter: PriravikCarriersAdapter? = null

    private var subscription: TariffsSubcomponent? = null
    lateinit var tariffsPresenter: TariffsPresenter
        @Inject set
    lateinit var tariffsAnalytics: TariffEvents
        @Inject set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TariffsCarriersBinding.inflate(layoutInflater)
        // If setLayoutView reports failure, no state is read and initViews is not called.
        if (!setLayoutView(binding.root)) {
            return
        }

        // The intent keys and the saved-state keys must stay the same in both branches and in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            val intent = getIntent()
            order = intent.getParcelableExtra("order")
            ride = intent.getParcelableExtra("ride")
            val array = intent.getIntegerArrayListExtra("tariffs_selected")
            // Duplicate ids collapse in the set; a missing array leaves selectedTariffs null.
            selectedTariffs = array?.toSet()
            carrierId = intent.getIntExtra("carrier", 0)
        } else {
            order = savedInstanceState.getParcelable("order")
            ride = savedInstanceState.getParcelable("ride")
            val ids = savedInstanceState.getIntegerArrayList("tariffs_selected")
            selectedTariffs = ids?.toSet()
            carrierId = savedInstanceState.getInt("carrier", 0)
        }

        initViews()
    }

    private val tariffsCallback: PriravikTariffsAdapter.PriravikTariffsCallback

    /**
     * Init blocks run at construction, before onCreate, but the callback bodies reach
     * tariffsAnalytics, binding and the adapters only when invoked.
     */
    init  {
        tariffsCallback = object : PriravikTariffsAdapter.PriravikTariffsCallback {
            override fun onTariffSelected(tariff: Tariff) {
                tariffsAnalytics.trackInfo()

                // && binds tighter than ||, so below LOLLIPOP the description always opens,
                // otherwise both web view checks must pass or an error snackbar is shown.
                if (AppUtils.isWebViewEnabled(this@PriravikTariffsActivity) && getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_WEBVIEW) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    TariffDescriptionActivity.start(this@PriravikTariffsActivity, tariff.classId, carrierId)
                } else {
                    showSnackDefaults(getString(R.string.ProgramErrorMsg))
                }
            }

            override fun onTariffIndexSelected(index: Int) {
                // scroll to the selected tariff only the first time
                if (selectedTariffPosition == RecyclerView.NO_POSITION) {
                    val recyclerView: RecyclerView = binding.listTariffs
                    val layoutManager =
                        recyclerView.getLayoutManager() as LinearLayoutManager
                    // The 24 dp offset is converted to pixels, e.g. 48 px at density 2.
                    layoutManager.scrollToPositionWithOffset(
                        index, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, resources.getDisplayMetrics()
                        ).toInt()
                    )
                }
                // Stored after the check, so every later selection skips the scroll.
                selectedTariffPosition = index
            }

            override fun onTariffChecked(checked: Boolean, tariff: Tariff) {
                // The selection is read back from the adapter, the carriers are rebuilt for it
                // while keeping carrierId, then prices are recalculated.
                selectedTariffs = tariffsAdapter?.selectedIds
                carriersAdapter?.setCarriers(
                    tariffsPresenter.getCarriers(selectedTariffs), carrierId
                )
                tariffCalculate()
            }
        }
    }

    private val carriersCallback: PriravikCarriersAdapter.CarriersCallback

    init {
        carriersCallback = object : PriravikCarriersAdapter.CarriersCallback {
            override fun onCarrierSelected(carrier: Carrier) {
                carrierId = DefaultValues.orZero(carrier.carrierId)

                val activity: Activity = this@PriravikTariffsActivity
                val intent = Intent()
                // The result carries the tariffs for the current selection and the chosen Carrier
                // object under "carrier".
                intent.putParcelableArrayListExtra(
                    "tariffs", tariffsPresenter.getTariffsByIds(selectedTariffs)
                )
                intent.putExtra("carrier", carrier)
                activity.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun tariffCalculate() {
        // errors of the price request are ignored
        launch(CoroutineExceptionHandler { _, _ ->

        }) {
            // A local copy allows the smart cast on the mutable property.
            val order = order
            if (order == null) {
                return@launch
            }

            // The order's tariffs are set to the current selection before its extras are sent.
            order.tariffs = tariffsPresenter.getTariffsByIds(selectedTariffs)
            // A null result leaves the adapter's prices as they were.
            tariffsPresenter.calculatePrices(ApiAction.CARRIERS_CALCULATE, order.extras)
                ?.let { prices ->
                    carriersAdapter?.setPrices(prices)
                }
        }
    }

    override fun initViews() {
        super.initViews()

        setToolbar(binding.toolbar.toolbar)
        setSupportActionBar(getToolbar())

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setTitle(R.string.Tariff)
        }

        binding.listTariffs.let { recyclerView ->
            LinearSnapHelper().attachToRecyclerView(recyclerView)
            // With the snap helper, when scrolling stops the first completely visible item becomes
            // the selected one in the adapter.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The lock is the listener object itself.
                    synchronized(this) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val llm =
                                recyclerView.layoutManager as LinearLayoutManager?
                            (recyclerView.adapter as PriravikTariffsAdapter?)?.selectPosition(
                                llm!!.findFirstCompletelyVisibleItemPosition()
                            )
                        }
                    }
                }
            })
            val paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
            // The same 24 dp value, in pixels, is passed twice to the decoration.
            recyclerView.addItemDecoration(PaddingItemDecoration(1, paddingBottom, paddingBottom))
            recyclerView.setLayoutManager(LinearLayoutManager(this@PriravikTariffsActivity, RecyclerView.HORIZONTAL, false))
            tariffsAdapter = PriravikTariffsAdapter(this@PriravikTariffsActivity, tariffsCallback)
            recyclerView.adapter = tariffsAdapter
        }

        binding.listCarriers.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this)
            carriersAdapter = PriravikCarriersAdapter(this, carriersCallback)
            recyclerView.adapter = carriersAdapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, rebuilding the tariff list from the current carrierId and
        // selection.
        tariffsAdapter?.updateTariffs(
            tariffsPresenter.getCategories(carrierId),
            selectedTariffs
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("order", order)
        outState.putParcelable("ride", ride)
        // A null selection is saved as null, so restoring keeps it null rather than empty.
        outState.putIntegerArrayList("tariffs_selected", if ((selectedTariffs == null)) null else ArrayList<Int?>(
            selectedTariffs.orEmpty()
        ))
        outState.putInt("carrier", carrierId)
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // If appComponent is null, nothing is injected and the lateinit presenter and analytics
        // stay unset.
        subscription = appComponent?.createTariffsComponent(TariffsModule(this))
        subscription?.inject(this)
    }
}
