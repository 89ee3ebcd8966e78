/*
 * Three faces are created on first use and cached in fields until reset clears them. Every public
 * apply method, whatever its name, funnels into regularViews, mediumViews or boldViews, and these
 * walk the given views depth-first through one recursive apply. Dialogs go to
 * DialogTypefaceApplier, which calls back into applyTypeface once the dialog's window is attached.
 * Menu titles cannot take a typeface directly, so they get a whole-text span instead.
 */
package com.priravik.priravik.utils.typeface

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The app's typefaces: regular for text, medium for titles and buttons, bold for emphasis. A view
 * group gets the typeface on every TextView inside it; null views are skipped. The typefaces are
 * created once and dropped by reset (the app restarts after a language change).
 */
object TypefaceHelper {

    /**
     * These stay null until the matching typeface function first runs; after reset they are null
     * again.
     */
    private var regularFace: Typeface? = null
    private var mediumFace: Typeface? = null
    private var boldFace: Typeface? = null

    /**
     * This lets callers that expect a singleton accessor use TypefaceHelper.instance; it returns
     * the object itself.
     */
    val instance: TypefaceHelper
        get() = this

    /**
     * This only clears the cache. The next call to each typeface function creates the face again.
     */
    fun reset(context: Context?) {
        regularFace = null
        mediumFace = null
        boldFace = null
    }

    /**
     * Later calls return the same Typeface object until reset.
     */
    fun regularTypeface(): Typeface =
        regularFace ?: Typeface.create("sans-serif", Typeface.NORMAL).also { regularFace = it }

    private fun mediumTypeface(): Typeface =
        mediumFace ?: Typeface.create("sans-serif-medium", Typeface.NORMAL).also { mediumFace = it }

    private fun boldTypeface(): Typeface =
        boldFace ?: Typeface.create("sans-serif", Typeface.BOLD).also { boldFace = it }

    /**
     * Both typeface and getTypeface are other names for the regular face.
     */
    fun typeface(): Typeface = regularTypeface()

    fun getTypeface(): Typeface = regularTypeface()

    /**
     * The regular face keeps a bold or italic style that the layout gave the view; medium and
     * bold replace it.
     */
    private fun apply(face: Typeface, keepStyle: Boolean, views: Array<out View?>) {
        // For a ViewGroup, its children are copied into an array and walked the same way, so
        // nested layouts are covered. Button and EditText are TextViews and get the face too. Null
        // views and views that are neither kind, such as an ImageView, are passed over.
        for (view in views) {
            when (view) {
                is TextView -> if (keepStyle) view.setTypeface(face, view.typeface?.style ?: Typeface.NORMAL) else view.typeface = face
                is ViewGroup -> apply(face, keepStyle, Array(view.childCount) { view.getChildAt(it) })
            }
        }
    }

    /**
     * For example, a TextView that was bold in its layout stays bold, now drawn in sans-serif. A
     * view with no typeface yet gets NORMAL.
     */
    private fun regularViews(views: Array<out View?>) = apply(regularTypeface(), true, views)

    private fun mediumViews(views: Array<out View?>) = apply(mediumTypeface(), false, views)

    private fun boldViews(views: Array<out View?>) = apply(boldTypeface(), false, views)

