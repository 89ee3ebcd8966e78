/*
 * A bottom-sheet dialog that lists the pay commands of one Pay2Driver and hands the chosen command
 * to a PayCommandListener. newInstance stores the Pay2Driver in the arguments, and onCreate reads
 * it back from saved state, falling back to the arguments. onStart then fills the title and list,
 * and a tap forwards the command and hides the sheet.
 */
package com.priravik.priravik.feature.trip.paycommand

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.dialogs.SlidePanelDialog
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.PayCommand

class PayCommandSheet : SlidePanelDialog(), PayCommandAdapter.OnCommandClickListener {

    /**
     * Read with !! in onStart, so it must be restored from the arguments or saved state before the
     * sheet starts.
     */
    private var payCommands: Pay2Driver? = null
    /**
     * Kept only in memory: newInstance or setListener sets it and it is not written to the saved
     * state, so a recreated sheet has no listener until one is set again.
     */
    private var listener: PayCommandListener? = null

    interface PayCommandListener {
        fun onCommandSelected(payCommand: PayCommand)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = savedInstanceState ?: arguments
        args?.let { bundle ->
            payCommands = bundle.getParcelable(KEY_PAY_COMMANDS)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PAY_COMMANDS, payCommands)
    }

    override fun onStart() {
        super.onStart()
        title.text = payCommands!!.description
        val adapter = PayCommandAdapter(payCommands!!.payCommands, this)
        recyclerView.adapter = adapter
        progress.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun onCommandClick(payCommand: PayCommand) {
        if (listener != null) {
            listener!!.onCommandSelected(payCommand)
        }
        // Hides the sheet whether or not a listener is present.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    fun setListener(listener: PayCommandListener?) {
        this.listener = listener
    }

    companion object {
        private const val KEY_PAY_COMMANDS = "pay_commands"

        fun newInstance(pay2Driver: Pay2Driver, listener: PayCommandListener?): PayCommandSheet {
            val fragment = PayCommandSheet()
            fragment.setListener(listener)
            val bundle = Bundle()
            bundle.putParcelable(KEY_PAY_COMMANDS, pay2Driver)
            fragment.arguments = bundle
            return fragment
        }
    }
}
