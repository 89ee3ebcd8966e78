/*
 * Binds a chat message list to a RecyclerView by sorting each message into one of three kinds:
 * sent by you (0), received and read (1), or received and unread (2). The kind picks the bubble
 * drawable and text colors. When the preceding message falls on the same side, the "next" bubble
 * variant is used, which visually joins consecutive messages. Each holder records the layout's
 * original text colors, so sent rows can be restored after a holder is reused. setMessages swaps
 * the list without notifying the RecyclerView.
 */
package com.priravik.priravik.ui.adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.Message
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util.orZero
import com.priravik.priravik.utils.typeface.TypefaceHelper

class MessageAdapter(private var messages: List<Message> = ArrayList()) :
    RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

    /**
     * orZero makes a null type or isRead count as zero: type 1 with isRead 0 yields 2, and type 0
     * yields 0 whatever isRead holds.
     */
    private fun getMessageType(message: Message): Int {
        // a positive type means the message came from the other party, 0 means it was sent by you
        return if (message.type.orZero() > 0) (if (message.isRead.orZero() > 0) 1 else 2) else 0
    }

    private fun setBubbleBackground(layout: ViewGroup, drawableId: Int) {
        layout.background = ContextCompat.getDrawable(layout.context, drawableId)
    }

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: ViewGroup = itemView.findViewById(R.id.content_message)
        val titleView: TextView = content.findViewById(R.id.title_message)
        val nameView: TextView = content.findViewById(R.id.name)
        val dateView: TextView = content.findViewById(R.id.date_message)
        /**
         * These snapshot the inflated default color lists before any bind changes them. Kind 0
         * restores them; without that, a reused holder would keep received-message colors.
         */
        val titleColors = titleView.textColors
        val nameColors = nameView.textColors
        val dateColors = dateView.textColors

        init {
            TypefaceHelper.applyTextFont(titleView, nameView, dateView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return MessageHolder(view)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        var lastMessage: Message? = null
        val prev = position - 1
        // At position 0, prev is -1, so the first row has no predecessor and never uses a
        // continuation bubble.
        if (prev < messages.size && prev >= 0) {
            lastMessage = messages[prev]
        }
        val message = messages[position]
        var isMine = false
        if (lastMessage != null) {
            // A message continues the previous one when both have the same kind, or when both are
            // received whatever their read state. A read message after an unread one still counts
            // as consecutive, but a sent message after a received one does not.
            isMine = if (getMessageType(lastMessage) == getMessageType(message)
                || ((getMessageType(lastMessage) == 1 || getMessageType(lastMessage) == 2)
                    && (getMessageType(message) == 1 || getMessageType(message) == 2))
            ) {
                true
            } else {
                false
            }
        }
        holder.titleView.text = message.text

        // Only received messages show the sender name. Sent rows clear and hide it, so recycled
        // views do not show an old name.
        if (getMessageType(message) != 0) {
            holder.nameView.text = message.driverName
            ViewUtils.show(holder.nameView)
        } else {
            holder.nameView.text = ""
            ViewUtils.hide(holder.nameView)
        }
        holder.dateView.text = message.date

        val messageLayout = holder.itemView as LinearLayout
        // Alignment uses the raw type value rather than the kind: only a type of exactly 1 aligns
        // left, while 0, null or any other value aligns right.
        messageLayout.gravity = if (message.type == 1) Gravity.LEFT else Gravity.RIGHT
        // Every branch sets all three text colors explicitly, because a holder can be reused
        // across kinds.
        when (getMessageType(message)) {
            0 -> {
                setBubbleBackground(
                    holder.content,
                    if (isMine) R.drawable.chatbox_my_next else R.drawable.chatbox_my
                )
                holder.titleView.setTextColor(holder.titleColors)
                holder.nameView.setTextColor(holder.nameColors)
                holder.dateView.setTextColor(holder.dateColors)
            }
            1 -> {
                setBubbleBackground(
                    holder.content,
                    if (isMine) R.drawable.chatbox_received_read_next else R.drawable.chatbox_received_read
                )
                holder.titleView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context, R.color.MessageTitleColor
                    )
                )
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context, R.color.MessageSubTitleColor
                    )
                )

                holder.dateView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context, R.color.MessageSubTitleColor
                    )
                )
            }
            2 -> {
                setBubbleBackground(
                    holder.content,
                    if (isMine) R.drawable.chatbox_received_next else R.drawable.chatbox_received
                )
                holder.titleView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context,
                        R.color.MessageTitleColorUnread
                    )
                )
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context, R.color.MessageSubTitleColorUnread
                    )
                )

                holder.dateView.setTextColor(
                    ContextCompat.getColor(
                        holder.content.context, R.color.MessageSubTitleColorUnread
                    )
                )
            }
        }
    }

    /**
     * Replaces the list without any notify call, so the RecyclerView only shows the change after
     * the caller notifies it.
     */
    fun setMessages(messages: List<Message>) {
        this.messages = messages
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