    // Regular text
    fun applyTypeface(vararg views: View?) = regularViews(views)
    /**
     * The vararg overload also compiles to a View[] parameter, so the array overload needs its own
     * JVM name to avoid a clash; the same holds for applyTo and applyFont.
     */
    @JvmName("applyTypefaceArray")
    fun applyTypeface(views: Array<out View?>) = regularViews(views)
    /**
     * Every name from here to applyCheckBoxTypeface gives the regular face and keeps the style
     * each view already has.
     */
    fun applyTypefaces(vararg views: View?) = regularViews(views)
    fun applyTypefaceToViews(vararg views: View?) = regularViews(views)
    fun setTypeface(vararg views: View?) = regularViews(views)
    fun setTypefaceForViews(vararg views: View?) = regularViews(views)
    fun setTypefaceForTextViews(vararg views: View?) = regularViews(views)
    fun applyTo(vararg views: View?) = regularViews(views)
    @JvmName("applyToArray")
    fun applyTo(views: Array<out View?>) = regularViews(views)
    fun applyToViews(vararg views: View?) = regularViews(views)
    fun applyFont(vararg views: View?) = regularViews(views)
    @JvmName("applyFontArray")
    fun applyFont(views: Array<out View?>) = regularViews(views)
    fun applyFonts(vararg views: View?) = regularViews(views)
    fun setFonts(vararg views: View?) = regularViews(views)
    fun applyRegular(vararg views: View?) = regularViews(views)
    fun applyRegularTo(vararg views: View?) = regularViews(views)
    fun applyRegularFont(vararg views: View?) = regularViews(views)
    fun regular(vararg views: View?) = regularViews(views)
    fun setRegular(vararg views: View?) = regularViews(views)
    fun applyTextTypeface(vararg views: View?) = regularViews(views)
    fun applyTextFont(vararg views: View?) = regularViews(views)
    fun applyDefaultStyle(vararg views: View?) = regularViews(views)
    fun applyStyle(vararg views: View?) = regularViews(views)
    fun applyPrimary(vararg views: View?) = regularViews(views)
    fun applyPrimaryFont(vararg views: View?) = regularViews(views)
    fun applyPrimaryTypeface(vararg views: View?) = regularViews(views)
    fun applySecondary(vararg views: View?) = regularViews(views)
    fun applySubtitleTypeface(vararg views: View?) = regularViews(views)
    fun applyCommentStyle(vararg views: View?) = regularViews(views)
    fun applyMessageFont(vararg views: View?) = regularViews(views)
    fun applyRouteFont(vararg views: View?) = regularViews(views)
    fun applyDateTypeface(vararg views: View?) = regularViews(views)
    fun applyHistoryTypeface(vararg views: View?) = regularViews(views)
    fun applyPaymentTypeface(vararg views: View?) = regularViews(views)
    fun applyPriceTypeface(vararg views: View?) = regularViews(views)
    fun applyValueTypeface(vararg views: View?) = regularViews(views)
    fun applyCheckBoxTypeface(vararg views: View?) = regularViews(views)

    // Titles and buttons
    fun applyMedium(vararg views: View?) = mediumViews(views)
    /**
     * These names all give the medium face and replace any bold or italic style.
     */
    fun applyTitle(vararg views: View?) = mediumViews(views)
    fun applyTitleFont(vararg views: View?) = mediumViews(views)
    fun applyTitleFonts(vararg views: View?) = mediumViews(views)
    fun applyTitleStyle(vararg views: View?) = mediumViews(views)
    fun applyTitleTypeface(vararg views: View?) = mediumViews(views)
    fun applyButtonTypeface(vararg views: View?) = mediumViews(views)

    // Emphasis
    fun applyBold(vararg views: View?) = boldViews(views)
    /**
     * These names all give the bold face, whatever style the view had.
     */
    fun applyBoldTo(vararg views: View?) = boldViews(views)
    fun bold(vararg views: View?) = boldViews(views)
    fun setBold(vararg views: View?) = boldViews(views)
    fun applySelectedStyle(vararg views: View?) = boldViews(views)

    /** An alert dialog's message and its buttons. */
    fun applyMessageAndButtons(message: View?, vararg buttons: View?) {
        // The single message view is wrapped in a one-element array. It keeps its style, while
        // each button gets medium with its style replaced.
        regularViews(arrayOf(message))
        mediumViews(buttons)
    }

    /**
     * The change happens now if the window is already attached, otherwise in a posted task.
     */
    fun applyToDialog(dialog: Dialog?) = DialogTypefaceApplier.apply(dialog)

    /** Menu titles get the regular face through a span. */
    fun applyMenuTypeface(menu: Menu?) {
        // A null menu is ignored.
        menu ?: return
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Items with no title are skipped; the others are rebuilt as spanned text.
            val title = item.title ?: continue
            item.title = SpannableString(title).apply {
                // The family string is never read, because regularTypeface is non-null and
                // XCustomTypefaceSpan then uses it directly. Inclusive on both ends means text
                // added at either edge of the span gets the face too.
                setSpan(XCustomTypefaceSpan("", regularTypeface()), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
    }
}
