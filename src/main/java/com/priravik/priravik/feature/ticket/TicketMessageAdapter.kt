/*
 * Shows a ticket's messages in a RecyclerView as chat bubbles, and may add one trailing service
 * row saying the ticket is closed or was just created. A message row takes its bubble drawable,
 * text colours and alignment from the message's type and isRead, and it joins up with the bubble
 * above it when both come from the same side. The row count and the view types both depend on
 * isClosed, the build flavor and whether any message has a type above 0, so these rules must stay
 * in step. The list is replaced through setMessages, and the code that calls it must then notify
 * the adapter itself. AuthInteractor is injected when the adapter is built, before any row is
 * bound.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util.orZero
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper

import javax.inject.Inject

import ru.priravik.tools.StringExtension

class TicketMessageAdapter(
    private val context: Context,
    private val isClosed: Boolean,
    private var messages: List<TicketMessage>,
    private val listener: MessageTextProvider?
) : RecyclerView.Adapter<TicketMessageAdapter.BaseMessageViewHolder>() {

    companion object {
        private const val TYPE_CLIENT = 0
        private const val TYPE_CLOSED_SERVICE = 2
        private const val TYPE_START_SERVICE = 1
        private const val TYPE_CLIENT_READ = 2
        private const val TYPE_AGENT_READ = 1
    }

    /**
     * Injected in init and read while binding to get the user's city placeId for route formatting.
     */
    @Inject lateinit var authInteractor: AuthInteractor

    init {
        PriravikApplication.component.inject(this)
    }

    /**
     * A null type or isRead counts as 0. A type of 0 or less is TYPE_CLIENT. Otherwise isRead
     * above 0 gives TYPE_AGENT_READ (read styling), else TYPE_CLIENT_READ (unread styling).
     */
    private fun getMessageType(message: TicketMessage): Int = if (message.type.orZero() > 0) {
        if (message.isRead.orZero() > 0) {
            TYPE_AGENT_READ
        } else {
            TYPE_CLIENT_READ
        }
    } else {
        TYPE_CLIENT
    }

    private fun setBubbleBackground(group: ViewGroup, @DrawableRes res: Int) {
        group.background = ContextCompat.getDrawable(context, res)
    }

    /**
     * A null type counts as 0, and the scan stops at the first message with a type above 0.
     * getItemCount and getItemViewType call this on every call, so each call is linear in the list
     * size.
     */
    fun hasPrimaryMessage(): Boolean {
        for (message in messages) {
            if (message.type.orZero() > 0) {
                return true
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: BaseMessageViewHolder, position: Int) {
        // Every position inside the message list reports TYPE_CLIENT here, so this branch covers
        // all real messages whatever getMessageType later returns for them.
        if (getItemViewType(position) == TYPE_CLIENT) {
            val prevMessageIndex = position - 1
            // The first row has no previous message and is never joined to a bubble above it.
            val prevMessage = if (prevMessageIndex < messages.size && position >= 1) messages[prevMessageIndex] else null
            val message = messages[position]
            val viewHolder = holder as MessageViewHolder
            val isPrevMyMessage: Boolean

            // Consecutive bubbles from the same side are drawn joined
            isPrevMyMessage = when {
                prevMessage == null -> false
                // For example, a previous message with type 1 and isRead 0 (TYPE_CLIENT_READ)
                // followed by type 1 and isRead 1 (TYPE_AGENT_READ) falls through to the next case
                // and is joined, because both are on the non-client side.
                getMessageType(prevMessage) == getMessageType(message) -> true
                (getMessageType(prevMessage) == TYPE_AGENT_READ || getMessageType(prevMessage) == TYPE_CLIENT_READ) &&
                        (getMessageType(message) == TYPE_AGENT_READ || getMessageType(message) == TYPE_CLIENT_READ) -> true
                else -> false
            }

            // The text is cleared as well as hidden so that a recycled row cannot show an earlier
            // message's text.
            if (message.text.isNullOrBlank()) {
                viewHolder.title.text = ""
                viewHolder.title.visibility = GONE
            } else {
                viewHolder.title.text = message.text
                viewHolder.title.visibility = VISIBLE
            }
            viewHolder.date.text = message.date

            // The trip panel is shown only when the message has a trip. Otherwise it is hidden
            // explicitly, because a recycled row may still have it visible.
            message.trip?.let {
                viewHolder.tripPanel.visibility = VISIBLE
                // A missing user or city passes a null placeId to the route formatter.
                viewHolder.route.text = AppUtils.formatRoute(authInteractor.getUser()?.city?.placeId, message.routePoints)
                // With no provider, or a null text from it, the status falls back to an empty
                // string before HTML parsing.
                viewHolder.status.text = StringExtension.fromHtml(listener?.getMessageText(message).orEmpty())
                viewHolder.dateTime.text = message.dateTime
            } ?: run {
                viewHolder.tripPanel.visibility = GONE
            }

            (viewHolder.itemView as LinearLayout).gravity = message.type?.let {
                if (it == TYPE_AGENT_READ) Gravity.LEFT else Gravity.RIGHT
            } ?: Gravity.RIGHT
            (viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                if (isPrevMyMessage) 0 else (viewHolder.itemView as LinearLayout).context.dpToPx(8)
            // TYPE_CLIENT restores the layout's text colours, which a recycled row may have changed.
            when (getMessageType(message)) {
                TYPE_AGENT_READ -> {
                    setBubbleBackground(
                        viewHolder.content,
                        if (isPrevMyMessage) R.drawable.chatbox_received_read_next else R.drawable.chatbox_received_read
                    )
                    viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.content.context, R.color.MessageTitleColor))
                    viewHolder.date.setTextColor(ContextCompat.getColor(viewHolder.content.context, R.color.MessageSubTitleColor))
                }
                TYPE_CLIENT -> {
                    setBubbleBackground(
                        viewHolder.content,
                        if (isPrevMyMessage) R.drawable.chatbox_my_next else R.drawable.chatbox_my
                    )
                    viewHolder.title.setTextColor(viewHolder.titleColors)
                    viewHolder.date.setTextColor(viewHolder.dateColors)
                }
                TYPE_CLIENT_READ -> {
                    setBubbleBackground(
                        viewHolder.content,
                        if (isPrevMyMessage) R.drawable.chatbox_received_next else R.drawable.chatbox_received
                    )
                    viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.content.context, R.color.MessageTitleColorUnread))
                    viewHolder.date.setTextColor(ContextCompat.getColor(viewHolder.content.context, R.color.MessageSubTitleColorUnread))
                }
            }
            // Runs after the text and colours are set, so links are found in the current message
            // text.
            Linkify.addLinks(viewHolder.title, Linkify.WEB_URLS)
        } else {
            // If the ticket is open and a message with a type above 0 exists, neither branch sets
            // the service text.
            val viewHolder = holder as ServiceMessageViewHolder
            if (isClosed) {
                viewHolder.serviceText.text = StringExtension.fromHtml(context.getString(R.string.ticket_closed))
            } else if (!hasPrimaryMessage()) {
                viewHolder.serviceText.text = StringExtension.fromHtml(context.getString(R.string.ticket_was_created))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder {
        val layout: Int
        val viewHolder = when (viewType) {
            // Service rows use a separate layout with only a text view. Every other view type
            // inflates the full message bubble.
            TYPE_START_SERVICE, TYPE_CLOSED_SERVICE -> {
                layout = R.layout.item_service_message
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(layout, parent, false)
                ServiceMessageViewHolder(view)
            }
            else -> {
                layout = R.layout.item_message
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(layout, parent, false)
                MessageViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * Only the reference is swapped, and no change notification is sent here. hasPrimaryMessage,
     * getItemCount and getItemViewType all read the new list from then on.
     */
    fun setMessages(messages: List<TicketMessage>) {
        this.messages = messages
    }

    // An extra trailing row holds the service message, when one is shown
    override fun getItemCount(): Int {
        // For a closed ticket, the main flavor and the builds whose versionName is "brand_one" or
        // "brand_two" show no closing row. Other builds add one.
        return if (isClosed) {
            if (AppUtils.isMainFlavor() || AppConfig.buildConfiguration.versionName == "brand_one" || AppConfig.buildConfiguration.versionName == "brand_two") {
                messages.size
            } else {
                messages.size + 1
            }
        } else {
            // For an open ticket, the start-service row is added only when there are messages and
            // none has a type above 0. For example, three messages all with type 0 give 4 rows,
            // and row 3 is the service row.
            if (messages.size > 0 && !hasPrimaryMessage()) messages.size + 1 else messages.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < messages.size) {
            TYPE_CLIENT
        } else {
            // A position past the list is a closed-service row when the ticket is closed,
            // otherwise a start-service row while no message has a type above 0.
            if (isClosed) TYPE_CLOSED_SERVICE else if (!hasPrimaryMessage()) TYPE_START_SERVICE else TYPE_CLIENT
        }
    }

    /**
     * Both holder kinds expect a content_message container in their layout. Bubble backgrounds are
     * applied to it, and the child views are looked up inside it.
     */
    open inner class BaseMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: ViewGroup

        init {
            content = itemView.findViewById(R.id.content_message) as ViewGroup
        }
    }

    inner class MessageViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {
        val title: TextView = content.findViewById(R.id.title_message) as TextView
        val date: TextView = content.findViewById(R.id.date_message) as TextView
        /**
         * The colours are captured when the holder is created, before any bind recolours the text.
         * TYPE_CLIENT rows reapply them.
         */
        val titleColors = title.textColors
        val dateColors = date.textColors
        val route: TextView
        val status: TextView
        val dateTime: TextView
        val tripPanel: View

        init {
            // The trip views are looked up inside the attached trip panel, so that panel must
            // exist in item_message.
            tripPanel = content.findViewById(R.id.attached_trip)
            route = tripPanel.findViewById(R.id.route) as TextView
            status = tripPanel.findViewById(R.id.status) as TextView
            dateTime = tripPanel.findViewById(R.id.date_time) as TextView
            TypefaceHelper.applyTitleFonts(title, date, dateTime, status)
            TypefaceHelper.applyRouteFont(route)
        }
    }

    inner class ServiceMessageViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {
        val serviceText: TextView = content.findViewById(R.id.text) as TextView

        init {
            TypefaceHelper.applyMessageFont(serviceText)
        }
    }

    /**
     * Supplies the HTML status text shown in a message's trip panel. A null return is shown as
     * empty.
     */
    interface MessageTextProvider {
        fun getMessageText(message: TicketMessage): String?
    }
}
