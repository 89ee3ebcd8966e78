/*
 * Shows pay commands as rows with text and an icon chosen by command type, and reports a tapped
 * command to an OnCommandClickListener. The list arrives through the constructor or setItems, and
 * both replace the whole list and redraw every row. Each bind attaches a fresh debounced click
 * listener that captures that row's command.
 */
package com.priravik.priravik.feature.trip.paycommand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.struct.status.PayCommand
import com.priravik.priravik.struct.status.PayCommand.PayCommandType
import com.priravik.priravik.utils.typeface.TypefaceHelper

class PayCommandAdapter(payCommands: List<PayCommand>?,
                        private val listener: OnCommandClickListener) :
        RecyclerView.Adapter<PayCommandAdapter.PayCommandViewHolder>() {
    /**
     * Never null: a null list passed in becomes an empty one, so getItemCount then returns 0.
     */
    private var items: List<PayCommand> = ArrayList()

    fun setItems(payCommands: List<PayCommand>?) {
        items = payCommands ?: ArrayList()
        // Redraws every row because the list is swapped as a whole, with no diffing.
        notifyDataSetChanged()
    }

    interface OnCommandClickListener {
        fun onCommandClick(payCommand: PayCommand)
    }

    inner class PayCommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView
        val textView: TextView = itemView.findViewById<View>(R.id.text) as TextView

        init {
            // Applied once per holder, so recycled rows keep the typeface without redoing it on
            // each bind.
            TypefaceHelper.applyTypeface(textView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayCommandViewHolder {
        val parentActivity = parent.context
        val v = LayoutInflater.from(parentActivity).inflate(R.layout.item_key_value, parent, false)
        return PayCommandViewHolder(v)
    }

    override fun onBindViewHolder(holder: PayCommandViewHolder, position: Int) {
        val payCommand = items[position]
        holder.textView.text = payCommand.text
        // -1 means the type has no icon mapping. The icon view is then hidden.
        var icon = -1
        // A null type falls to the empty branch, so that row is shown without an icon.
        when (payCommand.type) {
            PayCommandType.SMS_TYPE -> icon = R.drawable.ic_message_24dp
            PayCommandType.USSD_TYPE -> icon = R.drawable.ic_phone_ussd_24dp
            PayCommandType.COPY_PHONE_TYPE -> icon = R.drawable.ic_copy_24dp
            PayCommandType.PAID_TYPE -> icon = R.drawable.ic_card_paid_24dp
            null -> {}
        }
        // Both branches set visibility because a recycled holder may still carry the icon state of
        // the row it showed before.
        if (icon != -1) {
            holder.iconView.visibility = View.VISIBLE
            holder.iconView.setImageResource(icon)
        } else {
            holder.iconView.visibility = View.GONE
        }
        // Ignores repeated taps within one second
        holder.itemView.setOnClickListener(
                object : DebouncedClickListener(1000) {
                    override fun onDebouncedClick(v: View) {
                        listener.onCommandClick(payCommand)
                    }
                })
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs after the items default is set
     * and replaces it with the constructor list.
     */
    init {
        setItems(payCommands)
    }
}
