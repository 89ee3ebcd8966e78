/*
 * Shows a list of Status rides in a RecyclerView as one of two row kinds: rides that are not
 * closed use the "current" layout (view type 0), and closed rides use the "history" layout (view
 * type 1). Binding inflates one row per route point into the holder's route container. Current
 * rows also fill in a payment block and push the route rows that sit beside it away from it.
 * Clicks, and the history row's popup menu for delete, repeat and return route, reach
 * RideActionListener by looking up the holder's adapter position in rides. updateRides diffs the
 * old list against a new one with TripsDiffCallback and notifies the RecyclerView only when the
 * diff reports a change.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.feature.main.trips.TripsDiffCallback
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.orderpayment.OrderPaymentAdapter
import javax.inject.Inject

/**
 * Dependencies are injected from the init block, so PriravikApplication.component must already
 * exist when an instance is constructed.
 */
class RidesAdapter(
        private val context: Context,
        private val listener: RideActionListener?,
        list: List<Status>?,
        private var cityId: Int
) : RecyclerView.Adapter<RidesAdapter.RideViewHolder>(), View.OnCreateContextMenuListener {

    /**
     * Provides the plate picture that is embedded in the status text of current rides.
     */
    @Inject internal lateinit var pictureCache: PictureCache
    /**
     * Supplies the current user's city placeId, which is passed to formatTitle for every route
     * point.
     */
    @Inject internal lateinit var authInteractor: AuthInteractor

    /**
     * A null list becomes an empty one. Every click and menu handler indexes into this list by
     * adapter position, and updateRides replaces it as a whole.
     */
    private var rides: List<Status> = list ?: ArrayList()

    interface RideActionListener {
        fun onRideClick(status: Status)

        // Called only after the popup has been shown, and only when the holder still has a
        // position.
        fun onRideMenuShown(status: Status)

        // The "repeat" menu item passes withReturn = true, and "back_route" passes false.
        fun onRepeatRoute(orderId: Long, withReturn: Boolean)

        fun onRideDelete(status: Status)
    }

    /**
     * Injection must happen before any binding runs. Stable ids come from Status.id in getItemId,
     * so ids in a list must be unique.
     */
    init {
        PriravikApplication.component.inject(this)
        setHasStableIds(true)
    }

    /**
     * Each view is looked up with a safe cast, so a layout that lacks an id, or has a different
     * view type there, leaves the field null and the binding code skips it.
     */
    open inner class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView?
        val statusView: TextView?
        val routeContainer: LinearLayout?

        init {
            this.dateView = itemView.findViewById<View>(R.id.date) as? TextView
            this.statusView = itemView.findViewById<View>(R.id.status) as? TextView
            this.routeContainer = itemView.findViewById<View>(R.id.route_info_container) as? LinearLayout
        }
    }

    inner class HistoryRideViewHolder(itemView: View) : RideViewHolder(itemView) {
        val dateTimeView : TextView?
        val dotsView: ImageView?
        val voteView: ImageView?

        init {
            dateTimeView = itemView.findViewById<View>(R.id.date_time) as? TextView
            dotsView = itemView.findViewById<View>(R.id.dots) as? ImageView
            voteView = itemView.findViewById<View>(R.id.vote) as? ImageView

            TypefaceHelper.applyHistoryTypeface(dateTimeView, statusView
            )
        }
    }

    /**
     * All payment views are looked up inside paymentContainer, so they are all null if that
     * container is missing. paymentsAdapter is created on the first bindPayments and reused when
     * the holder is rebound.
     */
    inner class CurrentRideViewHolder(itemView: View) : RideViewHolder(itemView) {
        val paymentContainer: ViewGroup? = itemView.findViewById<View>(R.id.order_payment) as? ViewGroup
        val priceView : TextView?
        val descriptionView : TextView?
        val dividerView : View?
        val paymentsList : RecyclerView?
        var paymentsAdapter : OrderPaymentAdapter? = null

        init {
            priceView = paymentContainer?.findViewById<View>(R.id.order_payment_price) as? TextView
            descriptionView = paymentContainer?.findViewById<View>(R.id.order_payment_description) as? TextView
            dividerView = paymentContainer?.findViewById(R.id.order_payment_divider)
            paymentsList = paymentContainer?.findViewById<View>(R.id.order_payments) as? RecyclerView

            TypefaceHelper.applyPaymentTypeface(priceView, descriptionView)
            TypefaceHelper.applyPrimaryTypeface(statusView)
            TypefaceHelper.applyDateTypeface(dateView)
        }
    }

    /**
     * There are three cases. With more than one payment, the nested list is shown. With exactly
     * one, that payment's description is shown. With none, price and description are hidden. After
     * that the payment block is measured so that route rows can make room for it.
     */
    private fun bindPayments(holder: CurrentRideViewHolder?, status: Status) {
        val payments = status.payment

        // A null list counts as size 0. The elvis is applied before the comparison, so the check
        // is (size ?: 0) > 1.
        if (payments?.size ?: 0 > 1) {
            holder?.priceView?.text = status.priceString
            if (status.priceString?.isNotEmpty()?: false) {
                ViewUtils.show(holder?.priceView)
            } else {
                ViewUtils.hide(holder?.priceView)
            }
            if (status.priceString?.isNotEmpty()?: false) {
                ViewUtils.show(holder?.dividerView)
            } else {
                ViewUtils.hide(holder?.dividerView)
            }
            ViewUtils.hide(holder?.descriptionView)
            ViewUtils.show(holder?.paymentsList)
            // The first bind creates the nested adapter and gives it the price text colour. Its
            // layout manager does not scroll vertically, so the list does not scroll inside the
            // row.
            if (holder?.paymentsAdapter == null) {
                holder?.paymentsAdapter = payments?.toList()?.let { OrderPaymentAdapter(it) }
                holder?.paymentsAdapter?.setTextColor(holder.priceView?.currentTextColor)
                holder?.paymentsList?.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                holder?.paymentsList?.adapter = holder?.paymentsAdapter
            } else {
                // A rebound holder keeps its adapter and layout manager and only swaps in the new
                // payments.
                holder.paymentsAdapter?.setPayments(payments?.toList() ?: emptyList())
            }
        } else {
            // With one payment or none, the divider and nested list are always hidden.
            ViewUtils.hide(holder?.paymentsList)
            ViewUtils.hide(holder?.dividerView)
            if (payments?.isNotEmpty() == true) {
                holder?.priceView?.text = status.priceString
                if (status.priceString?.isNotEmpty()?: false) {
                    ViewUtils.show(holder?.priceView)
                } else {
                    ViewUtils.hide(holder?.priceView)
                }
                ViewUtils.show(holder?.descriptionView)
                // Exactly one payment reaches this point in practice, so the first element is its
                // description.
                holder?.descriptionView?.text = payments[0]?.description
            } else {
                ViewUtils.hide(holder?.priceView)
                ViewUtils.hide(holder?.descriptionView)
            }
        }
        // A measure spec of 0 is UNSPECIFIED with size 0, so the measured width and height are the
        // block's natural size before layout.
        holder?.paymentContainer?.measure(0, 0)

        // Строки маршрута, лежащие на высоте блока оплаты, получают отступ в конце на его ширину
        var totalRouteHeight = 0
        // Worked example: the payment block is 100 px high and each row is 40 px. Rows 0, 1 and 2
        // are checked at running totals 0, 40 and 80, so they get the margin. Row 3 is checked at
        // 120 and is left alone. The rows are the fresh ones that bindRoutePoints has just
        // inflated.
        for (i in 0 until (holder?.routeContainer?.childCount ?: 0)) {
            val child = holder?.routeContainer?.getChildAt(i)
            if (totalRouteHeight < (holder?.paymentContainer?.measuredHeight ?: 0)) {
                child?.measure(0, 0)
                totalRouteHeight += child?.measuredHeight ?: 0
                val layoutParams = child?.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val margins = layoutParams as ViewGroup.MarginLayoutParams
                    val end = holder?.paymentContainer?.measuredWidth ?: 0
                    // marginEnd needs API 17. The fallback setMargins also sets left, top and
                    // bottom to 0.
                    if (Build.VERSION.SDK_INT >= 17) {
                        margins.marginEnd = end
                    } else {
                        margins.setMargins(0, 0, end, 0)
                    }
                    // Setting the params again makes the view lay itself out with the new margin.
                    child?.layoutParams = margins
                }
            }
        }
    }

    /**
     * Clears the container and inflates one row per non-null point. A null point is skipped but
     * still uses up its index, so if point 0 is null no row gets the white first-point dot.
     */
    private fun bindRoutePoints(holder: RideViewHolder?, status: Status) {
        holder?.routeContainer?.removeAllViews()
        for (i in 0 until status.routeEx.size) {
            val point = status.routeEx[i]
            if (point != null) {
                val view = View.inflate(context, R.layout.simple_route_point_layout, null)

                val pointIconView = view.findViewById<ImageView>(R.id.point_icon)
                val pointTextView = view.findViewById<TextView>(R.id.point_text)
                val pointCommentView = view.findViewById<TextView>(R.id.point_comment)

                if (i == 0) {
                    pointIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_dot_12dp))
                } else {
                    pointIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_yellow_dot_12dp))
                }
                // Open rides use the current-order styles for title and comment. Closed rides get
                // the history title style here and their comment style further down.
                if (!status.isClosed) {
                    pointTextView.setTextAppearance(context, R.style.CurrentOrderRoutePointText)
                    pointCommentView.setTextAppearance(context, R.style.CurrentOrderRoutePointCommentText)
                } else {
                    pointTextView.setTextAppearance(context, R.style.HistoryRideRoutePointText)
                }

                // The user is read again for every point. A null user or city passes null to
                // formatTitle.
                val currentCityId = authInteractor.getUser()?.city?.placeId
                pointTextView.text = point.formatTitle(currentCityId)
                // Applied after setTextAppearance, which can set its own typeface.
                TypefaceHelper.applyPrimaryTypeface(pointTextView)
                if (status.isClosed) {
                    pointCommentView.setTextAppearance(context, R.style.HistoryRideRoutePointComment)
                }

                holder?.routeContainer?.addView(view)
            }
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds the holder class that matches each view
     * type.
     */
    override fun onBindViewHolder(holder: RideViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder as CurrentRideViewHolder
                val status = rides[position]
                if (status.statusForDisplay.isNullOrEmpty()) {
                    holder.statusView?.text = ""
                    ViewUtils.hide(holder.statusView)
                } else {
                    val plate = status.plate
                    // The visible text is spannable and embeds the plate picture; with no plate,
                    // an empty URL is requested. The content description is built without the
                    // picture.
                    holder.statusView?.setText(status.getStatusText(context, pictureCache.getOrDownloadPicture(plate?.pictureUrl
                            ?: "", PictureDirectory.PRIMARY)), TextView.BufferType.SPANNABLE)
                    holder.statusView?.contentDescription = status.getStatusText(context, null)
                    ViewUtils.show(holder.statusView)
                }
                // The date row needs both dateEx and date to be non-empty, although only date is
                // displayed.
                if (status.dateEx.isNullOrEmpty() || status.date.isNullOrEmpty()) {
                    holder.dateView?.text = ""
                    ViewUtils.hide(holder.dateView)
                } else {
                    holder.dateView?.text = status.date
                    ViewUtils.show(holder.dateView)
                }
                bindRoutePoints(holder, status)
                // Must run after bindRoutePoints, because it sets margins on the route rows that
                // call has just created.
                bindPayments(holder, status)
            }
            1 -> {
                holder as HistoryRideViewHolder
                val status = rides[position]
                if (status.statusForDisplay.isNullOrEmpty()) {
                    holder.statusView?.text = ""
                    ViewUtils.hide(holder.statusView)
                } else {
                    // The check is on statusForDisplay, but the short form is the text shown.
                    holder.statusView?.text = status.statusShortForDisplay
                    ViewUtils.show(holder.statusView)
                }
                if (status.date.isNullOrEmpty()) {
                    holder.dateTimeView?.text = ""
                    ViewUtils.hide(holder.dateTimeView)
                } else {
                    holder.dateTimeView?.text = status.date
                    ViewUtils.show(holder.dateTimeView)
                }

                // A positive review takes priority when both are present. With neither, the icon
                // is cleared so a recycled holder does not keep an old vote.
                if (!status.positiveReview.isNullOrEmpty()) {
                    holder.voteView?.setImageResource(R.drawable.ic_thumb_up_grey600_18dp)
                } else if (!status.negativeReview.isNullOrEmpty()) {
                    holder.voteView?.setImageResource(R.drawable.ic_thumb_down_grey600_18dp)
                } else {
                    holder.voteView?.setImageDrawable(null)
                }

                bindRoutePoints(holder, status)
            }
        }
    }

    /**
     * Type 0 rows get a click handler. Type 1 rows get a click handler plus a dots popup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RidesAdapter.RideViewHolder {
        var holder: RidesAdapter.RideViewHolder? = null

        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ride_current, parent, false)
            view.setOnCreateContextMenuListener(this)
            val currentHolder = CurrentRideViewHolder(view)
            holder = currentHolder
            currentHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is read when the click happens, so it follows moves, and clicks
                    // that arrive while the position is pending are ignored.
                    val position = currentHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onRideClick(rides[position])
                    }
                }
            })
        } else  if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ride_history, parent, false)
            val historyHolder = HistoryRideViewHolder(view)
            holder = historyHolder
            historyHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = historyHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onRideClick(rides[position])
                    }
                }
            })
            historyHolder.dotsView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val popup = PopupMenu(context, historyHolder.dotsView)
                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Re-read when an item is chosen. This position is then captured by
                            // the delete dialog below.
                            val position = historyHolder.adapterPosition
                            if (position == RecyclerView.NO_POSITION) {
                                return false
                            } else {
                                when (item.itemId) {
                                    R.id.delete -> {
                                        AlertDialogHelper.createDialog(context, message = context.getString(R.string.delete_ride_warning), cancelable = false, positive = context.getString(R.string.Yes), negative = context.getString(R.string.No), callbacks = object : EmptyDialogCallbacks() {

                                            override fun onCancel(di: DialogInterface?) {
                                                di?.dismiss()
                                            }

                                            override fun onClick(di: DialogInterface?) {
                                                di?.dismiss()
                                                // The list may have been replaced by updateRides
                                                // while the dialog was open, so the captured
                                                // position is bounds-checked before use.
                                                if (position < rides.size) {
                                                    listener?.onRideDelete(rides[position])
                                                }
                                            }
                                        })?.show()
                                    }

                                    R.id.repeat -> {
                                        listener?.onRepeatRoute(rides[position].id, true)
                                    }

                                    R.id.back_route -> {
                                        listener?.onRepeatRoute(rides[position].id, false)
                                    }
                                    else -> return false
                                }
                                return true
                            }
                        }
                    })
                    popup.inflate(R.menu.dots_menu_ridetab)
                    val position = historyHolder.adapterPosition
                    // Return route is offered only if the ride has one. With no position, the item
                    // stays visible.
                    val hasReturn = if (position != RecyclerView.NO_POSITION) rides[position].hasReturnRoute() else true
                    popup.menu.findItem(R.id.back_route).isVisible = hasReturn
                    TypefaceHelper.applyMenuTypeface(popup.menu)
                    popup.show()
                    // -1 is the value of RecyclerView.NO_POSITION.
                    if (position != -1) {
                        listener?.onRideMenuShown(rides[position])
                    }
                }
            })
        }

        // Only view types 0 and 1 assign holder. Any other type reaches the !! with null and
        // throws.
        return holder!!
    }

    /**
     * @return Boolean, отражающий факт изменения адаптера.
     *  - true - заказы были добавлены, удалены, перемещены или изменены.
     *  - false - в остальных случаях.
     */
    fun updateRides(newRides: List<Status>, newCityId: Int): Boolean {
        // detectMoves is false, so onMoved is not reported. The old and new city ids are passed to
        // TripsDiffCallback along with the two lists.
        val dff = TripsDiffCallback(this.rides, newRides, this.cityId, newCityId)
        val diffUtilResult = DiffUtil.calculateDiff(dff, false)
        // The first dispatch goes to a callback that only records whether the diff reported any
        // change. The single-element array is what the anonymous object sets.
        val changed = booleanArrayOf(false)
        diffUtilResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                changed[0] = true
            }

            override fun onRemoved(position: Int, count: Int) {
                changed[0] = true
            }

            override fun onMoved(position: Int, count: Int) {
                changed[0] = true
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                changed[0] = true
            }
        })
        this.cityId = newCityId
        // The new list must be in place before dispatching to the adapter, because rebinding after
        // the notifications reads rides. Empty to empty produces no updates and returns false.
        this.rides = newRides
        if (changed[0]) { diffUtilResult.dispatchUpdatesTo(this) }
        return changed[0]
    }

    override fun getItemCount(): Int {
        return this.rides.size
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {

    }

    /**
     * Used as the stable id, because setHasStableIds(true) is set in init.
     */
    override fun getItemId(position: Int): Long {
        return rides[position].id
    }

    /**
     * This choice decides the layout, the holder class and the binding branch: closed rides map to
     * 1 and all others to 0.
     */
    override fun getItemViewType(position: Int): Int {
        val status = rides[position]
        return if (status.isClosed) 1 else 0
    }

    companion object
}
