/*
 * Runs the screen for creating or editing a saved address template, which holds a name, a marker
 * color and one route point, all kept in favoritePresenter.template. onCreate restores any saved
 * template from the state bundle, registers the address-search result launcher, shows a loader and
 * starts the presenter's job. The presenter answers through showTemplate, which merges restored
 * state, builds views and listeners, fills them in onDisplay and hides the loader. Saving and
 * deleting are both handed to the presenter, and their results come back in showSuccessDialog and
 * showOrderSuccess, which finish with RESULT_OK on success or show a snackbar.
 */
package com.priravik.priravik.feature.template

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.AddAddressBinding as ActivityAddAddressBinding
import com.priravik.priravik.analytics.TemplateAnalytics
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.di.TemplateSubcomponent
import com.priravik.priravik.di.factory.TemplateModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.ui.adapters.ColorAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.LoadingDialogFragment
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.show
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ui.PaddingItemDecoration
import java.util.Locale

class AddAddressActivity : BaseActivity(), ColorAdapter.OnColorClickListener, MeetPointDialog.MeetPointCallback, TemplateMessageView {
    private lateinit var binding: ActivityAddAddressBinding
    /**
     * Both lateinit fields are assigned only by the inject call in initHostConnection; reading
     * either one before that throws UninitializedPropertyAccessException.
     */
    lateinit var favoritesAnalytics: TemplateAnalytics
    lateinit var favoritePresenter: TemplateView
    /**
     * Stays null if onCreate returns early after setLayoutView fails, so every use goes through a
     * safe call.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var colorsAdapter: ColorAdapter? = null
    private var routeAdapter: RoutePointAdapter? = null
    private var routeSubscription: TemplateSubcomponent? = null
    /**
     * Holds the template parceled in onSaveInstanceState until showTemplate copies it into the
     * presenter once and clears it, so later showTemplate calls keep the user's edits.
     */
    private var restoredTemplate: Template? = null

    override fun onClose() {}

    override fun onRefresh() {}

    override fun onDismissed() {}

    override fun onRetry() {}

    /**
     * Receives the save result: null means a generic saving error, success=false shows the server
     * message, and success=true logs analytics and closes with RESULT_OK.
     */
    override fun showSuccessDialog(info: SuccessMessageResponse?) {
        hideLoader()
        if (info != null) {
            if (info.success) {
                favoritesAnalytics.onTemplateReady()
                setResult(RESULT_OK)
                finish()
            } else {
                showSnackbar(info.message)
            }
        } else {
            showSnackbar(getString(R.string.address_saving_error))
        }
    }

    /**
     * Receives the delete result and hands the caller an address_deleted text under the "text"
     * extra; null and failed responses are reported as in showSuccessDialog.
     */
    override fun showOrderSuccess(info: SuccessMessageResponse?) {
        hideLoader()
        if (info != null) {
            if (info.success) {
                favoritesAnalytics.onDeleteTemplates("2")
                val result = Intent().apply { putExtra("text", getString(R.string.address_deleted)) }
                setResult(RESULT_OK, result)
                finish()
            } else {
                showSnackbar(info.message)
            }
        } else {
            showSnackbar(getString(R.string.ProgramErrorMsg))
        }
    }

    /**
     * Any loading dialog fragment is dismissed first so only the progress bar remains, and that
     * bar is drawn as an overlay only while the content layout is already visible.
     */
    override fun showLoading(text: String?) {
        showNoTariffs()
        binding.loader.progressBar.setOverlay(binding.contentLayout.isVisible())
        binding.loader.progressBar.show(this)
    }

    override fun hideLoading() {
        val presenter = favoritePresenter as? Presenter<*>
        // The bar is hidden only once the presenter's job has completed.
        if (presenter != null && presenter.isJobCompleted()) {
            binding.loader.progressBar.hide(this)
        }
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        // 3 is the id of the delete confirmation dialog
        if (listenerId == 3) {
            showLoader(getString(R.string.deleting_address))
            favoritePresenter.refreshPrices()
        }
    }

    /**
     * Dismisses the dialog only if the fragment under the "loader" tag is a LoadingDialogFragment;
     * otherwise it does nothing.
     */
    override fun showNoTariffs() {
        val fragmentLoader = supportFragmentManager.findFragmentByTag(LOADER)
        if (fragmentLoader is LoadingDialogFragment) {
            fragmentLoader.dismiss()
        }
    }

    override fun createSnackbar(text: String?, duration: Int): Snackbar? {
        // Snackbars anchor to the save button, and the base activity's snackbar is used when the
        // factory returns null.
        return SnackbarFactory.makeSnackbar(binding.saveButton, text, duration) ?: super.createSnackbar(text, duration)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // getLocalizedTitle serves as the validation step here: a null or blank result lets the
        // save go ahead, and any other text is shown to the user instead.
        binding.saveButton.setCallbacks(object : TextAccentButton.Callbacks {
            override fun onSectionClick(section: Int) {
                // The name is copied from the field first so the check and the save both see what
                // the user just typed.
                readAddressName()
                val tariffError = favoritePresenter.getLocalizedTitle(this@AddAddressActivity)
                if (tariffError.isNullOrBlank()) {
                    saveAddress()
                } else {
                    showSnackbar(tariffError)
                }
            }
        })
    }

