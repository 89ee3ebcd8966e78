/*
 * Shows an editable route as a list, picking a regular point row or a delivery row from each
 * point's meta type. Binding flows from onBindViewHolder through initPoint into bindMeetPoint,
 * which set titles, icons, the row tag, the meet-hint chip, the delete button and a loading
 * spinner from the row position and the allowedChanges flags. When dragEnabled, an ItemTouchHelper
 * reorders the shared points list in place through moveItem and movePoint. When a drag ends, the
 * callbacks receive the non-null point responses. Every user action leaves through Callbacks, and
 * setPendingLoader and setPoints are the ways to rebind rows from outside.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.MeetPointEvents
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.AllowedChangesResponse
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util.unboxBoolean
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import ru.priravik.tools.StringExtension
import ru.priravik.tools.ViewExtension

/**
 * The points list is kept by reference and reordered in place by drags, so the caller's list sees
 * the same order; dragEnabled controls whether the touch helper is ever attached.
 */
open class RoutePointAdapter(
        private val context: Context,
        private var points: MutableList<RoutePoint>,
        val mCallbacks: Callbacks,
        private val dragEnabled: Boolean = true
) : RecyclerView.Adapter<RoutePointAdapter.PointViewHolder>() {

    companion object

    /**
     * Built once in init and attached only while the adapter sits on a RecyclerView with
     * dragEnabled set.
     */
    private val touchHelper: ItemTouchHelper
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; while null, clickDeliveryItem and
     * clickCommentChip return false and scrollToPoint does nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Read by buildMeetHint for the first two rows only; changing it does not rebind anything by
     * itself.
     */
    var deliveryInfo: DeliveryInfo? = null

    /**
     * Filled by the inject call in init, before any bind can read the user's city.
     */
    @Inject
    lateinit var authInteractor: AuthInteractor
    @Inject
    lateinit var routeAdapterAnalytics: MeetPointEvents

    /**
     * Holds the animation started on the loader row, so that row can cancel exactly this animation
     * when it stops loading.
     */
    private var rotateAnimation: Animation? = null
    /**
     * First is whether a loader is shown, second is the adapter position it belongs to; starts as
     * off at position 0.
     */
    private var pendingLoader: Pair<Boolean, Int> = Pair(false, 0)

    /**
     * When null, the grouping, chip-enabled and drag checks apply no restriction, and delete
     * permission falls back to each point's meta flags.
     */
    private var allowedChanges: AllowedChangesResponse? = null

    /**
     * Runs the primary constructor first with drag enabled by default, then stores the allowed
     * changes.
     */
    constructor(
            context: Context,
            points: MutableList<RoutePoint>,
            allowedChanges: AllowedChangesResponse?,
            callbacks: Callbacks
    ) : this(context, points, callbacks) {
        // Assigned after init has run; the touch helper callbacks read it only later, at drag
        // time.
        this.allowedChanges = allowedChanges
    }

    init {
        // Injection must come first, because binding reads authInteractor and the chip listeners
        // call routeAdapterAnalytics.
        PriravikApplication.get().inject(this)
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // ItemTouchHelper never starts a drag from a long press on a row.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            // Swipe is reported as enabled, but getMovementFlags always gives zero swipe
            // directions, so no row can be swiped.
            override fun isItemViewSwipeEnabled(): Boolean {
                return true
            }

            // Rows that canDragItem accepts may move up or down; every other row gets no movement
            // at all.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return if (canDragItem(viewHolder, viewHolder.adapterPosition)) {
                    ItemTouchHelper.Callback.makeMovementFlags(
                            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                            0
                    )
                } else {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }
            }

            // moveItem may leave the list unchanged when movePoint refuses the target slot; in
            // that case no move is notified.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                moveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // Lets ItemTouchHelper apply its default selection handling before the background
            // colour is changed.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    // The dragged row gets an opaque background so it does not show through other
                    // rows; onBindViewHolder resets it to transparent.
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        viewHolder?.itemView?.setBackgroundColor(
                                ContextCompat.getColor(
                                        context,
                                        R.color.bg_item_normal_state
                                )
                        )
                    }
                    // Fires whenever the touch state returns to idle, with the current order and
                    // empty rows left out. For example [A, empty, B] reports [A, B].
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        mCallbacks.onPointsChanged(this@RoutePointAdapter.points.map { it.point }.filterNotNull())
                    }
                }
            }

            override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Drops are allowed only with more than two rows and never onto the last row. With
                // 4 points, targets 0 to 2 qualify.
                return this@RoutePointAdapter.points.size > 2 && target.adapterPosition >= 0 && target.adapterPosition <= this@RoutePointAdapter.points.size - 2
            }

        })
    }

    /**
     * Simulates a tap on the row at adapter position 2, and only when that row is bound and is a
     * delivery row. It returns false if the list is not attached or that row is missing or of
     * another type.
     */
    fun clickDeliveryItem(): Boolean {
        val rv = recyclerView ?: return false
        val vh = rv.findViewHolderForAdapterPosition(2)
        if (vh is DeliveryViewHolder) {
            vh.itemView.callOnClick()
            return true
        }
        return false
    }

    /**
     * A null position means row 0. The tag set before the click tells the chip listener that this
     * tap came from code, so it skips screen-opened tracking.
     */
    fun clickCommentChip(point: Int? = 0): Boolean {
        val rv = recyclerView ?: return false
        val vh = rv.findViewHolderForAdapterPosition(point ?: 0)
        if (vh is RoutePointViewHolder) {
            val commentChip = vh.commentChip
            if (commentChip.visibility == View.VISIBLE) {
                commentChip.tag = true
                commentChip.callOnClick()
                return true
            }
        }
        return false
    }

    private fun initPoint(point: RoutePoint, position: Int, viewHolder: PointViewHolder) {

        val routePoint = point.point
        // May be null when there is no user or city; the display helpers receive it as is.
        val placeId = authInteractor.getUser()?.city?.placeId

        when (getItemViewType(position)) {
            0 -> if (viewHolder is RoutePointViewHolder) {

                // Row without an address yet: the label and icon depend only on where the row
                // sits.
                if (routePoint == null) {
                    when (position) {
                        0 -> {
                            // The first row asks to specify an address when it is the only row,
                            // and otherwise shows the departure label.
                            val addressTitle = point.getDisplayAddress(placeId)
                                    ?: context.getString(if (itemCount == 1) R.string.specify_address else R.string.PointOfDeparture)
                            setTitles(viewHolder, addressTitle, point.getDisplayTitle())
                            // The tag is the label that the click listener hands to onItemClick as
                            // its address argument.
                            viewHolder.itemView.tag = point.meta?.title
                                    ?: context.getString(R.string.PointOfDeparture)
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_white_dot_16dp
                                    )
                            )

                        }
                        1 -> {
                            val addressText = point.getDisplayAddress(placeId) ?: context.getString(R.string.Destination)
                            setTitles(viewHolder, addressText, point.getDisplayTitle())
                            viewHolder.itemView.tag = point.meta?.title
                                    ?: context.getString(R.string.Destination)
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_yellow_dot_16dp
                                    )
                            )

                        }
                        else -> {
                            // Later empty rows show an add-point prompt with the subtitle hidden.
                            // They are tagged as destination when they are among the last two
                            // rows, and as a plain address otherwise.
                            viewHolder.title.setText(point.meta?.title ?: context.getString(R.string.AddPoint))
                            ViewExtension.setVisibility(viewHolder.subtitle, View.GONE)
                            viewHolder.itemView.tag = point.meta?.title
                                    ?: if (position == itemCount - 1 || position == itemCount - 2) context.getString(R.string.Destination) else context.getString(R.string.Address)
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_add_circle_outline_black_24dp
                                    )
                            )
                        }
                    }

                    // Passes no delete flag, so empty rows never show a delete button.
                    bindMeetPoint(viewHolder, position, point)
                } else {
                    // True when appending is allowed and the next row is still empty. For points
                    // [A, B, empty] at position 1 it is true, so B takes the general branch below.
                    val canAddressesBeGrouped =
                            if (allowedChanges == null || allowedChanges!!.appendPoints.unboxBoolean()) {
                                points.size > position + 1 && points[position + 1].point == null
                            } else {
                                false
                            }

                    setTitles(
                            viewHolder,
                            routePoint.formatTitle(authInteractor.getUser()?.city?.placeId),
                            routePoint.subtitleWithComment(false)
                    )
                    // An empty meta title counts as missing. With 4 rows, positions 2 and 3 fall
                    // back to destination, position 1 to address and position 0 to departure.
                    viewHolder.itemView.tag = point.meta?.title?.takeIf { it.isNotEmpty() }
                            ?: when {
                                position == 0 -> context.getString(R.string.PointOfDeparture)
                                position == itemCount - 1 || position == itemCount - 2 -> context.getString(
                                        R.string.Destination
                                )
                                else -> context.getString(R.string.Address)
                            }
                    // Default icon, replaced again in each branch below.
                    viewHolder.icon.setImageDrawable(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_yellow_dot_16dp
                            )
                    )

                    when {
                        // The start row shows a white dot. Deleting it depends on
                        // allowedChanges.startPoint, then on meta.isRemovable, and defaults to
                        // false.
                        position == 0 -> {
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_white_dot_16dp
                                    )
                            )
                            bindMeetPoint(
                                    viewHolder,
                                    position,
                                    point,
                                    allowedChanges?.startPoint ?: point.meta?.isRemovable ?: false
                            )
                        }
                        // A lone destination in row 1 that is also the last row. Its delete flag
                        // tries endPoint, then additionalPoints, then meta.isRemovable, and
                        // defaults to true.
                        position == 1 && position == points.size - 1 && !canAddressesBeGrouped -> {
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_yellow_dot_16dp
                                    )
                            )
                            bindMeetPoint(
                                    viewHolder,
                                    position,
                                    point,
                                    allowedChanges?.endPoint ?: allowedChanges?.additionalPoints ?: point.meta?.isRemovable ?: true
                            )
                        }
                        else -> {
                            viewHolder.icon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_yellow_dot_16dp
                                    )
                            )
                            // Middle and grouped rows: deletion follows additionalPoints, then
                            // meta.isRemovable, and defaults to true.
                            bindMeetPoint(
                                    viewHolder,
                                    position,
                                    point,
                                    allowedChanges?.additionalPoints ?: point.meta?.isRemovable ?: true
                            )
                        }
                    }
                }
            }

            else -> if (viewHolder is DeliveryViewHolder) {
                // Delivery rows use the icon from meta when there is one and a small white dot
                // otherwise, with titles built without the city place id.
                viewHolder.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                                context,
                                point.meta?.getIconResId() ?: R.drawable.ic_white_dot_12dp
                        )
                )
                setTitles(
                        viewHolder,
                        point.getDisplayAddress(),
                        point.getDisplayTitle()

                )
            }
        }
    }

    /**
     * With delivery info, row 0 joins the comment with the sender's name and phone, and row 1 with
     * the recipient's. Any other row uses the bare comment. A null or blank result falls back to
     * meta.meetHint and then to the default hint text.
     */
    private fun buildMeetHint(point: RoutePoint, position: Int): String {
        val di = deliveryInfo
        val comment = point.point?.comment
        val hint = when {

            di != null && position == 0 -> StringExtension.joinIgnoreIfEmpty(", ", comment, di.senderName, di.senderPhone)
            di != null && position == 1 -> StringExtension.joinIgnoreIfEmpty(", ", comment, di.recipientName, di.recipientPhone)
            else -> comment
        }

        return hint.takeIf { !it.isNullOrBlank() } ?: point.meta?.meetHint ?: context.getString(R.string.meet_point_hint)
    }

    private fun bindMeetPoint(viewHolder: RoutePointViewHolder, position: Int, point: RoutePoint, isDeleteAllowed: Boolean = false) {
        val routePoint = point.point
        val needVisibleMeet: Boolean
        if (routePoint != null) {

            // Without meta, the chip is shown only on the start row.
            val defaultValue = position == 0
            needVisibleMeet = point.meta?.hasMeetHint() ?: defaultValue

            // meetHint is the placeholder text. The chip counts as filled only when its text
            // differs from this placeholder, which is the test styleChip and the close icon use.
            val meetHint = point.meta?.meetHint ?: context.getString(R.string.meet_point_hint)
            val comment = buildMeetHint(point, position)

            ViewUtils.setVisible(viewHolder.commentLayout, needVisibleMeet)
            ViewUtils.setVisible(viewHolder.commentChip, needVisibleMeet)
            viewHolder.commentChip.text = comment
            if (needVisibleMeet) {
                // A null tag means a real tap, which is tracked. A tag set by clickCommentChip is
                // only cleared, so programmatic opens are not counted.
                viewHolder.commentChip.setOnClickListener {
                    if (it.tag == null) {
                        routeAdapterAnalytics.trackScreenOpened()
                    } else {
                        it.tag = null
                    }
                    mCallbacks.onMeetHintClick(position, meetHint, it)
                }
                // If the chip holds a user value, the close icon resets the chip to the
                // placeholder and reports the change with an empty string and nulls. If it already
                // shows the placeholder, the close icon acts like a tap.
                viewHolder.commentChip.setOnCloseIconClickListener {
                    if (!viewHolder.commentChip.text.isNullOrBlank() && meetHint != viewHolder.commentChip.text.toString()) {
                        routeAdapterAnalytics.trackClear()
                        viewHolder.commentChip.text = meetHint
                        styleChip(viewHolder.commentChip, meetHint)
                        mCallbacks.onAddressChanged(position, "", null, null)
                    } else {
                        routeAdapterAnalytics.trackScreenOpened()
                        mCallbacks.onMeetHintClick(position, meetHint, it)
                    }
                }
                styleChip(viewHolder.commentChip, meetHint)

                // The chip is editable unless allowedChanges exists and grants neither rem nor
                // startRem.
                val isEnabled = if (allowedChanges != null) {
                    allowedChanges!!.rem.unboxBoolean() || allowedChanges!!.startRem.unboxBoolean()
                } else {
                    true
                }
                viewHolder.commentChip.isEnabled = isEnabled
                viewHolder.commentChip.isChipIconVisible = isEnabled
                viewHolder.commentChip.isCheckedIconVisible = isEnabled
                // This runs after styleChip, so a disabled chip hides its close icon even when it
                // holds a value.
                viewHolder.commentChip.isCloseIconVisible = isEnabled

            }

            // Visibility and listener are set on every bind, because recycled rows keep the state
            // of the point they showed before.
            ViewExtension.setVisibility(viewHolder.deleteButton, if (isDeleteAllowed) View.VISIBLE else View.GONE)
            if (isDeleteAllowed) {

                viewHolder.deleteButton.parent?.let { parent ->
                    if (parent is View) {
                        // Posted so the hit rect is read after layout. It grows by 24dp on each
                        // side, so a 24dp button becomes a 72dp square target.
                        parent.post {

                            // Enlarge the delete button's touch area
                            (viewHolder.deleteButton.parent as? View)?.let { parent ->
                                val delegateArea = Rect()
                                val ctx = viewHolder.deleteButton.context
                                val delegateUpOffset = ctx.dpToPx(24)
                                viewHolder.deleteButton.getHitRect(delegateArea)
                                delegateArea.top -= delegateUpOffset
                                delegateArea.left -= delegateUpOffset
                                delegateArea.right += delegateUpOffset
                                delegateArea.bottom += delegateUpOffset

                                parent.touchDelegate = TouchDelegate(delegateArea, viewHolder.deleteButton)
                            }
                        }
                    }
                }
                viewHolder.deleteButton.contentDescription = viewHolder.deleteButton.context.getString(R.string.deleting_address)
                viewHolder.deleteButton.setOnClickListener {
                    // The position is read at click time, so a row that moved after binding still
                    // reports its current index.
                    val positionInList = viewHolder.adapterPosition
                    if (positionInList != RecyclerView.NO_POSITION) {
                        mCallbacks.onDeleteClick(positionInList)
                    }
                }
            }
        } else {

            // Empty rows clear the listener left over from a recycled holder.
            ViewUtils.gone(viewHolder.deleteButton)
            viewHolder.deleteButton.setOnClickListener(null)
            needVisibleMeet = false
        }

        // While loading, the icon is swapped for a spinning loader and the searching panel takes
        // the chip's place. The animation is created and started only while the loader icon has none.
        if (pendingLoader.first && position == pendingLoader.second) {
            // Loading row: the spinner replaces the icon and the searching panel replaces the
            // chip, which stays invisible and keeps its space.
            ViewUtils.gone(viewHolder.icon)
            ViewUtils.visible(viewHolder.loaderIcon)
            if(viewHolder.loaderIcon.animation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate)
                viewHolder.loaderIcon.startAnimation(rotateAnimation)
            }

            ViewUtils.visible(viewHolder.commentLayout)
            ViewUtils.visible(viewHolder.searchingPanel)
            ViewUtils.invisible(viewHolder.commentChip)

        } else {
            ViewUtils.visible(viewHolder.icon)
            ViewUtils.invisible(viewHolder.loaderIcon)
            // Cancels the shared animation only when this row owns it, so recycled rows do not
            // stop another row's spinner.
            if (viewHolder.loaderIcon.animation === rotateAnimation) {
                rotateAnimation?.cancel()
                rotateAnimation = null
            }
            viewHolder.loaderIcon.clearAnimation()
            ViewUtils.gone(viewHolder.searchingPanel)
            // Shows the chip and its layout only for filled points whose meet hint is visible.
            ViewUtils.setVisible(viewHolder.commentChip, routePoint != null && needVisibleMeet)
            ViewUtils.setVisible(viewHolder.commentLayout, routePoint != null && needVisibleMeet)
        }

        // The first row uses the departure loader image and every other row the destination one.
        if (position == 0) {
            viewHolder.loaderIcon.setImageResource(R.drawable.ic_otkuda_loader_16dp)
        } else {
            viewHolder.loaderIcon.setImageResource(R.drawable.ic_kuda_loader_16dp)
        }

        // The last row hides its divider but keeps its space.
        if (position == itemCount - 1) {
            ViewUtils.invisible(viewHolder.underline)
        } else {
            ViewUtils.visible(viewHolder.underline)
        }
    }

    /**
     * Styles a filled chip with the accent colour, a clear icon and 8dp end padding. Placeholder
     * text gets the secondary colour, no close icon and 12dp padding. For example "Gate 3" against
     * the hint counts as filled, while the hint text itself does not.
     */
    private fun styleChip(chip: Chip, comment: String?) {
        if (!chip.text.isNullOrBlank() && comment != chip.text.toString()) {
            chip.setCloseIconResource(R.drawable.icon_clear_black_24dp)
            chip.isCloseIconVisible = true
            chip.setTextColor(AppUtils.resolveThemeInt(
                    chip.context,
                    R.attr.AccentChipColor,
                    ContextCompat.getColor(chip.context, R.color.BlackColorTrans87)
            ))
            chip.setTextEndPadding(chip.context.dpToPx(8).toFloat())
        } else {
            chip.closeIcon = null
            chip.isCloseIconVisible = false
            chip.setTextColor(AppUtils.resolveThemeInt(
                    chip.context,
                    R.attr.SecondaryChipColor,
                    ContextCompat.getColor(chip.context, R.color.BlackColorTrans54)
            ))
            chip.setTextEndPadding(chip.context.dpToPx(12).toFloat())
        }
    }

    /**
     * Refuses a move to row 0 without startPoint permission and a move to any later row without
     * additionalPoints permission. It also refuses any target whose point is missing, and it
     * leaves the list untouched whenever it refuses.
     */
    private fun movePoint(from: Int, to: Int) {
        allowedChanges?.let {
            if (!it.startPoint.unboxBoolean() && to == 0) {
                return
            }
            if (!it.additionalPoints.unboxBoolean() && to >= 1 && to < points.size) {
                return
            }
        }

        val point = points[from]
        if (points[to].isPointMissing) {
            return
        }
        points.removeAt(from)
        points.add(to, point)
    }

    /**
     * Checks by identity whether movePoint actually moved the item. For [A, B, C] moving 1 to 2
     * gives [A, C, B], row 2 holds B, and the move is notified.
     */
    private fun moveItem(oldPos: Int, newPos: Int): Boolean {
        if (oldPos == newPos) {
            return false
        }
        val point = points[oldPos]
        movePoint(oldPos, newPos)
        if (points[newPos] !== point) {
            return false
        }
        notifyItemMoved(oldPos, newPos)
        return true
    }

    /**
     * A null or blank subtitle is hidden and its text set to empty, so a recycled row shows no old
     * text.
     */
    private fun setTitles(viewHolder: PointViewHolder, title: String?, subtitle: String?) {
        viewHolder.title.setText(title)
        viewHolder.subtitle.setText(subtitle ?: "")
        ViewUtils.setVisible(viewHolder.subtitle, !(subtitle.isNullOrBlank()))
    }

    /**
     * The last row can be dragged whenever it has a point, whatever allowedChanges says. With 3
     * rows and additionalPoints off, row 1 is locked while a filled row 2 still moves.
     */
    private fun canDragItem(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (position == points.size - 1) {
            return !points[position].isPointMissing
        }

        allowedChanges?.let {
            if (!it.startPoint.unboxBoolean() && position == 0) {
                return false
            }
            if (!it.additionalPoints.unboxBoolean() && position >= 1 && position < points.size) {
                return false
            }
        }

        // An empty start row is never draggable, even when allowedChanges permits it.
        if (position == 0 && points[0].isPointMissing) {
            return false
        }
        return true
    }

    /**
     * Call this with the row that is loading. Turning the loader off must name the same position
     * so that row is rebound without its spinner.
     */
    fun setPendingLoader(enabled: Boolean, position: Int) {
        // The given position, and a previous loader row, are rebound only when the flag or the
        // position changed.
        val isDifference = (pendingLoader.first != enabled || pendingLoader.second != position)
        val previous = pendingLoader
        pendingLoader = Pair(enabled, position)
        if(isDifference) {
            // Moving the loader from (true, 0) to (true, 1) rebinds row 0 to clear its spinner,
            // then row 1.
            if (previous.first && previous.second != position) {
                notifyItemChanged(previous.second)
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Type 0 inflates the regular point layout and any other type the delivery layout, matching
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        val viewHolder =
                when (viewType) {
                    0 -> RoutePointViewHolder(
                            (LayoutInflater.from(parent.context).inflate(
                                    R.layout.route_point,
                                    parent,
                                    false
                            ))
                    )
                    else -> DeliveryViewHolder(
                            (LayoutInflater.from(parent.context).inflate(
                                    R.layout.route_point_delivery,
                                    parent,
                                    false
                            ))
                    )
                }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: PointViewHolder, position: Int) {
        // Clears the colour a drag may have left on a recycled row.
        viewHolder.itemView.setBackgroundColor(
                ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                )
        )
        // Taps within one second of the last one are ignored. Delivery rows go to onDeliveryClick,
        // and other rows to onItemClick with the row tag as label.
        viewHolder.itemView.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View?) {
                val positionInList = viewHolder.adapterPosition
                if(positionInList != RecyclerView.NO_POSITION) {
                    if (points[positionInList].meta?.type == "delivery") {
                        mCallbacks.onDeliveryClick(positionInList, points[positionInList])
                    } else {
                        mCallbacks.onItemClick(
                                positionInList,
                                v?.tag as? String ?: "",
                                points[positionInList].meta?.addressesList
                        )
                    }
                }
            }
        })
        initPoint(points[position], position, viewHolder)
    }

    /**
     * The JVM name avoids a clash with the generated setter of the public deliveryInfo property.
     * The new value shows only on the next bind.
     */
    @JvmName("applyDeliveryInfo")
    fun setDeliveryInfo(deliveryInfo: DeliveryInfo?) { this.deliveryInfo = deliveryInfo }
    /**
     * Positions outside the list are ignored, and nothing happens when detached.
     */
    fun scrollToPoint(position: Int) { if (position in points.indices) recyclerView?.smoothScrollToPosition(position) }

    /**
     * Keeps the caller's list by reference, so later drags reorder it, and rebinds every row.
     */
    fun setPoints(points: MutableList<RoutePoint>, deliveryInfo: DeliveryInfo?) {

        this.points = points
        this.deliveryInfo = deliveryInfo
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return points.size
    }

    /**
     * A missing or unknown type is treated as a regular point.
     */
    override fun getItemViewType(position: Int): Int {
        return when (points[position].meta?.type) {
            "point" -> 0
            "delivery" -> 1
            else -> 0
        }
    }

    /**
     * The reference is stored before the touch helper attaches, so the click helpers work as soon
     * as the list is shown.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        if (dragEnabled) touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Attaching the helper to null removes it from the old RecyclerView.
        if (dragEnabled) touchHelper.attachToRecyclerView(null)
        this.recyclerView = null
    }

    /**
     * Base holder shared by both row types: icon, title and subtitle, with fonts applied once at
     * creation.
     */
    open inner class PointViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal val icon: ImageView
        internal val title: TextView
        internal val subtitle: TextView

        init {
            icon = itemView.findViewById(R.id.point_icon)
            title = itemView.findViewById(R.id.title_route_point)
            TypefaceHelper.applyMedium(title)
            subtitle = itemView.findViewById(R.id.subtitle_route_point)
            TypefaceHelper.applyRegular(subtitle)
        }
    }

    /**
     * Extra views of a regular row for the meet chip, loading state, delete button and divider.
     */
    internal inner class RoutePointViewHolder(itemView: View) : PointViewHolder(itemView) {
        internal val loaderIcon: ImageView = itemView.findViewById(R.id.loader_icon)
        internal val commentLayout: ViewGroup = itemView.findViewById(R.id.comment_layout)
        internal val commentChip: Chip = itemView.findViewById(R.id.comment)
        val searchingPanel: ViewGroup = itemView.findViewById(R.id.searching_panel)
        internal val deleteButton: View = itemView.findViewById(R.id.delete_route_point)
        internal val underline: View = itemView.findViewById(R.id.underline)

        init {
            TypefaceHelper.applyRegular(commentChip, searchingPanel.findViewById<TextView>(R.id.search_address_text))
        }
    }

    /**
     * Delivery rows use only the base icon and titles.
     */
    internal inner class DeliveryViewHolder(itemView: View) : PointViewHolder(itemView)

    /**
     * Every user action in the list reaches the screen through these methods, which receive
     * adapter positions.
     */
    interface Callbacks {
        fun onPointsChanged(points: List<RoutePointResponse>)

        fun onAddressChanged(position: Int, address: String?, apartment: String?, comment: String?)

        fun onMeetHintClick(position: Int, meetHint: String, view: View)

        /**
         * address carries the clicked row's tag label.
         */
        fun onItemClick(position: Int, address: String, addressesList: Boolean? = null)

        fun onDeleteClick(position: Int)

        fun onDeliveryClick(position: Int, routePoint: RoutePoint?)
    }

    /**
     * A no-op implementation whose methods can each be overridden alone.
     */
    open class EmptyCallbacks : Callbacks {
        override fun onPointsChanged(points: List<RoutePointResponse>) {
        }

        override fun onAddressChanged(position: Int, address: String?, apartment: String?, comment: String?) {
        }

        override fun onMeetHintClick(position: Int, meetHint: String, view: View) {
        }

        override fun onItemClick(position: Int, address: String, addressesList: Boolean?) {
        }

        override fun onDeleteClick(position: Int) {
        }

        override fun onDeliveryClick(position: Int, routePoint: RoutePoint?) {
        }

    }
}
