package com.priravik.priravik.injection.misc

import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.dialogs.SlidePanelDialog
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.ui.adapters.KeyValueAdapter
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.visible
import kotlinx.coroutines.launch

/**
 * The sheet of support ticket types, opened from a finished trip or the support screen: the
 * screen that opens it (its listener) loads the types, and the chosen one goes back to it.
 */
class TripListeners : SlidePanelDialog() {

    interface Listener {
        /** The trip screen takes the choice under this name, the support screen as onTypeSelected. */
        fun onTicketTypeSelected(type: KeyValue) = onTypeSelected(type)
        fun onTypeSelected(type: KeyValue) {}
        suspend fun loadTicketTypes(): List<KeyValue>? = null
    }

    /** Set by MiscFieldInjector; when set, the types come from it rather than from the listener. */
    @JvmField
    var confirmDriverView: ConfirmDriverView? = null

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title.setText(R.string.FeedBack)
        launch {
            progress.visible()
            val types = confirmDriverView?.loadTicketTypes() ?: listener?.loadTicketTypes()
            progress.gone()
            recyclerView.adapter = KeyValueAdapter(types.orEmpty(), object : KeyValueAdapter.OnKeyValueClickListener {
                override fun onKeyValueClick(keyValue: KeyValue) {
                    listener?.onTicketTypeSelected(keyValue)
                    bottomSheetBehavior?.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onDetach() {
        // A choice after detach would reach a screen that is gone.
        listener = null
        super.onDetach()
    }

    companion object {
        fun newInstance(listener: Listener): TripListeners = TripListeners().apply { this.listener = listener }
    }
}
