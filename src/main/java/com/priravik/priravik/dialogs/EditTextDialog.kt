/*
 * Shows a single-field text input dialog whose settings travel through a Bundle. newInstance
 * writes the arguments, and onCreate reads them back, preferring saved state. onSaveInstanceState
 * writes the same keys, so a recreated fragment rebuilds the same dialog. onCreateDialog builds
 * the view from those fields and hands button handling to AlertDialogHelper, using a callbacks
 * object that validates the text before reporting it. Every listener call carries requestId, so
 * one listener can serve several dialogs. The listener is not stored in the bundle, so after
 * recreation it stays null until setListener is called again.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper

class EditTextDialog : AlertDialogFragment2() {
    interface Listener {
        fun onPositiveClick(dialog: EditTextDialog, requestId: Int, value: String)
        fun onNegativeClick(dialog: EditTextDialog, requestId: Int)
        fun onNeutralClick(dialog: EditTextDialog, requestId: Int, value: String)
        fun onDismissed(requestId: Int)
        fun onCancelled(requestId: Int)
    }

    companion object {
        /**
         * The bundle keys written here must match those read in onCreate and written in
         * onSaveInstanceState. checkParameters becomes the bit mask tested against 0x10000000 and
         * 0x1000000. type is applied as the EditText input type unless it is -1.
         */
        fun newInstance(listener: Listener, textHint: String?, input: String?, type: Int, positive: String?, negative: String?, neutral: String?, message: String?, cancelable: Boolean, checkParameters: Int, requestId: Int): EditTextDialog {
            val bundle = Bundle()
            bundle.putString("text_hint", textHint)
            bundle.putString("input", input)
            bundle.putInt("text_input_type", type)
            bundle.putString("positive", positive)
            bundle.putString("negative", negative)
            bundle.putString("neutral", neutral)
            bundle.putString("message", message)
            bundle.putBoolean("cancelable", cancelable)
            bundle.putInt("check_text", checkParameters)
            bundle.putInt("listener_id", requestId)
            val dialog = EditTextDialog()
            dialog.setListener(listener)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Held only in memory. Every call through it is null-safe, so a missing listener silently
     * drops events.
     */
    private var listener: Listener? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var message: String? = null
    private var inputText: String? = null
    private var hint: String? = null
    private var inputType: Int = 0
    private var listenerId: Int = 0
    private var cancelable: Boolean = false
    private var validationFlags: Int = 0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled(listenerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the original arguments. If both are null, every field keeps its
        // null, 0 or false default.
        val bundle = savedInstanceState ?: arguments
        hint = bundle?.getString("text_hint")
        inputText = bundle?.getString("input")
        inputType = bundle?.getInt("text_input_type") ?: 0
        message = bundle?.getString("message")
        positiveText = bundle?.getString("positive")
        negativeText = bundle?.getString("negative")
        neutralText = bundle?.getString("neutral")
        cancelable = bundle?.getBoolean("cancelable") ?: false
        validationFlags = bundle?.getInt("check_text") ?: 0
        listenerId = bundle?.getInt("listener_id") ?: 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        val inflater = requireActivity().layoutInflater
        val v = inflater.inflate(R.layout.dialog_edit, null)

        val et = v.findViewById<EditText>(R.id.text)

        TypefaceHelper.applyTypeface(et)

        // 0x1000000 requests the e-mail check
        if (validationFlags and 0x1000000 == 0x1000000) {
            et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        builder.setView(v)
        // A prefilled value takes precedence over the hint, so the hint is shown only when input
        // is null or blank. The cursor is moved to the end of the prefilled text.
        if (!inputText.isNullOrBlank()) {
            et.setText(inputText)
            et.setSelection(inputText!!.length)
        } else if (!hint.isNullOrBlank()) {
            et.hint = hint
        }

        // This runs after the e-mail check above, so any explicit type replaces the e-mail input
        // type; only -1 leaves it in place. A missing key yields 0, which is also applied.
        if (inputType != -1) {
            et.inputType = inputType
        }

        if (!message.isNullOrBlank()) {
            builder.setMessage(message)
        }

        // Uses the fragment's isCancelable, which DialogFragment applies to the dialog it shows.
        isCancelable = cancelable

        val dialog = builder.create()

        AlertDialogHelper.setupButtons(dialog, v.findViewById<ViewGroup>(R.id.llDialogButtons), positiveText, negativeText, neutralText, object : EmptyDialogCallbacks() {
            override fun onClick(di: DialogInterface?) {
                // Blank means empty or whitespace only. With flags 0x10000000 and text "  ", the
                // field shows field_empty and nothing is reported. With flags 0x1000000 and text
                // "abc", the e-mail pattern fails and error_email is shown. The e-mail check is
                // skipped for blank text, so an e-mail field without the non-empty flag may be
                // left empty. runCatching swallows any exception, including one thrown by the
                // listener.
                runCatching {
                    val text = et?.text.toString()
                    val empty = text.isBlank()
                    // 0x10000000 requires a non-empty value
                    if (validationFlags and 0x10000000 != 0 && empty) {
                        et?.error = getString(R.string.field_empty)
                        et?.requestFocus()
                        return@runCatching
                    }

                    if (validationFlags and 0x1000000 != 0 && !empty && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                        et?.error = getString(R.string.error_email)
                        et?.requestFocus()
                        return@runCatching
                    }

                    listener?.onPositiveClick(this@EditTextDialog, listenerId, text)
                }
            }

            // This callback reports onNegativeClick to the listener, without any text.
            override fun onShow(di: DialogInterface?) {
                runCatching {
                    listener?.onNegativeClick(this@EditTextDialog, listenerId)
                }
            }

            // This callback reports onNeutralClick with the current text, which is not validated.
            override fun onCancel(di: DialogInterface?) {
                runCatching {
                    listener?.onNeutralClick(this@EditTextDialog, listenerId, et?.text.toString())
                }
            }
        })

        // Asks the window to show the soft keyboard whenever the dialog's window gains focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        DialogTypefaceApplier.applyTypeface(dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed(listenerId)
    }

    /**
     * Writes the same keys that onCreate reads. inputText is the value given at creation, not what
     * the user has typed since.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("text_hint", hint)
        outState.putString("input", inputText)
        outState.putInt("text_input_type", inputType)
        outState.putString("message", message)
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        outState.putBoolean("cancelable", cancelable)
        outState.putInt("check_text", validationFlags)
        outState.putInt("listener_id", listenerId)
    }
}
