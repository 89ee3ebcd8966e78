/*
 * Shows a dialog whose spinner offers two options, male and female, each keyed by a string id, and
 * passes the chosen key to a callback when OK is clicked. The initial choice comes from saved
 * state after recreation, otherwise from the fragment arguments, and is matched against the item
 * keys to preselect a row. The callback lives only in a field set by newInstance or setCallbacks,
 * so it is not part of the saved bundle.
 */
package com.priravik.priravik.feature.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.priravik.base.R
import com.priravik.priravik.dialogs.AlertDialogFragment2
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper

class GenderDialogFragment : AlertDialogFragment2() {

    /**
     * Key of the option to preselect; null or a key matching no item leaves the first item, male,
     * selected.
     */
    private var selectedGender: String? = null

    /**
     * Assigned in onCreateDialog; onSaveInstanceState reads it, so the dialog must have been
     * created before state is saved.
     */
    private lateinit var valueSpinner: Spinner
    private var callbacks: GenderSelectionCallbacks? = null

    fun setCallbacks(callbacks: GenderSelectionCallbacks) {
        this.callbacks = callbacks
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority, so a selection changed before recreation survives; with
        // neither bundle, selectedGender stays null.
        val bundle = savedInstanceState ?: arguments
        selectedGender = bundle?.getString(SELECTED_GENDER_EXTRA)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity, R.style.PriravikDialogTheme)

        val layoutInflater = activity.layoutInflater
        val view = layoutInflater.inflate(R.layout.fragment_gender, null, false)

        valueSpinner = view.findViewById(R.id.valueSpinner)
        valueSpinner.contentDescription = getString(R.string.specify_gender)

        val items = listOf(
            KeyValue(key = MALE_ID, value = getString(R.string.male)),
            KeyValue(key = FEMALE_ID, value = getString(R.string.female))
        )

        // Linear search for the preset key, for example selectedGender "1" matches index 1
        // (female), while no match keeps index 0.
        var selectedId = 0
        for ((id, item) in items.withIndex()) {
            if (item.key == selectedGender) {
                selectedId = id
            }
        }

        // The adapter holds only KeyValue items, which the casts in onClick and
        // onSaveInstanceState rely on.
        valueSpinner.adapter = OptionViewFactory.OptionsSpinnerAdapter(requireContext(), items, false)
        valueSpinner.setSelection(selectedId)

        DialogTypefaceApplier.applyTo(view.findViewById<TextView>(R.id.gender_title))

        builder.setView(view)
        builder.setMessage(R.string.specify_gender)
        ViewUtils.prepareDialogButtons(view.findViewById(R.id.llDialogButtons))

        val dialog = builder.create()
        // Puts OK and Cancel labels on the buttons in llDialogButtons; the third label is null.
        AlertDialogHelper.setupButtons(
            dialog,
            view.findViewById(R.id.llDialogButtons),
            getString(R.string.Ok),
            getString(R.string.Cancel),
            null,
            object : EmptyDialogCallbacks() {
                override fun onShow(di: DialogInterface?) {
                    di?.dismiss()
                }

                override fun onCancel(di: DialogInterface?) {
                    di?.dismiss()
                }

                override fun onClick(di: DialogInterface?) {
                    di?.dismiss()

                    // Reports the key ("0" or "1") of the row selected at click time, and only if
                    // a callback was set.
                    callbacks?.onGenderSelected(DefaultValues.notNull((valueSpinner.selectedItem as KeyValue).key))
                }
            }
        )
        TypefaceHelper.applyToDialog(dialog)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores the current key under the same extra onCreate reads, so a recreated dialog
        // preselects it.
        val item = valueSpinner.selectedItem as KeyValue?
        outState.putString(SELECTED_GENDER_EXTRA, item?.key)
    }

    interface GenderSelectionCallbacks {
        fun onGenderSelected(gender: String)
    }

    companion object {
        /**
         * These keys are the values onGenderSelected receives.
         */
        private const val MALE_ID = "0"
        private const val FEMALE_ID = "1"

        private const val SELECTED_GENDER_EXTRA = "extra_selected_gender"

        /**
         * The preselect key goes into the arguments bundle; the callback is set directly on the
         * instance.
         */
        fun newInstance(selectedGender: String?, callbacks: GenderSelectionCallbacks): GenderDialogFragment {
            val args = bundleOf(SELECTED_GENDER_EXTRA to selectedGender)

            val fragment = GenderDialogFragment()
            fragment.arguments = args
            fragment.setCallbacks(callbacks)

            return fragment
        }
    }
}
