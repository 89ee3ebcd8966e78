/*
 * Edits an existing trip: the activity shows its route, tariff categories, options, time and
 * payment rows and a price button, while an injected presenter holds the trip status and loads,
 * prices and saves it. onCreate inflates the binding, registers the result launchers, wires the
 * views and attaches the presenter, whose onTrip callback fills the screen. Each user edit writes
 * into the presenter's status, then updateRoute redraws the route and calculate requests a price
 * that returns in showCalculation. Route edits with a warning wait in okAction and dismissAction
 * for the confirmation dialog, and the price button validates before saving or paying.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.EditRideBinding as ActivityEditRideBinding
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.di.component.EditTripComponent
import com.priravik.priravik.di.factory.EditTripModule
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.order.priceDetails.PriceDetailsDialog
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.DateFormats
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.analytics.RouteTracker
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.OrderBaseActivity
import com.priravik.priravik.feature.edittrip.EditTripPresenterImpl as Presenter
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment
import com.priravik.priravik.payments.googlepay.GooglePayClient as GooglePayHelper
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.ConfirmDialog
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.priravik.tools.Log
import ru.priravik.tools.ViewExtension
import ru.priravik.tools.ui.PaddingItemDecoration
import android.view.Gravity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class EditTripActivity : OrderBaseActivity(), EditTripPresenterView, PaymentMethodsListener,
    MeetPointDialog.MeetPointCallback, TariffCategoryAdapter.OnCategoryClickListener, TariffsBottomSheet.Listener,
    PriceDetailsDialog.Callback {

    companion object {
        // listener id of the route change confirmation dialog
        private const val ROUTE_CHANGE_DIALOG_ID = -15

        /**
         * Passed to AutoResolveHelper.resolveTask in startPayment and matched in onActivityResult
         * to recognise the Google Pay answer. The RESULT_ERROR branch there does not check it, so
         * any auto-resolve error reaches onGooglePayError.
         */
        private const val requestCodeGooglePay = 991

        /**
         * Codes returned by editTripPresenter.validate() and dispatched in the price button's left
         * action. The three error codes only show a message, VALIDATION_PAYMENT_REQUIRED starts a
         * payment, and VALIDATION_PASSED saves the change. Any other value falls through the when
         * and does nothing.
         */
        private const val ERROR_VALIDATION_TITLE = 1
        private const val ERROR_VALIDATION_PAYMENT_METHOD = 2
        private const val ERROR_VALIDATION_TARIFF = 3
        private const val VALIDATION_PAYMENT_REQUIRED = 100
        private const val VALIDATION_PASSED = 200

        /**
         * Compared with the first element of getInvalidPoint()'s pair to pick the message. Index 0
         * gets the departure text and index 1 the destination text when the point is null. Every
         * other index gets the generic SelectPoint text built from the point's name.
         */
        private const val ROUTE_POINT_START = 0
        private const val ROUTE_POINT_FINAL = 1

        /**
         * Builds the launch intent with the extras "ride_id" and "open_add_address". onCreate
         * hands the whole intent to the presenter's attach. The presenter's onTrip callback then
         * receives openAddAddress, and when it is true the address search opens for point 1.
         */
        fun newIntent(activity: Activity, rideId: Long, openAddAddress: Boolean): Intent {
            val intent = Intent(activity, EditTripActivity::class.java)
            intent.putExtra("ride_id", rideId)
            intent.putExtra("open_add_address", openAddAddress)
            return intent
        }
    }

    /**
     * Both launchers are registered in onCreate and unregistered in onDestroy. Until they are
     * registered they are null, and every launch goes through ?. so a click at that point opens
     * nothing.
     */
    private var additionalOptionsLauncher: ActivityResultLauncher<Intent>? = null
    private var addressSearchLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Assigned in onCreate before initContentView and before any view is touched. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityEditRideBinding

    /**
     * Set in initViews. It is the root in which the time, options and payment rows are looked up,
     * and its scroll listener turns the toolbar elevation on and off.
     */
    private var scrollView: ScrollView? = null
    /**
     * These are the pending actions of the route change confirmation. Ok, negative and cancel
     * results for ROUTE_CHANGE_DIALOG_ID run one of them and then clear both, so a later
     * dialog result cannot replay a stale action.
     */
    private var okAction: Runnable? = null
    private var dismissAction: Runnable? = null
    /**
     * Snapshot of the status route points taken in onPointsMoved before okAction applies the new
     * order, so dismissAction can put the old order back. Null entries are dropped. If the status
     * or its points are null, the snapshot is null and dismissing restores nothing.
     */
    private var savedRoutePoints: ArrayList<RoutePointResponse>? = null
    /**
     * Subcomponent built in initHostConnection from appComponent with an EditTripModule bound to
     * this activity. When appComponent is null no injection happens, and the lateinit fields below
     * stay unset.
     */
    private var editTripComponent: EditTripComponent? = null

    /**
     * Declared as EditTripView, but attach, isAttached and getJob are only reached through a cast
     * to EditTripPresenterImpl. If the injected object is another type, those steps are silently
     * skipped.
     */
    @Inject
    lateinit var editTripPresenter: EditTripView

    @Inject
    lateinit var editRideActivityAnalytics: RouteTracker

    /**
     * Receives the route adapter's events. onTrip passes it to RoutePointAdapter, and the activity
     * also calls it directly from meetPointSelected and for the openAddAddress case. Every handler
     * follows the same order: change the presenter's status first, then updateRoute, then
     * calculate.
     */
    private val routeListener = object : EditTripRouteCallbacks() {
        // Snapshots the current points and stores two actions: one applies the moved order and one
        // restores the snapshot, each followed by updateRoute and calculate. With no warning the
        // move is applied at once. With a warning, Ok runs okAction, while negative or cancel runs
        // dismissAction.
        override fun onPointsMoved(points: List<RoutePointResponse>) {
            editRideActivityAnalytics.trackPointsMoved(this@EditTripActivity.javaClass.simpleName)
            // Read from the status rather than from the points argument, so it still holds the
            // order before the move. filterNotNull and ArrayList build new lists, so later changes
            // to the status list do not reach the snapshot.
            savedRoutePoints = editTripPresenter.getStatus()?.getRoutePoints()?.filterNotNull()?.let { ArrayList(it) }

            okAction = Runnable {
                editTripPresenter.setPoints(points)
                updateRoute()
                editTripPresenter.calculate()
            }

            dismissAction = Runnable {
                savedRoutePoints?.let {
                    editTripPresenter.setPoints(it)
                    updateRoute()
                    editTripPresenter.calculate()
                }
            }

            // A non-null warning goes to showRouteChangeConfirmation, which opens a dialog only
            // for non-empty text. The stored actions then run from the dialog callbacks rather
            // than here.
            val warning = editTripPresenter.getRouteChangeWarning()
            if (warning != null) {
                showRouteChangeConfirmation(warning)
            } else {
                okAction?.run()
            }
        }

        // Writes the chosen meet point into the status point at index, stores the contact, then
        // passes the presenter's delivery info to the adapter and redraws only that row.
        override fun onMeetPointChanged(
            index: Int,
            meetPoint: String?,
            contactName: String?,
            contactPhone: String?
        ) {
            editRideActivityAnalytics.trackMeetPointChanged(
                meetPoint ?: "",
                this@EditTripActivity.javaClass.simpleName
            )

            // getOrNull makes an index outside the status list a no-op for the meet point, but the
            // contact below is still stored.
            editTripPresenter.getStatus()?.getRoutePoints()?.getOrNull(index)?.setMeetPoint(meetPoint)
            // The flag is true only for the first point. Every other index, middle points
            // included, passes false.
            editTripPresenter.setContact(index == 0, contactName, contactPhone)
            getRouteAdapter()?.setDeliveryInfo(editTripPresenter.getDeliveryInfo())
            getRouteAdapter()?.notifyItemChanged(index)
        }

        // Opens MeetPointDialog prefilled with the stored contact for this side of the route. The
        // dialog is editable only while the presenter is not loading. Its meetPointEnabled flag
        // comes from the first tariff's route meta for the same index and is true whenever any
        // link of that chain is missing, for example when no tariffs are loaded yet.
        override fun onMeetPointClick(index: Int, meetHint: String, view: View) {
            val contact = editTripPresenter.getContact(index == 0)
            showDialog(
                supportFragmentManager,
                MeetPointDialog.newInstance(
                    this@EditTripActivity,
                    index,
                    editTripPresenter.getStatus()?.getRoutePoints()?.getOrNull(index),
                    meetHint,
                    editTripPresenter.isMeetPointEnabled(),
                    !editTripPresenter.isLoading(),
                    contact?.first,
                    contact?.second,
                    meetPointEnabled = editTripPresenter.getTariffs()?.firstOrNull()?.getRouteMeta()
                        ?.getPoints()?.getOrNull(index)?.getMeetPoint()?.isEnabled() ?: true
                ),
                BaseActivity.meetPointDialogTag
            )
        }

        // Wraps the address search launch in okAction so it can wait behind a route change
        // warning. dismissAction is cleared, so answering the warning with Cancel only drops the
        // pending launch. The checks inside okAction run when the action runs, not when the row is
        // clicked.
        override fun onAddressClick(index: Int, title: String, addressesListVisible: Boolean?) {
            editRideActivityAnalytics.trackAddressClick()
            hideKeyboard()
            okAction = Runnable {
                // Without a loaded status or allowed changes nothing opens.
                val status = editTripPresenter.getStatus() ?: return@Runnable
                val allowedChanges = status.getAllowedChanges() ?: return@Runnable
                val points = status.getRoutePoints()

                // The first part lets the change through when the route is empty, the first point
                // may change, or the point is not the first. The second part requires point
                // changes to be allowed unless no point exists at index yet. Example: with 3
                // points and point changes disallowed, index 3 (a new point) passes and index 2
                // does not.
                if ((points.isNullOrEmpty() || DefaultValues.isTrue(allowedChanges.getFirstPoint()) || index != 0)
                    && (DefaultValues.isTrue(allowedChanges.getPoints()) || points.getOrNull(index) == null)
                ) {
                    // Refuses any existing point after the first when middle points may not
                    // change. Example: with 3 points, indices 1 and 2 are refused and index 3,
                    // appended at the end, passes.
                    if (!DefaultValues.isTrue(allowedChanges.getMiddlePoints()) && index >= 1 && index < points!!.size) {
                        return@Runnable
                    }

                    val routePoints = status.getRoutePoints()
                    val intent = Intent(this@EditTripActivity, AddressSearchActivity::class.java)
                    // The tariff ids go as an int array, and the POI category for this point comes
                    // from the first tariff's route meta. That category is null when any link of
                    // the chain is missing.
                    intent.putExtra("extraTariffIds", status.getTariffIds()?.toIntArray())

                    val poiCategory = editTripPresenter.getTariffs()?.firstOrNull()?.getRouteMeta()
                        ?.getPoints()?.getOrNull(index)?.getPoiCategory()
                    intent.putExtra("extraPoiCategory", poiCategory)

                    intent.putExtra("extraNumberOfPoints", routePoints!!.size)
                    intent.putExtra("extraPointIndex", index)

                    val neighbours = ArrayList<RoutePointResponse?>()
                    // The point being replaced is sent as the previous address unless its type is
                    // "empty", in which case null is sent instead.
                    val previousPoint = routePoints.getOrNull(index)
                    intent.putExtra(
                        "extraPreviousAddress",
                        if (previousPoint != null && previousPoint.getType() != "empty") previousPoint else null
                    )
                    intent.putExtra("extraShowNearDrivers", true)

                    // The point before is added whenever index is at least 1, even when that entry
                    // is null. The point after is added only when it exists and is non-null.
                    // Example: index 0 in a 2-point route gives [points[1]].
                    if (index - 1 >= 0) {
                        neighbours.add(routePoints[index - 1])
                    }
                    if (index + 1 < routePoints.size && routePoints[index + 1] != null) {
                        neighbours.add(routePoints[index + 1])
                    }

                    intent.putExtra("extraSelectedAddressTitle", title)
                    intent.putParcelableArrayListExtra("extraNeighbourAddresses", neighbours)
                    // The extra is written only for a non-null argument, so the search screen can
                    // tell "not given" apart from false.
                    addressesListVisible?.let {
                        intent.putExtra("extraAddressesListVisible", it)
                    }

                    // The chosen address returns through addressSearchLauncher, which reads the
                    // "point" extra and calls onAddressSelected.
                    addressSearchLauncher?.launch(intent)
                    editRideActivityAnalytics.trackAddressSearchOpened(
                        routePoints,
                        index,
                        this@EditTripActivity.javaClass.simpleName
                    )
                }
            }

            dismissAction = null

            val warning = editTripPresenter.getRouteChangeWarning()
            if (warning != null) {
                showRouteChangeConfirmation(warning)
            } else {
                okAction?.run()
            }
        }

        // Asks for confirmation in an info-tag ConfirmDialog rather than the route change dialog,
        // and adds any route change warning to the message. Nothing changes before Ok, so there is
        // no dismiss action to roll back. Ok removes the point, redraws and recalculates.
        override fun onRemovePointClick(index: Int) {
            val info = DialogInfo()
            info.message = getString(R.string.ConfirmRemoveRoutePoint)
            info.okButton = getString(R.string.Yes).uppercase(Locale.getDefault())
            editTripPresenter.getRouteChangeWarning()?.let {
                info.message = info.message + "\n\n" + it
            }

            val dialog = ConfirmDialog.create(info)
            dialog.okClickListener = View.OnClickListener {
                editRideActivityAnalytics.trackPointRemoved(this@EditTripActivity.javaClass.simpleName)
                editTripPresenter.removePoint(index)
                updateRoute()
                editTripPresenter.calculate()
            }
            showDialog(supportFragmentManager, dialog, BaseActivity.infoDialogTag)
        }

        // Shows DeliveryOptionsFragment under the tag "delivery", giving it the current delivery
        // type, the point's name and the delivery options filtered from the status.
        override fun onDeliveryClick(index: Int, point: RoutePoint?) {
            val deliveryFragment = DeliveryOptionsFragment.newInstance(
                editTripPresenter.getDeliveryInfo()?.getType(),
                point?.getMeta()?.getName(),
                OptionFilters.getDeliveryOptions(editTripPresenter.getStatus()?.getOptions()),
                object : DeliveryOptionsFragment.Listener {
                    override fun deliveryOptionsFinished(deliveryType: String?, options: List<Option>?) {
                        // A result with both values null changes nothing. Otherwise the type goes
                        // to the point meta and the presenter, and setOptions receives the options
                        // as given, so a result that carries only a type passes null options.
                        if (deliveryType != null || options != null) {
                            point?.getMeta()?.setDeliveryType(deliveryType)
                            editTripPresenter.setDeliveryType(deliveryType)
                            editTripPresenter.getStatus()?.setOptions(options)
                            updateRoute()
                            editTripPresenter.calculate()
                        }
                    }
                })

            supportFragmentManager.beginTransaction()
                .add(deliveryFragment, "delivery")
                .commit()
        }
    }

    /**
     * Shows progress before the presenter saves. The outcome comes back as showSuccessMessage or
     * onError, and both hide the progress.
     */
    private fun changeTrip() {
        showProgress(getString(R.string.changing_order))
        editTripPresenter.changeTrip()
    }

    /**
     * For the "priravik" brand, options come from the tariff's carrier. For other brands they come
     * from the tariff itself. Either way they are merged into the status options.
     */
    private fun applyTariffOptions(tariff: Tariff?) {
        val isPriravik = "priravik" == AppConfig.getInstance().getBrand()
        val options = if (isPriravik && tariff != null) {
            editTripPresenter.getCarrier(tariff)?.getOptions()
        } else {
            tariff?.getOptions()
        }

        // The merged list replaces the status options through updateOptions. A null tariff passes
        // null as the tariff side of the merge.
        editTripPresenter.getStatus()?.updateOptions(
            AppUtils.mergeOptionsFiltered(options, editTripPresenter.getStatus()?.getOptions(), true),
            true
        )
    }

    /**
     * Opens the dialog under ROUTE_CHANGE_DIALOG_ID, so its answer comes back through
     * onNeutralClicked (Ok), onNegativeClicked or onCancelled. A null or empty text shows no
     * dialog at all.
     */
    private fun showRouteChangeConfirmation(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            showConfirmDialog(
                this,
                null,
                text,
                true,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                null,
                ROUTE_CHANGE_DIALOG_ID
            )
        }
    }

    /**
     * Counts the visible extra options that have a non-empty value and VISIBLE visibility. It adds
     * one for a non-empty comment when comments are available and one for a non-empty note.
     * Example: 2 set options, a comment and no note show "3", and a count of 0 hides the badge. If
     * the details container has no badge_container, nothing happens.
     */
    private fun updateOptionsBadge() {
        val options = OptionFilters.getVisibleOptions(editTripPresenter.getStatus()?.getExtraOptions())
        var count = options?.asSequence()?.count { option ->
            val value = option.value
            value != null && value.isNotEmpty() &&
                option.getVisibility(editTripPresenter.getStatus()) == ItemVisibility.VISIBLE
        } ?: 0

        val badgeContainer = binding.orderInfo.detailsContainer.findViewById<ViewGroup>(R.id.badge_container)
        if (badgeContainer != null) {
            if (editTripPresenter.isCommentAvailable()) {
                if (editTripPresenter.getStatus()?.getComment()?.isNotEmpty() == true) {
                    count++
                }
            }
            if (editTripPresenter.getStatus()?.getNote()?.isNotEmpty() == true) {
                count++
            }

            if (count > 0) {
                AppUtils.showBadge(this, R.drawable.badge_active_bg, badgeContainer, count.toString())
                ViewUtils.visible(badgeContainer)
            } else {
                AppUtils.hideBadge(badgeContainer)
                ViewUtils.gone(badgeContainer)
            }
        }
    }

    /**
     * Enables the time, payment and options rows from the matching allowed-changes flags, and
     * disables all three when the status carries no allowed changes. A disabled time row also dims
     * its icon and the feed time text to half opacity.
     */
    private fun updateAllowedChanges() {
        if (editTripPresenter.getStatus()?.getAllowedChanges() != null) {
            editTripPresenter.getStatus()?.getAllowedChanges()?.let { allowedChanges ->
                getTimeLayout()?.isEnabled = DefaultValues.isTrue(allowedChanges.getTime())
                getPaymentLayout()?.isEnabled = DefaultValues.isTrue(allowedChanges.getPayment())
                getOptionsLayout()?.isEnabled = DefaultValues.isTrue(allowedChanges.getOptions())
            }
        } else {
            getTimeLayout()?.isEnabled = false
            getPaymentLayout()?.isEnabled = false
            getOptionsLayout()?.isEnabled = false
        }

        if (getTimeLayout()?.isEnabled == true) {
            getTimeLayout()?.findViewById<View>(R.id.time_icon)?.alpha = 1.0f
            getFeedTimeView()?.alpha = 1.0f
        } else {
            getTimeLayout()?.findViewById<View>(R.id.time_icon)?.alpha = 0.5f
            getFeedTimeView()?.alpha = 0.5f
        }
    }

    private fun updateOptionsPanel() {
        editTripPresenter.getStatus()?.let { status ->
            binding.optionsPanel.setOptions(OptionFilters.getPanelOptions(status.getOptions()), status)
        }
    }

    /**
     * Builds the ids that AdditionalOptionsActivity receives as locked. Option 274 is locked
     * unless the special-option flag is true. When options may not change, every other status
     * option is added too. Example: specialOption true, options false and options [274, 10, 12]
     * give [10, 12]. Without allowed changes the list is empty.
     */
    private fun getLockedOptionIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        val allowedChanges = editTripPresenter.getStatus()?.getAllowedChanges()
        if (allowedChanges != null) {
            // option 274 has its own permission flag
            if (!DefaultValues.isTrue(allowedChanges.getSpecialOption())) {
                ids.add(274)
            }
            val options = editTripPresenter.getStatus()?.getOptions()
            if (options != null && !DefaultValues.isTrue(allowedChanges.getOptions())) {
                for (option in options) {
                    if (option.id != 274) {
                        ids.add(option.id)
                    }
                }
            }
        }
        return ids
    }

    /**
     * Logs the Google Pay status code and cancels the payment through cancelPayment.
     */
    private fun onGooglePayError(statusCode: Int) {
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode))
        cancelPayment()
    }

    private fun onPaymentDataReceived(paymentData: PaymentData) {
        editTripPresenter.onPaymentDataLoaded(paymentData)
    }

    private fun hideFeedTime() {
        ViewUtils.gone(binding.orderInfo.feedTimeLayout)
    }

    /**
     * super runs first so other listener ids keep their base handling. For the route change dialog
     * the negative answer restores through dismissAction.
     */
    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        if (listenerId == ROUTE_CHANGE_DIALOG_ID) {
            dismissAction?.run()
            okAction = null
            dismissAction = null
        }
    }

    /**
     * On success the activity returns RESULT_OK and closes. On failure it stays open with the
     * server's message, and the user can save again.
     */
    override fun showSuccessMessage(response: SuccessMessageResponse) {
        hideProgress()

        if (response.isSuccess()) {
            editRideActivityAnalytics.trackSaveSuccess()
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            editRideActivityAnalytics.trackSaveError()
            showMessage(response.getMessage())
        }
    }

    /**
     * Called while payment methods load: the shimmer is shown and the payment container becomes
     * invisible, so it keeps its space. onRefresh reverses both.
     */
    override fun onDismiss() {
        binding.orderInfo.paymentShimmer.showShimmer(true)

        ViewUtils.visible(binding.orderInfo.paymentShimmer)
        ViewUtils.invisible(binding.orderInfo.paymentContainer)
    }

    /**
     * Called from showProgress, so a pending remove-point confirmation or a message is not left
     * open over the progress.
     */
    fun closeDialogs() {
        dismissMessages()
        val fragment = supportFragmentManager.findFragmentByTag(BaseActivity.infoDialogTag)
        if (fragment is ConfirmDialog) {
            fragment.dismiss()
        }
    }

    /**
     * Anchors snackbars to the price button and falls back to the base when the factory returns
     * null.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.priceButton, message, duration) ?: super.createSnackbar(message, duration)
    }

    /**
     * Parses the status pickup time with the same DateFormats format that onTimeSelected writes.
     * It uses the current city's time zone when the city has one. An empty pickup time or a parse
     * failure both give null.
     */
    override val orderTime: Date? get() {
        return if (editTripPresenter.getStatus()?.getPickupTime().isNullOrEmpty()) {
            null
        } else {
            val city = getAppData().getCurrentCity()
            val dateFormat = DateFormats.getFormat()
            if (city != null && !TextUtils.isEmpty(city.getTimeZone())) {
                dateFormat.timeZone = TimeZone.getTimeZone(city.getTimeZone())
            }

            try {
                dateFormat.parse(editTripPresenter.getStatus()?.getPickupTime() ?: "")
            } catch (ignored: ParseException) {
                null
            }
        }
    }

    /**
     * The payment listener is built with the status id at the time of the call. onCreate calls
     * this before attach, so the id is whatever getStatus() returns then.
     */
    override fun setViewListeners() {
        super.setViewListeners()

        getPaymentLayout()?.setOnClickListener(
            PaymentMethodClickListener(editTripPresenter.getStatus()?.getId())
        )

        getOptionsLayout()?.setOnClickListener {
            // The status is backed up before the options screen opens. Its RESULT_OK answer is
            // handled in additionalOptionsLauncher, which notifies the presenter, recalculates
            // when allowed and updates the badge.
            editTripPresenter.backupStatus(this)
            additionalOptionsLauncher?.launch(
                AdditionalOptionsActivity.newIntent(
                    this,
                    editTripPresenter.canCalculate(),
                    getLockedOptionIds()
                )
            )
        }
    }

    /**
     * Forwards the dialog result to routeListener.onMeetPointChanged, which stores it, and then
     * redraws that row once more.
     */
    override fun meetPointSelected(
        indexPoint: Int,
        meetPoint: String,
        contactName: String?,
        contactPhone: String?
    ) {
        routeListener.onMeetPointChanged(indexPoint, meetPoint, contactName, contactPhone)
        getRouteAdapter()?.setDeliveryInfo(editTripPresenter.getDeliveryInfo())
        getRouteAdapter()?.notifyItemChanged(indexPoint)
    }

    /**
     * Looks up the status's payment id and type in the payments interactor. Null values are passed
     * on as they are.
     */
    fun getCurrentPaymentMethod(): PaymentMethod? {
        return getPaymentsInteractor().getPaymentMethod(
            editTripPresenter.getStatus()?.getPaymentId(),
            editTripPresenter.getStatus()?.getPaymentType()
        )
    }

    override fun onPaymentMethodsChanged(payments: List<PaymentMethod>?) {
        showPaymentMethod(getCurrentPaymentMethod())
    }

    override val tariffs: List<Tariff>? get() {
        return editTripPresenter.getTariffs()
    }

    override fun showEmptyState() {
        binding.priceButton.setState(1)
    }

    fun getCategories(): List<TariffCategory>? {
        return editTripPresenter.getCategories()
    }

    /**
     * Shared by failed saves and by the interface's default showError. It hides the progress,
     * shows a generic message and tracks a save error.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        hideProgress()
        showMessage(getString(R.string.ProgramErrorMsg))
        editRideActivityAnalytics.trackSaveError()
    }

    /**
     * Backs up the status and opens TariffsBottomSheet for the clicked category code with the
     * currently selected tariff ids. Prices are shown only when the current city allows it, and
     * default to hidden without a city. The chosen tariffs return through onTariffsSelected.
     */
    override fun onCategoryClicked(category: TariffCategory?) {
        if (category != null) {
            editTripPresenter.backupStatus(this)
            getTariffsAnalytics().trackTariffsOpened(editTripPresenter.getStatus(), AppUtils.getDeviceInfo())

            TariffsBottomSheet.newInstance(
                this,
                category.getCode(),
                getSelectedTariffIds(),
                editTripPresenter.canCalculate(),
                getAppData().getCurrentCity()?.getShowPrices() ?: false
            ).show(supportFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Finds the rows inside the scroll view and stores them through the base-class setters at the
     * bottom. The order matters: the time and payment rows must be set before their subtitle and
     * feed time views are found inside them through the !! getters.
     */
    override fun initViews() {
        super.initViews()

        setupToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setShadowView(findViewById(R.id.toolbar_shadow))
        setupToolbarContainer(getToolbarContainer())

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.editing_order)
        }

        scrollView = findViewById(R.id.edit_ride_content)
        // The toolbar is elevated whenever the content is scrolled away from the top, and flat at
        // scrollY 0.
        scrollView!!.viewTreeObserver.addOnScrollChangedListener {
            if (scrollView!!.scrollY == 0) {
                setToolbarElevated(false)
            } else {
                setToolbarElevated(true)
            }
        }

        setRouteList(findViewById(R.id.list_route))

        // The route list never scrolls by itself, so the outer ScrollView moves it along with the
        // other rows.
        getRouteList()?.layoutManager = object : LinearLayoutManager(applicationContext) {
            override fun canScrollVertically() = false
        }

        setTimeLayout(scrollView!!.findViewById<View>(R.id.time_layout))
        setTimeSubtitleView(getTimeLayout()!!.findViewById<TextView>(R.id.time_subtitle))
        setFeedTimeView(getTimeLayout()!!.findViewById<TextView>(R.id.feedtime_new))
        setOptionsLayout(scrollView!!.findViewById<View>(R.id.additional_options_layout))
        setPaymentLayout(scrollView!!.findViewById<View>(R.id.payment_layout))
        setPaymentSubtitleView(getPaymentLayout()!!.findViewById<TextView>(R.id.payment_subtitle))

        binding.priceButton.setCallbacks(object : PriceTextAccentButton.PriceCallbacks {
            override fun onLeftAction() {
                hideKeyboard()
                val errorCode = editTripPresenter.validate()

                when (errorCode) {
                    ERROR_VALIDATION_TITLE -> {
                        // Chooses the text from the invalid point's index and data. Example: (0,
                        // null) shows the departure message. (1, point with a blank address) shows
                        // SelectPoint with the point's name in lower case. A point that has an
                        // address yields null.
                        editTripPresenter.getInvalidPoint()?.let { invalidRoutePointData ->
                            showMessage(
                                when (invalidRoutePointData.first) {
                                    ROUTE_POINT_START -> {
                                        if (invalidRoutePointData.second == null) {
                                            getString(R.string.SelectPointOfDepartureMsg)
                                        } else {
                                            if (invalidRoutePointData.second?.getAddress()
                                                    .isNullOrBlank()
                                            ) {
                                                getString(
                                                    R.string.SelectPoint,
                                                    invalidRoutePointData.second?.getName()
                                                        ?.lowercase(Locale.getDefault()) ?: ""
                                                )
                                            } else {
                                                null
                                            }
                                        }
                                    }

                                    ROUTE_POINT_FINAL -> {
                                        if (invalidRoutePointData.second == null) {
                                            getString(R.string.SelectDestinationMsg)
                                        } else {
                                            if (invalidRoutePointData.second?.getAddress()
                                                    .isNullOrBlank()
                                            ) {
                                                getString(
                                                    R.string.SelectPoint,
                                                    invalidRoutePointData.second?.getName()
                                                        ?.lowercase(Locale.getDefault()) ?: ""
                                                )
                                            } else {
                                                null
                                            }
                                        }
                                    }

                                    else -> {
                                        if (invalidRoutePointData.second?.getAddress().isNullOrBlank()) {
                                            getString(
                                                R.string.SelectPoint,
                                                invalidRoutePointData.second?.getName()
                                                    ?.lowercase(Locale.getDefault()) ?: ""
                                            )
                                        } else {
                                            null
                                        }
                                    }
                                }
                            )
                        }
                    }

                    // Only the first entry's message is shown, and an empty list shows nothing.
                    ERROR_VALIDATION_PAYMENT_METHOD -> {
                        editTripPresenter.getSelectedOptions().firstOrNull()?.let {
                            showMessage(it.getMessage())
                        }
                    }

                    ERROR_VALIDATION_TARIFF -> {
                        editTripPresenter.getMissingOptions().firstOrNull()?.let {
                            showMessage(it.getErrorMessage(this@EditTripActivity))
                        }
                    }

                    // Shows a progress dialog and starts startPayment inside a coroutine launched
                    // on the activity. A status without a payment type is treated as "Cash".
                    VALIDATION_PAYMENT_REQUIRED -> {
                        showProgressDialog(getString(R.string.changing_order))

                        val type = editTripPresenter.getStatus()?.getPaymentType() ?: "Cash"

                        this@EditTripActivity.launch {
                            startPayment(type, editTripPresenter.getCurrentCountry())
                        }
                    }

                    VALIDATION_PASSED -> {
                        changeTrip()
                    }
                }
            }

            // Opens PriceDetailsDialog only when no price request is running and the last
            // calculation has details. The dialog's callbacks come back through the
            // PriceDetailsDialog.Callback members below.
            override fun onRightAction() {
                val priceDetails =
                    editTripPresenter.getCalculateResponse()
                        ?.let { calculateResponse: CalculateResponse ->
                            if (!binding.priceButton.isLoading() && calculateResponse.hasDetails()) calculateResponse else null
                        }

                priceDetails?.let {
                    supportFragmentManager.beginTransaction()
                        .add(
                            PriceDetailsDialog.newInstance(
                                this@EditTripActivity,
                                it,
                                getString(R.string.Save)
                            ), "price_details"
                        ).commit()
                }
            }
        })

        binding.optionsPanel.setOptionChangedListener(object :
            MainOptionsPanel.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                updateOption(option)
            }
        })

        // The adapter is also stored in the base-class field through setCategoryAdapter, where
        // showCategories and onRetry read it back.
        binding.rvCategories.adapter = TariffCategoryAdapter(this).also {
            setCategoryAdapter(it)
        }

        binding.rvCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCategories.addItemDecoration(PaddingItemDecoration(1, dpToPx(this, 16), dpToPx(this, 16)))
        // The shimmer stands in for the category list while it loads, laid out horizontally like
        // the real items.
        binding.rvCategories.setLoadingView(binding.shimmerEmpty.root)
        binding.rvCategories.setForceHide(false)
        binding.shimmerEmpty.root.inflateItems(3, 5, binding.shimmerEmpty.shimmerItemsContainer)
        binding.shimmerEmpty.shimmerItemsContainer.orientation = LinearLayout.HORIZONTAL

        TypefaceHelper.applyMedium(
            getTimeTitleView(),
            getPaymentTitleView(),
            getFeedTimeView()
        )

        TypefaceHelper.applyRegular(
            getOptionsLayout()?.findViewById<TextView>(R.id.additional_options_title),
            getTimeSubtitleView(),
            getPaymentSubtitleView()
        )
    }

    /**
     * The badge is updated before and again after the first tariff's options are merged into the
     * status, because the merge can change which options are set. Tariff changes default to
     * allowed when allowedChanges or its flag is missing.
     */
    fun showCategories(categories: List<TariffCategory>?) {
        updateOptionsBadge()

        if (categories != null) {
            getCategoryAdapter()?.setCategories(
                categories,
                editTripPresenter.getStatus()?.getAllowedChanges()?.getTariff() ?: true
            )
        }

        val selectedTariffIds = editTripPresenter.getStatus()?.getSelectedTariffIds() ?: ArrayList()
        val selectedCategory = editTripPresenter.getSelectedCategory()
        getCategoryAdapter()?.setSelected(selectedCategory, selectedTariffIds)

        // Scrolls to the selected category half a second later, and only if the activity is still
        // alive and in the foreground at that moment.
        binding.rvCategories.postDelayed({
            if (isActivityAlive() && isForeground()) {
                binding.rvCategories.smoothScrollToPosition(getCategoryAdapter()?.getSelectedPosition() ?: 0)
            }
        }, 500L)

        applyTariffOptions(editTripPresenter.getTariffs()?.firstOrNull())
        updateOptionsPanel()
        updateOptionsBadge()
    }

    /**
     * Accepts only a successful response with a non-blank price. The title puts the first tariff's
     * price prefix in front of the price through R.string.price when a prefix exists. The feed
     * time shows only when the status has no pickup time. Any other response shows a dash, no
     * subtitle and no feed time. Both paths track the shown title.
     */
    override fun showCalculation(calculateResponse: CalculateResponse?) {
        val response = if (calculateResponse != null && calculateResponse.isSuccess() &&
            !calculateResponse.getPrice().isNullOrBlank()
        ) calculateResponse else null

        if (response != null) {
            val tariff = editTripPresenter.getTariffs()?.firstOrNull()
            if (tariff != null && !tariff.getPricePrefix().isNullOrEmpty()) {
                binding.priceButton.setPriceTitleText(
                    getString(
                        R.string.price,
                        tariff.getPricePrefix(),
                        response.getPrice()
                    )
                )
            } else {
                binding.priceButton.setPriceTitleText(response.getPrice())
            }

            binding.priceButton.setPriceSubtitleText(response.getPriceSubtitle())

            if (!response.getFeedTime().isNullOrBlank()) {
                if (editTripPresenter.getStatus()?.getPickupTime().isNullOrBlank()) {
                    getFeedTimeView()?.text = response.getFeedTime()
                    getFeedTimeView()?.let { ViewUtils.visible(it) }
                } else {
                    hideFeedTime()
                }
            } else {
                hideFeedTime()
            }

            binding.priceButton.setDetailsAvailable(response.hasDetails())

            editRideActivityAnalytics.trackPrice(binding.priceButton.getPriceTitleText()?.toString() ?: "")
        } else {
            binding.priceButton.setPriceTitleText(getString(R.string.mdash))
            binding.priceButton.setPriceSubtitleText(null)
            hideFeedTime()

            editRideActivityAnalytics.trackPrice(binding.priceButton.getPriceTitleText()?.toString() ?: "")
        }
    }

    /**
     * Closes dialogs first. The bar is transparent once the content is visible, so a save overlays
     * the form, and opaque on the first load, before onTrip shows the content.
     */
    fun showProgress(text: String?) {
        closeDialogs()

        binding.progressLayout.progressBar.setTransparent(ViewUtils.isVisible(binding.content))
        binding.progressLayout.progressBar.show(this, text, false)
    }

    /**
     * Hides the bar only when the presenter is EditTripPresenterImpl and still attached; otherwise
     * the bar stays as it is.
     */
    fun hideProgress() {
        val presenter = editTripPresenter as? Presenter
        if (presenter != null && presenter.isAttached()) {
            binding.progressLayout.progressBar.hide(this)
        }
    }

    /**
     * Maps the tariffs property to their ids in the same order.
     */
    protected fun getSelectedTariffIds(): MutableList<Int> {
        return tariffs?.map { it.getId() } as MutableList<Int>
    }

    /**
     * Ok (the dialog reports it as a neutral click) applies the pending change and then clears
     * both actions.
     */
    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        if (listenerId == ROUTE_CHANGE_DIALOG_ID) {
            okAction?.run()
            okAction = null
            dismissAction = null
        }
    }

    /**
     * Only "GooglePay" starts anything: AutoResolveHelper runs the payment task built for the
     * current country's country and currency codes. Its answer returns through onActivityResult.
     */
    fun startPayment(type: String, currentCountry: Country?) {
        when (type) {
            "GooglePay" -> {
                AutoResolveHelper.resolveTask(
                    GooglePayHelper.createPaymentTask(
                        this,
                        currentCountry?.getCountryCode(),
                        currentCountry?.getCurrencyCode()
                    ), this, requestCodeGooglePay
                )
            }
        }
    }

    /**
     * Runs when payment methods have loaded. It shows the current method and swaps the shimmer
     * back for the payment container.
     */
    override fun onRefresh() {
        showPaymentMethod(getCurrentPaymentMethod())

        binding.orderInfo.paymentShimmer.hideShimmer()

        ViewUtils.gone(binding.orderInfo.paymentShimmer)
        ViewUtils.visible(binding.orderInfo.paymentContainer)
    }

    /**
     * Acts only when no categories are loaded. It empties the adapter and shows the categories
     * shimmer in place of the details container. onClose reverses it.
     */
    override fun onRetry() {
        if (getCategories().isNullOrEmpty()) {
            binding.rvCategories.setForceHide(false)
            getCategoryAdapter()?.setCategories(ArrayList())
            binding.orderInfo.categoriesShimmer.showShimmer(true)

            ViewUtils.visible(binding.orderInfo.categoriesShimmer)
            ViewUtils.invisible(binding.orderInfo.detailsContainer)
        }
    }

    /**
     * Writes the date in the DateFormats format using the calendar's time zone, which keeps
     * orderTime's parse symmetrical. A null date clears the pickup time, so orderTime becomes null
     * and showCalculation may show the feed time again.
     */
    override fun onTimeSelected(start: Calendar, date: Date?) {
        if (date != null) {
            val format = DateFormats.getFormat()
            start?.timeZone?.let { format.timeZone = it }

            editTripPresenter.getStatus()?.setPickupTime(format.format(date))
        } else {
            editTripPresenter.getStatus()?.setPickupTime(null)
        }

        showPickupDate(date)
        updateOptionsBadge()

        editTripPresenter.calculate()
    }

    /**
     * A null method stores payment id 0 and a null type. Recalculation happens only when the
     * presenter allows it.
     */
    override fun onPaymentMethodSelected(method: PaymentMethod?) {
        editTripPresenter.getStatus()?.setPaymentId(method?.getId() ?: 0)
        editTripPresenter.getStatus()?.setPaymentType(method?.getType())

        showPaymentMethod(getCurrentPaymentMethod())

        if (editTripPresenter.canCalculate()) {
            editTripPresenter.calculate()
        }

        updateOptionsPanel()
    }

    /**
     * The presenter is told about a tariff change only when Tariff.areEqual reports a difference.
     * The status ids, categories, route and price are refreshed in every case.
     */
    fun applyTariffs(tariffs: ArrayList<Tariff>?) {
        if (!Tariff.areEqual(editTripPresenter.getTariffs(), tariffs)) {
            editTripPresenter.onTariffsChanged()
        }

        editTripPresenter.getStatus()?.setTariffIds(tariffs?.map { it.getId() } as ArrayList<Int>?)

        showCategories(getCategories())
        editTripPresenter.setTariffsChanged(true)
        updateRoute()
        editTripPresenter.calculate()
    }

    override fun onClose() {
        binding.rvCategories.setForceHide(true)
        showCategories(getCategories())

        binding.orderInfo.categoriesShimmer.hideShimmer()

        ViewUtils.gone(binding.orderInfo.categoriesShimmer)
        ViewUtils.visible(binding.orderInfo.detailsContainer)
    }

    /**
     * Builds the subcomponent and injects the presenter and analytics. onCreate reads both fields,
     * so this injection must have happened before that first read.
     */
    override fun initHostConnection() {
        super.initHostConnection()
        editTripComponent = appComponent?.plus(EditTripModule(this))
        editTripComponent?.inject(this)
    }

    /**
     * Dismissing the dialog by back or outside touch counts as a negative answer: the change is
     * rolled back and both pending actions are cleared.
     */
    override fun onCancelled(listenerId: Int) {
        super.onCancelled(listenerId)
        if (listenerId == ROUTE_CHANGE_DIALOG_ID) {
            dismissAction?.run()
            okAction = null
            dismissAction = null
        }
    }

    /**
     * Handles only the Google Pay task result. RESULT_OK with data hands PaymentData to the
     * presenter, RESULT_CANCELED cancels the payment, and RESULT_ERROR reports the status code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == requestCodeGooglePay && data != null) {
                    PaymentData.getFromIntent(data)?.let { paymentData ->
                        onPaymentDataReceived(paymentData)
                    }
                }
            }

            RESULT_CANCELED -> {
                if (requestCode == requestCodeGooglePay) {
                    cancelPayment()
                }
            }

            AutoResolveHelper.RESULT_ERROR -> {
                AutoResolveHelper.getStatusFromIntent(data)?.let {
                    onGooglePayError(it.statusCode)
                }
            }
        }
    }

    /**
     * Registers both launchers in onCreate, because the Activity Result API requires registration
     * before the activity is started. If initContentView returns false, the method returns before
     * any launcher, view or presenter is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditRideBinding.inflate(layoutInflater)
        if (!initContentView(binding.root)) {
            return
        }

        editRideActivityAnalytics.trackScreenOpened()

        additionalOptionsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                editTripPresenter.onOptionsChanged()
                if (editTripPresenter.canCalculate()) {
                    editTripPresenter.calculate()
                }
                updateOptionsBadge()
            }
        }

        addressSearchLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                // A result without the "point" extra uses index 0, so the first point is replaced.
                val address = data.getParcelableExtra<RoutePointResponse>("address")
                if (address != null) {
                    onAddressSelected(data.getIntExtra("point", 0), address)
                }
            }
        }

        initViews()
        setViewListeners()
        (editTripPresenter as? Presenter)?.attach(this, intent)
    }

    /**
     * Cancels the presenter's job and unregisters the launchers before the base teardown.
     */
    override fun onDestroy() {
        (editTripPresenter as? Presenter)?.getJob()?.cancel()

        additionalOptionsLauncher?.unregister()
        addressSearchLauncher?.unregister()

        super.onDestroy()
    }

    /**
     * The home arrow leaves with RESULT_CANCELED, and every other item goes to the base.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        setResult(RESULT_CANCELED)
        finish()
        return true
    }

    /**
     * While calculating, the price and its content are both visible. Once done, a price keeps the
     * price visible with its content hidden, and no price hides the price.
     */
    override fun setButtonsEnabled(calculating: Boolean, hasPrice: Boolean) {
        if (calculating) {
            binding.priceButton.setPriceVisible(true)
            binding.priceButton.setPriceContentVisible(true)
        } else {
            if (hasPrice) {
                binding.priceButton.setPriceContentVisible(false)
                binding.priceButton.setPriceVisible(true)
            } else {
                binding.priceButton.setPriceVisible(false)
            }
        }
    }

    override fun onTariffsSelected(tariffs: List<Tariff>?) {
        applyTariffs(tariffs as ArrayList<Tariff>)
        if (editTripPresenter.canCalculate()) {
            editTripPresenter.calculate()
        }
    }

    /**
     * Stores the address at the given index, redraws, hides the keyboard and recalculates.
     */
    protected fun onAddressSelected(point: Int, address: RoutePointResponse) {
        editTripPresenter.setRoutePoint(point, address)

        updateRoute()

        hideKeyboard()
        editTripPresenter.calculate()
    }

    /**
     * A null trip closes the screen with RESULT_CANCELED. Otherwise it builds the route adapter
     * from the presenter's points and allowed changes, and opens the destination search when asked
     * to. It then shows the content, refreshes the panels and rows, requests categories and
     * payment methods, and calculates.
     */
    override fun onTrip(trip: Status?, openAddAddress: Boolean) {
        if (trip != null) {
            val points = editTripPresenter.getRoutePoints()

            setRouteAdapter(RoutePointAdapter(this, points, trip.getAllowedChanges(), routeListener))

            getRouteList()?.adapter = getRouteAdapter()

            if (openAddAddress) {
                // Goes through onAddressClick, so a route change warning still asks first and the
                // allowed-changes checks still apply.
                routeListener.onAddressClick(1, getString(R.string.Destination))
            }

            ViewUtils.visible(binding.content)
            onTripLoaded()

            updateOptionsPanel()
            updateOptionsBadge()
            updateAllowedChanges()

            editTripPresenter.requestCategories()
            editTripPresenter.requestPaymentMethods()

            editTripPresenter.calculate()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Copies the value into the status option with the same id; no matching option means no
     * change. A new price is requested only when the option affects the price.
     */
    fun updateOption(option: Option) {
        editTripPresenter.getStatus()?.let { status ->
            status.getOptions()?.firstOrNull { it.id == option.id }?.value = option.value
        }

        if (option.affectsPrice()) {
            editTripPresenter.calculate()
        }
    }

    fun updateRoute() {
        getRouteAdapter()?.update(editTripPresenter.getRoutePoints(), editTripPresenter.getDeliveryInfo())
    }

    /**
     * Example: at density 2.0 the elevation is 2.0 × 4 + 0.5 = 8.5 px. Before Lollipop the shadow
     * view is shown or hidden instead.
     */
    fun setToolbarElevated(top: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getToolbarContainer()?.elevation =
                if (top) resources.displayMetrics.density * 4 + 0.5f else 0.0f
        } else {
            ViewExtension.setVisibility(getShadowView(), if (top) View.VISIBLE else View.GONE)
        }
    }

    override fun onDismiss3() {}

    // The order base's, the price details' and the presenter's names for this screen's members
    override val paymentMethod: PaymentMethod? get() = getCurrentPaymentMethod()
    override val services: List<TariffCategory> get() = getCategories().orEmpty()
    override fun onTariffsSelected(value: ArrayList<Tariff>?) = applyTariffs(value)
    override fun showServices(services: List<TariffCategory?>?) = showCategories(services?.filterNotNull())
    override fun refreshOrderForm() = updateRoute()
    override fun onOrderClick() = binding.priceButton.clickSection(1)
    /**
     * Presenter loading goes through showProgress and hideProgress, so closeDialogs and the
     * attachment check apply to it too.
     */
    override fun showLoading(title: String?) = showProgress(title)
    override fun hideLoading() = hideProgress()
    /** Neither the payments panel nor the meet point sheet asks this screen for anything on dismissal. */
    override fun onDismissed() {}

    // The order base's views and adapters under this screen's names
    private fun showPickupDate(date: Date?) = showOrderTime(date)
    private fun getTimeLayout() = timeRow
    private fun setTimeLayout(view: View?) { timeRow = view }
    private fun getTimeTitleView() = titleText
    private fun getTimeSubtitleView() = timeText
    private fun setTimeSubtitleView(view: TextView?) { timeText = view }
    private fun getFeedTimeView() = estimateText
    private fun setFeedTimeView(view: TextView?) { estimateText = view }
    private fun getOptionsLayout() = tariffRow
    private fun setOptionsLayout(view: View?) { tariffRow = view }
    private fun getPaymentLayout() = paymentRow
    private fun setPaymentLayout(view: View?) { paymentRow = view }
    private fun getPaymentTitleView() = priceText
    private fun getPaymentSubtitleView() = paymentText
    private fun setPaymentSubtitleView(view: TextView?) { paymentText = view }
    private fun getRouteList() = recyclerView
    private fun setRouteList(view: RecyclerView?) { recyclerView = view }
    private fun getRouteAdapter() = tariffAdapter
    private fun setRouteAdapter(adapter: RoutePointAdapter?) { tariffAdapter = adapter }
    private fun getCategoryAdapter() = tariffsView
    private fun setCategoryAdapter(adapter: TariffCategoryAdapter?) { tariffsView = adapter }
    // The helpers' names
    private fun setRoutePoint(point: Int, address: RoutePointResponse) = onAddressSelected(point, address)
    private val routeRecycler get() = getRouteList()

    internal class RoutePointResultCallback(private val editTripActivity: EditTripActivity) :
        ActivityResultCallback<ActivityResult> {
        // Handles an address result the same way as the launcher, but a missing "point" extra
        // gives -1. The delayed scroll is posted even when no address came back.
        override fun onActivityResult(result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val it = result.data ?: return
                val routePoint = it.getParcelableExtra<RoutePointResponse>("address")
                if (routePoint != null) {
                    editTripActivity.setRoutePoint(it.getIntExtra("point", -1), routePoint)
                }
                editTripActivity.routeRecycler?.postDelayed(ScrollToPointRunnable(it, this), 250L)
            }
        }

        // Runs after the delay and moves the adapter to the point index passed with the result
        internal class ScrollToPointRunnable(
            private val intent: Intent,
            private val callback: RoutePointResultCallback
        ) : Runnable {
            override fun run() {
                // The scroll happens only if the presenter reports loading when the runnable runs;
                // otherwise it does nothing.
                if (callback.editTripActivity.editTripPresenter.isLoading()) {
                    val adapter: RoutePointAdapter? = callback.editTripActivity.getRouteAdapter()
                    adapter?.scrollToPoint(intent.getIntExtra("point", -1))
                }
            }
        }
    }

    // Copies the size of the given layout params into centered LinearLayout params without margins
    internal object CenterLayoutParams : Function1<ViewGroup.LayoutParams?, ViewGroup.LayoutParams?> {
        override fun invoke(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
            // A null input gives null. Otherwise only width and height are kept, with gravity
            // CENTER and all four margins zero.
            if (layoutParams != null) {
                val layoutParams2 =
                    LinearLayout.LayoutParams(layoutParams.width, layoutParams.height)
                layoutParams2.gravity = Gravity.CENTER
                layoutParams2.leftMargin = 0
                layoutParams2.topMargin = 0
                layoutParams2.rightMargin = 0
                layoutParams2.bottomMargin = 0
                return layoutParams2
            }
            return null
        }
    }
}
