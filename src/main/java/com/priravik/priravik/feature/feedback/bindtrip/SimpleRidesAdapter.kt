/*
 * Shows rides in a RecyclerView using two layouts chosen by isClosed. Closed rides (type 1) use
 * the history layout with status, date and a thumbs vote. Open rides (type 0) use the current
 * layout, with a status line that can embed a plate picture and a payment block. Both kinds
 * inflate one row per route point into routeInfoContainer. The items live in the list given to the
 * constructor, updateTrips replaces them wholesale, and a row click reports its ride id through
 * the callback.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.orderpayment.OrderPaymentAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

internal class SimpleRidesAdapter(
    private val items: MutableList<Status>,
    private val context: Context,
    private val callback: OnRideClickListener
) :
    RecyclerView.Adapter<SimpleRidesAdapter.RideViewHolder>() {
    /**
     * Both lateinit fields are filled by the injection in init, so they are set before any
     * binding; reading one earlier would throw UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var authInteractor: AuthInteractor

    init {
        PriravikApplication.appComponent().inject(this)
    }

    /**
     * Must run after bindRoutePoints, because the margin loop below adjusts the route rows that
     * call just added.
     */
    private fun bindCurrentRide(holder: CurrentRideViewHolder, status: Status) {
        val payment = status.payment
        // Two or more payments are shown as a list; exactly one is shown as a price and
        // description. With none, the list, price and description are all hidden.
        if (payment != null && payment.size > 1) {
            holder.paymentPrice.text = status.priceString
            ViewUtils.setVisible(
                holder.paymentPrice,
                !status.priceString.isNullOrBlank()
            )
            ViewUtils.hide(holder.paymentDescription)
            ViewUtils.show(holder.paymentsList)
            // The nested adapter is created once per holder and reused on rebinds via setPayments;
            // its layout manager refuses vertical scrolling so the inner list does not scroll
            // inside the row.
            if (holder.paymentsAdapter == null) {
                holder.paymentsAdapter = OrderPaymentAdapter(payment.toMutableList())
                val layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                holder.paymentsList.layoutManager = layoutManager
                holder.paymentsList.adapter = holder.paymentsAdapter
            } else {
                holder.paymentsAdapter?.setPayments(payment.toMutableList())
            }
        } else {
            ViewUtils.hide(holder.paymentsList)
            // Here payment has at most one entry, so this check separates exactly one payment from
            // none.
            if (!payment.isNullOrEmpty()) {
                holder.paymentPrice.text = status.priceString
                ViewUtils.setVisible(
                    holder.paymentPrice,
                    !status.priceString.isNullOrBlank()
                )
                ViewUtils.show(holder.paymentDescription)
                holder.paymentDescription.text = payment[0].description
            } else {
                // Holders are recycled, so the fields are cleared here and no price or description
                // from another ride stays visible.
                holder.paymentPrice.text = ""
                ViewUtils.hide(holder.paymentPrice)
                holder.paymentDescription.text = ""
                ViewUtils.hide(holder.paymentDescription)
            }
        }

        // Give route points beside the payment block an end margin so they don't overlap it
        holder.paymentContainer.measure(0, 0)
        // Sums the heights of rows already given a margin; rows get one while the sum is below the
        // payment block height. Example: block 100px tall, rows 40px each: rows one to three get
        // the margin (sums 0, 40, 80), the fourth does not (120).
        var requiredHeight = 0
        for (i in 0 until holder.routeInfoContainer.childCount) {
            val view = holder.routeInfoContainer.getChildAt(i)
            if (requiredHeight < holder.paymentContainer.measuredHeight) {
                view.measure(0, 0)
                requiredHeight += view.measuredHeight
                if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                    // The margin equals the payment block's measured width, leaving that
                    // horizontal space free.
                    val end = holder.paymentContainer.measuredWidth
                    // marginEnd exists from API 17; older devices fall back to setMargins, which
                    // sets the right margin and zeroes the other three.
                    if (Build.VERSION.SDK_INT >= 17) {
                        marginLayoutParams.marginEnd = end
                    } else {
                        marginLayoutParams.setMargins(0, 0, end, 0)
                    }
                    view.setLayoutParams(marginLayoutParams)
                }
            }
        }
    }

    /**
     * Views are looked up once at creation, so both row layouts must contain the status and
     * route_info_container ids.
     */
    open class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusView: TextView = itemView.findViewById(R.id.status)
        val routeInfoContainer: LinearLayout = itemView.findViewById(R.id.route_info_container)

        init {
            TypefaceHelper.applyTypeface(statusView)
        }
    }

    private fun bindRoutePoints(holder: RideViewHolder, status: Status) {
        // Clears rows from a previous bind of this recycled holder; otherwise points would pile
        // up.
        holder.routeInfoContainer.removeAllViews()
        for (i in 0 until status.routeEx.size) {
            // A null entry in routeEx throws NullPointerException.
            val rp = status.routeEx[i]!!
            val pointLayout = View.inflate(context, R.layout.simple_route_point_layout, null)
            val pointIcon = pointLayout.findViewById<ImageView>(R.id.point_icon)
            val pointText = pointLayout.findViewById<TextView>(R.id.point_text)
            val commentText = pointLayout.findViewById<TextView>(R.id.point_comment)
            // The first point gets the white dot and every later point the yellow dot.
            val iconResId: Int = if (i == 0)
                R.drawable.ic_white_dot_12dp
            else
                R.drawable.ic_yellow_dot_12dp
            if (!status.isClosed) {
                ViewUtils.setTextAppearance(pointText, R.style.CurrentOrderRoutePointText)
                ViewUtils.setTextAppearance(commentText, R.style.CurrentOrderRoutePointCommentText)
            } else {
                ViewUtils.setTextAppearance(pointText, R.style.HistoryRideRoutePointText)
            }
            pointIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResId))
            // The title uses the current user's city placeId, which is null when there is no user
            // or city.
            pointText.text = rp.formatTitle(authInteractor.getUser()?.city?.placeId)
            TextViewCompat.setTextAppearance(
                pointText,
                if (status.isClosed)
                    R.style.HistoryRideRoutePointText
                else
                    R.style.CurrentOrderRoutePointText
            )
            TypefaceHelper.applyTypeface(pointText, commentText)
            holder.routeInfoContainer.addView(pointLayout)
        }
    }

    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        // The type decides which holder subclass this is; onCreateViewHolder built the matching
        // one, so the casts below hold.
        val viewType = getItemViewType(position)
        val status: Status = items[position]
        if (viewType == 1) {
            val historyHolder = holder as HistoryRideViewHolder
            if (status.statusShort.isNullOrBlank()) {
                historyHolder.statusView.text = ""
                ViewUtils.hide(historyHolder.statusView)
            } else {
                historyHolder.statusView.text = status.statusShortForDisplay
                ViewUtils.show(historyHolder.statusView)
            }
            if (status.date.isNullOrBlank()) {
                historyHolder.dateTime.text = ""
                ViewUtils.hide(historyHolder.dateTime)
            } else {
                historyHolder.dateTime.text = status.date
                ViewUtils.show(historyHolder.dateTime)
            }
            // A positive review takes precedence over a negative one; with neither, the image is
            // cleared so a recycled row shows no old vote.
            if (!status.positiveReview.isNullOrBlank()) {
                historyHolder.vote.setImageResource(R.drawable.ic_thumb_up_grey600_18dp)
            } else if (!status.negativeReview.isNullOrBlank()) {
                historyHolder.vote.setImageResource(R.drawable.ic_thumb_down_grey600_18dp)
            } else {
                historyHolder.vote.setImageDrawable(null)
            }
            bindRoutePoints(holder, status)
        }
        if (viewType == 0) {
            val currentHolder = holder as CurrentRideViewHolder
            if (status.statusShort.isNullOrBlank()) {
                currentHolder.statusView.text = ""
                ViewUtils.hide(currentHolder.statusView)
            } else {
                val url = status.plate?.pictureUrl ?: ""
                // The plate picture is taken from the cache or requested for download, then
                // embedded in the spannable status text.
                val secondaryPictureBitmap = pictureCache.getOrDownloadPicture(
                    url,
                    PictureDirectory.PRIMARY
                )
                currentHolder.statusView.setText(
                    status.getStatusText(context, secondaryPictureBitmap),
                    TextView.BufferType.SPANNABLE
                )
                // The content description is built with no picture, so it carries only the status
                // text.
                currentHolder.statusView.contentDescription = status.getStatusText(context, null)
                ViewUtils.show(currentHolder.statusView)
            }
            bindRoutePoints(holder, status)
            bindCurrentRide(currentHolder, status)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {
        val holder: RideViewHolder
        // Type 0 gets the current layout; any other type gets the history layout.
        if (viewType == 0) {
            holder = CurrentRideViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.simple_ride_current,
                    parent,
                    false
                )
            )
        } else {
            holder = HistoryRideViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.simple_ride_history,
                    parent,
                    false
                )
            )
        }
        // The listener is set once per holder and reads adapterPosition at click time;
        // NO_POSITION, which occurs while the holder has no valid position, is skipped.
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                callback.onRideClicked(items[holder.adapterPosition].id)
            }
        }
        return holder
    }

    /**
     * Mutates the list passed to the constructor in place, then rebinds every row.
     */
    fun updateTrips(trips: List<Status>) {
        items.clear()
        items.addAll(trips)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Closed rides are type 1 (history), open rides type 0 (current); onCreateViewHolder and
        // onBindViewHolder rely on these values.
        return if (items[position].isClosed) 1 else 0
    }

    internal class CurrentRideViewHolder(itemView: View) : RideViewHolder(itemView) {
        val paymentContainer: ViewGroup = itemView.findViewById(R.id.order_payment)
        val paymentPrice: TextView = itemView.findViewById(R.id.order_payment_price)
        val paymentDescription: TextView = itemView.findViewById(R.id.order_payment_description)
        val paymentsList: RecyclerView = itemView.findViewById(R.id.order_payments)

        /**
         * Stays null until the holder is first bound to a ride with two or more payments.
         */
        var paymentsAdapter: OrderPaymentAdapter? = null

        init {
            TypefaceHelper.applyPriceTypeface(paymentPrice, paymentDescription)
        }
    }

    interface OnRideClickListener {
        fun onRideClicked(tripId: Long)
    }

    internal class HistoryRideViewHolder(itemView: View) : RideViewHolder(itemView) {
        val dateTime: TextView = itemView.findViewById(R.id.date_time)
        val vote: ImageView = itemView.findViewById(R.id.vote)

        init {
            TypefaceHelper.applyDateTypeface(dateTime)
        }
    }

    companion object
}
