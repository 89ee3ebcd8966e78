/*
 * Shows one payment method on screen: its balance, a premium bonus panel, a replenishment link and
 * the bound bank cards. User actions go either to the host through Callbacks or to the presenter.
 * The method comes from the newInstance arguments or from saved state. onViewCreated binds the
 * views, wires the listeners and calls display. Presenter results come back through showBankCards,
 * showDeleteResult and showDefaultCardResult, which refresh the adapter or reload the method.
 * Deleting a card takes two steps: a card click stores unbindCardId and opens a dialog, then
 * onNeutralClicked with DELETE_CARD sends the request.
 */
package com.priravik.priravik.feature.payments.account.details

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.FragmentPaymentDetailsBinding
import com.priravik.priravik.analytics.PaymentTracker
import com.priravik.priravik.map.animation.SpacingItemDecoration
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.components.PaymentDetailsComponent
import com.priravik.priravik.di.factory.PaymentDetailsModule
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.ui.adapters.BankCardAdapter
import com.priravik.priravik.util.unboxLong
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper

import ru.priravik.tools.ViewExtension

class PaymentDetailsFragment : BaseFragment(), PaymentDetailsView {

    /**
     * The host context must implement this, because onAttach throws otherwise.
     */
    interface Callbacks {
        fun onInfoSelected()
        fun onAddCardClicked()
        fun onCardsChanged()
        fun onReplenishClicked()
        fun onEditPaymentMethod(methodId: Int)
    }

    /**
     * These keys are used both for the fragment arguments and for the saved instance state.
     */
    object Args {
        const val PAYMENT_METHOD = "payment_method"
        const val UNBIND_CARD = "unbind_card"
    }

    object DialogAction {
        /**
         * This listener id is passed to the confirmation dialog and matched again in
         * onNeutralClicked.
         */
        const val DELETE_CARD = -9
    }

    companion object {

        /**
         * The method is stored as a Parcelable under PAYMENT_METHOD, and onViewCreated reads it
         * back only on first creation.
         */
        fun newInstance(method: PaymentMethod) = PaymentDetailsFragment().apply {
            arguments = bundleOf(Args.PAYMENT_METHOD to method)
        }
    }

    private lateinit var binding: FragmentPaymentDetailsBinding

    private var paymentMethod: PaymentMethod? = null
    /**
     * A value of -1 means no card is awaiting deletion. A card click sets it, showDeleteResult
     * clears it, and it is saved across recreation.
     */
    private var unbindCardId: Long = -1
    private var cardsAdapter: BankCardAdapter? = null

    private var callbacks: Callbacks? = null

    private lateinit var vCardsPanel: ViewGroup
    private lateinit var tvReplenishment: TextView
    private lateinit var rvCardsList: RecyclerView

    private var pendingRequest: PaymentDetailsComponent? = null

    /**
     * Both fields are lateinit and set by pendingRequest.inject, so they must not be touched
     * before injectDependencies has run.
     */
    lateinit var paymentsAnalytics: PaymentTracker
    lateinit var paymentDetailsPresenter: PaymentDetailsPresenter

    /**
     * Falls back to the base snackbar when the factory returns null for the cards panel.
     */
    override fun createSnackbar(message: String?, duration: Int) =
            SnackbarFactory.makeSnackbar(vCardsPanel, message, duration)
                    ?: super.createSnackbar(message, duration)

