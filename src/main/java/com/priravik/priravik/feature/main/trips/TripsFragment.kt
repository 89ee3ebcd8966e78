/*
 * Shows the ride history list and switches between the list, an empty-text view, shimmer
 * placeholders and a sign-in prompt, depending on auth and loading state. The presenter comes from
 * a subcomponent built in injectDependencies and reports back through the TripsView methods. Row
 * taps, menu, delete and repeat actions are logged to analytics and then passed to the presenter
 * or to the host activity cast to TripsCallbacks. When the presenter is a Presenter, its job is
 * created in onViewCreated and cancelled in onDestroyView. While that job is active, onStart,
 * onStop and onAuth skip their update and refresh calls.
 */
package com.priravik.priravik.feature.main.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.AuthButtonBinding
import com.priravik.base.binding.TripsBinding as FragmentTripsBinding
import com.priravik.base.binding.ShimmerItemsBinding
import com.priravik.base.binding.TextItemBinding
import com.priravik.priravik.analytics.OrderDetailsEvents
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.di.TripsComponent
import com.priravik.priravik.di.factory.TripsModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.adapters.RidesAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

class TripsFragment : BaseFragment(), TripsView, BackPressHandler, RidesAdapter.RideActionListener, AlertDialogContract {

    private var tripsComponent: TripsComponent? = null

    @Inject
    protected lateinit var tripsPresenter: TripsPresenter

    @Inject
    protected lateinit var tripsAnalytics: OrderDetailsEvents

    private var rootView: View? = null
    /**
     * Held on the fragment rather than the view, so it outlives onDestroyView and initViews reuses
     * it with its rows when the view is recreated.
     */
    private var adapter: RidesAdapter? = null

    private lateinit var binding: FragmentTripsBinding
    private lateinit var unauthorizedBinding: AuthButtonBinding
    private lateinit var emptyBinding: TextItemBinding
    private lateinit var shimmerBinding: ShimmerItemsBinding

    override fun injectDependencies() {
        super.injectDependencies()
        // If component is null, nothing is injected, and a later read of tripsPresenter throws
        // UninitializedPropertyAccessException because it is lateinit.
        tripsComponent = component?.plusTripsComponent(TripsModule(requireContext(), this))
        tripsComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentTripsBinding.inflate(inflater, container, false)
        // The sub-bindings come from layouts included in the trips layout, so they are inflated
        // together with it.
        unauthorizedBinding = binding.unauthorized
        emptyBinding = binding.emptyLayout
        shimmerBinding = binding.shimmerEmpty
        this.rootView = binding.root
        return rootView
    }

    /**
     * Cancels the job only when the presenter implements Presenter and currentJob returns
     * non-null; otherwise nothing is cancelled.
     */
    override fun onDestroyView() {
        (tripsPresenter as? Presenter<*>)?.currentJob()?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewsListeners()
        (tripsPresenter as? Presenter<*>)?.createJob(this)
    }

    override fun initViews() {
        super.initViews()
        (lifecycleActivity as MainActivityV2).setToolbarVisibility(true, true)
        binding.tripsRefresh.setColorSchemeResources(R.color.Accent)

        var adapterCreated = false
        if (adapter == null) {
            adapterCreated = true
            // Starts empty, tagged with the presenter's current city id; rows arrive later through
            // showTrips.
            adapter = RidesAdapter(requireContext(), this, ArrayList(), tripsPresenter.getCurrentCityId())
        }
        binding.trips.layoutManager = LinearLayoutManager(context)
        binding.trips.setEmptyView(emptyBinding.root)
        val animator: SimpleItemAnimator = (binding.trips.itemAnimator as SimpleItemAnimator)
        // Rows that the diff marks as changed are rebound in place without the cross-fade change
        // animation.
        animator.supportsChangeAnimations = false
        binding.trips.adapter = adapter

        shimmerBinding.root.apply {
            // Four placeholder rows go into the shimmer container, which the list then uses as its
            // loading view.
            inflatePlaceholders(4, container = shimmerBinding.shimmerItemsContainer)
            binding.trips.setLoadingView(shimmerBinding.root)
        }

        // An existing adapter already has data, so the placeholder is not needed
        if (!adapterCreated) {
            ViewUtils.hide(shimmerBinding.root)
        }

        // The empty view and the unauthorized prompt show the same text.
        val textRes = R.string.ride_tab_auth_text
        emptyBinding.text.setText(textRes)
        unauthorizedBinding.authText.setText(textRes)
        TypefaceHelper.applyTypeface(
            emptyBinding.text,
            unauthorizedBinding.authText,
            unauthorizedBinding.authButton
        )
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        // Pull-to-refresh requests a forced refresh, while onAuth requests an unforced one.
        binding.tripsRefresh.setOnRefreshListener { tripsPresenter.refreshTrips(true) }
        // The host activity must implement MessageView, or the cast throws ClassCastException.
        unauthorizedBinding.authButton.setOnClickListener { (lifecycleActivity as MessageView).showMessage("history") }
    }

