/*
 * Shows a dialog with an optional title and message, one editable view per Option, and up to three
 * buttons, reporting button presses, cancel and dismiss to an OptionsDialogListener along with
 * listenerId. Callers build it through create(), which packs every field into the arguments
 * Bundle; onCreate reads them back, preferring saved state, and onCreateDialog builds the views
 * from those fields. Edits arrive through onOptionChanged and are written into copied Option
 * objects, which the listener reads back with getOptions() when a button is pressed.
 * onSaveInstanceState writes the same keys so edits survive recreation, but the listener is not
 * saved and must be set again with setListener.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.Option
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper

class ExtraOptionsDialog : AlertDialogFragment2(), OptionViewFactory.OptionChangeListener {
    private var title: String? = null
    private var message: String? = null
    private var dismissMessage: String? = null
    private var positive: String? = null
    private var negative: String? = null
    private var neutral: String? = null
    /**
     * Starts as the shared EMPTY_OPTIONS list and is replaced in onCreate; every dialog created
     * without options refers to that same instance.
     */
    private var options: ArrayList<Option> = EMPTY_OPTIONS
    private var listener: OptionsDialogListener? = null

    /**
     * Passed back in every listener call so one listener can tell several dialogs apart; it reads
     * as 0 when the bundle lacks the key.
     */
    private var listenerId: Int = 0

    // Blank values count as "no value": the option is left alone when both are blank
    override fun onOptionChanged(option: Option, newValue: String?) {
        // Examples: old "a", new "" sets "" (clearing counts as a change); old null, new "" is
        // skipped because both are blank; old "a", new "a" is skipped; old "", new "b" sets "b".
        if (!(newValue.isNullOrBlank() && option.value.isNullOrBlank()) && (newValue.isNullOrBlank() || newValue != option.value)) {
            option.value = newValue
        }
    }

    fun getDismissMessage(): String? = dismissMessage
    /**
     * Returns the list that onOptionChanged edits, so a listener reads the user's current values
     * here rather than from the list it passed to create().
     */
    fun getOptions(): ArrayList<Option> = options

    interface OptionsDialogListener {
        fun onDismissed(listenerId: Int)
        fun onCancelled(listenerId: Int)
        fun onPositiveClicked(dialog: ExtraOptionsDialog, listenerId: Int)
        fun onNegativeClicked(dialog: ExtraOptionsDialog, listenerId: Int)
        fun onNeutralClicked(dialog: ExtraOptionsDialog, listenerId: Int)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled(listenerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments so edits made before recreation are kept; with neither
        // present the !! throws, so the dialog must be built through create().
        val bundle = savedInstanceState ?: arguments!!

        title = bundle.getString("title")
        message = bundle.getString("message")
        dismissMessage = bundle.getString("dismissMessage")
        positive = bundle.getString("positive")
        negative = bundle.getString("negative")
        neutral = bundle.getString("neutral")
        val optionsSource = bundle.getParcelableArrayList<Option>("options")
        options =
            if (optionsSource == null) {
                EMPTY_OPTIONS
            } else {
                // Each option is replaced by its clone(), so changes made in this dialog go to
                // these copies and not to the caller's Option objects.
                optionsSource
                    .map { it.clone() }
                    .let { ArrayList(it) }
            }
        listenerId = bundle.getInt("listener_id")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        val inflater = requireActivity().layoutInflater
        val dlgContent = inflater.inflate(R.layout.dialog_extra_options, null, false)
        builder.setView(dlgContent)

        val messageView = dlgContent.findViewById<TextView>(R.id.options_message)
        val container = dlgContent.findViewById<ViewGroup>(R.id.options_container)

        TypefaceHelper.applyTypeface(messageView)

        if (!title.isNullOrBlank()) {
            builder.setTitle(title)
        }

        if (!message.isNullOrBlank()) {
            messageView.text = message
        } else {
            ViewUtils.hide(messageView)
        }

        // Passing this dialog as the OptionChangeListener routes every edit in the created views
        // back to onOptionChanged.
        val factory = OptionViewFactory(requireContext(), inflater, this)
        options.forEach {
            val view = factory.createOptionView(container, it, false, true)
            container.addView(view)
        }

        // Runs only after the loop, once the last option view is in the container.
        OptionViewFactory.hideLastDivider(container)

        val dialog = builder.create()
        // Each callback hands over the dialog itself, so the listener can call getOptions() and
        // getDismissMessage() while handling a button.
        AlertDialogHelper.setupButtons(
            dialog, dlgContent.findViewById(R.id.llDialogButtons),
            positive, negative, neutral,
            object : EmptyDialogCallbacks() {
                override fun onShow(di: DialogInterface?) {
                    listener?.onPositiveClicked(this@ExtraOptionsDialog, listenerId)
                }

                override fun onCancel(di: DialogInterface?) {
                    listener?.onNegativeClicked(this@ExtraOptionsDialog, listenerId)
                }

                override fun onClick(di: DialogInterface?) {
                    listener?.onNeutralClicked(this@ExtraOptionsDialog, listenerId)
                }
            })

        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        DialogTypefaceApplier.apply(dialog)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed(listenerId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("title", title)
        outState.putString("message", message)
        outState.putString("dismissMessage", dismissMessage)
        outState.putString("positive", positive)
        outState.putString("negative", negative)
        outState.putString("neutral", neutral)
        // Saves the edited copies, which onCreate then reads back in place of the original
        // arguments.
        outState.putParcelableArrayList("options", options)
        outState.putInt("listener_id", listenerId)
    }

    fun setListener(listener: OptionsDialogListener?) {
        this.listener = listener
    }


    companion object {
        private val EMPTY_OPTIONS: ArrayList<Option> = ArrayList()
        fun create(
            listener: OptionsDialogListener?,
            title: String?, message: String?,
            dismissMessage: String?,
            positive: String?, negative: String?, neutral: String?,
            options: ArrayList<Option>,
            listenerId: Int
        ): ExtraOptionsDialog {
            // Keys must match those read in onCreate and written in onSaveInstanceState.
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            bundle.putString("dismissMessage", dismissMessage)
            bundle.putString("positive", positive)
            bundle.putString("negative", negative)
            bundle.putString("neutral", neutral)
            bundle.putParcelableArrayList("options", options)
            bundle.putInt("listener_id", listenerId)

            val dialog = ExtraOptionsDialog()
            // The listener is held only in memory, unlike the bundle fields, so it is lost when
            // the fragment is recreated.
            dialog.setListener(listener)
            dialog.arguments = bundle
            return dialog
        }
    }
}