    override fun setViewsListeners() {
        super.setViewsListeners()

        binding.premialPanel.setOnClickListener {
            paymentsAnalytics.trackPremium()
            callbacks?.onAddCardClicked()
        }
        binding.historyPanel.setOnClickListener {
            paymentsAnalytics.trackAccountHistory()
            // Force-unwraps the method and its id, so this throws if either is null.
            callbacks?.onEditPaymentMethod(paymentMethod!!.id!!)
        }
        tvReplenishment.setOnClickListener {
            callbacks?.onReplenishClicked()
        }

        // Nested scrolling is turned off so the list scrolls together with its parent layout
        // instead of on its own.
        rvCardsList.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(context))
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)

        // Clears the selection flag that onCardCheckedChange set to true before calling
        // setDefaultCard.
        cardsAdapter?.setSelectionEnabled(false)
    }

    override fun showDeleteResult(response: AcquiringResponse?) {
        if (response == null) return

        // The snackbar appears only when the error message is not blank. Null or blank messages
        // show nothing.
        response.errorMessage.takeUnless { it.isNullOrBlank() }?.let {
            showSnackbar(response.errorMessage, Snackbar.LENGTH_SHORT)
        }

        // Analytics counts a deletion only when one was pending from the dialog flow.
        if (unbindCardId != -1L) paymentsAnalytics.trackPayDelete()

        unbindCardId = -1

        // Reloads after any non-null response, whether or not it carried an error.
        reloadPaymentDetails()
    }

    override fun showBankCards(cards: List<BankCard>?) {
        cardsAdapter?.setSelectionEnabled(false)

        // A null or empty result leaves both the stored cards and the adapter as they were.
        if (cards.isNullOrEmpty()) {
            return
        }

        (paymentMethod?.bankCards as? MutableList<BankCard>)?.apply {
            // The stored list is replaced in place only if bankCards is a MutableList at runtime.
            // The adapter is updated either way.
            clear()
            addAll(cards)
        }

        // The adapter gets its own copy, typed to allow nullable elements.
        cardsAdapter?.setCards(cards.toMutableList<BankCard?>())
    }

    override fun showDefaultCardResult(response: SuccessMessageResponse?) {
        // Only a successful response shows the message and reloads. A null or failed response just
        // clears the selection flag.
        if (response?.success == true) {
            showSnackbar(response.message, Snackbar.LENGTH_SHORT)
            reloadPaymentDetails()
        } else {
            cardsAdapter?.setSelectionEnabled(false)
        }
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // If component is null, nothing is injected and the lateinit presenter and tracker throw
        // on first use.
        pendingRequest = component?.plus(PaymentDetailsModule(this))
        pendingRequest?.inject(this)
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)

        when (listenerId) {
            DialogAction.DELETE_CARD -> {
                // Skips deletion when no card was chosen, for example when unbindCardId is still
                // -1.
                if (unbindCardId >= 0) {
                    paymentDetailsPresenter.deleteCard(paymentMethod!!.id!!, unbindCardId)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast so that callbacks can later be called with the safe-call operator and no
        // cast.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement PaymentDetailsFragment.Callbacks")
        }
    }

    override fun onDetach() {
        super.onDetach()

        callbacks = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the current method, which may hold cards replaced by showBankCards, so a recreated
        // fragment keeps them.
        outState.putParcelable(Args.PAYMENT_METHOD, paymentMethod)
        outState.putLong(Args.UNBIND_CARD, unbindCardId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh start reads the arguments. A recreation reads saved state, which is the only
        // place unbindCardId is restored from.
        if (savedInstanceState == null) {
            paymentMethod = arguments!!.getParcelable(Args.PAYMENT_METHOD)
        } else {
            paymentMethod = savedInstanceState.getParcelable(Args.PAYMENT_METHOD)
            unbindCardId = savedInstanceState.getLong(Args.UNBIND_CARD)
        }

        // The info menu appears only with payment access and a non-blank bonusPrompt. The method
        // is force-unwrapped here.
        setHasOptionsMenu(paymentDetailsPresenter.hasPaymentAccess()
        && !paymentMethod!!.bonusPrompt.isNullOrBlank())

        binding.let {
            vCardsPanel = it.cardsPanel
            tvReplenishment = it.replenishment

            // Adds underlining to the existing paint flags by OR-ing the flag in, keeping the
            // others.
            tvReplenishment.paintFlags = tvReplenishment.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            TypefaceHelper.applyTypeface(
                    it.realTitle,
                    it.realSubtitle,
                    it.premialTitle,
                    it.premialSubtitle,
                    it.premialDescription,
                    it.historyTitle,
                    it.cardsTitle,
                    tvReplenishment
            )

            rvCardsList = it.cardsList
        }

        setViewsListeners()

        display()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.payment_info_desription, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_payment_info) {
            paymentsAnalytics.trackPremiumInfo()
            callbacks?.onInfoSelected()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The premium panel needs the method to be current and the presenter to grant payment access.
     * The subtitle uses bonusString at size 24, and the description uses shortName at size 16 and
     * is hidden when blank.
     */
    override fun display() {
        super.display()

        binding.realSubtitle.text = paymentMethod?.realBalanceString

        if (paymentMethod?.current == true && paymentDetailsPresenter.hasPaymentAccess()) {
            ViewExtension.setVisibility(binding.premialPanel, View.VISIBLE)

            paymentMethod?.bonusString.takeUnless { it.isNullOrBlank() }?.let {
                binding.premialSubtitle.setText(AppUtils.buildPremiumText(requireContext(), paymentMethod?.bonusString
                        ?: "", 24), TextView.BufferType.SPANNABLE)

                paymentMethod?.shortName.takeUnless { it.isNullOrBlank() }?.let { shortName ->
                    // Line breaks are turned into HTML breaks before the text is rendered
                    paymentMethod?.run { bonusDescription = shortName.replace("\r\n", "<br/>") }
                    binding.premialDescription.setText(AppUtils.buildPremiumText(requireContext(), paymentMethod?.shortName
                            ?: "", 16), TextView.BufferType.SPANNABLE)

                    ViewUtils.show(binding.premialDescription)
                } ?: kotlin.run {
                    binding.premialDescription.setText("")

                    ViewUtils.hide(binding.premialDescription)
                }
            } ?: kotlin.run {
                binding.premialSubtitle.setText("")
            }
        } else {
            ViewUtils.hide(binding.premialPanel)
        }

        // For example, supported but not current hides the link, because both flags must be true.
        ViewUtils.setVisible(tvReplenishment, paymentMethod?.replenishmentScreenSupported == true
                && paymentMethod?.current == true)

        if (paymentMethod?.owned == true && paymentMethod?.current == true) {
            // For example, with selection disallowed and no cards, showCards is false and the
            // panel is hidden.
            val showCards = paymentDetailsPresenter.isCardsSelectionAllowed() || !paymentMethod?.bankCards.isNullOrEmpty()

            ViewUtils.setVisible(vCardsPanel, showCards)
            if (showCards) {
                // Each display call builds a new adapter over a copy of the current cards and
                // attaches it to the list.
                cardsAdapter = BankCardAdapter(paymentMethod?.bankCards?.toMutableList(), paymentDetailsPresenter.isCardsSelectionAllowed(), object : BankCardAdapter.BankCardListener {
                    override fun onAddCardClick() {
                        paymentsAnalytics.trackCardAdd(paymentMethod?.bankCards)

                        callbacks?.onCardsChanged()
                    }

                    override fun onCardClick(bankCard: BankCard) {
                        // Remembers which card to delete while the confirmation dialog is open.
                        unbindCardId = bankCard.bindingId.unboxLong()
                        showDialogWithMessage(this@PaymentDetailsFragment, String.format(getString(R.string.delete_bind_card), bankCard.maskedPan),
                                true, getString(R.string.Yes), getString(R.string.No), null, DialogAction.DELETE_CARD)
                    }

                    override fun onCardCheckedChange(id: Long, checked: Boolean) {
                        cardsAdapter?.setSelectionEnabled(true)

                        // Unchecking a card sends a null binding id, and a missing method id is
                        // sent as 0.
                        paymentDetailsPresenter.setDefaultCard(paymentMethod?.id ?: 0, if (checked) id else null)
                    }
                })

                rvCardsList.adapter = cardsAdapter
            }
        } else {
            ViewUtils.hide(vCardsPanel)
        }
    }

    fun reloadPaymentDetails() {
        // Throws if paymentMethod or its id is null.
        paymentDetailsPresenter.loadPaymentMethod(paymentMethod!!.id!!)
    }
}
