package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.carto.core.MapPos
import com.carto.ui.MapView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.listeners.DebouncedClickListener
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.SnackbarManager
import com.priravik.priravik.util2.ThemeUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.StringExtension
import javax.inject.Inject

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener,
    ExtraOptionsDialog.OptionsDialogListener, CancelReasonsPanel.CancelReasonsPanelCallbacks,
    TripListeners.Listener, PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {

    companion object {}

    @Inject
    protected lateinit var tripPresenter: TripPresenter

    @Inject
    protected lateinit var tripAnalytics: OrderScreenEvents

    private lateinit var binding: TripBinding
    private var mapView: MapView? = null
    private var bottomPanel: ViewGroup? = null
    private var orderPanel: ViewGroup? = null
    private var servicesDialog: ServicesDialog? = null
    private var autoStartPending = false
    private var zoomApplied = false
    private var focusApplied = false
    private var focusPos: MapPos? = null
    /**
     * The review manager is created only on first use.
     */
    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(this) }

    override fun performRetry() {
        // -1L is passed when there is no status.
        FeedBackActivity.start3(this, tripPresenter.getStatus2()?.id ?: -1L)
    }

    override fun showOrderOptions(
        title: String?,
        comment: String?,
        phone: String?,
        facilities: MutableList<Option>?,
        deliveryInfo: DeliveryInfo?
    ) {
        // This is a var declared before create() so the callback can read the header field that is
        // inflated and assigned later in apply.
        var etInput: EditText? = null
        // Any non-empty facility list, comment or phone counts. Without one, the sheet gets no
        // title, an empty option list, the "send" label and no divider.
        val hasOptions =
            !facilities.isNullOrEmpty() || !comment.isNullOrEmpty() || !phone.isNullOrEmpty()

        val factory = OptionsBottomSheet.factory
        factory.create(
            if (hasOptions) getString(R.string.ExtraOptions) else null,
            deliveryInfo,
            if (hasOptions) ArrayList(facilities.orEmpty()) else ArrayList<Option>(),
            comment,
            phone,
            getString(if (hasOptions) R.string.AddToFavorites else R.string.send),
            object : OptionsBottomSheet.Callbacks {
                override fun onOptionsSelected(
                    options: ArrayList<Option>,
                    comment: String?,
                    phone2: String?,
                    deliveryInfo: DeliveryInfo?
                ) {
                    // The text comes from the header field set up below, not from the callback's
                    // comment or phone arguments. The callback only runs after show(), by which
                    // time etInput is assigned. A null field yields an empty string.
                    tripPresenter.submitOrder(etInput?.text?.toString().orEmpty(), options, deliveryInfo)
                }

                override fun onDismiss() {}
            }
        ).apply {
            val v = View.inflate(this@TripActivity, R.layout.view_bottom_options_input_header, null)
            if (!hasOptions) {
                ViewUtils.hide(v.findViewById(R.id.divider))
            }
            etInput = v.findViewById(R.id.etInput)
            etInput?.setHint(R.string.TitleRide)
            etInput?.setText(title)
            setCustomView(v)
            show(supportFragmentManager, "extra_options")
        }
    }

    override fun showTripTitle() {
        // The frame is nullable in the binding, so this does nothing where the layout lacks it.
        binding.driverPhotoFrame?.let { ViewUtils.hide(it) }
    }

    override fun onNegativeClick(instance: EditTextDialog, listenerId: Int) {
        instance.dismiss()
    }

    override fun showMessageDialog(title: String?, caption: String?) {
        SnackbarManager.dismiss(
            createSnackbar(title ?: getString(R.string.Done), 0)?.setAction(
                getString(R.string.describe).uppercase(), object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // This uses the same tag the sheet is shown with, which prevents a second
                        // options sheet from stacking on an open one.
                        if (!isTagShown("extra_options")) {
                            showOrderOptions(caption, null, null, null, null)
                        }
                    }
                }
            )?.setActionTextColor(
                ThemeUtils.getColorFromAttr(
                    this@TripActivity, R.attr.SnackActionTextColor, Color.WHITE
                )
            )
        )
    }

    /**
     * Both buttons record the pending services dialog and then clear it, so each dialog is tracked
     * once.
     */
    override fun onPositiveClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        tripAnalytics.trackServicesShown(servicesDialog)
        servicesDialog = null
        instance.dismiss()
    }

    override fun onRouteCleared() {
        super.onRouteCleared()
        // The 17.0 zoom is applied only on the first call. Later route clears keep whatever zoom
        // the user has set.
        if (!zoomApplied) {
            zoomApplied = true
            zoomLevel = 17.0
            mapView?.setZoom(zoomLevel.toFloat(), 0f)
        }

        // Focus is applied once. Only an explicit isFinished == false picks the first point. A
        // null status counts as finished, so the last point is preferred and the first point is
        // the fallback.
        if (!focusApplied && (firstPoint != null || lastPoint != null)) {
            focusApplied = true
            mapView?.setFocusPos(
                MapUtils.locationToMapPos(
                    if (tripPresenter.getStatus2()?.isFinished == false) {
                        firstPoint!!
                    } else {
                        if (lastPoint != null) lastPoint!! else firstPoint!!
                    }
                ).also {
                    focusPos = it
                }, 0f
            )
        }
    }

    override fun showDoubleSuccess(response: SuccessDoubleMessageResponse?, show: Boolean) {
        if (response != null) {
            showSnackDefaults(response.message, callback = object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    super.onDismissed(snackbar, event)
                    // The follow-up snackbar or message appears only after the first snackbar is
                    // dismissed, so the two never overlap.
                    if (response.success) {
                        if (show) {
                            showActionSnackbar(
                                getString(R.string.email_can_save),
                                getString(R.string.open_update_link),
                                object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        // The trip screen closes only when handleNewIntent reports
                                        // true.
                                        if (handleNewIntent(
                                                Intent(this@TripActivity, ProfileActivity::class.java)
                                            )
                                        ) {
                                            finish()
                                        }
                                    }
                                })
                        }
                    } else if (!TextUtils.isEmpty(response.message2)) {
                        showStatusMessage(response.message2)
                    }
                }
            })
        } else {
            // A null response is reported as a connection error.
            showStatusMessage(getString(R.string.ConnectionErrorMsg))
        }
    }

    override fun onNegativeClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        tripAnalytics.trackServicesShown(servicesDialog)
        servicesDialog = null
        instance.dismiss()
    }

    override fun onFollowModeChanged(animate: Boolean) {
        super.onFollowModeChanged(animate)
        // With no known location there is nothing to centre on.
        val pos = locationCenter.getCurrentLocation() ?: return
        // The map follows the user only while no driver position and no first route point exist.
        // Otherwise those take the focus.
        if (driverMarker == null || MapUtils.isEmptyMapPos(driverMarker!!.geometry.centerPos)) {
            if (firstPoint == null) {
                // The zoom is forced only until onRouteCleared has applied its own.
                if (!zoomApplied) {
                    mapView?.let {
                        it.setZoom(17f, 0f)
                        updateDrivers(it, drivers, false)
                    }
                }
                mapView?.setFocusPos(
                    MapUtils.locationToMapPos(pos).also {
                        focusPos = it
                    },
                    if (animate) 0.3f else 0f
                )
            }
        }
    }

    override fun showSuccessInfo(response: SuccessMessageResponse?) {
        if (response != null) {
            showStatusMessage(response.message)
        } else {
            // A null response here is reported as a program error, not a connection error.
            showStatusMessage(getString(R.string.ProgramErrorMsg))
        }
    }

    override fun onDismiss4() {
        showStatusMessage(getString(R.string.ProgramErrorMsg))
    }

    override fun showTripStart() {
        // orderPanel is cleared here, so the finish event is tracked and driver info requested
        // only once per panel.
        if (orderPanel != null) {
            binding.popupPanel.removeAllViews()
            orderPanel = null
            tripAnalytics.trackOrderFinished()
            tripPresenter.showDriverInfo()
        }
    }

    override fun showPhone(driverEvp: String?) {
        if (driverEvp != null) {
            // The value is treated as HTML markup.
            binding.driverEvp.text = StringExtension.fromHtml(driverEvp)
            ViewUtils.show(binding.driverEvp)
        } else {
            ViewUtils.hide(binding.driverEvp)
        }
    }

    override fun onReasonClicked(item: KeyValue) {
        // Key "0" is not a cancellation reason. It only hides the keyboard.
        if ("0" == item.key) {
            tripPresenter.hideKeyboard()
        } else {
            // The loader is shown before the cancel request so it covers the whole call.
            showLoader(getString(R.string.CancellingOrderMsg))
            tripAnalytics.trackOptionSelected(item)
            tripPresenter.cancelTrip(item)
        }
    }

    override fun showRoutePoints(route: List<RoutePointResponse?>) {
        binding.routeInfoContainer.removeAllViews()
        //Force child to count it's actual size
        binding.orderPayment.measure(0, 0)
        val withinCardViewSize = binding.orderPayment.measuredHeight

        var childHeight = 0
        for ((index, p) in route.withIndex()) {
            val firstItem = index == 0
            val pointView = View.inflate(this, R.layout.simple_route_point_layout, null)
            pointView.findViewById<TextView>(R.id.point_text).apply {
                text = p?.formatTitle(appState.currentSettings.city?.id)
                TypefaceHelper.applyDefaultStyle(this)
            }
            pointView.findViewById<ImageView>(R.id.point_icon).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TripActivity,
                        if (index == 0) R.drawable.ic_white_dot_12dp else R.drawable.ic_yellow_dot_12dp
                    )
                )
            }
            //based on tariff -> turn on the comments visibility
            val courier = tripPresenter.getTariff()?.isCourierOrPurchase ?: false
            // The first point always shows its comment. On courier or purchase tariffs, every
            // point does.
            val withComment = index == 0 || courier
            val commentBlank = p?.subtitleWithComment(withComment).isNullOrBlank()
            pointView.findViewById<TextView>(R.id.point_comment).apply {
                if (!commentBlank) {
                    text = p?.subtitleWithComment(withComment)
                    ViewUtils.show(this)
                    TypefaceHelper.applyCommentStyle(this)
                } else {
                    ViewUtils.hide(this)
                }
            }

            if (courier) {
                val deliveryInfo = pointView.findViewById<TextView>(R.id.delivery_info)
                val info = tripPresenter.getTimeText(firstItem)
                if (info != null) {
                    ViewUtils.show(deliveryInfo)
                    deliveryInfo.text = info
                } else {
                    ViewUtils.hide(deliveryInfo)
                }
            }

            // The check runs before the height is added, so the point that crosses the limit is
            // still padded. With a 100 px payment block and 40 px points, the points starting at
            // 0, 40 and 80 are padded. After the third, the total is 120, so the fourth is not.
            if (childHeight <= withinCardViewSize) {
                pointView.measure(0, 0)
                childHeight += pointView.measuredHeight
                ViewCompat.setPaddingRelative(
                    pointView, ViewCompat.getPaddingStart(pointView), pointView.paddingTop,
                    // keep the text clear of the payment block
                    ViewCompat.getPaddingEnd(pointView) + binding.orderPayment.measuredWidth, pointView.paddingBottom
                )
                pointView.layoutParams =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            binding.routeInfoContainer.addView(pointView)
        }
    }

    fun clearTripPanel() {
        // bottomPanel is nulled, so repeated calls do nothing until a new panel is set.
        if (bottomPanel != null) {
            binding.popupPanel.removeAllViews()
            bottomPanel = null
            tripPresenter.showDriverInfo()
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun isEditable(): Boolean {
        return false
    }

    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View?) {
            tripAnalytics.trackTariffPayment(
                tripPresenter.resolvePaymentMethod(
                    tripPresenter.getStatus2()
                ), tripPresenter.getTariff(), repeat
            )
            tripPresenter.setShareEnabled(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean) :
        DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View?) {
            dismissPopups()
            tripAnalytics.trackTimeToggle(repeat)
            // When a change is allowed, the review is saved in place behind a loader. Otherwise
            // the review screen opens.
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1L is passed when there is no status. The repeat flag is forwarded unchanged.
                ReviewTripActivity.start2(this@TripActivity, tripPresenter.getStatus2()?.id ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }
}
