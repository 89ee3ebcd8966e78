/*
 * Lists account movements in a RecyclerView; each row shows a description, a real-money sum and a
 * bonus sum. A null or empty sum hides its view. Otherwise the sum is shown green when isSpending
 * is false, and in the default text style for spending or unknown direction. The adapter keeps its
 * own list, seeded from the constructor argument and extended only through addMovements, which
 * appends and refreshes the whole list.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class PaymentHistoryAdapter(private val context: Context, list: List<AccountMovement>?) :
    RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryHolder>() {

    /**
     * This list is filled by addAll into a new ArrayList, so later changes to the caller's list do
     * not affect it. Entries may be null.
     */
    private val movements: MutableList<AccountMovement?>

    init {
        movements = ArrayList()
        list?.let { movements.addAll(it) }
    }

    inner class PaymentHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups are nullable: a row layout missing one of the ids leaves its field null,
         * and every later use of it is skipped through safe calls.
         */
        val titleView: TextView? = itemView.findViewById(R.id.history_title)
        val realSumView: TextView? = itemView.findViewById(R.id.history_real_sum)
        val premialSumView: TextView? = itemView.findViewById(R.id.history_premial_sum)

        init {
            TypefaceHelper.applyTitleFont(titleView)
            TypefaceHelper.applyTextFont(realSumView, premialSumView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentHistoryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_history, parent, false)
        return PaymentHistoryHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentHistoryHolder, position: Int) {
        val movement = movements[position]

        // A null movement leaves the title empty, and because both of its sums are then null, both
        // sum views are hidden.
        holder.titleView?.text = movement?.description

        val sum = movement?.sum
        if (!sum.isNullOrEmpty()) {
            holder.realSumView?.text = movement?.sum
            ViewUtils.show(holder.realSumView)

            // The comparison with false excludes null, so a movement with unknown direction gets
            // the spending style rather than green.
            if (movement?.isSpending == false) {
                holder.realSumView?.setTextColor(ContextCompat.getColor(context, R.color.GreenColor))
            } else {
                // Resetting the appearance removes a green color left by a recycled row. The
                // overload that takes a context serves API levels below 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.realSumView?.setTextAppearance(R.style.TextViewStyle)
                } else {
                    holder.realSumView?.setTextAppearance(context, R.style.TextViewStyle)
                }
                // The style can replace the typeface, so the app font is applied again after
                // setTextAppearance.
                TypefaceHelper.applyTextFont(holder.realSumView)
            }
        } else {
            holder.realSumView?.text = ""
            ViewUtils.hide(holder.realSumView)
        }

        val bonusSum = movement?.bonusSum
        if (!bonusSum.isNullOrEmpty()) {
            // AppUtils.buildPremiumText builds the text from the bonus string and 24. SPANNABLE
            // stores the result as a Spannable buffer, which keeps its spans and allows them to be
            // changed later.
            holder.premialSumView?.setText(AppUtils.buildPremiumText(context, movement?.bonusSum ?: "", 24), TextView.BufferType.SPANNABLE)
            ViewUtils.show(holder.premialSumView)

            if (movement?.isSpending == false) {
                holder.premialSumView?.setTextColor(ContextCompat.getColor(context, R.color.GreenColor))
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.premialSumView?.setTextAppearance(R.style.TextViewStyle)
                } else {
                    holder.premialSumView?.setTextAppearance(context, R.style.TextViewStyle)
                }
                TypefaceHelper.applyTextFont(holder.premialSumView)
            }
        } else {
            holder.premialSumView?.text = ""
            ViewUtils.hide(holder.premialSumView)
        }
    }

    override fun getItemCount(): Int {
        return movements.size
    }

    /**
     * A null list adds nothing but still triggers a full refresh. New items are appended after the
     * existing ones.
     */
    fun addMovements(list: List<AccountMovement?>?) {
        list?.let { movements.addAll(it) }
        notifyDataSetChanged()
    }
}
