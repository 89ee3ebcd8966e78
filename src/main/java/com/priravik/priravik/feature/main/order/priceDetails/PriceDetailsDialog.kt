/*
 * Shows a bottom-sheet breakdown of a calculated price. The factory packs a CalculateResponse and
 * a button label into the arguments. onCreate inflates the panel and fills the list and the price
 * button from those arguments. setupDialog then attaches that prebuilt view to the dialog and
 * configures its BottomSheetBehavior. The host hears of order clicks and of destruction through
 * Callback, and one bottomSheetCallback object is added in setupDialog and removed in onDestroy.
 */
package com.priravik.priravik.feature.main.order.priceDetails

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.PriceDetailsItem
import com.priravik.priravik.ui.widgets.PriceTextAccentButton

import ru.priravik.tools.StringExtension

class PriceDetailsDialog : BottomSheetFragment() {

    companion object Factory {
        /**
         * The callback goes only into the instance field, not into the Bundle. A null response
         * just omits the parcel key, which leaves the list empty in onCreate.
         */
        fun create(
            callback: Callback?,
            response: CalculateResponse?,
            priceButtonName: String?
        ): PriceDetailsDialog {
            return PriceDetailsDialog().apply {
                setCallback(callback)
                this.arguments = Bundle().apply {
                    response?.let { putParcelable("extraCalculateResponse", it) }
                    putString("extraPriceButtonName", priceButtonName)
                }
            }
        }
    }

    private var listener: Callback? = null

    /**
     * Assigned in onCreate and read in setupDialog, so onCreate must run first.
     */
    private lateinit var contentView: View

    /**
     * Taken from the content view's parent in setupDialog and null until then. onDestroy only
     * unregisters when it was set.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private var recyclerView: RecyclerView? = null
    private var priceButton: PriceTextAccentButton? = null

    private var response: CalculateResponse? = null
    private var adapter: PriceDetailsAdapter? = null

    override fun initComponent() {
        super.initComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // Inflated with no parent because the dialog does not exist yet; setupDialog attaches it.
        contentView =
            View.inflate(context, R.layout.fragment_price_details_panel, null)

        response = arguments?.getParcelable("extraCalculateResponse")
        recyclerView = contentView.findViewById(R.id.rvDetails)
        priceButton = contentView.findViewById(R.id.bOrder)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        // A missing response or null priceDetails yields an empty list, so the sheet shows only
        // the button.
        adapter = PriceDetailsAdapter(
            requireContext(), response?.priceDetails
                ?: ArrayList<PriceDetailsItem>()
        )
        recyclerView?.adapter = adapter
        // Section 1 receives the label only when one was passed in.
        arguments?.getString("extraPriceButtonName")?.let {
            priceButton?.setSectionText(
                1,
                it
            )
        }

        priceButton?.setPriceTitleText(StringExtension.fromHtml(response?.priceString ?: ""))
        priceButton?.setPriceSubtitleText(StringExtension.fromHtml(response?.priceSubtitle ?: ""))

        priceButton?.setCallbacks(object : PriceTextAccentButton.PriceCallbacks {
            // Notifies the host first, then dismisses with state loss allowed, so a click after
            // state saving does not throw.
            override fun onLeftAction() {
                listener?.onOrderClick()
                dismissAllowingStateLoss()
            }

            override fun onRightAction() {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        behavior?.apply {
            removeBottomSheetCallback(bottomSheetCallback)
        }
        // Fires whenever the fragment is destroyed, whatever closed it. After an order click the
        // host therefore gets onOrderClick and then this.
        listener?.onDismiss3()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun setCallback(callback: Callback?) {
        listener = callback
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(contentView)
        // The sheet behavior belongs to the container that setContentView placed contentView in,
        // not to contentView itself.
        behavior = BottomSheetBehavior.from(contentView.parent as View)

        // Skipping the collapsed state leaves the sheet expanded or hidden. Being hideable lets a
        // downward swipe reach STATE_HIDDEN, which the callback turns into a dismiss.
        behavior?.apply {
            setFitToContents(true)
            setSkipCollapsed(true)
            setHideable(true)
            addBottomSheetCallback(bottomSheetCallback)
        }

        // Runs 200 ms later, and only if isActive() still holds then.
        contentView.postDelayed({
            if (isActive()) {
                behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }, 200)
    }

    /**
     * Held as a property so the same instance can be added in setupDialog and removed in
     * onDestroy.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Only the hidden state dismisses the dialog; every other state is ignored.
                BottomSheetBehavior.STATE_HIDDEN -> dismissAllowingStateLoss()
            }
        }
    }

    interface Callback {
        fun onOrderClick()
        fun onDismiss3()
    }
}
