/*
 * Shows a dialog for entering a name, surname and patronymic, where only the name is required.
 * Settings go into a Bundle in newInstance, are read back in onCreate (saved state first) and are
 * written again in onSaveInstanceState under the same EXTRA_ keys. onCreateDialog inflates three
 * TextInputLayout fields, hides the surname or patronymic on request, prefills any non-blank
 * values and passes button handling to AlertDialogHelper. On the positive action, readAndValidate
 * copies the fields into the name, surname and patronymic properties, which both the listener call
 * and later state saving use.
 */
package com.priravik.priravik.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper

class FioDialog: AlertDialogFragment2() {
    interface Listener {
        fun onPositiveClick(name: String?, surname: String?, patronymic: String?)
        fun onNegativeClick()
        fun onNeutralClick()
    }

    companion object {
        /**
         * hideSurname and hidePatronymic only hide the fields. A hidden field still exists, and
         * its text, if prefilled, is still read and returned on the positive action.
         */
        fun newInstance(listener: Listener?, name: String?, surname: String?, patronymic: String?,
                        hideSurname: Boolean, hidePatronymic: Boolean, positive: String?, negative: String?, neutral: String?,
                        message: String?, cancelable: Boolean): FioDialog {
            val bundle = Bundle()
            bundle.putString(EXTRA_NAME, name)
            bundle.putString(EXTRA_SURNAME, surname)
            bundle.putString(EXTRA_PATRONYMIC, patronymic)
            bundle.putBoolean(EXTRA_HIDE_SURNAME, hideSurname)
            bundle.putBoolean(EXTRA_HIDE_PATRONYMIC, hidePatronymic)
            bundle.putString(EXTRA_POSITIVE_BUTTON, positive)
            bundle.putString(EXTRA_NEGATIVE_BUTTON, negative)
            bundle.putString(EXTRA_NEUTRAL_BUTTON, neutral)
            bundle.putString(EXTRA_MESSAGE, message)
            bundle.putBoolean(EXTRA_IS_CANCELABLE, cancelable)
            val dialog = FioDialog()
            dialog.setListener(listener)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * These keys are shared by newInstance, onCreate and onSaveInstanceState. Renaming one in
         * only one place would make passed or saved values read back as null or false.
         */
        private const val EXTRA_NAME = "EXTRA_NAME"
        private const val EXTRA_SURNAME = "EXTRA_SURNAME"
        private const val EXTRA_PATRONYMIC = "EXTRA_PATRONYMIC"
        private const val EXTRA_HIDE_SURNAME = "EXTRA_HIDE_SURNAME"
        private const val EXTRA_HIDE_PATRONYMIC = "EXTRA_HIDE_PATRONYMIC"
        private const val EXTRA_POSITIVE_BUTTON = "EXTRA_POSITIVE_BUTTON"
        private const val EXTRA_NEGATIVE_BUTTON = "EXTRA_NEGATIVE_BUTTON"
        private const val EXTRA_NEUTRAL_BUTTON = "EXTRA_NEUTRAL_BUTTON"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_IS_CANCELABLE = "EXTRA_IS_CANCELABLE"
    }

    /**
     * Not saved with the instance state, so after recreation it is null until setListener is
     * called again.
     */
    private var listener: Listener? = null

    private var name: String? = null
    private var surname: String? = null
    private var patronymic: String? = null
    private var hideSurname: Boolean = false
    private var hidePatronymic: Boolean = false
    private var positiveButton: String? = null
    private var negativeButton: String? = null
    private var neutralButton: String? = null
    private var message: String? = null
    private var cancelable: Boolean = false

    /**
     * Assigned in onCreateDialog and read by readAndValidate. They stay null until the dialog view
     * is built, so reads before that give null.
     */
    private var nameEditText: EditText? = null
    private var surnameEditText: EditText? = null
    private var patronymicEditText: EditText? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Copies all three fields into the properties before validating, so the properties hold the
     * typed text even when validation fails. Only the name must be non-blank. For name " ", the
     * field gets the field_empty error and focus, and false is returned. A blank surname or
     * patronymic passes and is returned as typed.
     */
    private fun readAndValidate(): Boolean {
        name = nameEditText?.text?.toString()
        surname = surnameEditText?.text?.toString()
        patronymic = patronymicEditText?.text?.toString()

        var input = true
        if (name.isNullOrBlank()) {
            nameEditText?.error = getString(R.string.field_empty)
            nameEditText?.requestFocus()
            input = false
        }
        return input
    }

    /**
     * Cancelling also dismisses the fragment, and the listener is not told.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments!!).apply {
            name = getString(EXTRA_NAME)
            surname = getString(EXTRA_SURNAME)
            patronymic = getString(EXTRA_PATRONYMIC)
            hideSurname = getBoolean(EXTRA_HIDE_SURNAME)
            hidePatronymic = getBoolean(EXTRA_HIDE_PATRONYMIC)
            positiveButton = getString(EXTRA_POSITIVE_BUTTON)
            negativeButton = getString(EXTRA_NEGATIVE_BUTTON)
            neutralButton = getString(EXTRA_NEUTRAL_BUTTON)
            message = getString(EXTRA_MESSAGE)
            cancelable = getBoolean(EXTRA_IS_CANCELABLE, true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        val inflater = requireActivity().layoutInflater

        // Inflated with no parent because the AlertDialog hosts it through setView.
        @SuppressLint("InflateParams")
        val v = inflater.inflate(R.layout.dialog_fio, null, false)
        nameEditText = v.findViewById(R.id.name_editText)
        surnameEditText = v.findViewById(R.id.surname_editText)
        patronymicEditText = v.findViewById(R.id.patronymic_editText)

        // Typefaces are applied both to the edit texts and to their layouts, which draw the
        // floating hints. The name hint gets " *" to mark the one field that readAndValidate
        // requires.
        TypefaceHelper.applyTypefaces(nameEditText, surnameEditText, patronymicEditText)
        (v.findViewById<View>(R.id.name_layout) as? TextInputLayout)?.typeface = TypefaceHelper.regularTypeface()
        (v.findViewById<View>(R.id.name_layout) as? TextInputLayout)?.hint = getString(R.string.name) + " *"
        (v.findViewById<View>(R.id.surname_layout) as? TextInputLayout)?.typeface = TypefaceHelper.regularTypeface()
        (v.findViewById<View>(R.id.patronymic_layout) as? TextInputLayout)?.typeface = TypefaceHelper.regularTypeface()

        // GONE makes a hidden layout take no space. The ?. calls tolerate a layout that lacks
        // these ids.
        v.findViewById<View>(R.id.surname_layout)?.visibility = if (hideSurname) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.patronymic_layout)?.visibility = if (hidePatronymic) View.GONE else View.VISIBLE

        builder.setView(v)

        // Turning off the hint animation before setText keeps the floating hint from animating
        // when text is prefilled, and the cursor then goes to the end. Null or blank values leave
        // the field empty with its hint showing.
        name.also { text -> if (!text.isNullOrBlank()) {
            (v.findViewById<View>(R.id.name_layout) as? TextInputLayout)?.isHintAnimationEnabled = false
            nameEditText?.setText(text)
            nameEditText?.setSelection(text.length)
        }}

        surname.also { text -> if (!text.isNullOrBlank()) {
            (v.findViewById<View>(R.id.surname_layout) as? TextInputLayout)?.isHintAnimationEnabled = false
            surnameEditText?.setText(text)
            surnameEditText?.setSelection(text.length)
        }}

        patronymic.also { text -> if (!text.isNullOrBlank()) {
            (v.findViewById<View>(R.id.patronymic_layout) as? TextInputLayout)?.isHintAnimationEnabled = false
            patronymicEditText?.setText(text)
            patronymicEditText?.setSelection(text.length)
        }}

        // Any non-null message is set, including an empty one.
        if (message != null) {
            builder.setMessage(message)
        }

        // Set on the builder, so it is the dialog's own cancelable flag.
        builder.setCancelable(cancelable)

        val dialog = builder.create()

        // The callbacks are mapped so that onShow reports neutral, onCancel reports negative and
        // onClick is the positive action. The first two dismiss before telling the listener.
        AlertDialogHelper.setupButtons(dialog, v.findViewById<ViewGroup>(R.id.llDialogButtons),
                positiveButton,
                negativeButton,
                neutralButton,
                object : EmptyDialogCallbacks() {
                    override fun onShow(di: DialogInterface?) {
                        di?.dismiss()
                        listener?.onNeutralClick()
                    }

                    override fun onCancel(di: DialogInterface?) {
                        di?.dismiss()
                        listener?.onNegativeClick()
                    }

                    override fun onClick(di: DialogInterface?) {
                        // onPositiveClick returns Unit, so the elvis dismisses only when listener
                        // is null; with a listener present, the dialog is not dismissed here. If
                        // validation fails, nothing is reported and the dialog stays open showing
                        // the error.
                        if (readAndValidate()) {
                            listener?.onPositiveClick(name, surname, patronymic)
                                    ?: di?.dismiss()
                        }
                    }
                })

        DialogTypefaceApplier.applyTypeface(dialog)
        return dialog
    }

    /**
     * Saves the properties, which hold the values passed in or those last read by readAndValidate.
     * Text typed after that read is not included.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_NAME, name)
        outState.putString(EXTRA_SURNAME, surname)
        outState.putString(EXTRA_PATRONYMIC, patronymic)
        outState.putBoolean(EXTRA_HIDE_SURNAME, hideSurname)
        outState.putBoolean(EXTRA_HIDE_PATRONYMIC, hidePatronymic)
        outState.putString(EXTRA_POSITIVE_BUTTON, positiveButton)
        outState.putString(EXTRA_NEGATIVE_BUTTON, negativeButton)
        outState.putString(EXTRA_NEUTRAL_BUTTON, neutralButton)
        outState.putString(EXTRA_MESSAGE, message)
        outState.putBoolean(EXTRA_IS_CANCELABLE, cancelable)
    }
}
