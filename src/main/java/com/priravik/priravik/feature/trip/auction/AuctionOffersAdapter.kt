/*
 * Shows auction offers in a RecyclerView as cards, each with accept and decline buttons and a
 * countdown bar. onBindViewHolder fills a card. For an offer not yet waiting for confirmation, it
 * also starts a CountDownTimer kept on the holder: its ticks shrink the bar, and when it finishes
 * it reports the offer id to Listener. Rebinding and onViewRecycled cancel that timer, so a reused
 * holder does not keep an old countdown. updateOffers replaces the list through
 * AuctionOffersDiffCallback, and all expiry checks use AppUtils.getServerTime built from the
 * constructor's start and end millis.
 */
package com.priravik.priravik.feature.trip.auction

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class AuctionOffersAdapter(
        private var context: Context,
        private var offers: List<AuctionOffer>,
        var listener: Listener,
        private var startMillis: Long,
        private var endMillis: Long
) : RecyclerView.Adapter<AuctionOffersAdapter.OfferViewHolder>() {

    /**
     * Current time for expiry checks; the binding code treats it as milliseconds, dividing by 1000
     * before comparing with expirationTimestamp, which it compares in seconds.
     */
    private fun getServerTime(): Long {
        return AppUtils.getServerTime(startMillis, endMillis)
    }

    /**
     * Callbacks receive only the offer id; onTimerFinished comes both from a finished timer and
     * directly while binding an already expired offer, so each rebind of that offer reports it
     * again.
     */
    interface Listener {
        fun onAccept(offerId: String)
        fun onDecline(offerId: String)
        fun onTimerFinished(offerId: String)
    }

    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carView = itemView.findViewById<TextView>(R.id.car)
        val feedTimeView = itemView.findViewById<TextView>(R.id.feed_time)
        val distanceView = itemView.findViewById<TextView>(R.id.distance)
        val priceView = itemView.findViewById<TextView>(R.id.price)
        val acceptButton = itemView.findViewById<Button>(R.id.accept)
        val declineButton = itemView.findViewById<Button>(R.id.decline)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress)
        val waitingPanel = itemView.findViewById<View>(R.id.waiting_panel)
        /**
         * Countdown for the offer currently bound; it is cancelled on each bind and on recycle
         * before anything else uses this holder.
         */
        var timer: CountDownTimer? = null

        init {
            TypefaceHelper.applyButtonTypeface(acceptButton, declineButton)
            TypefaceHelper.applyTextTypeface(feedTimeView, distanceView, waitingPanel.findViewById<TextView>(R.id.waiting_text))
            TypefaceHelper.applyPriceTypeface(priceView)
            TypefaceHelper.applyTitleTypeface(carView)
        }

        /**
         * The item layout root must be a CardView, since the cast throws otherwise.
         */
        fun updateCardColor(waitingConfirm: Boolean) {
            if (waitingConfirm) {
                (itemView as CardView).setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.waiting_confirm_offer_color))
            } else {
                (itemView as CardView).setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.offer_color))
            }
        }
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]

        holder.carView.text = offer.car

        // The feed time row is hidden rather than left blank when there is no value.
        if (offer.feedTime.isNullOrEmpty()) {
            ViewUtils.gone(holder.feedTimeView)
        } else {
            holder.feedTimeView.text = offer.feedTime
            ViewUtils.visible(holder.feedTimeView)
        }

        holder.distanceView.text = offer.distance
        holder.priceView.text = offer.price
        // Open offer: the buttons show, the waiting panel hides, and the old countdown is
        // cancelled before a new one is set up.
        if (!offer.waitingConfirm) {
            ViewUtils.gone(holder.waitingPanel)
            ViewUtils.visible(holder.acceptButton)
            ViewUtils.visible(holder.declineButton)
            holder.acceptButton.setOnClickListener { listener.onAccept(offer.offerId) }
            holder.declineButton.setOnClickListener { listener.onDecline(offer.offerId) }
            holder.timer?.cancel()
            holder.timer = null

            // An offer whose expiry is at or before now gets no bar and is reported finished at
            // once; no timer is created, so the start call below does nothing.
            if (offer.expirationTimestamp <= getServerTime() / 1000) {
                ViewUtils.gone(holder.progressBar)
                listener.onTimerFinished(offer.offerId)
            } else {
                ViewUtils.visible(holder.progressBar)
                // The bar spans the whole offer lifetime in ms. For example, an offer received at
                // 970 s and expiring at 1000 s gets max 30000; at server time 985000 ms, progress
                // is 15000, a half-full bar.
                holder.progressBar.max = ((offer.expirationTimestamp - offer.timeReceived) * 1000).toInt()
                holder.progressBar.progress = (offer.expirationTimestamp * 1000 - getServerTime()).toInt()
                // The timer runs for the remaining ms and ticks every 100 ms, each tick setting
                // progress to the time left, so the bar empties as the offer expires.
                holder.timer =
                        object : CountDownTimer((offer.expirationTimestamp * 1000 - getServerTime()).toLong(), 100) {
                            override fun onTick(millisUntilFinished: Long) {
                                holder.progressBar.progress = millisUntilFinished.toInt()
                                // The tint falls back to Accent when the theme lacks
                                // SecondaryColor; API 29 and later use BlendModeColorFilter, older
                                // versions the PorterDuff overload.
                                val color = AppUtils.resolveThemeInt(context, R.attr.SecondaryColor, ContextCompat.getColor(holder.progressBar.context, R.color.Accent))
                                if (Build.VERSION.SDK_INT >= 29) {
                                    holder.progressBar.progressDrawable?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
                                } else {
                                    holder.progressBar.progressDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                                }
                            }

                            override fun onFinish() {
                                listener.onTimerFinished(offer.offerId)
                            }
                        }
            }
            holder.timer?.start()
        } else {
            ViewUtils.visible(holder.waitingPanel)
            ViewUtils.gone(holder.acceptButton)
            ViewUtils.gone(holder.declineButton)
            ViewUtils.gone(holder.progressBar)
            holder.timer?.cancel()
        }
        // The card color is set on every bind, so a recycled card does not keep the other state's
        // color.
        holder.updateCardColor(offer.waitingConfirm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        return OfferViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false))
    }

    /**
     * Stops the countdown when the card is recycled, so its ticks no longer update a holder that
     * gets bound to another offer.
     */
    override fun onViewRecycled(holder: OfferViewHolder) {
        holder.itemView.clearAnimation()
        holder.timer?.cancel()
        holder.timer = null
        super.onViewRecycled(holder)
    }

    /**
     * emptyState is true when the old and new lists are both empty or both non-empty; going from 0
     * offers to 3 makes it false, so the whole list is refreshed after the diff is dispatched.
     */
    fun updateOffers(offers: List<AuctionOffer>) {
        // A full refresh is needed when the list switches between empty and non-empty
        val emptyState = (itemCount == 0 && offers.isEmpty()) || (itemCount != 0 && offers.isNotEmpty())
        val diff = DiffUtil.calculateDiff(AuctionOffersDiffCallback(this.offers, offers))
        // Stored as a copy, so later changes to the caller's list do not reach the adapter without
        // another call.
        this.offers = offers.toMutableList()
        diff.dispatchUpdatesTo(this)
        if (!emptyState) notifyDataSetChanged()
    }

    override fun getItemCount(): Int = offers.size
}
