/*
 * Shows a dialog that collects a contact name and phone number, typed by hand or filled from the
 * system contact picker, and hands the result to Callbacks. newInstance puts the texts into the
 * arguments. onCreate reads them back from the saved state if there is one, else from the
 * arguments, and onSaveInstanceState writes the current field text under the same keys, so a
 * recreated dialog shows what was typed. The picker launcher is registered in onAttach and
 * unregistered in onDetach, and its result writes into the input views built in onCreateDialog.
 * Neither the callbacks nor the formatter is saved in the bundle.
 */
package com.priravik.priravik.emergency

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import com.priravik.priravik.dialogs.AlertDialogFragment2
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.EmptyDialogCallbacks

class AddContactDialog : AlertDialogFragment2() {

    companion object Factory {
        /**
         * These keys are shared by the arguments bundle and the saved-state bundle, which lets
         * onCreate read either one the same way.
         */
        private const val EXTRA_MESSAGE = "extra_message"
        private const val EXTRA_NAME = "extra_name"
        private const val EXTRA_PHONE = "extra_phone"
        private const val EXTRA_POSITIVE_BUTTON = "extra_positive_button"
        private const val EXTRA_NEGATIVE_BUTTON = "extra_negative_button"

        /**
         * Every parameter may be null and is stored as null. A null message shows no message, and
         * a null or blank name or phone leaves that field empty.
         */
        fun newInstance(
            message: String?, name: String?, phone: String?, positiveButton: String?,
            negativeButton: String?
        ): AddContactDialog {
            val dialog = AddContactDialog()
            val bundle =
                bundleOf(
                    EXTRA_MESSAGE to message,
                    EXTRA_NAME to name,
                    EXTRA_PHONE to phone,
                    EXTRA_POSITIVE_BUTTON to positiveButton,
                    EXTRA_NEGATIVE_BUTTON to negativeButton
                )
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * onConfirmed fires only after both fields pass the non-blank check in the button handler, and
     * the phone it gets is the field's interPhone rather than its raw text.
     */
    interface Callbacks {
        fun onCancelled()
        fun onConfirmed(name: String, phone: String)
    }

    /**
     * Stays null until setCallbacks is called, and while it is null each callback call is skipped.
     */
    private var callbacks: Callbacks? = null
    private var pickContactLauncher: ActivityResultLauncher<Intent>? = null

    private var message: String? = null
    private var initialName: String? = null
    private var initialPhone: String? = null
    private var positiveButton: String? = null
    private var negativeButton: String? = null

    /**
     * When this is still null, onCreateDialog builds a default PhoneFormatter from the app
     * settings.
     */
    private var phoneFormatter: PhoneFormatter? = null

    fun setPhoneFormatter(formatter: PhoneFormatter) {
        phoneFormatter = formatter
    }

    /**
     * Both are assigned in onCreateDialog, and the picker result and onSaveInstanceState read
     * them, so those paths depend on the dialog already having been built.
     */
    private lateinit var nameInput: EditText
    private lateinit var phoneInput: PhoneEditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach meets the rule that result launchers must be registered before
        // the fragment is created.
        pickContactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    if (intent != null) {
                        // The pair is read with first as the phone number and second as the
                        // display name.
                        val contact = AppUtils.readContactData(requireContext(), intent)
                        if (contact != null) {
                            val phone = contact.first
                            if (phone?.isNotBlank() == true) {
                                // A non-blank picked phone always replaces the current phone text.
                                phoneInput.setText(phone)
                            }
                            val name = contact.second
                            if (name?.isNotBlank() == true) {
                                // The name is filled only when the field is blank, so a typed
                                // "Ann" is kept even if the picked contact is named "Anna".
                                if (nameInput.text.isNullOrBlank()) {
                                    nameInput.setText(name)
                                }
                            }
                        }
                    }
                }
            }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the arguments. With neither present, the !! throws.
        val argsBundle = savedInstanceState ?: arguments!!

