/*
 * Lists emergency phone entries in a RecyclerView, optionally followed by one extra "add" row. The
 * item count is the phone count plus one when showAddButton is true, and that extra row sits at
 * position phones.size with its own view type. Clicks on a row, its delete icon or the add row go
 * to Listener, and setItems swaps the whole list and redraws every row.
 */
package com.priravik.priravik.emergency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.utils.typeface.TypefaceHelper

class EmergencyPhoneAdapter(
    list: List<EmergencyPhone>?,
    private var showAddButton: Boolean,
    private val phoneFormatter: PhoneFormatter,
    private val listener: Listener
) : RecyclerView.Adapter<EmergencyPhoneAdapter.BaseViewHolder>() {

    companion object {
        private const val TYPE_PHONE = 0
        private const val TYPE_ADD_BUTTON = 1
    }

    interface Listener {
        fun onAddClicked()
        fun onItemClicked(phone: EmergencyPhone)
        fun onDeleteClicked(phone: EmergencyPhone)
    }

    /**
     * A null list is treated as empty, so with showAddButton true only the add row is shown.
     */
    private var phones = list ?: arrayListOf()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The add row needs no binding because its click listener is set once when its holder is
        // created.
        if (getItemViewType(position) == TYPE_PHONE) {
            holder as PhoneViewHolder

            // Listeners are set again on each bind so that a recycled holder reports the phone now
            // shown in it, not the one it showed before.
            phones[position].let { phone ->
                holder.itemView.setOnClickListener {
                    listener.onItemClicked(phone)
                }
                // The subtitle shows the number passed through phoneFormatter, and the title shows
                // the stored name unchanged.
                holder.getSubtitleView().text = phoneFormatter.format(phone.phone)
                holder.getTitleView().text = phone.name

                holder.getDeleteView().setOnClickListener { listener.onDeleteClicked(phone) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_ADD_BUTTON -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_add_phone,
                    parent,
                    false
                )
                v.setOnClickListener { listener.onAddClicked() }
                AddPhoneViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_emergency_phone,
                    parent,
                    false
                )
                PhoneViewHolder(v)
            }
        }
    }

    /**
     * With 3 phones and showAddButton true this returns 4: positions 0 to 2 are phones and
     * position 3 is the add row.
     */
    override fun getItemCount(): Int = phones.size + if (showAddButton) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position == phones.size && showAddButton) {
        TYPE_ADD_BUTTON
    } else {
        TYPE_PHONE
    }

    fun setItems(list: List<EmergencyPhone>?, showAddButton: Boolean) {
        phones = list ?: arrayListOf()
        this.showAddButton = showAddButton
        // notifyDataSetChanged rebinds every row with no per-item animation, which also covers a
        // change in whether the add row is shown.
        notifyDataSetChanged()
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The three views are looked up once per holder, and their fonts are applied when the holder
     * is created rather than on each bind.
     */
    inner class PhoneViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.phone_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.phone_subtitle)
        private val deleteView: ImageView = itemView.findViewById(R.id.phone_delete)

        init {
            TypefaceHelper.applyBoldTo(titleView)
            TypefaceHelper.applyRegularTo(subtitleView)
        }

        fun getDeleteView(): ImageView {
            return deleteView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getSubtitleView(): TextView {
            return subtitleView
        }
    }

    inner class AddPhoneViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            val title = itemView.findViewById<TextView>(R.id.add_phone_title)
            TypefaceHelper.applyRegularTo(title)
        }
    }
}