    private fun readAddressName() {
        favoritePresenter.template.name = binding.addressName.text.toString()
    }

    /**
     * The loader shown here stays up until showSuccessDialog hides it when the result of
     * clearTariffs arrives.
     */
    private fun saveAddress() {
        showLoader(getString(R.string.saving_address))
        favoritePresenter.clearTariffs()
    }

    private fun confirmDeleteAddress() {
        // Listener id 3 routes the dialog's answer to onNeutralClicked, which starts the delete.
        showOkCancel(this,
                R.string.delete_address_from_favorites,
                3)

    }

    override fun initHostConnection() {
        super.initHostConnection()
        // If appComponent is null, nothing is injected and the lateinit fields remain unset; the
        // subcomponent reference is kept until onDestroy.
        appComponent?.let {
            routeSubscription = it.createTemplateSubcomponent(TemplateModule(this))
            routeSubscription?.inject(this)
        }
    }

    override fun initViews() {
        super.initViews()
        binding.circleList.apply {
            layoutManager = LinearLayoutManager(this@AddAddressActivity, RecyclerView.HORIZONTAL, false)
            // 8 dp converted to pixels for the color list spacing, e.g. density 2.0 gives 16 px.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this@AddAddressActivity.resources.displayMetrics).toInt()
            addItemDecoration(PaddingItemDecoration(1, padding, padding))
        }
        setToolbar(binding.toolbar.toolBar)
        shadowView = binding.toolbar.toolbarShadow

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            // isRouteComplete picks the title here, the save label below, the empty first point in
            // showTemplate and the hidden delete item.
            setTitle(if (favoritePresenter.isRouteComplete) R.string.add_address else R.string.edit_address)
            // Toolbar elevation exists only from API 21, so older devices hide the separate shadow
            // view instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 0f
            } else {
                binding.toolbar.toolbarShadow?.visibility = View.GONE
            }
        }
        setProgressBar(binding.loader.progressBar)
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val dp = resources.displayMetrics.density
                    // The toolbar is flat at the top and raised once scrolled, e.g. density 3.0
                    // gives 4 * 3 + 0.5 = 12.5 px.
                    toolbar?.elevation = if (binding.scrollView.scrollY == 0) 0f else 4 * dp + 0.5f
                } else {
                    shadowView?.visibility = if (binding.scrollView.scrollY == 0) View.GONE else View.VISIBLE
                }
            }
        })
        // The route list never scrolls by itself, so all vertical scrolling goes to the enclosing
        // scroll view.
        binding.routeList.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val routePoints = favoritePresenter.routePoints
        val callbacks = object : RoutePointAdapter.Callbacks {
            // Whatever row is tapped, the search screen edits point index 0 and gets route[0] as
            // the previous address; the result comes back through the launcher registered in
            // onCreate.
            override fun onItemClick(position: Int, title: String, qualityRequired: Boolean?) {
                val intent = Intent(this@AddAddressActivity, AddressSearchActivity::class.java)
                intent.putExtra("extraTariffIds", favoritePresenter.template.tariffs?.toIntArray())
                intent.putExtra("extraPointIndex", 0)
                intent.putExtra("extraSelectedAddressTitle", getString(R.string.Address))
                intent.putExtra("extraPreviousAddress", favoritePresenter.template.route[0])
                // The addresses-list flag is passed only when the adapter supplies a value,
                // leaving the search screen's default otherwise.
                if (qualityRequired != null) {
                    intent.putExtra(
                        "extraAddressesListVisible",
                        qualityRequired
                    )
                }
                resultLauncher?.launch(intent)
                hideKeyboard()
            }

            override fun onAddressChanged(position: Int, address: String?, numberOfEntrances: String?, intercome: String?) {
                // The entered text is stored as the point's comment; getOrNull skips out-of-range
                // positions, though the row is still notified.
                favoritePresenter.template.route.getOrNull(position)?.apply {
                    setComment(address ?: "")
                }
                routeAdapter?.notifyItemChanged(position)
            }

            override fun onDeleteClick(position: Int) {
            }

            override fun onMeetHintClick(position: Int, meetHint: String, dropDown: View) {
                // The dialog edits route[position], and its choice returns through
                // meetPointSelected.
                val dialog = MeetPointDialog.create(this@AddAddressActivity, position, favoritePresenter.template.route[position], meetHint)
                showFragmentSafely(supportFragmentManager, dialog, MEET_POINT)
            }

            override fun onDeliveryClick(position: Int, delivery: RoutePoint?) {
            }

            override fun onPointsChanged(routePoints: List<RoutePointResponse>) {
            }
        }
        routeAdapter = RoutePointAdapter(this, routePoints, callbacks)
        binding.routeList.adapter = routeAdapter
        binding.saveButton.setSectionText(0,
                getString(if (favoritePresenter.isRouteComplete) R.string.AddToFavorites else R.string.Save).uppercase(Locale.getDefault()))
        TypefaceHelper.applyTypeface(binding.addressName)
    }

    /**
     * Builds the color row from the given color strings with the template's current marker color
     * preselected; taps come back to onColorSelected.
     */
    override fun showErrors(colors: List<String>) {
        val selected = favoritePresenter.template.markerColor
        colorsAdapter = ColorAdapter(colors, selected, this)
        binding.circleList.adapter = colorsAdapter
    }

    override fun showTemplate(favorite: Template?) {
        // a new template starts with a single empty point
        if (favoritePresenter.isRouteComplete) {
            favoritePresenter.template.route = ArrayList()
            favoritePresenter.template.route.add(null)
        }
        // Restored values are applied after the reset above, so a recreated screen keeps the
        // edited name, color and route.
        restoredTemplate?.let {
            favoritePresenter.template.name = it.name
            favoritePresenter.template.markerColor = it.markerColor
            favoritePresenter.template.route = it.route
        }
        restoredTemplate = null
        favoritesAnalytics.onEditTemplateFromList()
        binding.contentLayout.show()
        // Views are built before onDisplay fills them with the template's name and first point.
        initViews()
        setViewListeners()
        onDisplay()
        favoritePresenter.resetPoints()
        hideLoader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAddressBinding.inflate(layoutInflater)
        // The template is read before setLayoutView; if that returns false, onCreate stops without
        // a launcher and without starting the presenter job.
        restoredTemplate = savedInstanceState?.getParcelable("template")
        if (!setLayoutView(binding.root)) return
        // The launcher is registered in onCreate, before the activity is started, as the result
        // API requires; only RESULT_OK results with an "address" extra are applied.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val haddress = result.data?.getParcelableExtra<RoutePointResponse>("address")
                applyRoutePoint(haddress)
            }
        }
        showLoader(getString(R.string.loadingData))
        favoritePresenter.setFormEnabled(true)
        (favoritePresenter as? Presenter<*>)?.createJob(this, intent)
    }

    private fun applyRoutePoint(haddress: RoutePointResponse?) {
        // A null address is ignored; otherwise point 0 is replaced and the adapter gets the
        // presenter's points and delivery info again.
        val address = haddress ?: return
        favoritePresenter.updatePoint(0, address)
        routeAdapter?.setPoints(favoritePresenter.routePoints, favoritePresenter.deliveryInfo)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ride, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        (favoritePresenter as? Presenter<*>)?.currentJob()?.cancel()
        resultLauncher?.unregister()
        routeSubscription = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.delete -> {
                favoritesAnalytics.onBasketDeleteClick()
                confirmDeleteAddress()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With a null menu, false is returned and no menu is shown; otherwise delete is visible
        // only when isRouteComplete is false.
        if (menu == null) return false
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.delete)?.isVisible = !favoritePresenter.isRouteComplete
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The field text is copied into the template first so unsaved typing survives recreation
        // under the "template" key read in onCreate.
        readAddressName()
        outState.putParcelable("template", favoritePresenter.template)
        outState.putBoolean("is_tempalte_new", favoritePresenter.isRouteComplete)
    }

    override fun onColorSelected(color: String?) {
        // The color only changes the template in memory and is sent with the next save.
        favoritePresenter.template.markerColor = color
        favoritesAnalytics.onColourClick()
    }

    override fun onDisplay() {
        super.onDisplay()
        binding.addressName.setText(favoritePresenter.template.name)
        // For a template whose route holds only a null point, applyRoutePoint returns early and
        // the list is left as it is.
        if (favoritePresenter.template.route.isNotEmpty()) {
            applyRoutePoint(favoritePresenter.template.route[0])
        }
    }

    override fun meetPointSelected(indexPoint: Int, meetPoint: String, contactName: String?, contactPhone: String?) {
        // The meet point is stored as the point's comment through the adapter's own callback, then
        // every row is redrawn.
        routeAdapter?.mCallbacks?.onAddressChanged(indexPoint, meetPoint, contactName, contactPhone)
        routeAdapter?.notifyDataSetChanged()
    }

    private fun showSnackbar(message: String?) = showSnackDefaults(message)
    private val TemplateView.template get() = getTemplate()
    /**
     * Each access returns a new mutable copy of the presenter's points, so the adapter never
     * shares the presenter's list.
     */
    private val TemplateView.routePoints get() = getRoutePoints().toMutableList()
    private val TemplateView.isRouteComplete get() = isRouteComplete()
    private val TemplateView.deliveryInfo get() = getDeliveryInfo()

    companion object {
        // Tag looked up in showNoTariffs to find the loading dialog fragment; MEET_POINT tags the
        // meet point dialog.
        private const val LOADER = "loader"
        private const val MEET_POINT = "meet_point"
    }
}
