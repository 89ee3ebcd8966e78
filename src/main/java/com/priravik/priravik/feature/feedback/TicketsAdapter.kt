/*
 * Turns a list of Ticket objects into feedback rows for a RecyclerView and reports taps to a
 * TicketClickListener. Each bind sets the title, an optional subtitle, an id-and-date line, an
 * icon and text colors from the ticket's closed flag and new-message count. setTickets swaps the
 * whole list and redraws every row, and the view holder looks up its views once and sets their
 * typeface.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.util.orZero
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class TicketsAdapter(
    private val context: Context,
    private var tickets: List<Ticket>,
    private val listener: TicketClickListener
) : RecyclerView.Adapter<TicketsAdapter.TicketViewHolder>() {

    interface TicketClickListener {
        fun onTicketClick(ticket: Ticket)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        return TicketViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = tickets[position]

        holder.title.text = ticket.noteType
        // When the text is blank or null, the subtitle is hidden and also emptied, so a recycled
        // row shows no leftover text.
        if (ticket.text.isNullOrBlank()) {
            holder.subtitle.text = ""
            ViewExtension.setVisibility(holder.subtitle, View.GONE)
        } else {
            holder.subtitle.text = ticket.text
            ViewExtension.setVisibility(holder.subtitle, View.VISIBLE)
        }
        // The format string gets two arguments in this order: the ticket id as text, then the
        // date.
        holder.date.text = String.format(
            context.getString(R.string.date_of_creation_ticket_fmt),
            ticket.id.toString(),
            ticket.date
        )

        // One TypedValue serves both branches: resolveAttribute fills it from the current theme,
        // and tv.data is then used as the color int.
        val tv = TypedValue()
        // Every branch sets the icon and both text colors, because a reused holder keeps whatever
        // the previous ticket set.
        if (ticket.isClosed) {
            holder.icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_feedback_closed
                )
            )
            context.theme.resolveAttribute(R.attr.DarkSecondaryTextColor, tv, true)
            val color = tv.data
            holder.title.setTextColor(color)
            holder.subtitle.setTextColor(color)
        } else {
            holder.icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (ticket.newMessagesExist.orZero() > 0) {
                        R.drawable.ic_feedback_yellow_24dp
                    } else {
                        R.drawable.ic_feedback_gray_24dp
                    }
                )
            )
            context.theme.resolveAttribute(R.attr.DarkPrimaryTextColor, tv, true)
            val color = tv.data
            holder.title.setTextColor(color)
            holder.subtitle.setTextColor(color)
        }
        // The listener is replaced on every bind, so a tap reports the ticket now shown in this
        // row.
        holder.itemView.setOnClickListener { listener.onTicketClick(ticket) }
    }

    override fun getItemCount() = tickets.size

    fun setTickets(tickets: List<Ticket>) {
        this.tickets = tickets
        // There is no diffing, so every row is rebound after a swap.
        notifyDataSetChanged()
    }

    class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon_item_feedback)
        val title: TextView = itemView.findViewById(R.id.title_item_feedback)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle_item_feedback)
        val date: TextView = itemView.findViewById(R.id.date_item_feedback)

        init {
            TypefaceHelper.applyTypeface(title, subtitle, date)
        }
    }
}
