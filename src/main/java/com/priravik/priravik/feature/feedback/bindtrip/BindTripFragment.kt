/*
 * Lists trips from BindTripPresenter and reports the picked order id, or an empty list, to the
 * host through Callbacks. Dependencies arrive in injectDependencies, and onViewCreated builds the
 * RecyclerView adapter and creates the presenter's job. onStart reloads only when the last job has
 * completed and then registers with pictureCache. onStop unsubscribes and unregisters, and
 * onDestroy cancels the current job. Each picture load redraws the list so rows pick up new
 * images.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.RidesFragmentBinding
import com.priravik.priravik.di.Subscription3
import com.priravik.priravik.di.factory.SubscriptionListener
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util2.SnackbarFactory
import javax.inject.Inject

class BindTripFragment : BaseFragment(), TripsView, SimpleRidesAdapter.OnRideClickListener,
    AlertDialogContract {

    @Inject
    lateinit var bindTripPresenter: BindTripPresenter

    private lateinit var binding: RidesFragmentBinding
    private var callbacks: Callbacks? = null
    private var adapter: SimpleRidesAdapter? = null
    private var subscription: Subscription3? = null

    interface Callbacks {
        fun onTripBound(tripId: Long)
        fun onNoTrips()
    }

    override fun onError(e: Exception?) {
        showSnackbar(getString(R.string.ConnectionErrorMsg), Toast.LENGTH_SHORT)
    }

    /**
     * Shows the presenter's current list first, then starts loading and listens for pictures.
     */
    override fun showContent() {
        showTrips(bindTripPresenter.trips)
        bindTripPresenter.loadTrips()
        pictureCache.addListener(this@BindTripFragment)
    }

    override fun showTrips(trips: List<Status>) {
        // The adapter receives a copy made by toList(). Any empty list ends in onNoTrips on the
        // host.
        adapter?.updateTrips(trips.toList())
        if (trips.isEmpty()) {
            callbacks?.onNoTrips()
        }
    }

    override fun onRideClicked(orderId: Long) {
        callbacks?.onTripBound(orderId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Callbacks, and any other host makes attaching throw.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement RidesFragment.Callbacks")
        }
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // The presenter is injected through the Subscription3 built from component. With a null
        // component, nothing is injected here.
        subscription = component?.plus(SubscriptionListener(this))
        subscription?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RidesFragmentBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        bindTripPresenter.let {
            // Job control applies only when the presenter is a Presenter.
            if (it is Presenter<*>) {
                it.currentJob()?.cancel()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        bindTripPresenter.let {
            // Skips reloading while a previous job is still running.
            if (it is Presenter<*> && it.isJobCompleted()) {
                bindTripPresenter.loadTrips()
                pictureCache.addListener(this)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        bindTripPresenter.unsubscribe()
        pictureCache.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.trips.layoutManager = LinearLayoutManager(context)
        // The adapter starts on the presenter's own trips list, not on a copy.
        adapter = SimpleRidesAdapter(
            bindTripPresenter.trips as MutableList<Status>,
            requireContext(),
            this
        )
        binding.trips.adapter = adapter

        (bindTripPresenter as? Presenter<*>)?.createJob(this)
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Falls back to the base snackbar when SnackbarFactory returns null.
        return SnackbarFactory.makeSnackbar(binding.trips, message, duration)
            ?: super.createSnackbar(message, duration)
    }

    override fun onPictureLoaded() {
        // post defers the full refresh onto the list view's message queue on the main thread.
        binding.trips.post {
            adapter?.notifyDataSetChanged()
        }
    }
}
