/*
 * Serves as the order-form screen and the view for OrderPresenter. User input from the route list,
 * the tariff category strip, the options panel, the action panel and the price button goes to the
 * presenter, which redraws the form through OrderView2 methods such as showRoutePoints,
 * showCalculation and setButtonsEnabled. Sub-screens for login, address search, tariffs,
 * additional options and payment start through launchers registered in onAttach, and their results
 * go back into the presenter. The presenter's job is created in onViewCreated and cancelled in
 * onDestroyView, and onResume and onAuth act only after that job has completed. The active flag,
 * resultPending and a shared wasAdded flag carry state between lifecycle callbacks, dialog
 * callbacks and activity results.
 */
package com.priravik.priravik.feature.main.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.AdditionalOptionsBinding
import com.priravik.base.binding.FragmentOrderBinding
import com.priravik.priravik.dialogs.AdvanceOrderDialog
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.di.components.OrderComponent
import com.priravik.priravik.di.modules.OrderModule
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.order.priceDetails.PriceDetailsDialog
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.analytics.OrderTracker2
import com.priravik.priravik.modules.base.LocationAware
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment
import com.priravik.priravik.payments.googlepay.GooglePayClient
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.payments.panel.PaymentsPanelFragment
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.PaymentMethodHelper.getPaymentIcon
import com.priravik.priravik.struct.PaymentMethodHelper.getPaymentTitle
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.ConfirmDialog
import com.priravik.priravik.ui.widgets.DialogInfo
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.priravik.tools.ui.PaddingItemDecoration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements the listener interface of each dialog, panel, sheet and adapter it creates, so they
 * all report back to this one instance. Several overrides are left empty and do nothing when
 * called.
 */
