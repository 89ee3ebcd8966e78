/*
 * Shows a list of string variants in a dialog, marks the selected one with a check icon and
 * reports a tap to a listener together with a caller-supplied id. newInstance packs the variants,
 * selected index, fullscreen flag and id into the arguments bundle and attaches the listener
 * directly. onCreate reads the same keys back, preferring saved state over arguments, and
 * onSaveInstanceState writes them again so they survive recreation. The listener itself is not
 * stored in the bundle. onStart resizes the window when fullscreen is set.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.priravik.base.R
import com.priravik.priravik.ui.adapters.BaseListAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class VariantPickerDialog : AlertDialogFragment2() {

    private var variants: ArrayList<String>? = null
    /**
     * A value of -1 means no variant is selected, so no row shows the check icon.
     */
    private var selectedVariantIndex: Int = -1
    private var fullscreen: Boolean = false
    private var listener: OnVariantSelectedListener? = null
    /**
     * Passed back unchanged with each selection so one listener can tell which picker answered.
     */
    private var listenerId: Int = 0

    interface OnVariantSelectedListener {
        fun onVariantSelected(selectedIndex: Int, listenerId: Int)
    }

    fun setOnVariantSelectedListener(listener: OnVariantSelectedListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs either saved state or arguments to be present, since the !! throws otherwise;
        // saved state wins after recreation.
        val bundle = (savedInstanceState ?: arguments)!!
        this.variants = bundle.getStringArrayList("variants")
        this.selectedVariantIndex = bundle.getInt("selected_variant_index", -1)
        this.fullscreen = bundle.getBoolean("is_fullscreen", false)
        // These keys must match those written in onSaveInstanceState and newInstance.
        this.listenerId = bundle.getInt("listener_id")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("variants", this.variants)
        outState.putInt("selected_variant_index", this.selectedVariantIndex)
        outState.putBoolean("is_fullscreen", this.fullscreen)
        outState.putInt("listener_id", this.listenerId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        // The tap position is handed to the listener, so it is an index into variants.
        builder.setAdapter(VariantPickerDialog.VariantAdapter(this.requireActivity(), this.variants, true, this.selectedVariantIndex), { dialog, which ->
            this.listener!!.onVariantSelected(which, this.listenerId)
        })
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Resizing happens only in fullscreen mode and only while both the activity and the dialog
        // exist.
        if (this.fullscreen && this.getLifecycleActivity() != null && this.getDialog() != null) {
            val dialog = this.getDialog()!!
            val window = dialog.getWindow()
            if (window != null) {
                val outSize = Point()
                val windowManager = this.requireActivity().getWindowManager()
                windowManager.getDefaultDisplay().getSize(outSize)
                if (outSize.y > 0) {
                    // Fullscreen mode takes 90% of the screen height
                    val layoutParams = window.getAttributes()
                    // For example, a display height of 2000 px gives a window height of 1800 px.
                    layoutParams.height = (outSize.y.toDouble() * 0.9).toInt()
                    window.setAttributes(layoutParams)
                }
            }
        }
    }

    companion object {
        fun newInstance(variants: ArrayList<String>?, selectedVariantIndex: Int, fullscreen: Boolean, listenerId: Int, listener: VariantPickerDialog.OnVariantSelectedListener?): VariantPickerDialog {
            val bundle = Bundle()
            bundle.putStringArrayList("variants", variants)
            bundle.putInt("selected_variant_index", selectedVariantIndex)
            bundle.putBoolean("is_fullscreen", fullscreen)
            bundle.putInt("listener_id", listenerId)
            val fragment = VariantPickerDialog()
            fragment.setArguments(bundle)
            fragment.setOnVariantSelectedListener(listener)
            return fragment
        }
    }

    class VariantAdapter(context: Context, list: List<String>?, compare: Boolean, private val selectedIndex: Int) : BaseListAdapter<String>(context, list, compare) {

        override fun createItemView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            var selected = false
            // Reuses the recycled row when one is given, and inflates a new row only otherwise.
            val inflate = view ?: this.inflater.inflate(R.layout.item_language, viewGroup, false)
            val itemViewText: TextView = inflate.findViewById(android.R.id.text1)
            val imageView: AppCompatImageView = inflate.findViewById(R.id.icon)
            // The text color comes from a theme attribute, with Color.BLACK passed as the
            // fallback.
            itemViewText.setTextColor(AppUtils.resolveThemeInt(this.context, R.attr.DarkPrimaryTextColor, Color.BLACK))
            TypefaceHelper.applyTypeface(itemViewText)
            val str = this.getItem(i)
            itemViewText.text = str ?: ""
            // The check icon is shown only for the selected variant
            if (this.selectedIndex >= 0) {
                if (i == this.selectedIndex) {
                    selected = true
                }
            }
            // selected starts false on every call, so a recycled row never keeps the check icon
            // from another position.
            ViewUtils.setVisible(imageView, selected)
            return inflate
        }

        override fun createDropDownView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            // Dropdown rows use the same layout and selection marking as normal rows.
            return this.createItemView(i, view, viewGroup)
        }
    }
}
