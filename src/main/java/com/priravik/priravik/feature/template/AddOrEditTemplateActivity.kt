/*
 * A screen for editing one saved ride template. The injected presenter holds the template, and the
 * activity mirrors its fields into views. onCreate registers two result launchers, shows a loader
 * and starts the presenter job. The presenter then calls showTemplate, which builds the route
 * adapter and runs initViews, setViewListeners and onDisplay in that order. Most edits (name,
 * color, options, payment, route points, tariffs) are written straight into the object returned by
 * favoritePresenter.getTemplate(). The save and delete flows end in showSuccessDialog or
 * showOrderSuccess, which finish with RESULT_OK on success.
 */
package com.priravik.priravik.feature.template

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityAddoreditTemplateBinding
import com.priravik.priravik.config.AppConfig as AppInfoInstance
import com.priravik.priravik.di.TemplateSubcomponent
import com.priravik.priravik.di.factory.TemplateModule
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.isDisplayed
import com.priravik.priravik.util.show
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.options.getAdditionalScreenOptions
import com.priravik.priravik.feature.options.getDeliveryScreenOptions
import com.priravik.priravik.feature.options.getOrderScreenOptions
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.analytics.TemplateAnalytics
import com.priravik.priravik.base.OrderBaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.ui.adapters.ColorAdapter
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.ConfirmDialog
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ui.PaddingItemDecoration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as the callback target for the color list, the meet point dialog, the tariff category list
 * and the tariffs bottom sheet. Each callback funnels its change into the presenter's template and
 * then refreshes the matching views.
 */
class AddOrEditTemplateActivity : OrderBaseActivity(), ColorAdapter.OnColorClickListener, TemplateMessageView, MeetPointDialog.MeetPointCallback, TariffCategoryAdapter.OnCategoryClickListener, TariffsBottomSheet.Listener {

    /**
     * Filled, together with favoritesAnalytics, by initHostConnection through the template
     * subcomponent. Nearly every method here reads or writes state through it.
     */
    @Inject lateinit var favoritePresenter: TemplateView
    @Inject
    lateinit var favoritesAnalytics: TemplateAnalytics

    private lateinit var binding: ActivityAddoreditTemplateBinding
    /**
     * Keeps the subcomponent that performed the injection for the life of the activity. It is
     * cleared in onDestroy.
     */
    private var subscription: TemplateSubcomponent? = null
    private var scrollView: ScrollView? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Both launchers are registered only when setLayoutView succeeds in onCreate. Otherwise they
     * stay null, and every launch call made through ?. does nothing.
     */
    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var additionalOptionsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * One instance serves two callers: the RoutePointAdapter built in showTemplate, and
     * meetPointSelected, which forwards into its onAddressChanged.
     */
    private val routePointListener = RoutePointListener()


