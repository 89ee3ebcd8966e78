/*
 * Adds a shimmer loading view to the empty-state list. The override picks between loading and
 * content from the item count and two flags. The content path defers to the base empty-view logic.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.show

class RecyclerViewLoadingSupport @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerViewEmptySupport(context, set, defStyleAttr) {

    /**
     * While this is null, the override does nothing, so the base empty view is not updated either.
     */
    private var loadingView: ShimmerPriravikLayout? = null
    // When true, the loading view is shown even if the adapter has items
    private var forceShow = false
    // When true, the loading view is not shown for an empty adapter
    private var forceHide = true

    private fun showContent() {
        loadingView.gone()
        this.show()
        // Lets the base class choose between the empty view and the list.
        super.updateEmptyState()
    }

    private fun showLoading() {
        loadingView.show()
        customEmptyView.gone()
        this.invisible()
    }

    override fun updateEmptyState() {
        val adapter = adapter
        if (adapter != null && loadingView != null) {
            val empty = adapter.itemCount
            // && binds tighter than ||. With the defaults (forceHide true, forceShow false),
            // content is always shown. With forceHide false and 0 items, loading is shown. With
            // forceShow true and 5 items, loading is also shown.
            if (empty == 0 && !forceHide || empty != 0 && forceShow) {
                showLoading()
            } else {
                showContent()
            }
        }
    }

    /**
     * The flag setters and setLoadingView do not re-evaluate; they take effect on the next data
     * change or setAdapter.
     */
    fun setForceHide(forceHide: Boolean) {
        this.forceHide = forceHide
    }

    fun setForceShow(forceShow: Boolean) {
        this.forceShow = forceShow
    }

    fun setLoadingView(loadingView: ShimmerPriravikLayout) {
        this.loadingView = loadingView
    }
}
