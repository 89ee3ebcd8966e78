/*
 * Lists contact methods as clickable rows, each sending its click to Listener. Positions below
 * methods.size bind a CallMethodResponse. When forFeedback is set, two fixed rows built from app
 * resources follow: chat, then ticket. getItemViewType picks the row kind by position,
 * getItemCount adds the two extra rows, and onBindViewHolder fills the shared item layout for that
 * kind.
 */
package com.priravik.priravik.feature.trip.call

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class CallMethodsAdapter(
        private val methods: List<CallMethodResponse>,
        private val callback: Listener,
        private val forFeedback: Boolean
) : RecyclerView.Adapter<CallMethodsAdapter.MethodViewHolder>() {

    interface Listener {
        fun onTicketClicked()
        fun onChatClicked()
        fun onMethodClicked(method: CallMethodResponse)
    }

    class MethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.method_icon)
        val name: TextView = itemView.findViewById(R.id.method_name)
        val description: TextView = itemView.findViewById(R.id.method_description)

        init {
            TypefaceHelper.applyTextTypeface(name, description)
        }
    }

    /**
     * All kinds share one holder and layout, and only the icon, text and click target differ. The
     * click listener is set on every bind, so a reused row calls the right callback.
     */
    override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val method = methods[position]
                holder.itemView.setOnClickListener {
                    callback.onMethodClicked(method)
                }
                holder.icon.setImageResource(method.getIconResId())
                holder.name.setText(method.name)
                holder.description.setText(method.description)
                // The description is hidden for a method whose text is null or blank; the chat and
                // ticket rows always show theirs.
                ViewUtils.setVisible(holder.description, !method.description.isNullOrBlank())
            }
            1 -> {
                holder.itemView.setOnClickListener {
                    callback.onChatClicked()
                }
                holder.icon.setImageResource(R.drawable.ic_message_24dp)
                holder.name.setText(R.string.contact_chat_name)
                holder.description.setText(R.string.contact_chat_description)
                ViewUtils.setVisible(holder.description, true)
            }
            2 -> {
                holder.itemView.setOnClickListener {
                    callback.onTicketClicked()
                }
                holder.icon.setImageResource(R.drawable.ic_feedback_gray_24dp)
                holder.name.setText(R.string.contact_ticket_name)
                holder.description.setText(R.string.contact_ticket_description)
                ViewUtils.setVisible(holder.description, true)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
        return MethodViewHolder(View.inflate(parent.context, R.layout.item_call_method, null))
    }

    override fun getItemCount(): Int {
        return if (forFeedback) methods.size + 2 else methods.size
    }

    // 0: call method, 1: chat item, 2: ticket item (the last two only for feedback)
    override fun getItemViewType(position: Int): Int {
        // With 3 methods and forFeedback, positions 0 to 2 map to 0, position 3 to 1 and position
        // 4 to 2; without forFeedback, every position is below methods.size and maps to 0.
        return when {
            (position == methods.size) && forFeedback -> 1
            position > methods.size && forFeedback -> 2
            else -> 0
        }
    }
}
