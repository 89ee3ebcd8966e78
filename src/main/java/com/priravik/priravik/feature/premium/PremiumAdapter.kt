/*
 * Shows promo entries in a RecyclerView, each row with a cached picture and a typeface-styled
 * title, and passes row taps to a PremiumClickListener. setPremiumList swaps in a whole new list
 * and rebinds everything. Taps from all rows pass through one shared throttle, so inside the
 * interval only the first tap anywhere in the list reaches the listener, which gets the item and
 * the row's picture view.
 */
package com.priravik.priravik.feature.premium

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.struct.SharePromoResponseEx
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

class PremiumAdapter(
    private val callback: PremiumClickListener,
    premiumList: List<SharePromoResponseEx> = emptyList()
) : RecyclerView.Adapter<PremiumAdapter.PremiumViewHolder>() {

    init {
        // Injection runs here so pictureCache is set before any bind; being lateinit it has no
        // initializer that could reset it afterwards.
        PriravikApplication.component().inject(this)
    }

    @Inject
    lateinit var pictureCache: PictureCache

    private var premiumList: List<SharePromoResponseEx> = premiumList
    /**
     * A single throttle for all rows, so an accepted tap on one row blocks taps on every row for
     * 1000 ms.
     */
    private val clickThrottle = PremiumClickThrottle(1000L)

    override fun onBindViewHolder(holder: PremiumViewHolder, position: Int) {
        val item = premiumList[position]

        // The picture is set from the cache; when the cache returns no bitmap the view is cleared.
        holder.picture.setImageBitmap(pictureCache.getBitmap(item.picture))

        holder.title.text = item.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_premium, parent, false)
        return PremiumViewHolder(view).apply {
            // The listener captures the holder, not a position, so the position is looked up only
            // when the tap is accepted.
            itemView.setOnClickListener { clickThrottle.dispatch(this) }
        }
    }

    fun setPremiumList(premiumList: List<SharePromoResponseEx>) {
        this.premiumList = premiumList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = premiumList.size

    class PremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picture: ImageView = itemView.findViewById(R.id.premium_picture)
        val title: TextView = itemView.findViewById<TextView>(R.id.premium_title).apply {
            TypefaceHelper.applyTypeface(this)
        }
    }

    interface PremiumClickListener {
        fun onItemClick(item: SharePromoResponseEx, view: View)
    }

    /**
     * Generic Throttle
     */
    abstract class ClickThrottle(private val intervalMillis: Long) {
        private var lastClickTime: Long? = null

        fun dispatch(holder: PremiumViewHolder) {
            val now = SystemClock.uptimeMillis()
            val previousClick = lastClickTime
            // Null means no tap accepted yet. With 1000 ms, taps at 0, 600 and 1200 ms deliver the
            // first and third, because a dropped tap does not move lastClickTime.
            if (previousClick != null && now - previousClick <= intervalMillis) {
                return
            }

            lastClickTime = now
            onThrottledClick(holder)
        }

        abstract fun onThrottledClick(holder: PremiumViewHolder)
    }

    private inner class PremiumClickThrottle(intervalMillis: Long) : ClickThrottle(intervalMillis) {
        override fun onThrottledClick(holder: PremiumViewHolder) {
            val adapterPosition = holder.adapterPosition
            // NO_POSITION comes back when the holder has no valid place in the data, such as right
            // after notifyDataSetChanged; the tap is then dropped instead of indexing premiumList.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }

            callback.onItemClick(premiumList[adapterPosition], holder.picture)
        }
    }
}