class OrderFragment
    : BaseFragment(),
    OrderView2,
    BackPressHandler,
    RoutePointAdapter.Callbacks,
    AdvanceOrderDialog.OrderListener,
    EditTextDialog.Listener,
    ExtraOptionsDialog.OptionsDialogListener,
    AlertDialogFragment.Listener,
    MeetPointDialog.MeetPointCallback,
    PaymentsPanelFragment.Listener,
    PriceDetailsDialog.Callback,
    TariffCategoryAdapter.OnCategoryClickListener,
    TariffsBottomSheet.Listener,
    AlertDialogContract {

    // Kept after onCreateView so handleDeepLink can post its delayed retry and analytics can
    // receive the root view when an order is created.
    private var rootView: View? = null
    // Stays null until initViews, so the ?. calls on it do nothing before the view is built.
    private var routeAdapter: RoutePointAdapter? = null
    private var categoriesAdapter: TariffCategoryAdapter? = null
    // Holds the address-suggestion coroutine. Each call to showAddressSuggestions cancels the
    // previous job, so only the latest request finishes its delay and updates the list.
    private var searchJob: Job? = null
    // Set only on API 30+ by setupInsetsAnimation. onDestroyView removes it and sets it to null,
    // together with fragmentCallbacks.
    private var onAttachListener: FragmentOnAttachListener? = null
    private var fragmentCallbacks: FragmentCallbacks? = null
    // Assigned in onCreateView. Any access before then throws
    // UninitializedPropertyAccessException.
    internal lateinit var binding: FragmentOrderBinding
    // Points to the same views as binding.actionPanel, and the code uses both names.
    private lateinit var actionPanel2Binding: AdditionalOptionsBinding

    // Built in injectDependencies. No line here assigns orderPresenter or orderFragmentAnalytics,
    // so both depend on orderComponent.inject(this) having run before they are read.
    private var orderComponent: OrderComponent? = null
    protected lateinit var orderPresenter: OrderPresenter
    protected lateinit var orderFragmentAnalytics: OrderTracker2

    // True from onStart to onStop. It is what the overridden isActive returns, and it is separate
    // from isAlive.
    private var active = false
    // Calls the base class isActive, because this class overrides isActive to return the started
    // flag. Delayed runnables and coroutines check it before they touch views.
    private fun isAlive() = super.isActive()

    // Set to true when the user accepts the start or destination prompt (ids 109 and 110). Any
    // cancelled launcher result sets it to false. The address result reads it 250 ms later, so
    // checkOrder reruns only once after such a prompt.
    private var resultPending = false

    // Each launcher is registered in onAttach and unregistered in onDetach. They are nullable, so
    // a launch with no registered launcher is skipped.
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var refreshLauncher: ActivityResultLauncher<Intent>? = null
    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var tariffsLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentMethodLauncher: ActivityResultLauncher<Intent>? = null

    // Reports an error status as the CANCELLED state, the same path as a cancelled Google Pay
    // result.
    private fun notifyCancelled(statusCode: Int) {
        onChangeOrderState(OrderState.CANCELLED, null, null)
    }

    private fun handlePaymentData(paymentData: PaymentData) {
        orderPresenter.onPaymentData(paymentData)
    }

    private fun hideFeedTime() {
        ViewUtils.hide(actionPanel2Binding.feedtimeNew)
    }

    // Acts only once dataValidator returns true, then returns. Otherwise it posts a single retry
    // after repeatDelay. The retry passes no delay, so it uses the default of 0 and never
    // schedules again. With the 1000 ms from deepLinkHandled, a link that is still not ready after
    // one second is dropped.
    private fun handleDeepLink(action: String, uri: Uri?, dataValidator: () -> Boolean, repeatDelay: Long = 0) {
        if (dataValidator()) {
            // Reads the "id" query parameter. A missing uri, a missing parameter or a non-numeric
            // value all give null through runCatching. A present id stops the "tariff" action from
            // opening a category and stops "payment" from opening the payment panel.
            val tariffId = runCatching { uri?.getQueryParameter("id")?.toInt() }.getOrNull()
            when (action) {
                "tariff" -> {
                    // Clears the comment only when the presenter reports the order as not valid.
                    // The price is refreshed in both cases.
                    if (!orderPresenter.isValid)
                        orderPresenter.setComment(null)
                    orderPresenter.updatePrice()
                    hideKeyboard(binding.scroll)
                    if (tariffId == null) {
                        // A null selectedCategory makes onCategoryClicked open the full-screen
                        // tariff list instead of the bottom sheet.
                        onCategoryClicked(orderPresenter.selectedCategory)
                    }
                }
                "time" -> {
                    // Runs the DateTimeClickListener set in setViewsListeners, including its 1000
                    // ms debounce.
                    actionPanel2Binding.timeLayout.callOnClick()
                }
                "payment" -> {
                    if (tariffId == null)
                        actionPanel2Binding.paymentLayout.callOnClick()
                }
                else -> orderPresenter.setListener(this)
            }
            return
        }
        // The screen is not ready yet: try once more later
        if (repeatDelay > 0 && isAlive()) {
            rootView?.postDelayed({ handleDeepLink(action, uri, dataValidator) }, repeatDelay)
        }
    }

    // Called from onResume once the presenter job is complete, and from showProgress while
    // resumed. onPause undoes it by removing the scroll listener and pausing the presenter.
    // Setting the listener connects presenter callbacks to this fragment again after a pause.
    private fun subscribeToUpdates() {
        binding.scroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        orderPresenter.showProgress()
        orderPresenter.reloadOptions()
        orderPresenter.setListener(this)
        updateOptionsPanel()
    }

    // Gives the options panel the current order so it reflects changes such as a new payment
    // method.
    private fun updateOptionsPanel() {
        binding.mainOptionsPanel.updateOrder(orderPresenter.order)
    }

    // Runs only on API 30+, where WindowInsetsAnimation exists. One AtomicBoolean, starting as
    // true, is shared by the attach listener, the lifecycle callbacks and the insets callback.
    private fun setupInsetsAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wasAdded = AtomicBoolean(true)
            onAttachListener = object : FragmentOnAttachListener {
                override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
                    // When the manager holds no OrderFragment any more, the listener removes
                    // itself. Otherwise it stays for every later attach.
                    if (fragmentManager.fragments.firstOrNull { it is OrderFragment } == null) {
                        parentFragmentManager.removeFragmentOnAttachListener(this)
                    } else if (fragment !is OrderFragment) {
                        // Another screen covers the order: reset the keyboard-driven offsets
                        runCatching {
                            // The reset is wrapped in runCatching because the binding may not be
                            // usable when another fragment attaches.
                            wasAdded.set(false)
                            binding.bPrice.translationY = 0f
                            ViewUtils.setVisibility(binding.categories, View.VISIBLE)
                            hideKeyboard(activity?.currentFocus)
                        }
                    } else {
                        // An OrderFragment attaching sets the flag back to true.
                        wasAdded.set(true)
                    }
                }
            }.also { parentFragmentManager.addFragmentOnAttachListener(it) }
            // Passing false registers only for fragments directly in parentFragmentManager, not
            // for their child fragments.
            fragmentCallbacks = FragmentCallbacks(wasAdded).also { parentFragmentManager.registerFragmentLifecycleCallbacks(it, false) }
            // Dispatch mode 0 is WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP, so the
            // animation is not sent on to child views. The callback goes on the window's root
            // view, not on this fragment's view.
            val callback = InsetsCallback(wasAdded, 0)
            requireView().rootView.setWindowInsetsAnimationCallback(callback)
        }
    }

    // Counts three things: additional-screen options that have a non-empty value and are VISIBLE
    // for the order, a remark when the order is valid, and a secondary phone. For example, two
    // filled visible options plus a secondary phone show a badge of "3". A count of 0 hides the
    // container.
    private fun updateBadges() {
        var count = 0
        // A null result from getAdditionalScreenOptions skips the loop, and options count as 0.
        OptionFilters.getAdditionalScreenOptions(orderPresenter.order.options)?.forEach { option ->
            if (option.value.isNullOrEmpty() || option.getVisibilityFor(orderPresenter.order) != ItemVisibility.VISIBLE) {
                return@forEach
            }
            count++
        }
        // The remark and phone are counted only inside this block, so without a badge_container
        // view nothing is counted or shown.
        actionPanel2Binding.additionalOptionsLayout.findViewById<ViewGroup?>(R.id.badge_container)?.also { badgeContainer ->
            if (orderPresenter.isValid && !orderPresenter.order.remarkText.isNullOrEmpty()) {
                count++
            }
            if (!orderPresenter.order.secondaryPhone.isNullOrEmpty())
                count++

            if (count > 0) {
                AppUtils.showBadge(requireContext(), R.drawable.badge_active_bg, badgeContainer, count.toString())
                ViewUtils.show(badgeContainer)
            } else {
                AppUtils.hideBadge(badgeContainer)
                ViewUtils.hide(badgeContainer)
            }
        }
    }

    // Debounced to one click per 1000 ms. An authorized user gets the payment panel, added with a
    // tag and no container. Otherwise a snackbar offers login, and that result comes back through
    // paymentMethodLauncher.
    private inner class PaymentClickListener : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View?) {
            orderFragmentAnalytics.trackPayOpen()
            if (authPresenter.isAuthorized()) {
                val fragment = PaymentsPanelFragment.newInstance(this@OrderFragment, null, orderPresenter.order.paymentMethod, orderPresenter.order.collectTariffIds())
                parentFragmentManager.beginTransaction().also { transaction ->
                    transaction.add(fragment, "payment_methods")
                }.commit()
            } else {
                showSnackWithAction(getString(R.string.need_auth), getString(R.string.open_update_link), View.OnClickListener {
                    orderFragmentAnalytics.trackPayLogin()
                    paymentMethodLauncher?.launch(LoginActivity.createIntent(requireActivity()))
                })
            }
        }
    }

    // Opens the time picker with the current order date. The picked value returns through
    // onDateSelected.
    private inner class DateTimeClickListener : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View?) {
            orderFragmentAnalytics.trackTimeOpen()
            // Comparing with false means a null activity also skips the dialog.
            if (activity?.isFinishing == false) {
                AdvanceOrderDialog.create2(this@OrderFragment, orderPresenter.orderDate, true, authPresenter.getAuthSettings()).show(parentFragmentManager, "fragment_dialog")
            }
        }
    }

    // Ignores resumes when the manager holds no OrderFragment. Otherwise it sets wasAdded to true
    // when the resumed fragment is not an OrderFragment, and to false when it is.
    private class FragmentCallbacks(val wasAdded: AtomicBoolean) : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (fm.fragments.find { it is OrderFragment } == null) {
                return
            }
            wasAdded.set((f !is OrderFragment))
        }
    }

    private class InsetsCallback(val wasAdded: AtomicBoolean, dispatchMode: Int) : WindowInsetsAnimation.Callback(dispatchMode) {
        /**
         * Returns the insets unchanged.
         */
        override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
            return insets
        }
    }

    // Fades the toolbar in while the form scrolls under it
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Skips the update when the fragment is detached.
        val currentActivity = activity ?: return@OnScrollChangedListener
        val toolbarHeight = currentActivity.resources.getDimension(R.dimen.toolbar_height)
        binding.scroll.run {
            // Fades over the first toolbar height of scroll. With a toolbar height of 168 px and
            // scrollY of 84, progress is 0.5. Any scroll at or past the toolbar height gives 1.
            // The second argument is true whenever the form is scrolled at all.
            val progress = if (scrollY < toolbarHeight) {
                scrollY / toolbarHeight
            } else 1f
            (currentActivity as MainActivityV2).setToolbarVisibility(true, scrollY != 0, progress)
        }
    }

    // Returns true only when the auth settings name a holiday image and the picture cache returns
    // a bitmap. The price button then shows the image, clears its texts and hides its price
    // content. On false, the caller decides the button state instead.
    private fun applyHolidayImage(): Boolean {
        val icon = authPresenter.getAuthSettings()?.holidayImage
        if (!icon.isNullOrEmpty()) {
            pictureCache
                .getOrDownloadPicture(icon)
                ?.let { bitmap ->
                    orderFragmentAnalytics.trackStickerShown()
                    // With no context the image is skipped, but the texts are still cleared and
                    // true is returned.
                    context?.let {
                        binding.bPrice.setHolidayImage(BitmapDrawable(it.resources, bitmap))
                    }
                    binding.bPrice.setPriceTitleText(null)
                    binding.bPrice.setPriceSubtitleText(null)
                    binding.bPrice.setPriceContentVisible(false)
                    binding.bPrice.setLoading(true)
                    return true
                }
        }
        return false
    }

    // PaymentsPanelFragment calls this with the choice. The price is recalculated because the
    // payment method is part of the order.
    override fun onPaymentMethodChosen(method: PaymentMethod?) {
        orderPresenter.setPaymentMethod(method)
        orderPresenter.recalculate()
        updateOptionsPanel()
    }

    // A null method still goes to the helpers, which supply the icon and title shown for it.
    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        actionPanel2Binding.paymentIcon.setImageResource(getPaymentIcon(paymentMethod))
        actionPanel2Binding.paymentSubtitle.text = getPaymentTitle(paymentMethod, requireContext())
    }

    // Swaps the payment row for a shimmer. onRefresh reverses this.
    override fun showPaymentLoader() {
        actionPanel2Binding.shimmerPaymentContainer.startShimmer()
        ViewUtils.show(actionPanel2Binding.shimmerPaymentContainer)
        ViewUtils.hideView(actionPanel2Binding.paymentLayout)
    }

    // The link counts as ready only when the fragment is visible and the presenter, as a
    // Presenter, has completed its job. A presenter that is not a Presenter is never ready, so the
    // link is dropped after its one retry.
    override fun deepLinkHandled(action: String, uri: Uri?) {
        handleDeepLink(action, uri,
            {
                isVisible && orderPresenter.let {
                    if (it is Presenter<*>) {
                        it.isJobCompleted()
                    } else false
                }
            }, 1000)
    }

    // Called from onViewCreated. setupInsetsAnimation uses requireView, so it must run after the
    // view exists.
    override fun initViews() {
        super.initViews()
        setupInsetsAnimation()
        binding.scroll.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        (activity as MainActivityV2).setToolbarVisibility(true, false)
        routeAdapter = RoutePointAdapter(requireContext(), arrayListOf(), this)
        binding.route.apply {
            // Vertical scrolling is turned off so the route list grows inside binding.scroll
            // instead of scrolling by itself.
            this.layoutManager = object : LinearLayoutManager(this@OrderFragment.context) {
                override fun canScrollVertically(): Boolean = false
            }
            this.adapter = routeAdapter
        }
        binding.categories.apply {
            categoriesAdapter = TariffCategoryAdapter(this@OrderFragment)
            adapter = categoriesAdapter
        }
        // A horizontal strip with 16 dp padding decoration. Its loading view is the shimmer
        // placeholder below.
        binding.categories.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPx(16), requireContext().dpToPx(16)))
            setLoadingView(binding.shimmerEmpty.root)
            setForceHide(false)
        }
        binding.shimmerEmpty.root.apply {
            // The placeholders are laid out horizontally to match the category strip they stand in
            // for while loading.
            inflatePlaceholders(3, 5, binding.shimmerEmpty.shimmerItemsContainer)
            binding.shimmerEmpty.shimmerItemsContainer.orientation = LinearLayout.HORIZONTAL
        }
        binding.bPrice.setCallbacks(object : PriceTextAccentButton.PriceCallbacks {

            // This is the order action. An unauthorized user is sent to login, and loginLauncher
            // continues the order when login succeeds.
            override fun onLeftAction() {
                orderFragmentAnalytics.trackOrderOpen()
                hideKeyboard(binding.scroll)
                clearCurrentFocus()
                if (!authPresenter.isAuthorized()) {
                    orderFragmentAnalytics.trackLoginOpen()
                    loginLauncher?.launch(LoginActivity.createIntent(requireActivity()))
                    return
                }
                // Marks the order as started from the button for analytics. onChangeOrderState
                // resets this mark for any state other than CREATING or CREATED.
                orderFragmentAnalytics.setByButton(true)
                orderPresenter.checkOrder()
            }

            // This is the price action. It always tracks the tap, but opens price details only
            // when a calculation exists, the loader is hidden and the response has details.
            override fun onRightAction() {
                orderFragmentAnalytics.trackPriceTab(requireContext(), binding.bPrice.priceTitleText?.toString() ?: "", binding.bPrice.isPriceTitleVisible())
                val calculateResponse = orderPresenter.calculateResponse
                if (calculateResponse != null) {
                    val withDetails = if (!binding.bPrice.isLoaderVisible && calculateResponse.hasPriceDetails()) calculateResponse else null
                    withDetails?.also {
                        val fragment =
                            PriceDetailsDialog.create(
                                this@OrderFragment,
                                it,
                                getString(R.string.DoOrder)
                            )
                        parentFragmentManager.beginTransaction().also { transaction ->
                            transaction.add(fragment, "price_details")
                        }.commit()
                    }
                }
            }
        })
        // Sets the first state of the price button: loading with content visible when any route
        // point already has an address, and not loading otherwise.
        if (orderPresenter.routePoints.any { it.point != null }) {
            binding.bPrice.setLoading(true)
            binding.bPrice.setPriceContentVisible(true)
        } else {
            binding.bPrice.setLoading(false)
        }
        TypefaceHelper.applyTo(
            binding.actionPanel.additionalOptionsTitle,
            binding.actionPanel.paymentSubtitle,
            binding.actionPanel.timeSubtitle
        )
    }

    // The host activity must implement OrderCallbacks, because each branch casts to it.
    override fun onChangeOrderState(state: OrderState, order: Order?, trip: Status?) {
        when (state) {
            OrderState.CREATING -> (activity as OrderCallbacks).onOrderCreating()
            OrderState.CREATED -> {
                orderFragmentAnalytics.trackOrderShown(rootView, order, orderPresenter.categories)
                // Ends as the last index whose route meta has a meet hint that must be set while
                // that route point has a blank comment. For example, if only meta point 0 needs a
                // meet point and its comment is empty, the index is 0. onOrderCreated then gets
                // false when that point is also blank. With -1 it gets true.
                var pointWithoutMeetingPoint = -1
                order?.tariffs?.firstOrNull()?.also { tariff ->
                    var index = 0
                    tariff.routeMeta?.points?.forEach { meta ->
                        if (meta.hasMeetHint() &&
                            (meta.meetPoint?.isSetNeeded == true) &&
                            (order?.routePoints?.get(index)?.comment.isNullOrBlank())
                        ) {
                            pointWithoutMeetingPoint = index
                        }
                        index += 1
                    }
                }
                (activity as OrderCallbacks).onOrderCreated(
                    order?.orderId ?: -1,
                    !(pointWithoutMeetingPoint >= 0 && order?.isRoutePointBlank(pointWithoutMeetingPoint) == true),
                    trip
                )
            }
            else -> {
                // Every other state, including CANCELLED, lands here.
                orderFragmentAnalytics.resetByButton()
                (activity as OrderCallbacks).onOrderNotCreated()
            }
        }
    }

    // Index 0 is treated as the first point when storing the contact. After that, only the changed
    // row and the delivery info are refreshed.
    override fun meetPointSelected(indexPoint: Int, meetPoint: String, contactName: String?, contactPhone: String?) {
        orderFragmentAnalytics.trackPointInput(meetPoint)
        orderPresenter.setPointComment(indexPoint, meetPoint)
        orderPresenter.setContact(indexPoint == 0, contactName, contactPhone)
        routeAdapter?.setDeliveryInfo(orderPresenter.deliveryInfo)
        routeAdapter?.notifyItemChanged(indexPoint)
    }

    // Waits 500 ms before showing suggestions unless the user is typing, and cancels any earlier
    // request. The location hint appears only when fine-location permission is granted but
    // location is off. The flag lives in the companion object, so it shows at most once for all
    // instances.
    override fun showAddressSuggestions(isTyping: Boolean, position: Int) {
        searchJob?.cancel()
        searchJob = launch {
            if (!isTyping) {
                delay(500)
            }
            if (!isAlive())
                return@launch
            routeAdapter?.setPendingLoader(isTyping, position)
            if (AppUtils.hasFineLocationPermission(requireContext())) {
                if (!AppUtils.isLocationEnabled(requireContext()) && showLocationHint) {
                    showLocationHint = false
                    showSnackWithAction(
                        getString(R.string.location_explanation_for_first_address),
                        getString(R.string.turn_on),
                        View.OnClickListener {
                            // The action runs in GlobalScope, which is not tied to this fragment,
                            // so it checks isAlive first.
                            GlobalScope.launch(Dispatchers.Main) {
                                if (!isAlive())
                                    return@launch
                                try {
                                    // A resolvable settings result opens the system resolution
                                    // dialog with request code 0. A result that cannot be
                                    // resolved, or any exception, opens the system location
                                    // settings instead.
                                    val settingsResponse = locationCenter.check()
                                    (settingsResponse?.exception as? ResolvableApiException)?.also {
                                        it.startResolutionForResult(requireActivity(), 0)
                                    } ?: runCatching {
                                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    runCatching {
                                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    }
                                }
                            }
                        },
                        8000)
                }
            }
        }
    }

    override fun onDateSelected(start: Calendar, date: Date?) {
        orderFragmentAnalytics.trackPreorderTime(date)
        orderPresenter.setDateTime(start, date)
    }

    // Option toggles go straight to the presenter. The additional-options screen opens through
    // refreshLauncher, whose OK result reloads options and badges.
    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.mainOptionsPanel.setOptionChangedListener(object : MainOptionsPanel.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                orderPresenter.toggleOption(option)
            }
        })
        binding.actionPanel.apply {
            additionalOptionsLayout.setOnClickListener {
                // Clears the selection before leaving, as onCategoryClicked does before opening
                // the tariff sheet.
                orderPresenter.clearSelection()
                refreshLauncher?.launch(AdditionalOptionsActivity.createIntentFromFragment(this@OrderFragment, true, orderPresenter.order.isValidForOrder, arrayListOf()))
            }
            timeLayout.setOnClickListener(DateTimeClickListener())
            paymentLayout.setOnClickListener(PaymentClickListener())
        }
    }

    // The adapter passes the whole updated list, and the presenter replaces its route points with
    // it.
    override fun onPointsChanged(points: List<RoutePointResponse>) {
        orderFragmentAnalytics.trackShiftMarks()
        orderPresenter.setRoutePoints(points)
    }

    override fun showDialog(dialogId: Int, message: String?) {
        // The id given to each dialog comes back as listenerId: 101 goes to onPositiveClick, 109
        // and 110 to onPositiveClicked, and 108 to the ExtraOptionsDialog callbacks. Each branch
        // does nothing while the activity is null or finishing.
        when (dialogId) {
            101 -> {
                if (activity?.isFinishing == false) {
                    EditTextDialog.newInstance(this, getString(R.string.additional_information), null, -1, getString(R.string.Ok), getString(R.string.Close), null,
                        orderPresenter.order.tariffs?.first { !it.clientHint.isNullOrBlank() }?.clientHint, true, 268435456, 101).show(parentFragmentManager, "fragment_dialog")
                }
            }
            // 109 and 110 share one alert. Accepting it opens address search for point 0 or point
            // 1.
            109, 110 -> {
                if (activity?.isFinishing == false) {
                    AlertDialogFragment.newInstance(this, null, null, null, message, getString(R.string.Choose), getString(R.string.Cancel), null, true, dialogId).show(parentFragmentManager, "fragment_dialog")
                }
            }
            108 -> {
                if (activity?.isFinishing == false) {
                    val options = orderPresenter.options
                    // Null or empty options show no dialog.
                    if (!options.isNullOrEmpty())
                        ExtraOptionsDialog.create(this, getString(R.string.ExtraOptions), null, null, getString(R.string.Ok), getString(R.string.Cancel),
                            null, options as ArrayList<Option>, 108).show(parentFragmentManager, "fragment_dialog")
                }
            }
        }
    }

    override fun onOrderClick() {
        // Handles the presenter's order request as a click on section 1 of the price button.
        binding.bPrice.clickSection(1)
    }

    override fun showDate(date: String) {
        updateBadges()
        // Uses the immediate-order icon when orderDate is null and the later-order icon otherwise.
        binding.actionPanel.timeIcon.setImageResource(if (orderPresenter.orderDate == null) R.drawable.ic_time_new else R.drawable.ic_time_later_new)
        binding.actionPanel.timeSubtitle.text = date
    }

    override fun onAuth() {
        // Acts only after the presenter job has completed. The listener is set again so price
        // updates reach this fragment.
        super.onAuth()
        if ((orderPresenter as? Presenter<*>)?.isJobCompleted() != true)
            return
        orderPresenter.setListener(this)
        orderPresenter.updatePrice()
    }

    override fun onAddressChanged(index: Int, text: String?, contactName: String?, contactPhone: String?) {
        // A null address is tracked as an empty string. Index 0 is treated as the first point when
        // storing the contact.
        orderFragmentAnalytics.trackPointInput(text ?: "")
        orderPresenter.setPointComment(index, text)
        orderPresenter.setContact(index == 0, contactName, contactPhone)
        routeAdapter?.setDeliveryInfo(orderPresenter.deliveryInfo)
        routeAdapter?.notifyItemChanged(index)
    }

    override fun onNeutralClick(instance: EditTextDialog, listenerId: Int, result: String) {
        // Only the comment dialog (101) is dismissed here. Other ids are ignored.
        if (listenerId == 101) {
            instance.dismiss()
        }
    }

    override fun onPositiveClicked(listenerId: Int) {
        if (listenerId == 109 || listenerId == 110) {
            // Runs in a coroutine and sets resultPending before opening address search, so the
            // address result reruns checkOrder once. 109 opens point 0 with the departure title,
            // and 110 opens point 1 with the destination title.
            launch {
                resultPending = true
                onItemClick(if (listenerId == 109) 0 else 1, getString(if (listenerId == 109) R.string.PointOfDeparture else R.string.Destination))
            }
        }
    }

    override fun onCategoryClicked(category: TariffCategory?) {
        // A non-null category opens the tariff sheet, whose choice returns through
        // onTariffsSelected. With no first tariff or classId, the tracker receives the text
        // "null".
        if (category != null) {
            orderPresenter.clearSelection()
            orderFragmentAnalytics.trackTariffSelected(orderPresenter.order.tariffs?.firstOrNull()?.classId.toString())
            TariffsBottomSheet.newInstance(this, category.code, orderPresenter.order.collectTariffIds(), orderPresenter.order.isValidForOrder, orderPresenter.isRoundTrip)
                .showOn(parentFragmentManager, "fragment_dialog")
        } else openTariffsScreen()
    }

    /** With no category to open, the full-screen tariff list: with carriers for the priravik brand. */
    private fun openTariffsScreen() = tariffsLauncher?.launch(Intent(requireContext(),
        if (AppConfig.getInstance().appName == "priravik") PriravikTariffsActivity::class.java else BaseTariffsActivity::class.java)
        .putExtra("order", orderPresenter.order)
        .putIntegerArrayListExtra("tariffs_selected", orderPresenter.order.collectTariffIds())
        .putExtra("carrier", orderPresenter.order.carrier?.carrierId ?: 0))


    override fun clearCurrentFocus() {
        super.clearCurrentFocus()
        // The base class clears its own focus, and this also clears whatever view holds focus in
        // the window.
        activity?.window?.currentFocus?.clearFocus()
    }

    override fun onCancelled() {
    }

    fun onOrderCancelled() {
        orderFragmentAnalytics.trackOrderError(-1)
    }

    override fun showPointCommentDialog(position: Int?, auto: Boolean) {
        // Scrolls to the top first, then after 250 ms asks the adapter to click the comment chip
        // of that position. If the adapter reports no click, a snackbar says the meeting point is
        // empty. At the top already, the delay is 250 ms only for automatic calls.
        val onScreenCentered = Runnable {
            if (isAlive()) routeAdapter?.run {
                if (!clickCommentChip(position)) showSnack(getString(R.string.meeting_point_empty))
            }
        }
        if (binding.scroll.scrollY == 0) {
            binding.scroll.postDelayed(onScreenCentered, if (auto) 250 else 0)
        } else {
            binding.scroll.smoothScrollTo(0, 0)
            binding.scroll.postDelayed(onScreenCentered, 250)
        }
    }

    override fun onCancelled(listenerId: Int) {
    }

    override fun onPositiveClick(instance: EditTextDialog, listenerId: Int, result: String) {
        if (listenerId == 101) {
            // Saves the typed text as the order comment, then checks the order again.
            orderPresenter.setComment(result)
            instance.dismiss()
            orderPresenter.checkOrder()
        }
    }

    override fun canCreateOrder(): Boolean {
        // Returns true only when the host is LocationAware and enabled, fine-location permission
        // is granted and location services are on. Any other host gives false.
        return (activity as? LocationAware)?.let {
            return@let it.isEnabled() && with(requireContext()) {
                AppUtils.hasFineLocationPermission(this) && AppUtils.isLocationEnabled(this)
            }
        } ?: false
    }

    override fun setAddOns(categories: List<TariffCategory>?) {
        updateBadges()
        // A null list keeps the current categories, but the selection is still updated.
        if (categories != null) {
            categoriesAdapter?.setCategories(categories)
        }
        categoriesAdapter?.setSelectedCategory(orderPresenter.selectedCategory, orderPresenter.order.collectTariffIds())
        // After 500 ms the strip scrolls to the selected category, or to 0 when none is selected,
        // giving the adapter time to lay out.
        binding.categories.postDelayed({
            if (isAlive())
                binding.categories.scrollToPosition(categoriesAdapter?.getSelectedPosition()?.takeIf { it >= 0 } ?: 0)
        }, 500)
    }

    override fun showCalculation(calculateResponse: CalculateResponse?) {
        orderFragmentAnalytics.setCalculateResponse(calculateResponse)
        // A price is shown only when it is valid and its string is not blank. Otherwise the title
        // is the mdash string and the subtitle and feed time are cleared.
        calculateResponse?.takeIf {
            it.hasValidPrice() && !it.priceString.isNullOrBlank()
        }?.also { response ->
            val tariff = orderPresenter.order.tariffs?.firstOrNull()
            if (tariff != null && !tariff.pricePrefix.isNullOrEmpty()) {
                // A tariff prefix is combined with the price through the R.string.price format.
                binding.bPrice.setPriceTitleText(getString(R.string.price, tariff.pricePrefix, response.priceString))
            } else {
                binding.bPrice.setPriceTitleText(response.priceString)
            }
            binding.bPrice.setPriceSubtitleText(response.priceSubtitle)
            if (!response.feedTime.isNullOrBlank()) {
                // Feed time is shown only for immediate orders. A preorder date hides it.
                if (orderPresenter.orderDate == null) {
                    actionPanel2Binding.feedtimeNew.run {
                        text = response.feedTime
                        ViewUtils.show(this)
                        orderFragmentAnalytics.trackOrderInfo(text?.toString())
                    }
                } else {
                    hideFeedTime()
                }
            } else {
                hideFeedTime()
            }
            binding.bPrice.setPriceInfoVisible(response.hasPriceDetails())
        } ?: run {
            binding.bPrice.setPriceTitleText(getString(R.string.mdash))
            binding.bPrice.setPriceSubtitleText(null)
            hideFeedTime()
        }
    }

    // Hides the loader and shows the form and price button. It calls the scroll listener directly
    // so the toolbar matches the current scroll. It subscribes only while resumed, because
    // onResume covers the other case.
    override fun showProgress() {
        scrollListener.onScrollChanged()
        ViewUtils.hide(binding.loader.root)
        ViewUtils.show(binding.scroll)
        ViewUtils.show(binding.bPrice)
        if (isResumed) {
            subscribeToUpdates()
        }
    }

    override fun onDismissed() {
    }

    override fun onNeutralClicked(listenerId: Int) {
    }

    override fun showCountry(type: String, currentCountry: Country?) {
        when (type) {
            "GooglePay" -> AutoResolveHelper.resolveTask(
                GooglePayClient.getOrCreate(requireContext()).loadPaymentData(currentCountry?.countryCode.orEmpty(), currentCountry?.currencyCode.orEmpty()),
                requireActivity(),
                991
            )
        }
    }

    // Reverses showPaymentLoader and redraws the payment row from the order.
    override fun onRefresh() {
        setPaymentMethod(orderPresenter.order.paymentMethod)
        actionPanel2Binding.shimmerPaymentContainer.stopShimmer()
        ViewUtils.hide(actionPanel2Binding.shimmerPaymentContainer)
        ViewUtils.show(actionPanel2Binding.paymentLayout)
    }

    // Puts the options area into its loading state: the categories are emptied and the
    // additional-options row is swapped for a shimmer. onClose reverses this.
    override fun onRetry() {
        binding.categories.setForceHide(false)
        categoriesAdapter?.setCategories(ArrayList())
        actionPanel2Binding.shimmerAdditionalOptions.startShimmer()
        ViewUtils.show(actionPanel2Binding.shimmerAdditionalOptions)
        ViewUtils.hideView(actionPanel2Binding.additionalOptionsLayout)
    }

    override fun showOptions(options: List<Option>?) {
        // Passes a copy of the list to the panel, or null.
        binding.mainOptionsPanel.setOptions(options?.toList(), orderPresenter.order)
    }

    override fun onMeetHintClick(index: Int, meetHint: String, view: View) {
        // Contacts are stored for the first point versus the rest, so index 0 selects the
        // first-point contact. A missing contact gives two nulls.
        val (contactName, contactPhone) = orderPresenter.getContact(index == 0) ?: (null to null)
        MeetPointDialog.create(
            callback = this,
            pointIndex = index,
            point = orderPresenter.order.routePoints[index],
            hint = meetHint,
            extendedPanel = orderPresenter.hasPromoCode(),
            closeAfterSelect = !orderPresenter.isLoading,
            contactName = contactName,
            contactPhone = contactPhone,
            defaultMeetHints = orderPresenter.order.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(index)?.meetPoint?.useSuggestions ?: true
        ).also {
            parentFragmentManager.beginTransaction().also { transaction ->
                transaction.add(it, "meet_points")
            }.commit()
        }
    }

    // Builds the address search request. The previous address is sent only when position is inside
    // the list. Neighbours are the point before it (even when null) and the point after it when
    // that one is not null. For 3 points at position 1, the neighbours are p0 and p2. At position
    // 3, only p2. The result returns through addressLauncher.
    override fun onItemClick(position: Int, title: String, showAddressesList: Boolean?) {
        hideKeyboard(binding.route)
        clearCurrentFocus()
        val points: List<RoutePointResponse?> = orderPresenter.order.routePoints
        Intent(activity, AddressSearchActivity::class.java).apply {
            putExtra("extraTariffIds", orderPresenter.order.tariffs?.map { it.classId }?.toIntArray())
            putExtra("extraPoiCategory", orderPresenter.order.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(position)?.poiCategory)
            putExtra("extraNumberOfPoints", points.size)
            putExtra("extraPointIndex", position)
            val neighbourPoints = ArrayList<RoutePointResponse?>()
            if (position < points.size) {
                putExtra("extraPreviousAddress", points[position])
            }
            // Nearby drivers are requested only when the order has no carrier.
            putExtra("extraShowNearDrivers", orderPresenter.order.carrier == null)
            if (position - 1 >= 0)
                neighbourPoints.add(points[position - 1])
            if (position + 1 < points.size && points[position + 1] != null)
                neighbourPoints.add(points[position + 1])
            putExtra("extraSelectedAddressTitle", title)
            showAddressesList?.also {
                putExtra("extraAddressesListVisible", it)
            }
            putParcelableArrayListExtra("extraNeighbourAddresses", neighbourPoints)
        }.also {
            addressLauncher?.launch(it)
        }
        orderFragmentAnalytics.trackPointTapped(points.filterNotNull(), position)
    }

    override fun isActive(): Boolean {
        // Returns the started flag, not the base class state that isAlive reads.
        return active
    }

    override fun showSnack(text: String?) {
        showSnackbar(text, 0)
    }

    override fun onClose() {
        // Ends the loading state that onRetry started. It redraws the route, categories, badges
        // and order-screen options, and shows the additional-options row again.
        binding.categories.setForceHide(true)
        val order = orderPresenter.order
        showRoutePoints(orderPresenter.routePoints)
        setAddOns(orderPresenter.categories)
        actionPanel2Binding.shimmerAdditionalOptions.stopShimmer()
        ViewUtils.hide(actionPanel2Binding.shimmerAdditionalOptions)
        ViewUtils.show(actionPanel2Binding.additionalOptionsLayout)
        updateBadges()
        showOptions(OptionFilters.getOrderScreenOptions(order.options))
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // With no parent component nothing is injected, and the first read of orderPresenter then
        // throws.
        orderComponent = component?.plus(OrderModule(context, this))
        orderComponent?.inject(this)
    }

    override fun onPositiveClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        // Takes the options edited in the dialog, checks the order, then closes the dialog.
        orderPresenter.setOptions(instance.getOptions())
        orderPresenter.checkOrder()
        instance.dismiss()
    }

    override fun onDeleteClick(position: Int) {
        clearCurrentFocus()
        val dialogInfo = DialogInfo()
        dialogInfo.message = getString(R.string.ConfirmRemoveRoutePoint)
        dialogInfo.okButton = getString(R.string.Yes).uppercase(Locale.getDefault())
        // The point is removed only if the user confirms. Closing the dialog leaves the route
        // unchanged.
        ConfirmDialog.create(dialogInfo).apply {
            okClickListener = View.OnClickListener {
                orderFragmentAnalytics.trackDeleteMark()
                orderPresenter.removePoint(position)
            }
        }.show(parentFragmentManager, "fragment_dialog")
    }

    // Handles the Google Pay result under request code 991. OK with data passes PaymentData to the
    // presenter. A cancel clears resultPending for any request and reports CANCELLED for 991. An
    // AutoResolveHelper error reports cancellation only when the intent carries a status.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 991) {
                    data?.also { intent ->
                        val paymentData = PaymentData.getFromIntent(intent)
                        if (paymentData != null) {
                            handlePaymentData(paymentData)
                        }
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                resultPending = false
                if (requestCode == 991) {
                    onChangeOrderState(OrderState.CANCELLED, null, null)
                }
            }
            AutoResolveHelper.RESULT_ERROR -> {
                AutoResolveHelper.getStatusFromIntent(data)?.also {
                    notifyCancelled(it.statusCode)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because activity-result launchers must be registered before the
        // fragment is created. A successful login continues the order only when the user is
        // authorized afterwards.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    if (authPresenter.isAuthorized()) {
                        onChangeOrderState(OrderState.CREATING, null, null)
                        orderPresenter.checkOrder()
                    }
                }
                Activity.RESULT_CANCELED -> {
                    resultPending = false
                }
            }
        }
        paymentMethodLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    // A missing "method" extra passes null to the presenter.
                    it.data?.getParcelableExtra<PaymentMethod>("method")
                        .also { paymentMethod ->
                            orderPresenter.setPaymentMethod(paymentMethod)
                        }
                }
                Activity.RESULT_CANCELED -> {
                    resultPending = false
                }
            }
        }
        addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    runWhenStarted {
                        // The target index comes from the "point" extra, with -1 as the default,
                        // and only indexes of 0 or more are applied. Index 0 is stored as the
                        // first point.
                        val address = result.data?.getParcelableExtra<RoutePointResponse>("address")
                        val position = result.data?.getIntExtra("point", -1)
                        if (position != null && position > -1) {
                            orderFragmentAnalytics.onPointCleared(position, address)
                            orderPresenter.setPoint(position, address, position == 0, true)
                            // After 250 ms, checkOrder runs only if a start or destination prompt
                            // set resultPending. Clearing the flag first keeps it to one run.
                            binding.route.postDelayed({
                                if (resultPending) {
                                    resultPending = false
                                    orderPresenter.checkOrder()
                                }
                            }, 250)
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    resultPending = false
                }
            }
        }
        tariffsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    // The tariffs and optional carrier from the tariff list screen go to the
                    // presenter together.
                    it.data?.getParcelableArrayListExtra<Tariff>("tariffs")
                        .also { tariffs ->
                            orderPresenter.setTariffs(tariffs, it.data?.getParcelableExtra<Carrier>("carrier"))
                        }
                }
                Activity.RESULT_CANCELED -> {
                    resultPending = false
                }
            }
        }
        refreshLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    orderPresenter.reloadOptions()
                    updateBadges()
                }
                Activity.RESULT_CANCELED -> {
                    resultPending = false
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The base view is discarded. The binding fields are set before the root is returned, so
        // later lifecycle calls can use them.
        return FragmentOrderBinding.inflate(inflater, container, false)
            .apply {
                binding = this
                actionPanel2Binding = binding.actionPanel
                rootView = binding.root
            }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the attach listener and lifecycle callbacks that setupInsetsAnimation
        // registered, then cancels the presenter job. onViewCreated creates a new one.
        onAttachListener?.let { parentFragmentManager.removeFragmentOnAttachListener(it) }
        fragmentCallbacks?.let { parentFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        onAttachListener = null
        fragmentCallbacks = null
        (orderPresenter as? Presenter<*>)?.also {
            it.currentJob().cancel()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Unregisters each launcher registered in onAttach.
        loginLauncher?.unregister()
        refreshLauncher?.unregister()
        addressLauncher?.unregister()
        tariffsLauncher?.unregister()
        paymentMethodLauncher?.unregister()
    }

    override fun onPause() {
        super.onPause()
        // Undoes subscribeToUpdates, so no scroll events or presenter updates are handled while
        // paused.
        binding.scroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        orderPresenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // Subscribes only after the presenter job has completed. Before that, showProgress
        // subscribes when it runs while resumed.
        if ((orderPresenter as? Presenter<*>)?.isJobCompleted() != true)
            return
        subscribeToUpdates()
    }

    override fun onStart() {
        super.onStart()
        // Together with onStop, this limits holiday-image updates from the picture cache to the
        // started period.
        active = true
        pictureCache.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Resets the price button offset and shows the categories again, as the API 30+ attach
        // listener does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.bPrice.translationY = 0f
            ViewUtils.setVisibility(binding.categories, View.VISIBLE)
        }
        active = false
        pictureCache.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewsListeners()
        (orderPresenter as? Presenter<*>)?.also { it.createJob(this) }
    }

    // Picks one of three price button states. While calculating, it shows the loader with content.
    // With a price, it hides the content and keeps loading set. Otherwise it tries the holiday
    // image, and only when that fails turns loading off and hides the feed time.
    override fun setButtonsEnabled(calculating: Boolean, hasPrice: Boolean) {
        when {
            calculating -> {
                binding.bPrice.setHolidayImage(null)
                binding.bPrice.setLoading(true)
                binding.bPrice.setPriceContentVisible(true)
                hideFeedTime()
            }
            hasPrice -> {
                binding.bPrice.setHolidayImage(null)
                binding.bPrice.setPriceContentVisible(false)
                binding.bPrice.setLoading(true)
            }
            else -> {
                if (!applyHolidayImage()) {
                    binding.bPrice.setLoading(false)
                    hideFeedTime()
                }
            }
        }
    }

    override fun showConfirmDialog(text: String, actionName: String, actionTask: Runnable) {

        // Wraps the presenter's Runnable so it can act as the snackbar's action.
        class RunnableClickListener(val runnable: Runnable) : View.OnClickListener {
            override fun onClick(v: View?) {
                runnable.run()
            }
        }

        showSnackWithAction(text, actionName, RunnableClickListener(actionTask), 0)
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        val container = binding.bPrice
        // Anchors the snackbar to the price button. The base snackbar is used when the factory
        // returns null.
        return SnackbarFactory.makeSnackbar(container, message, duration) ?: super.createSnackbar(message, duration)
    }

    override fun onPictureLoaded() {
        // The picture cache calls this after a load. The image is applied again only while the
        // fragment is alive.
        if (isAlive())
            applyHolidayImage()
    }

    // Opens delivery options with the delivery info, the point's meet hint and the delivery-screen
    // options. Its callback does nothing when both results are null. Otherwise it writes the
    // comment into the point's subtitle, stores it (an empty string for null), toggles each
    // changed option, redraws the route and recalculates.
    override fun onDeliveryClick(position: Int, point: RoutePoint?) {
        parentFragmentManager.beginTransaction().also { transaction ->
            transaction.add(DeliveryOptionsFragment.newInstance(orderPresenter.deliveryInfo?.info, point?.meta?.meetHint, orderPresenter.order.options?.let { OptionFilters.getDeliveryScreenOptions(it) },
                object : DeliveryOptionsFragment.Listener {
                    override fun deliveryOptionsFinished(comment: String?, changedOptions: List<Option>?) {
                        if (comment != null || changedOptions != null) {
                            point?.meta?.run {
                                subtitle = comment
                            }
                            orderPresenter.setDeliveryComment(comment ?: "")
                            changedOptions?.forEach { option ->
                                orderPresenter.toggleOption(option)
                            }
                            showRoutePoints(orderPresenter.routePoints)
                            orderPresenter.recalculate()
                        }
                    }
                }), "delivery")
        }.commit()
    }

    override fun onNegativeClick(instance: EditTextDialog, listenerId: Int) {
        instance.dismiss()
    }

    override fun onTariffsSelected(tariffs: List<Tariff>?) {
        // A choice from the sheet carries no carrier, so null is passed, and the price is
        // recalculated.
        orderPresenter.setTariffs(tariffs, null)
        orderPresenter.recalculate()
    }

    override fun onNeutralClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        // Checks the order again without applying the dialog's options.
        orderPresenter.checkOrder()
        instance.dismiss()
    }

    override fun onNegativeClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        instance.dismiss()
    }

    override fun clearOrderForm() {
        // Only while the fragment is started, asks the route adapter to click its delivery item.
        if (isActive())
            routeAdapter?.clickDeliveryItem()
    }

    override fun showRoutePoints(route: List<RoutePoint>) {
        // Passes a mutable copy to the adapter, together with the current delivery info.
        orderFragmentAnalytics.onRoutePointsChanged(route.mapNotNull { it.point })
        clearCurrentFocus()
        routeAdapter?.setPoints(route.toMutableList(), orderPresenter.deliveryInfo)
    }

    override fun onNegativeClicked(listenerId: Int) {
    }

    override fun handleBackPress(): Boolean {
        // Always returns true and does nothing else.
        return true
    }

    override fun onDismissed(listenerId: Int) {
    }

    override fun onPanelDismissed() {}

    override fun onDismiss3() {}


    companion object {
        /**
         * Shared by every OrderFragment for the life of the process. Once set to false, no
         * instance shows the location hint again.
         */
        private var showLocationHint = true
    }
}
