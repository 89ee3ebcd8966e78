/*
 * Extends a split accent button by filling each of its sections with a view inflated from the
 * buttonLayout attribute and labelled with buttonTextFirst or buttonTextSecond. Each inflated view
 * gets one shared generated id and a debounced click listener that reports its section index
 * through Callbacks. clickSection uses that id to find the view again and simulate a tap. Text,
 * visibility and programmatic clicks are addressed by section index, and indices out of range are
 * ignored.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.priravik.base.R
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util2.parse
import com.priravik.priravik.utils.typeface.TypefaceHelper

open class TextAccentButton(context: Context, attrs: AttributeSet?) :
    SplitAccentButton(context, attrs) {

    /**
     * Layout resource inflated once per section; stays 0 when the attribute is absent.
     */
    private var sectionLayout: Int = 0
    private var firstText: String? = null
    private var secondText: String? = null

    private var callbacks: Callbacks? = null

    /**
     * One id shared by every inflated section view; lookups stay unambiguous because each search
     * is scoped to a single section.
     */
    private var sectionId: Int? = null

    init {
        readAttributes(context, attrs)
        sectionId = ViewCompat.generateViewId()
        // If inflation fails, for example with no layout set, runCatching skips that section and
        // adds nothing to it.
        sections.forEachIndexed { index, button ->
            runCatching { LayoutInflater.from(context).inflate(sectionLayout, this, false) }
                .getOrNull()?.let { sectionView ->
                sectionId?.let { sectionView.id = it }
                sectionView.setOnClickListener(
                    SectionClickListener(
                        1000,
                        index,
                        button,
                        this,
                        context
                    )
                )
                // The label is made neither focusable nor clickable, so taps fall through to the
                // section view and its listener.
                sectionView.findViewById<TextView>(android.R.id.text1)?.apply {
                    isFocusable = false
                    isClickable = false
                    setText(
                        when (index) {
                            // Only the first two sections get text; any further section gets null.
                            0 -> firstText
                            1 -> secondText
                            else -> null
                        }
                    )
                    TypefaceHelper.applyTypeface(this)
                }
                (button as? ViewGroup)?.addView(sectionView)
            }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.TextAccentButton, 0, 0)
            .parse {
                sectionLayout =
                    getResourceId(R.styleable.TextAccentButton_buttonLayout, 0)
                firstText = getString(R.styleable.TextAccentButton_buttonTextFirst)
                secondText = getString(R.styleable.TextAccentButton_buttonTextSecond)
            }
    }

    /**
     * Goes through the same SectionClickListener as a real tap, so onSectionClick receives this
     * index; a missing section or view does nothing.
     */
    open fun clickSection(index: Int) {
        runCatching {
            sectionId?.let { id ->
                sections.elementAtOrNull(index)?.findViewById<View>(id)?.performClick()
            }
        }
    }

    fun setSectionText(index: Int, text: CharSequence?) {
        // Writes directly to the section's text1 view; a missing section or label is ignored.
        runCatching {
            sections.elementAtOrNull(index)?.findViewById<TextView>(android.R.id.text1)?.text = text
        }
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    fun setSectionVisible(index: Int, visible: Boolean) {
        setSectionVisibility(index, visible, false)
    }

    interface Callbacks {
        fun onSectionClick(index: Int)
    }

    /**
     * Passes delay to DebouncedClickListener and reads button.callbacks at click time, so
     * callbacks set after construction still receive clicks.
     */
    class SectionClickListener(
        delay: Long,
        private val index: Int,
        private val view: View,
        private val button: TextAccentButton,
        private val context: Context
    ) : DebouncedClickListener(delay) {

        override fun onDebouncedClick(view: View) {
            button.callbacks?.onSectionClick(index)
        }
    }
}