        message = argsBundle.getString(EXTRA_MESSAGE)
        initialName = argsBundle.getString(EXTRA_NAME)
        initialPhone = argsBundle.getString(EXTRA_PHONE)
        positiveButton = argsBundle.getString(EXTRA_POSITIVE_BUTTON)
        negativeButton = argsBundle.getString(EXTRA_NEGATIVE_BUTTON)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)

        val inflater = requireActivity().layoutInflater
        // Inflates with no parent, and the AlertDialog builder supplies the container through
        // setView.
        val v = inflater.inflate(R.layout.dialog_add_contact, null, false)
        nameInput = v.findViewById(R.id.et_contact_name)
        phoneInput = v.findViewById(R.id.et_contact_phone)
        phoneInput.setFormatter(
            phoneFormatter ?: PhoneFormatter(
                AppInfoProvider(requireContext(), getDebugManager().getSettings())
            )
        )
        // When the launcher is null the tap does nothing, and any throwable from launching the
        // picker is swallowed, so the dialog stays open.
        v.findViewById<ImageView>(R.id.add_contact).setOnClickListener {
            try {
                pickContactLauncher?.let { launcher ->
                    val pickContactIntent =
                        Intent(Intent.ACTION_PICK)
                    // This MIME type limits the picker to phone-number entries rather than whole
                    // contacts.
                    pickContactIntent.type = "vnd.android.cursor.dir/phone_v2"
                    launcher.launch(pickContactIntent)
                }

            } catch (ignored: Throwable) {
            }
        }
        val nameInputLayout =
            v.findViewById<TextInputLayout>(R.id.contact_name)
        val phoneInputLayout =
            v.findViewById<TextInputLayout>(R.id.contact_phone)
        TypefaceHelper.applyFonts(nameInput, phoneInput)
        nameInputLayout.setTypeface(TypefaceHelper.typeface())
        phoneInputLayout.setTypeface(TypefaceHelper.typeface())
        builder.setView(v)
        initialName?.let {
            if (it.isNotBlank()) {
                // Turning off the hint animation before setText stops the label from animating up
                // over prefilled text. The cursor is then placed after the last character.
                nameInputLayout.isHintAnimationEnabled = false
                nameInput.setText(it)
                nameInput.setSelection(it.length)
            }
        }
        initialPhone?.let {
            if (it.isNotBlank()) {
                phoneInputLayout.isHintAnimationEnabled = false
                phoneInput.setText(it)
                phoneInput.setSelection(it.length)
            }
        }
        if (message != null) {
            builder.setMessage(message)
        }

        val dlg = builder.create()

        // Wires the layout's own button row to the positive and negative labels and routes clicks
        // to the handlers below. The third button label is passed as null.
        AlertDialogHelper.setupButtons(
            dlg,
            v.findViewById<ViewGroup>(R.id.llDialogButtons),
            positiveButton,
            negativeButton,
            null,
            object : EmptyDialogCallbacks() {
                override fun onShow(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()
                    callbacks?.onCancelled()
                }

                // Checks run in order and stop at the first blank field, which gets the error and
                // focus while the dialog stays open. With name "Ann" and a blank phone, only the
                // phone field is flagged.
                override fun onClick(dialog: DialogInterface?) {
                    when {
                        nameInput.text.isNullOrBlank() -> {
                            nameInput.error = getString(R.string.field_empty)
                            nameInput.requestFocus()
                        }
                        phoneInput.text.isNullOrBlank() -> {
                            phoneInput.error = getString(R.string.field_empty)
                            phoneInput.requestFocus()
                        }
                        else -> {
                            dialog?.dismiss()
                            callbacks?.onConfirmed(
                                nameInput.text.toString(),
                                phoneInput.interPhone
                            )
                        }
                    }
                }
            }
        )


        DialogTypefaceApplier.apply(dlg)

        return dlg
    }

    override fun onDetach() {
        super.onDetach()
        pickContactLauncher?.unregister()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_MESSAGE, message)
        // Saves the current field text rather than the initial values, so edits survive
        // recreation, and the phone is saved as its displayed text.
        outState.putString(EXTRA_NAME, nameInput.text.toString())
        outState.putString(EXTRA_PHONE, phoneInput.text.toString())
        outState.putString(EXTRA_POSITIVE_BUTTON, positiveButton)
        outState.putString(EXTRA_NEGATIVE_BUTTON, negativeButton)
    }

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }
}
