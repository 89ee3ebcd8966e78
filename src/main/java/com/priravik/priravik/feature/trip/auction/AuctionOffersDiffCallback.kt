/*
 * Tells DiffUtil how two offer lists differ: an offer keeps its row when its offerId matches, and
 * that row is rebound when the two offers are not equal by AuctionOffer.equals.
 */
package com.priravik.priravik.feature.trip.auction

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.auction.AuctionOffer

class AuctionOffersDiffCallback(
        private val oldOffers: List<AuctionOffer>,
        private val newOffers: List<AuctionOffer>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldOffers.size

    override fun getNewListSize(): Int = newOffers.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldOffers[oldItemPosition].offerId == newOffers[newItemPosition].offerId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldOffers[oldItemPosition] == newOffers[newItemPosition]
    }
}
