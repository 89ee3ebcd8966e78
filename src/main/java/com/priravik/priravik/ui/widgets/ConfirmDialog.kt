package com.priravik.priravik.ui.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.priravik.base.R

/**
 * Asks the user to confirm an action: the info's title and message, its OK button (OK by default)
 * running okClickListener, and its cancel button (Cancel by default) closing the dialog.
 */
class ConfirmDialog : DialogFragment() {

    var okClickListener: View.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = arguments?.getSerializable(INFO) as? DialogInfo ?: DialogInfo()
        val dialog = AlertDialog.Builder(requireContext(), R.style.PriravikDialogTheme)
            .setTitle(info.title)
            .setMessage(info.message)
            .setPositiveButton(info.okButton ?: getString(R.string.Ok), null)
            .setNegativeButton(info.cancelButton ?: getString(R.string.Cancel), null)
            .apply { info.neutralButton?.let { setNeutralButton(it, null) } }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { button ->
                okClickListener?.onClick(button)
                dismiss()
            }
        }
        return dialog
    }

    companion object {
        private const val INFO = "info"

        fun create(info: DialogInfo): ConfirmDialog = ConfirmDialog().apply {
            arguments = Bundle().apply { putSerializable(INFO, info) }
        }
    }
}
