/*
 * A TextAccentButton whose first section is replaced by an inflated price layout, and whose second
 * section gets a configured label. Attributes are read first, because init needs the layout id and
 * text. It then clears the first section and inflates the price views into it. Taps go to
 * PriceCallbacks: the price view and clickSection(0) call onRightAction, while the second section
 * and any other clickSection id call onLeftAction. The loader and price texts swap visibility, and
 * the info icon's requested state is kept in infoImageVisible so it can be re-applied after each
 * swap.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.isDisplayed
import com.priravik.priravik.util.show
import com.priravik.priravik.util2.parse
import com.priravik.priravik.utils.typeface.TypefaceHelper

open class PriceTextAccentButton(context: Context, attrs: AttributeSet?) : TextAccentButton(context, attrs) {

    /**
     * Stays 0 if the attribute is absent; inflating 0 then throws and is caught, so no price view
     * is added.
     */
    private var priceLayoutRes: Int = 0
    private var priceButtonText: String? = null
    /**
     * Remembers the last request, so setPriceContentVisible can restore the icon after hiding the
     * loader.
     */
    private var infoImageVisible = false
    private var callbacks: PriceCallbacks? = null

    /**
     * These stay null when no price layout was inflated or an id is missing; every setter below
     * uses null-safe calls.
     */
    private var priceTitleView: TextView? = null
    private var priceSubtitleView: TextView? = null
    private var loaderView: View? = null
    private var holidayImageView: ImageView? = null
    private var priceInfoImageView: ImageView? = null

    init {
        readAttributes(context, attrs)
        // Nothing is configured unless sections has at least two entries, so the label, click
        // routing and price view are all skipped otherwise.
        val leftView = sections.getOrNull(0)
        val rightView = sections.getOrNull(1)
        if (leftView != null && rightView != null) {
            setSectionText(1, priceButtonText)
            // Passing a TextAccentButton.Callbacks resolves to the superclass overload, not the
            // PriceCallbacks setter below.
            setCallbacks(object : TextAccentButton.Callbacks {
                override fun onSectionClick(sectionId: Int) {
                    if (sectionId == 1) {
                        this@PriceTextAccentButton.callbacks?.onLeftAction()
                    }
                }
            })

            (leftView as? ViewGroup)?.removeAllViews()

            // Inflation failure yields null, and the first section stays empty after
            // removeAllViews.
            val priceView: View? = runCatching {
                LayoutInflater.from(context).inflate(priceLayoutRes, this, false)
            }.getOrNull()
            if (priceView != null) {
                with(priceView) {
                    priceTitleView = findViewById(R.id.tvPriceTitle)
                    priceSubtitleView = findViewById<TextView>(R.id.tvPriceSubtitle)
                        ?.apply {
                            // Adds strike-through to the subtitle's existing paint flags instead
                            // of replacing them.
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    TypefaceHelper.applyTypeface(priceTitleView, priceSubtitleView)
                    loaderView = findViewById<View>(R.id.vLoader)
                    holidayImageView = findViewById(R.id.ivHolidayImage)
                    priceInfoImageView = findViewById(R.id.ivPriceInfoImage)
                    // Tints the info icon with the title's current text color using MULTIPLY.
                    priceTitleView?.let { titleView ->
                        priceInfoImageView?.setColorFilter(
                            titleView.currentTextColor,
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                    // Makes the whole price view its own tap target, which calls onRightAction.
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { this@PriceTextAccentButton.callbacks?.onRightAction() }
                }

                (leftView as? ViewGroup)?.addView(priceView)
            }
        }
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        with(context.theme.obtainStyledAttributes(attributeSet, R.styleable.PriceTextAccentButton, 0, 0)) {
            parse {
                priceLayoutRes = getResourceId(R.styleable.PriceTextAccentButton_priceLayout, 0)
                priceButtonText = getString(R.styleable.PriceTextAccentButton_priceButtonText)
            }
        }

    }

    /**
     * The icon is shown only when visible is true and the loader is not displayed. Its height is
     * set to the title's text size in pixels, for example 42 px text gives a 42 px tall icon.
     */
    fun setPriceInfoVisible(visible: Boolean) {
        val infoView = this.priceInfoImageView

        infoImageVisible = visible

        if (!isLoaderVisible) {
            if (visible) {
                infoView?.layoutParams?.let {
                    priceTitleView?.let { titleView ->
                        it.height = titleView.textSize.toInt()
                    }
                }
                infoView?.show()
            } else {
                infoView?.gone()
            }
        } else {
            infoView?.gone()
        }
    }

    /**
     * true shows the loader and hides both price texts; false restores the texts and hides the
     * loader.
     */
    fun setPriceContentVisible(visible: Boolean) {
        if (visible) {
            priceTitleView.gone()
            priceSubtitleView.gone()
            loaderView.show()
        } else {
            loaderView.gone()
            priceTitleView.show()
            priceSubtitleView.show()
        }
        // Re-applies the stored icon state, so the icon hides while the loader shows and comes
        // back after.
        setPriceInfoVisible(infoImageVisible)
    }

    val priceSubtitleText: CharSequence?
        get() = this.priceSubtitleView?.text

    val priceTitleText: CharSequence?
        get() = this.priceTitleView?.text

    /**
     * Section 0 maps to onRightAction and every other id to onLeftAction; exceptions from the
     * callbacks are swallowed.
     */
    override fun clickSection(sectionId: Int) {
        runCatching {
            when (sectionId) {
                0 -> callbacks?.onRightAction()
                else -> callbacks?.onLeftAction()
            }
        }
    }

    fun setCallbacks(callbacks: PriceCallbacks?) {
        this.callbacks = callbacks
    }

    /**
     * A null drawable hides the holiday image; a non-null one sets it and shows it.
     */
    fun setHolidayImage(drawable: BitmapDrawable?) {
        if (drawable != null) {
            holidayImageView?.setImageDrawable(drawable)
            holidayImageView?.show()
        } else {
            holidayImageView?.gone()
        }
    }

    fun setPriceSubtitleText(text: CharSequence?) {
        priceSubtitleView?.text = text
        // Null or empty text hides the subtitle, so a blank struck-through line takes no space.
        if (text.isNullOrEmpty()) {
            priceSubtitleView.gone()
        } else {
            priceSubtitleView.show()
        }
    }

    fun setPriceTitleText(text: CharSequence?) {
        this.priceTitleView?.text = text
        if (text.isNullOrEmpty()) {
            priceTitleView.gone()
        } else {
            priceTitleView.show()
        }
    }

    val isLoaderVisible: Boolean
        get() = this.loaderView.isDisplayed()

    fun isPriceTitleVisible(): Boolean {
        return priceTitleView.isDisplayed()
    }

    /**
     * Targets section 0, which holds the price view.
     */
    fun setLoading(loading: Boolean) {
        setSectionLoading(0, loading, false)
    }

    /**
     * onLeftAction comes from the second section, and onRightAction from the price view and
     * section 0.
     */
    interface PriceCallbacks {
        fun onLeftAction()
        fun onRightAction()
    }
}
