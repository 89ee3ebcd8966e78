/*
 * Builds the row views for a set of options and reports value changes back through one listener.
 * createOptionView picks one of three layouts by the option's type: a switch row for "boolean", a
 * switch plus a horizontal value picker for "list", and a text field for every other type. Each
 * builder inflates its layout without attaching it to the container, then fills in title,
 * description, price and divider. Unless the row is read-only, it also wires listeners that call
 * onOptionChanged with the new value or null. The nested adapters supply list entries: one serves
 * a spinner with an optional leading "No" entry, the other serves the horizontal picker and
 * highlights one selected item.
 */
package com.priravik.priravik.feature.options

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.base.binding.ItemExtraOptionsListBinding
import com.priravik.priravik.common.colors.getContrastTextColor
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.widgets.CurrencyEditText
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.setVisible
import com.priravik.priravik.util.show
import com.priravik.priravik.util2.OptionValidator
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.util2.getColorFromAttr
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.ui.PaddingItemDecoration

/**
 * Keeps the context for string and color lookups, the inflater for row layouts and the single
 * listener that every editable row and every initial list selection reports to; one instance can
 * build any number of rows.
 */
class OptionViewFactory(
        private val context: Context,
        private val inflater: LayoutInflater,
        private val callBack: OptionChangeListener
) {

    /**
     * A null value means the option is off or has no selection; otherwise it is a list key, "1"
     * for a switch, or the field's text.
     */
    interface OptionChangeListener {
        fun onOptionChanged(option: Option, value: String?)
    }

    companion object OptionsRowFactory {

        // Hides the divider of the last visible row in the container
        fun hideLastDivider(group: ViewGroup?) {
            // Walks the children from the last one backward and hides the divider of the first
            // visible child it finds, then stops. Trailing hidden rows are skipped, and if no
            // child is visible nothing changes. The final pass asks for index -1, which getChildAt
            // answers with null, so the null check skips it.
            if (group != null) {
                val childCount = group.childCount
                if (childCount >= 0) {
                    var allHide = false
                    for (i in 0..childCount) {
                        val child = group.getChildAt(group.childCount - 1 - i)
                        if (child != null) {
                            if (child.isVisible()) {
                                // Each visible child is expected to contain a view with the
                                // divider id, as all three row layouts here do.
                                child.findViewById<View>(R.id.divider).setVisible(false)
                                allHide = true
                            }
                        }
                        if (allHide) break
                    }
                }
            }
        }
    }

    /**
     * withNoOption only affects list rows and highlightOptionIfBlank only affects text rows;
     * "integer", "float" and unknown types all become text rows. The returned view is not yet
     * attached, so the caller must add it to vOptionsContainer.
     */
    fun createOptionView(vOptionsContainer: ViewGroup, option: Option, isReadOnly: Boolean, withNoOption: Boolean, highlightOptionIfBlank: Boolean = false, showDivider: Boolean = true): View {
        return when (option.type) {
            "list" -> createListRow(vOptionsContainer, option, isReadOnly, withNoOption, showDivider)
            "boolean" -> createCheckboxRow(vOptionsContainer, option, isReadOnly, showDivider)
            else -> createTextRow(vOptionsContainer, option, isReadOnly, highlightOptionIfBlank, showDivider)
        }
    }

    private fun createCheckboxRow(group: ViewGroup, option: Option, isReadOnly: Boolean, showDivider: Boolean): View {
        val view = inflater.inflate(R.layout.option_item_checkbox, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        val optionSwitch = view.findViewById<SwitchCompat>(R.id.option_switch)
        val divider = view.findViewById<View>(R.id.divider)

        tvTitle.text = option.name
        optionSwitch.contentDescription = option.name
        if (!option.rem.isNullOrBlank()) {
            tvSubtitle.show()
            tvSubtitle.text = option.rem
        } else {
            tvSubtitle.hide()
        }
        tvPrice.text = option.getPriceText()
        // The switch starts on when either the current value or the preselected key equals "1";
        // any other value, including null, leaves it off.
        optionSwitch.isChecked = ("1" == option.value || "1" == option.selectedKey)
        optionSwitch.isEnabled = !isReadOnly
        if (showDivider) divider.show() else divider.invisible()
        TypefaceHelper.applyRegular(tvTitle, tvPrice, tvSubtitle)

        // The whole row is the click target. A tap flips the switch and reports "1" when it is on
        // and null when it is off, so "off" is never sent as "0".
        if (!isReadOnly) {
            view.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    optionSwitch.toggle()
                    callBack.onOptionChanged(option, if (optionSwitch.isChecked) "1" else null)
                }
            })
        } else {
            // Read-only rows replace the rem text with the disabled description when one is given.
            if (!option.visibleParams?.disableDescription.isNullOrBlank()) {
                tvSubtitle.text = option.visibleParams?.disableDescription
            }
        }

        return view
    }

    private fun createListRow(group: ViewGroup, option: Option, isReadOnly: Boolean, withNoOption: Boolean, showDivider: Boolean): View {
        val view = inflater.inflate(R.layout.option_item_number, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        val tvChosenValue = view.findViewById<TextView>(R.id.chosenValue)
        val rvValues = view.findViewById<RecyclerView>(R.id.rvValues)
        val enableSwitch = view.findViewById<SwitchCompat>(R.id.scSwitch)
        val divider = view.findViewById<View>(R.id.divider)

        TypefaceHelper.applyRegular(tvTitle, tvSubtitle, tvChosenValue)

        tvTitle.text = option.name
        rvValues.contentDescription = option.name
        enableSwitch.contentDescription = option.name
        tvPrice.text = option.getPriceText()
        tvChosenValue.contentDescription = option.name

        // The label only toggles the switch while the switch is shown, so in read-only rows, where
        // it is hidden, tapping the label does nothing.
        tvChosenValue.setOnClickListener {
            if (enableSwitch.isVisible())
                enableSwitch.toggle()
        }

        // Turning the switch on selects the first entry and reports its key, or null for an empty
        // list. Turning it off hides the picker and reports null. The cast relies on the
        // OptionValuesAdapter attached further down, so the switch must not be checked before that
        // adapter is set.
        enableSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rvValues.show()
                (rvValues.adapter as OptionValuesAdapter).setSelectedPosition(0)
                callBack.onOptionChanged(option, option.list?.firstOrNull()?.key)
            } else {
                rvValues.hide()
                callBack.onOptionChanged(option, null)
            }
        }

        // A one-shot listener: after the first layout it removes itself and pins minLines to the
        // measured line count, so the title keeps that height later.
        tvTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tvTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                tvTitle.minLines = tvTitle.lineCount
            }
        })


        if (option.rem.isNullOrBlank())
            tvSubtitle.hide()
        else {
            tvSubtitle.show()
            tvSubtitle.text = option.rem
        }
        if (showDivider) divider.show() else divider.invisible()

        // A non-null value takes priority; selectedKey is consulted only when value is null.
        val value = option.value
        if (!isReadOnly) {
            val values = option.list ?: ArrayList()
            val valuesListAdapter = OptionValuesAdapter(values)
            valuesListAdapter.setItemClickListener(object : OptionValuesAdapter.OnValueClickListener {
                override fun onValueClick(position: Int, item: KeyValue) {
                    valuesListAdapter.setSelectedPosition(position)
                    callBack.onOptionChanged(option, item.key)
                }
            })
            rvValues.layoutManager = LinearLayoutManager(rvValues.context, LinearLayoutManager.HORIZONTAL, false)
            // Spaces the horizontal value chips with 16 dp padding.
            rvValues.addItemDecoration(PaddingItemDecoration(1,
                    com.leinardi.android.speeddial.UiUtils.dpToPx(rvValues.context, 16f),
                    com.leinardi.android.speeddial.UiUtils.dpToPx(rvValues.context, 16f)))
            rvValues.adapter = valuesListAdapter

            // Checking the switch here fires the listener above if the layout starts it unchecked,
            // which first selects entry 0 and reports its key. The lines after then select and
            // report the matching entry, so the last callback carries the real key. Example: keys
            // "a","b","c" with value "b" select index 1, scroll it in with a 16 dp offset and
            // report "b". If no key matches, the selection stays as the listener left it.
            if (value != null) {
                enableSwitch.isChecked = true
                val valueElm = values.indexOfFirst {
                    it.key == value
                }
                if (valueElm != -1) {
                    valuesListAdapter.setSelectedPosition(valueElm)
                    val layoutManager = rvValues.layoutManager as? LinearLayoutManager
                    layoutManager?.scrollToPositionWithOffset(valueElm, rvValues.context?.dpToPx(16) ?: 0)
                    callBack.onOptionChanged(option, values[valueElm].key)
                }
                enableSwitch.show()
                rvValues.show()
            } else {
                // With no value, a blank selectedKey means the option starts off; the listener is
                // notified with null so it holds the off state too.
                if (option.selectedKey.isNullOrBlank()) {
                    enableSwitch.isChecked = false
                    valuesListAdapter.setSelectedPosition(-1)
                    rvValues.scrollToPosition(0)
                    callBack.onOptionChanged(option, null)
                    rvValues.hide()
                } else {
                    // Uses the first entry whose key equals selectedKey; it checks the switch,
                    // selects and scrolls to that entry, and reports its key.
                    var keyExist = false
                    for (keyValue in values) {
                        if (option.selectedKey == keyValue.key) {
                            enableSwitch.isChecked = true
                            keyExist = true
                            val selectedKeyIndex = values.indexOf(keyValue)
                            valuesListAdapter.setSelectedPosition(selectedKeyIndex)
                            val layoutManager = rvValues.layoutManager as? LinearLayoutManager
                            layoutManager?.scrollToPositionWithOffset(selectedKeyIndex, rvValues.context?.dpToPx(16) ?: 0)
                            callBack.onOptionChanged(option, keyValue.key)
                            rvValues.show()
                            break
                        }
                    }

                    // A selectedKey that matches no entry is treated like no selection: the switch
                    // is off, the highlight is cleared and null is reported.
                    if (!keyExist) {
                        enableSwitch.isChecked = false
                        valuesListAdapter.setSelectedPosition(-1)
                        rvValues.scrollToPosition(0)
                        callBack.onOptionChanged(option, null)
                        rvValues.hide()
                    }
                }

            }
        } else {
            // Read-only rows show only the chosen-value label: the switch and picker are hidden
            // and no callback is made.
            val values = option.list ?: ArrayList()

            enableSwitch.isChecked = false
            enableSwitch.hide()
            rvValues.hide()
            tvChosenValue.show()

            if (value != null) {
                val valueElm = values.indexOfFirst {
                    it.key == value
                }

                // A match at index 0 and a miss (-1) both go to the else branch, which shows the
                // first entry. So a value matching no key still displays the first entry's text.
                // Example: keys "x","y" with value "q" give -1 and show the text of "x". Only an
                // empty list leaves the label empty.
                if (valueElm > 0) {
                    val elm = values.getOrNull(valueElm)
                    tvChosenValue.text = elm?.value
                } else {
                    val elm = values.getOrNull(0)
                    tvChosenValue.text = elm?.value
                }

            } else {
                // "No" is shown when selectedKey is blank, or when the "no option" mode is on and
                // the key is "0". Otherwise the same first-entry fallback as above applies.
                if (option.selectedKey.isNullOrBlank() || (withNoOption && option.selectedKey == "0")) {
                    tvChosenValue.text = context.getString(R.string.No)
                } else {
                    val valueElm = values.indexOfFirst {
                        it.key == option.selectedKey
                    }
                    if (valueElm > 0) {
                        val elm = values.getOrNull(valueElm)
                        tvChosenValue.text = elm?.value
                    } else {
                        val elm = values.getOrNull(0)
                        tvChosenValue.text = elm?.value
                    }
                }
            }
        }

        return view
    }

    private fun createTextRow(group: ViewGroup, option: Option, isReadOnly: Boolean, highlightOptionIfBlank: Boolean, showDivider: Boolean): View {
        val view = inflater.inflate(R.layout.option_item_text, group, false)
        val tvTitle = view.findViewById<TextView>(R.id.nameTextView)
        val tvSubtitle = view.findViewById<TextView>(R.id.descriptionTextView)
        val tvPrice = view.findViewById<TextView>(R.id.priceTextView)
        val edittext: EditText

        // The layout holds both a currency field and a plain field; only the chosen one is shown
        // and used below. The watcher tells them apart with an is-check.
        if (option.isShowCurrency) {
            edittext = view.findViewById<View>(R.id.currency_text) as CurrencyEditText
            edittext.show()
        } else {
            edittext = view.findViewById<View>(R.id.text) as EditText
            edittext.show()
        }
        val divider = view.findViewById<View>(R.id.divider)

        TypefaceHelper.applyRegular(tvTitle, edittext, tvPrice, tvSubtitle)

        tvTitle.text = option.name
        edittext.contentDescription = option.name
        if (!option.hint.isNullOrBlank()) {
            edittext.hint = option.hint
        }

        if (option.rem.isNullOrBlank()) {
            tvSubtitle.hide()
        } else {
            tvSubtitle.show()
            tvSubtitle.text = option.rem
        }

        // Only "integer" and "float" override the input type; other types keep the type declared
        // in the layout.
        if ("integer" == option.type)
            edittext.inputType = InputType.TYPE_CLASS_NUMBER

        if ("float" == option.type)
            edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // The text is set before the watcher is added, so loading the initial value does not
        // report a change.
        edittext.setText(option.value)
        edittext.isEnabled = !isReadOnly

        tvPrice.text = option.getPriceText()

        if (showDivider) divider.show() else divider.invisible()

        // When blank values should be flagged, an empty field starts with a red underline tint.
        if (highlightOptionIfBlank && option.value.isNullOrBlank()) {
            ViewCompat.setBackgroundTintList(edittext,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.RedColor)))
        }

        if (!isReadOnly) {

            // Runs after every edit. The currency field reports getDigits(true) and the plain
            // field reports its raw text.
            edittext.addTextChangedListener(object : AbsTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    val value: String
                    if (edittext is CurrencyEditText) {
                        value = edittext.getDigits(true)
                    } else {
                        value = edittext.text.toString()
                    }

                    // Clears the blank highlight once text appears; the validation branch below
                    // sets the tint again in both outcomes.
                    if (highlightOptionIfBlank && value.isNotBlank())
                        ViewCompat.setBackgroundTintList(edittext, ColorStateList.valueOf(context.getColorFromAttr(R.attr.SecondaryColor)))

                    // Valid input restores the theme colors and the rem description. Invalid input
                    // turns the tint, title and description red and shows the min/max error text.
                    // The value is reported in both cases, so the listener also receives invalid
                    // text.
                    if (OptionValidator.isOptionValid(option, value)) {
                        val firstColor = context.getColorFromAttr(R.attr.DarkPrimaryTextColor)
                        val secondaryColor = context.getColorFromAttr(R.attr.DarkSecondaryTextColor)
                        val accentColor = context.getColorFromAttr(R.attr.SecondaryColor)
                        ViewCompat.setBackgroundTintList(edittext, ColorStateList.valueOf(accentColor))
                        tvTitle.setTextColor(firstColor)
                        tvSubtitle.setTextColor(secondaryColor)
                        tvSubtitle.text = option.rem
                    } else {
                        val redColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.RedColor))
                        ViewCompat.setBackgroundTintList(edittext, redColor)
                        tvTitle.setTextColor(redColor)
                        tvSubtitle.setTextColor(redColor)
                        tvSubtitle.text = option.getMinMaxError(context)
                    }
                    callBack.onOptionChanged(option, value)
                }

            })
        } else {
            if (!option.visibleParams?.disableDescription.isNullOrBlank()) {
                tvSubtitle.text = option.visibleParams?.disableDescription
            }
        }

        return view
    }

    /**
     * Layout resource 0 is passed to ArrayAdapter because both getView and getDropDownView inflate
     * their own layouts.
     */
    class OptionsSpinnerAdapter(context: Context, objects: List<KeyValue>, private val withNoOption: Boolean)
        : ArrayAdapter<KeyValue>(context, 0, objects) {

        private inner class KeyValueViewHolder(itemView: View) {
            var textView: TextView = itemView.findViewById(android.R.id.text1)

            init {
                TypefaceHelper.applyRegular(textView)
            }
        }

        /**
         * The dropdown uses the platform dropdown item, whose text view the holder finds by
         * android.R.id.text1. Each holder is cached in the view's tag under R.attr.holder_tag, so
         * recycled views skip the lookup.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                    ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
            val holder: KeyValueViewHolder
            if (convertView == null) {
                holder = KeyValueViewHolder(view)
                view.setTag(R.attr.holder_tag, holder)
            } else {
                holder = view.getTag(R.attr.holder_tag) as KeyValueViewHolder
            }

            // With the "No" entry on, every item moves down one place. For example, position 0
            // shows "No" and position 3 shows item 2. getItem throws if the backing list holds a
            // null entry.
            if (withNoOption) {
                val name = if (position == 0) context.getString(R.string.No) else getItem(position - 1)!!.value
                holder.textView.text = name
            } else {
                holder.textView.text = getItem(position)!!.value
            }
            return view
        }

        /**
         * The collapsed spinner view uses item_spinner, which must also contain android.R.id.text1
         * for the holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                    ?: LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false)
            val holder: KeyValueViewHolder
            if (convertView == null) {
                holder = KeyValueViewHolder(view)
                view.setTag(R.attr.holder_tag, holder)
            } else {
                holder = view.getTag(R.attr.holder_tag) as KeyValueViewHolder
            }

            if (withNoOption) {
                val name = if (position == 0) context.getString(R.string.No) else getItem(position - 1)!!.value
                holder.textView.text = name
            } else {
                holder.textView.text = getItem(position)!!.value
            }
            return view
        }

        /**
         * Adds one to the count for the leading "No" entry, matching the position shift in both
         * view methods.
         */
        override fun getCount(): Int {
            return super.getCount() + if (withNoOption) 1 else 0
        }

    }
    /**
     * A selectedPosition of -1 means no item is highlighted, because no bound position ever equals
     * it.
     */
    class OptionValuesAdapter(
            private val values: List<KeyValue>,
            private var selectedPosition: Int = -1
    ): RecyclerView.Adapter<OptionValuesAdapter.ViewHolder>() {

        private var itemClickListener: OnValueClickListener? = null

        interface OnValueClickListener {
            fun onValueClick(position: Int, item: KeyValue)
        }

        inner class ViewHolder(val binding: ItemExtraOptionsListBinding): RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemExtraOptionsListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val value = values[position]

            // The click reports the position and item captured at bind time; setSelectedPosition
            // rebinds every row, so these stay current after a selection.
            holder.itemView.setOnClickListener {
                itemClickListener?.onValueClick(position, value)
            }

            holder.binding.tvValue.text = value.value

            // The selected item gets the accent color and bold text, and every other item gets the
            // list background and regular text. Both branches set the typeface because view
            // holders are reused for other positions.
            val backgroundColor =
                if (position == selectedPosition) {
                    val color = ContextCompat.getColor(holder.binding.tvValue.context, R.color.Accent)
                    TypefaceHelper.applyBold(holder.binding.tvValue)
                    color
                } else {
                    val color = ContextCompat.getColor(holder.binding.tvValue.context, R.color.ExtraOptionListItemBackground)
                    TypefaceHelper.applyRegular(holder.binding.tvValue)
                    color
                }

            (holder.binding.tvValue.background as? GradientDrawable)?.setColor(backgroundColor)
            // getContrastTextColor returns a color string, which parseColor turns into the text
            // color that stands out against the chosen background.
            holder.binding.tvValue.setTextColor(Color.parseColor(getContrastTextColor(backgroundColor)))
        }

        fun setItemClickListener(callbacks: OnValueClickListener) {
            itemClickListener = callbacks
        }

        /**
         * Redraws every row through notifyDataSetChanged. Passing -1 clears the highlight, and the
         * caller is responsible for also reporting the change.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return values.size
        }

    }
}
