/*
 * A RecyclerView that swaps itself with a separate empty view depending on whether the adapter has
 * items. Setting an adapter moves one shared observer onto it. Data changes, inserts and removals
 * then call updateEmptyState, which subclasses may override.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.show

open class RecyclerViewEmptySupport : RecyclerView {
    protected var customEmptyView: View? = null
    /**
     * One observer instance is moved between adapters; it is unregistered from the old one before
     * registering on the new one.
     */
    protected var emptyObserver: RecyclerView.AdapterDataObserver =
        EmptyObserver()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    protected open fun updateEmptyState() {
        val adapter = adapter
        // Does nothing until both an adapter and an empty view exist, so an empty view set after
        // the adapter is not applied until the next data change.
        if (adapter != null && customEmptyView != null) {
            if (adapter.itemCount == 0) {
                customEmptyView?.show()
                // invisible rather than gone, so the list keeps its layout space while the empty
                // view shows.
                this.invisible()
            } else {
                customEmptyView.gone()
                this.show()
            }
        }
    }

    fun setAdapterWithNotify(adapter: Adapter<*>?, notify: Boolean) {
        // Unregistering an observer that is not registered throws IllegalStateException, and this
        // swallows that case.
        runCatching { this.adapter?.unregisterAdapterDataObserver(emptyObserver) }
        super.setAdapter(adapter)
        runCatching {
            adapter?.registerAdapterDataObserver(emptyObserver)
        }
        if (notify) {
            // Evaluates the empty state immediately instead of waiting for the first data change.
            emptyObserver.onChanged()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        setAdapterWithNotify(adapter, true)
    }

    fun setEmptyView(emptyView: View?) {
        customEmptyView = emptyView
    }

    /**
     * Only onChanged, onItemRangeInserted and onItemRangeRemoved are overridden, so range-changed
     * and moved events do not re-evaluate.
     */
    protected inner class EmptyObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyState()
        }
    }
}
