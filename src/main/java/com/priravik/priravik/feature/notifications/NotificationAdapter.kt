/*
 * Shows push messages as swipeable RecyclerView rows. Each row can have a header area (a colored
 * band, a downloaded image, an icon or an HTML page), plus a title, a message, up to three link
 * buttons and a date. The host supplies the list and a Listener. The adapter mutates that list in
 * place through removeItem, updateItem and setItems, and reports swipes, button taps and attached
 * rows back to the host. Attaching to a RecyclerView registers the adapter with PictureCache and
 * the swipe helper, detaching undoes both, and a loaded picture triggers the listener's onEmpty.
 */
package com.priravik.priravik.feature.notifications

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.common.colors.getContrastTextColor
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.visible
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.util2.getColorFromAttr
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * The items list passed in is held by reference and mutated directly, so the caller's list changes
 * along with the rows.
 */
class NotificationAdapter(
    private val context: Context,
    private val pictureCache: PictureCache,
    private var items: MutableList<PushMessage>,
    private val listener: Listener?
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>(), AlertDialogContract {
    /**
     * Every callback takes a nullable message because it is looked up by adapter position, which
     * can be stale or NO_POSITION.
     */
    interface Listener {
        fun onEmpty()
        fun onItemAttached(message: PushMessage?)
        fun onItemClick(message: PushMessage?)
        fun onButtonClick(message: PushMessage?, button: DialogButton?)
    }

    /**
     * Views are found with safe casts, so a missing or differently typed view becomes null and
     * every later use is null-safe.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout = itemView.findViewById<View?>(R.id.flRoot)
        val webView = itemView.findViewById<View>(R.id.wvHtml) as? WebView
        val topImage = itemView.findViewById<View>(R.id.ivTopImage) as? ImageView
        val topImageText: TextView? = itemView.findViewById<View>(R.id.tvTopImageText) as? TextView
        val topLoader: PriravikProgressBar? = itemView.findViewById<View>(R.id.pbTopLoader) as? PriravikProgressBar
        val icon: ImageView? = itemView.findViewById<View>(R.id.ivIcon) as? ImageView
        private val textContent: ViewGroup? = itemView.findViewById<View>(R.id.llTextContent) as? ViewGroup
        val title: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val message: TextView? = itemView.findViewById<View>(R.id.tvMessage) as? TextView
        val buttons: ViewGroup? = itemView.findViewById<View>(R.id.llButtons) as? ViewGroup
        val positiveButton: Button? = itemView.findViewById<View>(R.id.bPositive) as? Button
        val negativeButton: Button? = itemView.findViewById<View>(R.id.bNegative) as? Button
        val neutralButton: Button? = itemView.findViewById<View>(R.id.bNeutral) as? Button
        val dateView = itemView.findViewById<View>(R.id.tvDate) as? TextView

        /**
         * Typefaces are applied once per holder when it is created, not on every bind.
         */
        init {
            TypefaceHelper.applyTitleTypeface(title)
            TypefaceHelper.applyTextTypeface(topImageText, message, dateView)
        }
    }

    /**
     * Only swiping toward the start is enabled and dragging is disabled, so rows can be dismissed
     * but not reordered.
     */
    private val touchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START)
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            // The row must travel 70% of its width before the swipe counts.
            return 0.7f
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // A swipe removes the row, then reports the same message through onItemClick; if the
            // position is stale, nothing is removed and the listener receives null.
            runCatching {
                val item = items.getOrNull(viewHolder.adapterPosition)
                if (item != null) {
                    removeItem(item)
                }
                listener?.onItemClick(item)
            }
        }
    })

    /**
     * Used only by setItems to turn a list replacement into item-level notifications.
     */
    private inner class DiffCallback(
        private val oldItems: MutableList<PushMessage>,
        private val newItems: MutableList<PushMessage>
    ) :
        DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the uuid, so a message whose fields changed is still treated as the same
            // row.
            return oldItems[oldItemPosition].uuid == newItems[newItemPosition].uuid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on PushMessage equality; a row is rebound only when this returns false.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // With no payload, every changed row is fully rebound through onBindViewHolder.
            return null
        }
    }

    /**
     * Formats createdAt (epoch millis) in the device's time zone: day, full month name in the app
     * locale, year and 24-hour time. Returns "" when no locale is set or formatting throws, and the
     * date view is then hidden.
     */
    private fun formatDate(message: PushMessage): String {
        return runCatching {
            val locale = LanguageHandler.instance.locale
            if (locale != null) {
                val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                cal.timeInMillis = message.createdAt
                SimpleDateFormat("dd MMMM yyyy, HH:mm", locale).format(cal.timeInMillis) ?: ""
            } else ""
        }.getOrDefault("")
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = items.getOrNull(position)

        // Dismissed messages get a transparent background, while others get the theme's
        // BackgroundRideCurrent color at alpha 128 of 255, roughly half opacity.
        if (item?.isDismissed == true) {
            viewHolder.rootLayout?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            viewHolder.rootLayout?.setBackgroundColor(
                ColorUtils.setAlphaComponent(
                    context.getColorFromAttr(R.attr.BackgroundRideCurrent),
                    128
                )
            )
        }
        val customHeader = item?.params?.customHeader
        val content = item?.params?.htmlContent
        val buttons = item?.params?.buttons

        // Header branches are checked in order: background color, then image, then icon, then an
        // empty header, then HTML content. For example, a header with both a color and an imageUrl
        // shows only the colored band.
        if (customHeader != null && !customHeader.backgroundColor.isNullOrEmpty()) {
            gone(viewHolder.webView)
            visible(viewHolder.topImage)
            visible(viewHolder.topImageText)
            gone(viewHolder.topLoader)
            gone(viewHolder.icon)
            // An unparsable color string falls back to the Accent color instead of failing the
            // bind.
            val parsedColor = runCatching { Color.parseColor(customHeader.backgroundColor) }
            val defColor = ContextCompat.getColor(context, R.color.Accent)
            val headerColor = parsedColor.getOrDefault(defColor)
            val colorDrawable = ColorDrawable(headerColor)
            viewHolder.topImage?.setImageDrawable(colorDrawable)
            viewHolder.topImage?.maxHeight = context.dpToPx(100)
            viewHolder.topImageText?.text = customHeader.text
            // The header text color is chosen for contrast against the resolved header color,
            // including the fallback color.
            viewHolder.topImageText?.setTextColor(
                Color.parseColor(getContrastTextColor(headerColor))
            )
        } else if (customHeader != null && !customHeader.imageUrl.isNullOrBlank()) {
            gone(viewHolder.webView)
            visible(viewHolder.topImage)
            gone(viewHolder.topImageText)
            gone(viewHolder.icon)
            // Returns the cached bitmap or null while it is still downloading; when null, the
            // image is made invisible rather than gone, so its space is kept while the loader
            // shows.
            val img = pictureCache.getOrDownloadPicture(
                customHeader.imageUrl,
                PictureDirectory.PRIMARY
            )
            if (img != null) {
                gone(viewHolder.topLoader)
                viewHolder.topImage?.setImageBitmap(img)
            } else {
                invisible(viewHolder.topImage)
                visible(viewHolder.topLoader)
            }
        } else if (customHeader != null && !customHeader.iconUrl.isNullOrBlank()) {
            gone(viewHolder.webView)
            gone(viewHolder.topImage)
            gone(viewHolder.topImageText)
            gone(viewHolder.topLoader)
            // If the icon is not available yet, it stays hidden; this branch shows no loader.
            val img = pictureCache.getOrDownloadPicture(
                customHeader.iconUrl,
                PictureDirectory.PRIMARY
            )
            if (img != null) {
                viewHolder.icon?.setImageBitmap(img)
                visible(viewHolder.icon)
            } else {
                gone(viewHolder.icon)
            }
        } else if (customHeader != null) {
            // A header without color, image or icon hides the whole top area
            gone(viewHolder.webView)
            gone(viewHolder.topImage)
            gone(viewHolder.topImageText)
            gone(viewHolder.topLoader)
            gone(viewHolder.icon)
        } else if (content == null || !AppUtils.isWebViewEnabled(context) || context.packageManager?.hasSystemFeature(
                PackageManager.FEATURE_WEBVIEW
            ) != true
        ) {
            gone(viewHolder.webView)
            gone(viewHolder.topImage)
            gone(viewHolder.topImageText)
            gone(viewHolder.topLoader)
            gone(viewHolder.icon)
        } else {
            visible(viewHolder.webView)
            gone(viewHolder.topImage)
            gone(viewHolder.topImageText)
            visible(viewHolder.topLoader)
            // Inline HTML needs no network, so the loader is hidden right away; a source URL keeps
            // the loader visible until PageWebViewClient reports the page finished.
            if (content.content != null) {
                viewHolder.webView?.loadDataWithBaseURL(
                    null, content.content, "text/html", "utf-8", null
                )
                gone(viewHolder.topLoader)
            } else if (content.source != null && viewHolder.webView != null) {
                // A new client is set on every bind so that it hides the loader of the holder
                // currently bound to this WebView.
                viewHolder.webView.webViewClient = PageWebViewClient(viewHolder)
                viewHolder.webView.loadUrl(content.source)
            } else {
                gone(viewHolder.webView)
                gone(viewHolder.topLoader)
            }
        }
        viewHolder.title?.text = item?.params?.header
        viewHolder.message?.text = item?.getFormattedMessage()

        // Visibility follows the text actually set, so a null or empty header or message hides its
        // view.
        if (viewHolder.title?.text.isNullOrEmpty()) {
            gone(viewHolder.title)
        } else {
            visible(viewHolder.title)
        }
        if (viewHolder.message?.text.isNullOrEmpty()) {
            gone(viewHolder.message)
        } else {
            visible(viewHolder.message)
        }
        // The button bar is shown only if at least one button has a URL; all three slots are
        // hidden first so slots from a recycled row do not linger.
        if (buttons != null && buttons.any { btn -> !btn?.url.isNullOrEmpty() }) {
            visible(viewHolder.buttons)
            gone(viewHolder.positiveButton)
            gone(viewHolder.negativeButton)
            gone(viewHolder.neutralButton)
            for (btn in buttons) {
                if (btn?.url.isNullOrEmpty()) continue
                // Each button type maps to a fixed slot; unknown types are skipped. If two buttons
                // share a type, the later one overwrites the slot's text and listener.
                val actualButton = when (btn?.type) {
                    DialogButton.typeZero -> viewHolder.positiveButton
                    DialogButton.typeOne -> viewHolder.negativeButton
                    DialogButton.typeTwo -> viewHolder.neutralButton
                    else -> null
                }
                actualButton?.text = btn?.value
                actualButton?.setOnClickListener(ButtonClickListener(button = btn, this, viewHolder, item))
                visible(actualButton)
            }
        } else {
            gone(viewHolder.buttons)
        }

        // The date is hidden both when there is no item and when formatDate returns an empty
        // string.
        if (item != null) {
            viewHolder.dateView?.text = formatDate(item)
            if (viewHolder.dateView?.text.isNullOrEmpty()) {
                gone(viewHolder.dateView)
            } else {
                visible(viewHolder.dateView)
            }
        } else {
            gone(viewHolder.dateView)
        }
    }

    /**
     * Forwards the tapped button and its row's message to the adapter's listener; holder is kept
     * but not used in onClick.
     */
    private class ButtonClickListener(
        private val button: DialogButton?,
        private val adapter: NotificationAdapter,
        private val holder: ViewHolder,
        private val message: PushMessage?
    ): View.OnClickListener {
        override fun onClick(view: View?) {
            adapter.listener?.onButtonClick(message, button)
        }
    }

    private class PageWebViewClient(private val holder: ViewHolder) : WebViewClient() {
        /**
         * Loads the requested URL in the same WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return false
        }

        /**
         * Hides the row's loader once the page from the source URL has finished loading.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            gone(holder.topLoader)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from((viewGroup.context))
                .inflate(R.layout.item_notification, viewGroup, false)
        )
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // An unresolved position (-1) gives a null message through getOrNull.
        listener?.onItemAttached(items.getOrNull(holder.adapterPosition))
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops page loading for rows that scroll off screen.
        holder.webView?.stopLoading()
    }

    /**
     * The item is matched by uuid, not by reference, and nothing happens if no match is found.
     * Exceptions from the list or from the notify calls are swallowed.
     */
    fun removeItem(item: PushMessage) {
        val index = items.indexOfFirst { it.uuid == item.uuid }
        if (index == -1) return

        runCatching {
            items.removeAt(index)
            // When the last row is removed, the whole data set is refreshed instead of a single
            // removal being notified.
            if (items.isEmpty()) {
                notifyDataSetChanged()
            } else {
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Replaces the matching row by uuid and rebinds it; an unknown uuid is ignored.
     */
    fun updateItem(item: PushMessage) {
        val index = items.indexOfFirst { it.uuid == item.uuid }
        if (index == -1) return

        runCatching {
            items[index] = item
            notifyItemChanged(index)
        }
    }

    /**
     * With existing rows, the diff is computed before this.items is cleared, because DiffCallback
     * reads the same list object. Clearing first would diff against an empty list. The adapter
     * then keeps its own list object and copies the new contents in.
     */
    fun setItems(items: MutableList<PushMessage>) {
        if (this.items.isNotEmpty()) {
            val result = DiffUtil.calculateDiff(DiffCallback(this.items, items), false)
            this.items.clear()
            this.items.addAll(items)
            result.dispatchUpdatesTo(this)
        } else {
            // With no rows yet, the caller's list object itself is adopted and all rows are bound
            // at once.
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registers for picture-loaded callbacks and enables swiping; onDetachedFromRecyclerView
        // reverses both, so the cache does not keep calling a detached adapter.
        pictureCache.addListener(this)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * A picture the rows wait for has loaded: the host's onEmpty refreshes the list.
     */
    override fun onPictureLoaded() {
        // Any picture load calls onEmpty, even when the list is not empty.
        listener?.onEmpty()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        pictureCache.removeListener(this)
        // Passing null detaches the swipe helper from its current RecyclerView.
        touchHelper.attachToRecyclerView(null)
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