    /**
     * Runs from showTemplate once the template has loaded, because the title, the button text
     * and the route adapter all read presenter state.
     */
    override fun initViews() {
        super.initViews()

        binding.run {
            setToolbar(toolbar.toolBar)
            setSupportActionBar(toolbar.toolBar)
            shadowView = toolbar.toolbarShadow
            supportActionBar?.also { ab ->
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setDisplayShowHomeEnabled(true)
                ab.setHomeAsUpIndicator(R.drawable.back_button)
                ab.setHomeActionContentDescription(R.string.back)
                ab.elevation = 0f
                // isRouteComplete picks the title here. The same flag picks the save button label
                // and whether the delete menu item exists: true gives AddRide and AddToFavorites
                // with no delete, and false gives EditRide, Save and a delete item.
                ab.setTitle(if (favoritePresenter.isRouteComplete()) R.string.AddRide else R.string.EditRide)
            }
            scrollView = addOrEditContent
            setProgressBar(loader.progressBar)
            // The toolbar is flat only while the content is scrolled to the very top. Any scrollY
            // other than 0 raises it through updateToolbarElevation.
            scrollView!!.viewTreeObserver.addOnScrollChangedListener {
                if (scrollView!!.scrollY == 0) {
                    updateToolbarElevation(false)
                } else {
                    updateToolbarElevation(true)
                }
            }
            // Horizontal strip of marker colors. Its adapter is attached later, in showErrors.
            listCircle.setLayoutManager(LinearLayoutManager(this@AddOrEditTemplateActivity, RecyclerView.HORIZONTAL, false))
            // Both spacing arguments are 8dp converted to whole pixels. On a density 2.0 screen
            // that is 16px each.
            val mDecoration =
                PaddingItemDecoration(
                    1,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.displayMetrics).toInt()
                )
            listCircle.addItemDecoration(mDecoration)
            recyclerView = listRoute
            // Vertical scrolling is turned off because the route list sits inside the outer
            // ScrollView, which does the scrolling for the whole form.
            recyclerView?.layoutManager = object : LinearLayoutManager(applicationContext) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Changes from the main options panel are copied into the template's matching option
            // by optionId.
            mainOptionsPanel.setOptionChangedListener(object : MainOptionsPanel.OptionChangedListener {
                override fun onOptionChanged(option: Option) {
                    // Find and update option in template
                    updateOption(option)
                }
            })

            // The rows are looked up by id inside the scroll content. The !! calls mean the layout
            // must contain time_layout and payment_layout, or initViews throws here.
            timeRow = scrollView!!.findViewById(R.id.time_layout)
            timeText = timeRow!!.findViewById(R.id.time_subtitle)


            tariffRow = scrollView!!.findViewById(R.id.additional_options_layout)

            paymentRow = scrollView!!.findViewById(R.id.payment_layout)
            paymentText = paymentRow!!.findViewById(R.id.payment_subtitle)


            bSave.setSectionText(0, getString(if (favoritePresenter.isRouteComplete()) R.string.AddToFavorites else R.string.Save).uppercase(Locale.getDefault()))
            // The save flow hides the keyboard and copies the typed name into the template before
            // asking the presenter for an error text. A null or blank result goes on to saveRide,
            // while any other text is shown as a snackbar and nothing is saved.
            bSave.setCallbacks(object : TextAccentButton.Callbacks {
                override fun onSectionClick(section: Int) {
                    hideKeyboard()
                    readRideName()
                    val error: String? = favoritePresenter.getLocalizedTitle(this@AddOrEditTemplateActivity)
                    if (error.isNullOrBlank()) {
                        saveRide()
                    } else {
                        showSnackDefaults(error)
                    }
                }
            })

            // The time row is kept disabled and its icon dimmed. onTimeSelected does nothing and
            // orderTime is always null.
            timeRow?.isEnabled = false
            timeRow?.findViewById<View>(R.id.time_icon)?.alpha = 0.5f

            // tariffAdapter is the RoutePointAdapter that showTemplate creates just before it
            // calls initViews, so on that path it is non-null here.
            tariffAdapter?.also { adapter ->
                this@AddOrEditTemplateActivity.recyclerView?.setAdapter(adapter)
            }

            // The category adapter is also stored as tariffsView. showServices and onClose later
            // push category lists and the selection through it.
            val categoryAdapter = TariffCategoryAdapter(this@AddOrEditTemplateActivity)
            tariffsView = categoryAdapter
            rvCategories.adapter = categoryAdapter
            rvCategories.layoutManager = LinearLayoutManager(this@AddOrEditTemplateActivity, RecyclerView.HORIZONTAL, false)

            // 16dp side spacing between category chips.
            val mDecoration2 = PaddingItemDecoration(1, dpToPx(16), dpToPx(16))
            rvCategories.addItemDecoration(mDecoration2)
            // While the category list is loading, the shimmer placeholder row stands in for it.
            // The placeholders are laid out horizontally to match the chip list.
            rvCategories.setLoadingView(shimmerEmpty.root)
            rvCategories.setForceHide(false)
            shimmerEmpty.root.inflatePlaceholders(3, 5, shimmerEmpty.shimmerItemsContainer)
            shimmerEmpty.shimmerItemsContainer.orientation = LinearLayout.HORIZONTAL

            TypefaceHelper.applyMedium(
                nameRide,
                titleText,
                priceText
            )
            TypefaceHelper.applyRegular(
                tariffRow!!.findViewById<TextView>(R.id.additional_options_title),
                paymentText,
                timeText
            )

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        this.binding = ActivityAddoreditTemplateBinding.inflate(layoutInflater)
        val layout = binding.root
        // Launcher registration and the presenter job start only when the base class accepts the
        // layout view.
        if (setLayoutView(layout)) {
            // After the additional options screen returns OK, the route is reset and the options
            // badge is recounted. Other result codes change nothing.
            additionalOptionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    favoritePresenter.resetRoute()
                    updateOptionsBadge()
                }
            }
            // The address search result carries an "address" parcelable and a "point" index that
            // defaults to -1. The point is updated only when an address is present.
            addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val data: Intent? = result.data
                    if (data != null) {
                        val position1: RoutePointResponse? = data.getParcelableExtra("address")
                        if (position1 != null) {
                            val point: Int = data.getIntExtra("point", -1)
                            updateRoutePoint(point, position1)
                        }
                        // This runs even when no address came back. After 250ms, and only if the
                        // presenter reports a valid route, it calls clickCommentChip with the same
                        // point index.
                        recyclerView?.postDelayed(
                            {
                                if (favoritePresenter.isRouteValid()) tariffAdapter?.clickCommentChip(
                                    data.getIntExtra(
                                        "point",
                                        -1
                                    )
                                )
                            },
                            250
                        )
                    }
                }
            }

            // The loader stays up until the presenter's job calls back, through showTemplate or
            // hideLoading.
            showLoader(getString(R.string.loadingData))
            (favoritePresenter as? Presenter<*>)?.also { it.createJob(this, intent) }
        }
    }

    override fun initHostConnection() {
        super.initHostConnection()

        // The subcomponent is built with this activity as the module argument, and inject fills
        // the @Inject fields. When appComponent is null nothing is injected, and the lateinit
        // fields stay unset.
        subscription = appComponent?.createTemplateSubcomponent(TemplateModule(this))
        subscription?.inject(this)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Payment method selection is handled by PaymentMethodClickListener, and its result
        // arrives in onPaymentMethodSelected.
        paymentRow?.setOnClickListener(PaymentMethodClickListener(null))
        tariffRow?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // A click on the additional options row first calls the presenter's
                // openAddressPicker. It then opens AdditionalOptionsActivity in template mode, and
                // that result is handled by additionalOptionsLauncher.
                favoritePresenter.openAddressPicker(this@AddOrEditTemplateActivity)
                additionalOptionsLauncher
                    ?.launch(
                        AdditionalOptionsActivity.IntentFactory.createIntent(
                            this@AddOrEditTemplateActivity,
                            false,
                            makeTemplate = true
                        )
                    )
            }
        })
    }

    /**
     * Unregisters both launchers and cancels the presenter's current job, so results or job
     * callbacks no longer target this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        additionalOptionsLauncher?.unregister()
        addressLauncher?.unregister()
        (favoritePresenter as? Presenter<*>)?.also {
            it.currentJob().cancel()
        }
        subscription = null
    }

    /**
     * The badge count is the number of additional-screen options that have a non-empty value and
     * are VISIBLE for the template. One more is added when payment is available and rem is
     * non-empty. A null option list counts as 0.
     */
    private fun updateOptionsBadge() {
        val countOptions: Int = getAdditionalScreenOptions(favoritePresenter.getTemplate().services)?.count { option ->
            !option.value.isNullOrEmpty() &&
                    (option.getVisibilityFor(favoritePresenter.getTemplate()) == ItemVisibility.VISIBLE)
        } ?: 0

        binding.run {
            val container = actionPanel.badgeContainer

            var count = countOptions
            if (favoritePresenter.isPaymentAvailable()) {
                val rem = favoritePresenter.getTemplate().rem
                if (!rem.isNullOrEmpty()) {
                    count++
                }
            }
            // Example: two filled visible options plus a non-empty rem with payment available
            // shows "3". A total of 0 removes the badge and collapses its container.
            if (count > 0) {
                AppUtils.showBadge(
                    this@AddOrEditTemplateActivity,
                    R.drawable.badge_active_bg,
                    container,
                    count.toString()
                ) { lpSource: ViewGroup.LayoutParams? ->
                    lpSource?.let { source ->
                        val mLP = LinearLayout.LayoutParams(source.width, source.height)
                        mLP.gravity = Gravity.CENTER
                        mLP.setMargins(0, 0, 0, 0)
                        mLP
                    }
                }
                container.show()
            } else {
                AppUtils.hideBadge(container)
                container.gone()
            }
        }
    }

    private fun updateOptionsPanel() {
        // The panel shows only the order-screen subset of the template options, plus the template
        // itself for visibility checks.
        binding.mainOptionsPanel.setOptions(getOrderScreenOptions(favoritePresenter.getTemplate().options), favoritePresenter.getTemplate())
    }

    /**
     * Handles the delete result. On success it reports one deleted template, returns RESULT_OK
     * with a "text" extra holding the deleted message, and closes. A failure shows the server
     * message, and a null response shows a generic error.
     */
    override fun showOrderSuccess(response: SuccessMessageResponse?) {
        hideLoader()
        if (response != null) {
            if (response.success) {
                favoritesAnalytics.onDeleteTemplates("1")
                val intent = Intent()
                intent.putExtra("text", getString(R.string.deleted_ride_from_favorites))
                setResult(RESULT_OK, intent)
                finish()
            } else {
                showSnackDefaults(response.message)
            }
        } else {
            showSnackDefaults(getString(R.string.ProgramErrorMsg))
        }
    }

    /**
     * Handles the save result. On success it returns RESULT_OK with no extras and closes. A
     * failure shows the server message, and a null response shows the saving error text.
     */
    override fun showSuccessDialog(response: SuccessMessageResponse?) {
        hideLoader()
        if (response != null) {
            if (response.success) {
                favoritesAnalytics.onTemplateReady()
                setResult(RESULT_OK)
                finish()
            } else {
                showSnackDefaults(response.message)
            }
        } else {
            showSnackDefaults(getString(R.string.ride_saving_error))
        }
    }

    private fun readRideName() {
        // The typed name reaches the template only here. The save click therefore calls this
        // before it asks for the validation error.
        favoritePresenter.getTemplate().name = binding.nameRide.text.toString()
    }

    private fun refreshOptions() {
        updateOptionsPanel()
    }

    /**
     * Shows the saving loader. After that, the only presenter call made is clearTariffs.
     */
    private fun saveRide() {
        showLoader(getString(R.string.SavingRide))
        favoritePresenter.clearTariffs()
    }

    private fun applyTariffOptions(item: Tariff?) {
        // For the "priravik" app the options come from the carrier of the tariff. Otherwise they
        // come from the tariff's own services. A null tariff yields null options. Either list is
        // merged into the template's current options.
        val isPriravik = AppInfoInstance.instance.appName == "priravik"
        val options: List<Option>? =
            if (isPriravik && item != null) {
                favoritePresenter.getCarrierFor(item)?.options
            } else {
                item?.services
            }
        // The chosen option list is merged with the template's current options, and the result
        // replaces the template services.
        favoritePresenter.getTemplate().updateServices(AppUtils.mergeOptionsFiltered(options, favoritePresenter.getTemplate().options, true), true)
    }

    private fun confirmDeleteFromFavorites() {
        // The dialog's answer comes back through onNeutralClicked with ID_FAVORITE_DELETE.
        showOkCancel(this, R.string.delete_ride_from_favorites, ID_FAVORITE_DELETE)
    }

    /**
     * Writes the new address into the presenter, then rebuilds the adapter's point list from the
     * presenter's route points.
     */
    fun updateRoutePoint(pointIndex: Int, item: RoutePointResponse) {
        favoritePresenter.updatePoint(pointIndex, item)
        updateRoutePoints()
    }

    fun updateOption(item: Option) {
        // Only the value is copied into the existing option. An option with no matching optionId,
        // or a null options list, leaves the template unchanged.
        favoritePresenter.getTemplate().options?.find { it.optionId == item.optionId }?.also {
            it.value = item.value
        }
    }

    fun updateToolbarElevation(isElevationNeeded: Boolean) {
        // Below Lollipop a separate shadow view is shown or removed. From Lollipop on, the toolbar
        // gets 4dp elevation plus 0.5px: at density 3.0 that is 12.5px, or 0 when flat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shadowView?.visibility = if (isElevationNeeded) View.VISIBLE else View.GONE
        } else {
            val density: Float = resources.displayMetrics.density
            toolbar?.elevation = if (isElevationNeeded) density * 4 + 0.5f else 0f
        }
    }

    /**
     * Dismisses the ConfirmDialog shown under dialogTag, if one is currently attached. showLoading
     * calls this first, so an open route point confirmation closes when loading starts.
     */
    override fun showNoTariffs() {
        (supportFragmentManager.findFragmentByTag(dialogTag))?.also { fragment ->
            if (fragment is ConfirmDialog) {
                fragment.dismiss()
            }
        }
    }

    override fun onDisplay() {
        super.onDisplay()
        // The name field and the options panel are filled from the template each time the form is
        // displayed.
        binding.nameRide.setText(favoritePresenter.getTemplate().name)
        updateOptionsPanel()
    }

    override fun showTemplate(favorite: Template?) {
        // Analytics gets the template together with the payment method and the first tariff as
        // currently resolved from the presenter.
        favoritesAnalytics.onEditTemplateOpen(
            favoritePresenter.getTemplate(),
            paymentMethod,
            tariffs?.firstOrNull()
        )

        // The adapter receives a mutable copy of the presenter's route points. Later changes reach
        // it through updateRoutePoints.
        tariffAdapter = RoutePointAdapter(this, favoritePresenter.getRoutePoints().toMutableList(), routePointListener)

        binding.content.show()

        // The adapter must exist before initViews, which attaches tariffAdapter to the route list.
        // The listeners and onDisplay then work on the initialized views.
        initViews()
        setViewListeners()
        onDisplay()

        favoritePresenter.resetPoints()
        hideLoader()
    }

    override fun showErrors(colors: List<String>) {
        // The received list is the set of selectable marker colors. The template's current
        // markerColor is passed as the selection.
        val color: String? = favoritePresenter.getTemplate().markerColor
        colorAdapter = ColorAdapter(colors, color, this)
        binding.listCircle.adapter = colorAdapter
    }

    override fun showLoading(text: String?) {
        showNoTariffs()
        binding.run {
            // The progress bar is shown as an overlay when the form content is already on screen,
            // and plain otherwise.
            loader.progressBar.setOverlay(content.isDisplayed())
            loader.progressBar.show(
                this@AddOrEditTemplateActivity
            )
        }
    }

    override fun hideLoading() {
        (favoritePresenter as? Presenter<*>)?.also {
            // The progress bar is hidden only after the presenter's job has completed. Earlier
            // calls leave it visible.
            if (it.isJobCompleted()) {
                binding.loader.progressBar.hide(this)
            }
        }
    }

    override fun onNeutralClicked(id: Int) {
        super.onNeutralClicked(id)
        // Only ID_FAVORITE_DELETE has its own handling here: it shows the deleting loader and
        // calls the presenter's refreshPrices. Other ids get only the base behavior.
        when (id) {
            ID_FAVORITE_DELETE -> {
                showLoader(getString(R.string.deleting_ride))
                favoritePresenter.refreshPrices()
            }
        }
    }

    override fun onClose() {
        // This runs only when the presenter has no tariff groups. It clears the category chips and
        // puts a shimmer in place of the additional options row, and onRetry reverses it.
        if (services.isNullOrEmpty()) {
            binding.run {
                rvCategories.setForceHide(false)
                tariffsView?.setCategories(mutableListOf<TariffCategory>())
                actionPanel.shimmerAdditionalOptions.startShimmer()
                actionPanel.shimmerAdditionalOptions.show()
                actionPanel.additionalOptionsLayout.hide()
            }
        }
    }

    override fun showServices(categories: List<TariffCategory?>?) {
        // A null category list leaves the chips unchanged, and null entries are dropped before
        // display.
        if (categories != null) {
            tariffsView?.setCategories(categories.filterNotNull())
        }
        // The selection is the classIds of the presenter's tariffs in the presenter's tariff
        // group. No tariffs gives an empty id list.
        val selectedIds: MutableList<Int> = favoritePresenter.getTariffs()?.map { it.classId }?.toMutableList() ?: ArrayList()
        val category = favoritePresenter.getTariffGroup()
        tariffsView?.setSelectedCategory(category, selectedIds)
        // The scroll to the selected chip waits 500ms so the list can lay out first. It is skipped
        // when the activity is no longer active by then.
        binding.rvCategories.postDelayed({
            if (isActive()) {
                binding.rvCategories.scrollToPosition(tariffsView?.getSelectedPosition() ?: 0)
            }
        }, 500)
        // The options of the first selected tariff are merged into the template before the panel
        // and the badge are redrawn.
        applyTariffOptions(favoritePresenter.getTariffs()?.firstOrNull())
        updateOptionsPanel()
        updateOptionsBadge()
    }

    override fun onCategoryClicked(category: TariffCategory?) {
        if (category != null) {
            // A null category does nothing. Otherwise the presenter's openAddressPicker is called
            // and the template is tracked before the tariffs bottom sheet opens.
            favoritePresenter.openAddressPicker(this)
            analytics.trackTemplate(favoritePresenter.getTemplate(), AppUtils.getDeviceInfo())
            val dialog = TariffsBottomSheet.newInstance(
                this,
                category.code,
                tariffIds,
                false,
                authPresenter.getAuthSettings()?.tariffDescriptionEnabled ?: false
            )
            dialog.showOn(supportFragmentManager, "fragment_dialog")
        }
    }

    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod?) {
        // A null method stores account id 0 and a null payment type.
        favoritePresenter.getTemplate().setAccountId(paymentMethod?.id ?: 0)
        favoritePresenter.getTemplate().paymentType = paymentMethod?.displayType
        // The shown method is read back through the paymentMethod getter, which looks it up again
        // from the stored account id and type.
        showPaymentMethod(this.paymentMethod)
        refreshOptions()
    }


    override fun onColorSelected(color: String?) {
        hideKeyboard()
        favoritePresenter.getTemplate().markerColor = color
        favoritesAnalytics.onColourClick()
    }

    /**
     * No time can be chosen for a template, so this callback is left empty.
     */
    override fun onTimeSelected(
        dateNow: Calendar,
        choice: Date?
    ) {
    }

    override fun onDismissed() {
        // Replaces the payment row with a shimmer. onRefresh stops the shimmer and shows the row
        // again.
        binding.run {
            actionPanel.shimmerPaymentContainer.startShimmer()
            actionPanel.shimmerPaymentContainer.show()
            actionPanel.paymentLayout.hide()
        }
    }

    override fun meetPointSelected(
        indexPoint: Int,
        meetPoint: String,
        contactName: String?,
        contactPhone: String?
    ) {
        // The chosen meet point is stored as the point's comment through the shared route
        // listener. The delivery info is then refreshed again and only that row is redrawn.
        routePointListener.onAddressChanged(indexPoint, meetPoint, contactName, contactPhone)
        tariffAdapter?.setDeliveryInfo(favoritePresenter.getDeliveryInfo())
        tariffAdapter?.notifyItemChanged(indexPoint)
    }

    override fun onRefresh() {
        showPaymentMethod(paymentMethod)
        binding.actionPanel.shimmerPaymentContainer.stopShimmer()
        binding.actionPanel.shimmerPaymentContainer.gone()
        binding.actionPanel.paymentLayout.show()
    }

    override val paymentMethod: PaymentMethod? get() {
        // Resolved on each read from the template's accountId and paymentType, so it always
        // follows the latest onPaymentMethodSelected.
        return favoritePresenter.findPaymentMethod(favoritePresenter.getTemplate().accountId, favoritePresenter.getTemplate().paymentType)
    }

    protected val tariffIds: MutableList<Int>
        get() = tariffs?.map { it.classId } as MutableList<Int>


    override fun onTariffsSelected(tariffs: ArrayList<Tariff>?) {
        // The template keeps only tariff classIds. For example, tariffs with classIds 5 and 7
        // store [5, 7].
        favoritePresenter.getTemplate().tariffs = tariffs?.map { it.classId } as ArrayList<Int>?
        showServices(services)
        // After the tariff change, services are redrawn, the presenter rebuilds the route with
        // true, and the route rows are refreshed from it.
        favoritePresenter.prepareRoute(true)
        updateRoutePoints()
    }

    override fun onRetry() {
        binding.run {
            // Reverses onClose: it shows the category list, reapplies services and swaps the
            // shimmer back for the additional options row.
            rvCategories.setForceHide(true)
            showServices(services)
            actionPanel.shimmerAdditionalOptions.stopShimmer()
            actionPanel.shimmerAdditionalOptions.gone()
            actionPanel.additionalOptionsLayout.show()
        }
    }

    override fun onTariffsSelected(tariffs: List<Tariff>?) {
        @Suppress("UNCHECKED_CAST")
        onTariffsSelected(tariffs as ArrayList<Tariff>)
    }

    /**
     * Both values read through to the presenter on every access and are never cached here.
     */
    override val services: List<TariffCategory> get() = favoritePresenter.getTariffGroups()

    override val tariffs: List<Tariff>? get() = favoritePresenter.getTariffs()


    /**
     * Handles route row events from RoutePointAdapter. Each handler writes into the presenter's
     * template and then refreshes the affected rows.
     */
    private inner class RoutePointListener : RoutePointAdapter.Callbacks {
        override fun onItemClick(point: Int, routePointTitle: String, showEntrance: Boolean?) {
            hideKeyboard()

            // point must be a valid index into route, because route[point] is read directly below.
            val route: List<RoutePointResponse?> = favoritePresenter.getTemplate().route
            val intent = Intent(this@AddOrEditTemplateActivity, AddressSearchActivity::class.java)
            intent.putExtra("extraTariffIds", favoritePresenter.getTemplate().tariffs?.toIntArray())
            // The POI category comes from the first selected tariff's route metadata for this
            // point index. It is null when either is missing.
            intent.putExtra("extraPoiCategory", favoritePresenter.getTariffs()?.firstOrNull()?.routeMeta?.points?.getOrNull(point)?.poiCategory)
            intent.putExtra("extraNumberOfPoints", route.size)
            intent.putExtra("extraPointIndex", point)

            // Holds the addresses on both sides of the chosen point, with null entries skipped.
            // For point 1 of 3 these are route[0] and route[2], and for point 0 only route[1].
            val previousAddresses = ArrayList<RoutePointResponse>()
            intent.putExtra("extraPreviousAddress", route[point])
            if (point - 1 >= 0) {
                val previousAddress: RoutePointResponse? = route[point - 1]
                if (previousAddress != null) {
                    previousAddresses.add(previousAddress)
                }
            }
            if (point + 1 < route.size) {
                val address: RoutePointResponse? = route[point + 1]
                if (address != null) {
                    previousAddresses.add(address)
                }
            }
            intent.putExtra("extraSelectedAddressTitle", routePointTitle)
            intent.putParcelableArrayListExtra("extraNeighbourAddresses", previousAddresses)
            // The extra is added only when the adapter passed a non-null flag.
            showEntrance?.also { value -> intent.putExtra("extraAddressesListVisible", value) }

            // The result comes back through addressLauncher in onCreate, which updates this point.
            addressLauncher?.launch(intent)

            favoritesAnalytics.onRoutePointClick(route.filterNotNull().toMutableList(), point)
        }

        override fun onMeetHintClick(
            point: Int,
            meetHint: String,
            view: View
        ) {
            // Contact details are fetched for the first point or for the other points, based on
            // whether point is 0.
            val contact = favoritePresenter.getRouteInfo(point == 0)
            this@AddOrEditTemplateActivity.also { activity ->
                showFragmentSafely(
                    supportFragmentManager,
                    MeetPointDialog.create(
                        activity, point, favoritePresenter.getTemplate().route[point], meetHint, favoritePresenter.isRouteValid(), !favoritePresenter.isPriceVisible(),
                        contact?.first, contact?.second,
                        defaultMeetHints = favoritePresenter.getTariffs()?.firstOrNull()?.routeMeta?.points?.getOrNull(point)?.meetPoint?.useSuggestions
                            ?: true
                    ), meetPointTag
                )
            }
        }

        override fun onPointsChanged(points: List<RoutePointResponse>) {
            favoritesAnalytics.onShiftMarksShown()

            // Stores the new point order in the presenter, then refreshes the adapter from the
            // presenter's own route points.
            favoritePresenter.setPoints(points)
            updateRoutePoints()
        }

        override fun onDeleteClick(pointIndex: Int) {
            val info = DialogInfo()
            info.message = getString(R.string.ConfirmRemoveRoutePoint)
            info.okButton = getString(R.string.Yes).uppercase(Locale.getDefault())
            // Nothing changes until the user confirms. On OK the presenter's selectTariff is
            // called with the point index and the rows are refreshed.
            ConfirmDialog.create(info).also { dlg ->
                dlg.okClickListener = View.OnClickListener {
                    favoritesAnalytics.onDeleteMarkShown()
                    favoritePresenter.selectTariff(pointIndex)
                    updateRoutePoints()
                }
            }.also {
                showFragmentSafely(
                    supportFragmentManager,
                    it,
                    dialogTag
                )
            }
        }

        override fun onAddressChanged(
            point: Int,
            comment: String?,
            contactName: String?,
            contactPhone: String?
        ) {
            // A null comment is stored as an empty string. An index outside the route skips the
            // comment but still passes the contact to the presenter.
            favoritePresenter.getTemplate().route.getOrNull(point)?.setComment(comment ?: "")
            favoritePresenter.showDialog(point == 0, contactName, contactPhone)
            tariffAdapter?.setDeliveryInfo(favoritePresenter.getDeliveryInfo())
            // Only the edited row is redrawn, after the delivery info has been updated.
            tariffAdapter?.notifyItemChanged(point)
        }

        override fun onDeliveryClick(position: Int, routePoint: RoutePoint?) {
            // The dialog starts from the current delivery info, the point's title and the
            // delivery-screen subset of the template options. A null options list passes null.
            DeliveryOptionsFragment.newInstance(favoritePresenter.getDeliveryInfo()?.info, routePoint?.meta?.title,
                favoritePresenter.getTemplate().options?.let { getDeliveryScreenOptions(it) },
                object : DeliveryOptionsFragment.Listener {
                    override fun deliveryOptionsFinished(title: String?, options: List<Option>?) {
                        // When both results are null nothing changes. Otherwise the point's
                        // address takes the title, which can be null, and returned options replace
                        // the template services.
                        if (title != null || options != null) {
                            routePoint?.meta?.address = title
                            favoritePresenter.showMessage(title)
                            if (options != null) {
                                favoritePresenter.getTemplate().updateServices(options)
                            }
                            updateRoutePoints()
                        }
                    }
                }).also {
                // Added through a plain transaction under the "delivery" tag rather than
                // showFragmentSafely.
                supportFragmentManager.beginTransaction().apply {
                    add(it, "delivery")
                    commit()
                }
            }
        }
    }

    fun updateRoutePoints() {
        // The common refresh path: it copies the presenter's current route points and delivery
        // info into the adapter. Many handlers end here, and so does refreshOrderForm.
        tariffAdapter?.setPoints(favoritePresenter.getRoutePoints().toMutableList(), favoritePresenter.getDeliveryInfo())
    }

    override fun refreshOrderForm() = updateRoutePoints()

    override fun createSnackbar(message: String?, length: Int): Snackbar? {
        // Snackbars are anchored to the save button. If the factory returns null, the base
        // implementation is used.
        return SnackbarFactory.makeSnackbar(binding.bSave, message, length)
            ?: super.createSnackbar(message, length)
    }

    override val orderTime: Date? get() {
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The ride menu, which holds the delete item, is inflated only when isRouteComplete is
        // false.
        if (!favoritePresenter.isRouteComplete()) menuInflater.inflate(R.menu.menu_ride, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the screen without saving anything. Delete is logged and then
        // confirmed before anything is removed.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.delete) {
            favoritesAnalytics.onBasketDeleteClick()
            confirmDeleteFromFavorites()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // A null menu returns false, so no menu is shown. Otherwise the delete item's visibility
        // follows the same isRouteComplete check used when the menu is created.
        return if (menu == null) false
        else {
            super.onPrepareOptionsMenu(menu)
            menu.findItem(R.id.delete)?.also {
                it.isVisible = !favoritePresenter.isRouteComplete()
            }
            true
        }
    }

    companion object {
        /**
         * Passed to showOkCancel and matched in onNeutralClicked to identify the delete confirmation.
         */
        private const val ID_FAVORITE_DELETE = 3
    }
}
