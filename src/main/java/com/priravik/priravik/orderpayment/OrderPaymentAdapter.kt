/*
 * RecyclerView adapter that shows order payments as rows with a price and a description.
 * setPayments diffs the old list against the new one and dispatches the changes. setTextColor
 * stores a colour that every later bind applies to both text views.
 */
package com.priravik.priravik.orderpayment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.visible
import com.priravik.priravik.utils.typeface.TypefaceHelper

class OrderPaymentAdapter(private var payments: List<OrderPayment>): RecyclerView.Adapter<OrderPaymentAdapter.OrderPaymentViewHolder>() {

    /**
     * When null, binding leaves the text colours as they already are.
     */
    private var textColor: Int? = null

    override fun onBindViewHolder(holder: OrderPaymentViewHolder, position: Int) {
        val item = payments[position]
        // A zero or negative price hides the price view entirely, so it takes no space.
        if (item.price > 0) {
            holder.priceView.visible()
            holder.priceView.text = item.priceString
        } else {
            holder.priceView.gone()
        }
        // A blank description is made invisible but keeps its layout space, unlike the price. Its
        // text is cleared so a recycled row shows no stale text.
        if (item.description.isNullOrBlank()) {
            holder.descriptionView.text = ""
            holder.descriptionView.invisible()
        } else {
            holder.descriptionView.text = item.description
            holder.descriptionView.visible()
        }
        textColor?.let { color ->
            holder.priceView.setTextColor(color)
            holder.descriptionView.setTextColor(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderPaymentViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.order_payment_item, parent, false)
        return OrderPaymentViewHolder(v)
    }

    override fun getItemCount() = payments.size

    /**
     * Rebinds every row so the new colour reaches rows already on screen.
     */
    fun setTextColor(color: Int?) {
        textColor = color
        notifyDataSetChanged()
    }

    fun setPayments(payments: List<OrderPayment>) {
        // Must be read before this.payments is replaced, since itemCount reflects the old list.
        // For example, 0 old rows and 3 new gives true, 2 old and 0 new gives true, and 2 old and
        // 3 new gives false.
        val shouldUseFallback = itemCount == 0 && payments.isNotEmpty() || itemCount != 0 && payments.isEmpty()

        val diffCallback = OrderPaymentDiffCallback(this.payments, payments)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The diff was taken against the old list first; toList makes a copy, so later changes to
        // the caller's list don't reach the adapter.
        this.payments = payments.toList()

        // Runs after the swap, so the adapter already reports the new size when the RecyclerView
        // applies the updates.
        diffResult.dispatchUpdatesTo(this)

        // When the list goes from empty to non-empty or back, a full rebind follows the diff
        // updates.
        if (shouldUseFallback) {
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up both text views and applies their typefaces once per holder rather than on every
     * bind.
     */
    class OrderPaymentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val priceView = itemView.findViewById<TextView>(R.id.Price).also {
            TypefaceHelper.applyPrimary(it)
        }
        val descriptionView = itemView.findViewById<TextView>(R.id.Description).also {
            TypefaceHelper.applySecondary(it)
        }
    }

    /**
     * Item identity and content both use equals, so an edited payment counts as a removal plus an
     * insertion, not a change.
     */
    class OrderPaymentDiffCallback(private val oldList: List<OrderPayment>, private val newList: List<OrderPayment>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }
}
