/*
 * Lists bank cards, each with a checkbox and a delete button, optionally followed by an "add card"
 * row that is held as a null entry at the end of the same list. setCards rebuilds that list and
 * uses DiffUtil, keyed on bindingId, when both the old and the new list hold real cards; otherwise
 * it resets the whole list. Ticking a card hides its checkbox, shows a loader and tells
 * BankCardListener; the loader stays until the row is bound again. While selectionEnabled is true,
 * row clicks, checkbox changes and delete taps are ignored.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.ui.widgets.CustomProgressBar
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class BankCardAdapter(
    cards: MutableList<BankCard?>?,
    private val showAddCard: Boolean,
    private val listener: BankCardListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list, filled by copying, so it is never the caller's list object.
     */
    private val cards = mutableListOf<BankCard?>()
    private var selectionEnabled = false

    init {
        cards?.let { this.cards.addAll(it) }
        // A trailing null item is the "add card" row
        if (showAddCard) {
            // Appended last, so the add-card row always stays at the end.
            this.cards += null
        }
    }

    /**
     * Does not rebind anything; the click listeners read the flag when tapped, so the change
     * applies from the next tap.
     */
    fun setSelectionEnabled(selectionEnabled: Boolean) {
        this.selectionEnabled = selectionEnabled
    }

    fun setCards(newCards: MutableList<BankCard?>?) {
        val newCardsWithAddCard = newCards ?: mutableListOf()
        if (showAddCard) {
            newCardsWithAddCard += null
        }

        // Example: with showAddCard true and no cards the list is just [null], so it is replaced
        // directly without diffing.
        if (newCardsWithAddCard.isEmpty() || showAddCard && newCardsWithAddCard.size == 1) {
            cards.clear()
            cards.addAll(newCardsWithAddCard)
            notifyDataSetChanged()
            return
        }

        if (cards.isEmpty()) {
            cards.addAll(newCardsWithAddCard)
            notifyDataSetChanged()
            return
        }

        // The callback holds this same cards list as the old list, so calculateDiff must run
        // before cards is cleared, and dispatchUpdatesTo only after it is refilled.
        val diffCallback = BankCardDiffCallback(cards, newCardsWithAddCard)

        // With move detection off, a card that changes position shows as a removal plus an
        // insertion.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        cards.clear()
        cards.addAll(newCardsWithAddCard)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = cards.size

    override fun getItemViewType(position: Int): Int =
        if (cards[position] == null) TYPE_ADD_CARD else TYPE_CARD

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The null add-card entry has nothing to bind, because its click handler is attached in
        // onCreateViewHolder.
        cards[position]?.let { item ->
            val viewHolder = holder as BankCardViewHolder
            // Each bind resets the checkbox to visible and the loader to hidden, which clears a
            // loader left by an earlier toggle.
            ViewUtils.visible(viewHolder.checkBox)
            ViewUtils.invisible(viewHolder.loader)
            viewHolder.itemView.setOnClickListener {
                if (!selectionEnabled) {
                    viewHolder.checkBox.toggle()
                }
            }
            // The old listener is removed before isChecked is set, so restoring the stored state
            // does not report a change to the listener.
            viewHolder.checkBox.setOnCheckedChangeListener(null)
            viewHolder.checkBox.isChecked = item.isActive
            viewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!selectionEnabled) {
                    ViewUtils.invisible(viewHolder.checkBox)
                    ViewUtils.visible(viewHolder.loader)
                    // bindingId goes through DefaultValues.unboxLong because the listener takes a
                    // primitive Long.
                    listener.onCardCheckedChange(DefaultValues.unboxLong(item.bindingId), isChecked)
                }
            }
            viewHolder.titleView.text = item.maskedPan
            viewHolder.subtitleView.text = item.name
            viewHolder.deleteView.setOnClickListener {
                if (!selectionEnabled) {
                    listener.onCardClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD_CARD -> {
                val cardView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_bank_card, parent, false)
                with(AddCardViewHolder(cardView)) {
                    cardView.setOnClickListener { _ ->
                        val position = adapterPosition
                        // Fires only for the last position when it holds the null entry, so no
                        // other position can trigger an add-card click.
                        if (cards.size - 1 == position) {
                            if (cards[position] == null) {
                                listener.onAddCardClick()
                            }
                        }
                    }
                    return this
                }
            }

            else -> {
                val cardView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bank_card, parent, false)
                return BankCardViewHolder(cardView)
            }
        }
    }

    interface BankCardListener {
        fun onAddCardClick()
        fun onCardClick(card: BankCard)
        fun onCardCheckedChange(bindingId: Long, isChecked: Boolean)
    }

    internal inner class BankCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loader = itemView.findViewById<CustomProgressBar>(R.id.loader)
        val checkBox = itemView.findViewById<CheckBox>(R.id.card_check)
        val titleView = itemView.findViewById<TextView>(R.id.card_title)
        val subtitleView = itemView.findViewById<TextView>(R.id.card_subtitle)
        val deleteView = itemView.findViewById<ImageView>(R.id.card_delete)

        init {
            TypefaceHelper.bold(titleView)
            TypefaceHelper.regular(subtitleView)
        }
    }

    internal inner class AddCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val addCardTitleView = itemView.findViewById<TextView>(R.id.add_card_title)

        init {
            TypefaceHelper.regular(addCardTitleView)
        }
    }

    private inner class BankCardDiffCallback(
        private val oldCards: List<BankCard?>,
        private val newCards: List<BankCard?>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldCards.size
        override fun getNewListSize(): Int = newCards.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldCards[oldItemPosition]
            val newItem = newCards[newItemPosition]
            // Two null entries match as the add-card row; cards match when their bindingId values
            // are equal.
            return (oldItem == null && newItem == null) || (oldItem != null && newItem != null && oldItem.bindingId == newItem.bindingId)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldCards[oldItemPosition]
            val newItem = newCards[newItemPosition]
            // Contents are compared with BankCard's equals, so any field that equals checks causes
            // a rebind.
            return (oldItem == null && newItem == null) || (oldItem != null && oldItem == newItem)
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // With no payload, a changed card is bound again in full.
            return null
        }
    }

    companion object {
        private const val TYPE_CARD = 0
        private const val TYPE_ADD_CARD = 1
    }
}