    // Updates are left alone while the presenter's job is still running
    override fun onStart() {
        super.onStart()
        val pres = tripsPresenter as? Presenter<*>
        val job = pres?.currentJob()
        // Runs when there is no Presenter, no job, or a finished job; if the job is still active,
        // updates, the picture listener and display are all skipped.
        if (pres == null || job == null || !job.isActive) {
            tripsPresenter.startUpdates()
            pictureCache.addListener(this)
            display()
        }
    }

    override fun onStop() {
        super.onStop()
        val pres = tripsPresenter as? Presenter<*>
        val job = pres?.currentJob()
        // Uses the same condition as onStart, so stopping and removing the listener pair with
        // starting and adding only while the job state is unchanged between the two calls.
        if (pres == null || job == null || !job.isActive) {
            tripsPresenter.stopUpdates()
            pictureCache.removeListener(this)
        }
    }

    override fun onAuth() {
        super.onAuth()
        val pres = tripsPresenter as? Presenter<*>
        val job = pres?.currentJob()
        if (pres == null || job == null || !job.isActive) {
            tripsPresenter.refreshTrips(false)
        }
    }

    override fun handleBackPress(): Boolean {
        // Always reports the back press as handled.
        return true
    }

    override fun onError(e: Exception?) {
        // Clears the spinner so the user can pull to refresh again after the failure.
        binding.tripsRefresh.isRefreshing = false
        showSnackbar(getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_LONG)
    }

    /**
     * Restarts updates and re-registers the picture listener without the job check that onStart
     * applies, then refreshes the auth-dependent visibility.
     */
    override fun hideLoading() {
        tripsPresenter.stopUpdates()
        tripsPresenter.startUpdates()
        pictureCache.removeListener(this)
        pictureCache.addListener(this)
        display()
    }

    override fun display() {
        super.display()
        // Authorized users see the refreshable list; everyone else sees only the sign-in prompt.
        if (authPresenter.isAuthorized()) {
            ViewUtils.show(binding.tripsRefresh)
            ViewUtils.hide(unauthorizedBinding.root)
        } else {
            ViewUtils.hide(binding.tripsRefresh)
            ViewUtils.show(unauthorizedBinding.root)
        }
    }

    override fun showRideDeleted() {
        showSnackbar(getString(R.string.ride_deleted_from_history), Snackbar.LENGTH_LONG)
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Falls back to the base snackbar when the factory returns null.
        return SnackbarFactory.makeSnackbar(binding.tripsRefresh, message, duration) ?: super.createSnackbar(message, duration)
    }

    override fun onPictureLoaded() {
        // Skipped when the fragment is not active. Otherwise the post defers a full rebind of all
        // rows so that newly loaded pictures appear.
        if (isActive()) {
            binding.trips.post { adapter?.notifyDataSetChanged() }
        }
    }

    override fun onRideClick(ride: Status) {
        tripsAnalytics.orderDetailsOpened(ride, tripsPresenter.getPaymentMethod(ride), tripsPresenter.getTariff(ride))
        (lifecycleActivity as TripsCallbacks).openTripScreen(ride!!.id)
    }

    override fun onRideMenuShown(ride: Status) {
        tripsAnalytics.dotsMenu(ride)
    }

    override fun onRideDelete(ride: Status) {
        tripsAnalytics.deleteOrder(ride)
        tripsPresenter.repeatTrip(ride!!.id)
    }

    override fun onRepeatRoute(orderId: Long, isReorder: Boolean) {
        if (isReorder) {
            tripsAnalytics.repeatOrder()
        } else {
            tripsAnalytics.returnOrder()
        }
        // invokeOnCompletion runs on any completion of the job, including failure or cancellation,
        // so the activity callback fires in those cases too.
        tripsPresenter.setFavorite(orderId, isReorder).invokeOnCompletion {
            (lifecycleActivity as TripsCallbacks).onTripRepeated(orderId, isReorder)
        }
    }

    override fun showTrips(trips: List<Status>, currentCityId: Int) {
        binding.tripsRefresh.isRefreshing = false
        if (adapter != null) {
            val adapter = adapter!!
            // True when the adapter is empty, or when it has rows and the new list is empty; for
            // example, 3 rows followed by an empty list gives true.
            val nothingToShow = adapter.itemCount == 0 || adapter.itemCount != 0 && trips.isEmpty()
            // updateRides is evaluated first, so the adapter receives the new list even when
            // nothingToShow alone forces the full reload.
            if (!adapter.updateRides(trips, currentCityId) || nothingToShow) {
                // Full reload without item animations; the animator is restored afterwards
                val animator = binding.trips.itemAnimator
                binding.trips.itemAnimator = null
                adapter.notifyDataSetChanged()
                // Posting queues the restore behind the current work on the list's message queue.
                binding.trips.post { binding.trips.itemAnimator = animator }
            }
        }
    }

    override fun showShimmer(isVisible: Boolean) {
        ViewUtils.setVisible(shimmerBinding.root, isVisible)
        // The empty text is made transparent rather than hidden, so it does not show beneath the
        // placeholders while keeping its place in the layout.
        emptyBinding.root.alpha = if (isVisible) 0f else 1f
    }

    override fun hideRefresh() {
        binding.tripsRefresh.isRefreshing = false
    }
}
