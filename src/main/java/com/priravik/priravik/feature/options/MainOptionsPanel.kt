package com.priravik.priravik.feature.options

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.priravik.base.R
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentSelection
import com.priravik.priravik.util.ViewUtils

/**
 * A panel containing a list of options.
 */
class MainOptionsPanel @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttrs: Int = 0) :
    LinearLayout(context, attributeSet, defStyleAttrs) {

    /**
     * A listener for option changes
     */
    interface OptionChangedListener {
        fun onOptionChanged(option: Option)
    }

    private val options = mutableListOf<Option>()
    private val viewFactory: OptionViewFactory
    private var rendering = false
    private var listener: OptionChangedListener? = null
    private val changeListener = object : OptionViewFactory.OptionChangeListener {
        override fun onOptionChanged(option: Option, value: String?) {
            if (rendering) return

            // Ignore changes between blank values and repeats of the current value
            if ((!value.isNullOrBlank() || !option.value.isNullOrBlank()) && (value.isNullOrBlank() || value != option.value)) {
                // Clearing a non-blank value still counts as a change, so the listener also gets
                // clears.
                option.value = value
                listener?.onOptionChanged(option)
            }
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        viewFactory = OptionViewFactory(context, inflater, changeListener)
    }

    /**
     * Renders options based on the specified order selection.
     *
     * @param selection        A specified order selection.
     * @param colorizeEmpty    Whether to highlight empty options.
     * @param addTopDivider Whether to add a divider on top of the options section.
     */
    private fun render(selection: PaymentSelection?, colorizeEmpty: Boolean, addTopDivider: Boolean) {
        // Clearing first keeps repeated calls from stacking duplicate rows and dividers.
        removeAllViews()
        if (addTopDivider) {
            addView(LayoutInflater.from(context).inflate(R.layout.divider, this, false))
        }
        // Every option gets a view, hidden ones included, so the rows keep the order of the
        // options list.
        for (requiredOption in options) {
            val visible = requiredOption.getVisibilityFor(selection)
            val disabled = visible == ItemVisibility.DISABLED
            val shouldShow = visible == ItemVisibility.VISIBLE
            val optionView = viewFactory.createOptionView(this, requiredOption, disabled, true, colorizeEmpty, false)
            // A DISABLED option stays on screen. Only options that are neither VISIBLE nor
            // DISABLED are hidden.
            if (!shouldShow && !disabled) {
                ViewUtils.hide(optionView)
            } else {
                ViewUtils.show(optionView)
            }
            addView(optionView)
        }
        // Showing the panel here undoes the hide done by g() for an earlier empty list.
        ViewUtils.show(this)
    }

    private fun setOptions(options: List<Option>?) {
        this.options.clear()
        // Null leaves the list empty, so later e() calls do nothing until g() gets options.
        if (options == null) return
        for (option in options) {
            this.options.add(option.clone())
        }
    }

    /**
     * Updates the panel with options and visibility filters based on a given order selection.
     *
     * @param selection        A specified order selection
     * @param highlightEmpty   Whether empty options should be highlighted
     * @param addTopDivider Whether to add a divider on top of the section
     */
    @JvmOverloads
    fun updateOrder(selection: PaymentSelection, highlightEmpty: Boolean = false, addTopDivider: Boolean = true) {
        // With no options, the current views and panel visibility stay as they are.
        if (options.isEmpty()) return

        // We don't want to fire change events while rendering
        rendering = true
        render(selection, highlightEmpty, addTopDivider)
        rendering = false
    }

    /**
     * Updates the panel with a new set of options and accompanies it with visibility
     * filter based on a given order selection.
     *
     * @param options     A new set of options.
     * @param selection   A specified order selection.
     * @param addTopDivider Whether to add a divider on top of the section
     */
    @JvmOverloads
    fun setOptions(options: List<Option>?, selection: PaymentSelection, addTopDivider: Boolean = true) {
        // Stored before the empty check, so an empty or null list also stops later e() calls.
        setOptions(options)
        if (options == null || options.isEmpty()) {
            removeAllViews()
            ViewUtils.hide(this)
            return
        }
        render(selection, false, addTopDivider)
    }

    /**
     * Sets a new option change listener for the panel.
     *
     * @param listener A new listener.
     */
    fun setOptionChangedListener(listener: OptionChangedListener) {
        this.listener = listener
    }
}
