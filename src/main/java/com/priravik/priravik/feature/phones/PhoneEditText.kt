/*
 * A phone-number input field that accepts only digit keys and reformats its whole text after every
 * edit, using an optional PhoneFormatter. It keeps a single leading "+" and puts the cursor back
 * after the same digit it followed before the edit. A text watcher records the old text, the
 * cursor end and whether the edit removed characters, then builds the new text and passes it to
 * applyFormattedText, which uses that recorded state to place the selection. The digit-only views
 * phone, interPhone and phonePrefix are read from the normalized text. The formatter comes from
 * setFormatter, and the field listens to it for country changes while attached to a window.
 */
package com.priravik.priravik.feature.phones

import android.content.Context
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.base.R
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.Transliterator
import com.priravik.priravik.util2.parse
import ru.priravik.tools.AbsTextWatcher

class PhoneEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs),
    PhoneFormatter.CountryInfoListener {

    /**
     * Null until setFormatter is called; while it is null, the text only gets the "+" handling.
     */
    private var formatter: PhoneFormatter? = null

    /**
     * Recorded in beforeTextChanged and read by applyFormattedText to reposition the cursor.
     */
    private var lastSelectionEnd = 0
    private var textDeleting = false

    /**
     * Comes from the addPhonePrefix attribute and defaults to true; when true, even an empty field
     * shows "+".
     */
    private var addPrefix = true

    private var lastText = ""

    /**
     * Any non-blank character outside this list makes onTextChanged restore the previous text.
     */
    private val allowedChars = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '(', ')', '-', ' ', '+')

    init {
        readAttributes(context, attrs)

        // When LanguageHandler is enabled, the transliterated digit forms are accepted as well as
        // ASCII digits.
        keyListener = DigitsKeyListener.getInstance(
            if (LanguageHandler.isEnabled())
                "0123456789${Transliterator.transliterate("0123456789")}"
            else
                "0123456789"
        )

        // At this point lastText is empty and lastSelectionEnd is 0, so tail is true and the
        // cursor lands at the end.
        if (addPrefix) {
            applyFormattedText("+")
        }

        addTextChangedListener(object : AbsTextWatcher() {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = sequence?.toString() ?: ""
                lastSelectionEnd = selectionEnd
                // For example, a backspace over one character gives count 1 and after 0, so this
                // is a deletion.
                textDeleting = count > after
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Detached so the setText in applyFormattedText does not re-enter this method;
                // runCatching ensures the listener is re-added at the end even if formatting
                // throws.
                removeTextChangedListener(this)
                runCatching {
                    var txt = readNormalText()

                    var cancelFormat = false

                    if (txt.filterNot { it in allowedChars }.isNotBlank()) {
                        applyFormattedText(lastText)
                        cancelFormat = true
                    } else {
                        // Several characters were inserted at once: try to replace the prefix.
                        if (before == 0 && count > 1) {
                            // This branch is a multi-character insertion with nothing removed.
                            // Only the inserted characters are passed to replacePrefix.
                            // The result replaces txt only when a format exists for it and it
                            // matches completely.
                            var lastPrefixReplaced =
                                formatter?.replacePrefix(sequence?.subSequence(start, start + count)?.toString() ?: lastText) ?: lastText

                            if (formatter?.findPhoneFormat(lastPrefixReplaced) != null) {
                                if (formatter?.getMatchStatus(lastPrefixReplaced) == PhoneFormatter.MatchStatus.MatchesCompletely) {

                                    txt = lastPrefixReplaced
                                }
                            }
                        } else {
                            // Check if we should cut off the text;
                            val onlyDigits = phone

                            formatter?.findPhoneFormat(onlyDigits)?.let {
                                if (it.maxMaskLength > 0 && onlyDigits.length > it.maxMaskLength) {
                                    formatter?.run {
                                        val result = format(onlyDigits.substring(0, it.maxMaskLength))
                                        if (result != null && result.isNotEmpty()) {
                                            applyFormattedText(result)
                                            cancelFormat = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Formatting still runs when cancelFormat is set, but its result is then
                    // dropped.
                    txt = formatter?.format(txt) ?: txt

                    // Every "+" is stripped and one is put back at the front, so "7+99" becomes
                    // "+799"; the field stays empty only when addPrefix is false.
                    txt = txt.replace("+", "", true)
                    if (addPrefix || !txt.isBlank()) {
                        txt = "+$txt"
                    }

                    if (!cancelFormat) {
                        // The larger of inserted and removed counts is used as the cursor shift,
                        // measured in digits.
                        applyFormattedText(txt, count.coerceAtLeast(before))
                    }
                }

                addTextChangedListener(this)
                textDeleting = false
            }
        })
    }

    private fun readNormalText(): String {
        return super.getText()?.let {
            if (LanguageHandler.isEnabled())
                Transliterator.transliterateToString(it.toString()) ?: ""
            else
                it.toString()
        } ?: ""
    }

    /**
     * Counts ASCII digits after transliteration; a null string counts as 0.
     */
    private fun countDigits(string: String?): Int {
        val transformedString = string?.let { Transliterator.transliterateToString(it) } ?: return 0

        return transformedString.count { it in '0'..'9' }
    }

    // Returns the position right after the digit with the given number, or 0 if there is none.
    private fun findDigitIndex(string: String, digitPosition: Int): Int {
        // Example: for "+7 (9" with digitPosition 2, the second digit '9' sits at 1-based position
        // 5, so 5 is returned; a position of 0 or less returns 0.
        val transformedString = Transliterator.transliterateToString(string) ?: return 0

        return transformedString.asSequence()
            .mapIndexed { index, c -> index + 1 to c }
            .filter { it.second in '0'..'9' }
            .mapIndexed { digitIndex, v -> digitIndex + 1 to v }
            .filter { it.first == digitPosition }
            .firstOrNull()?.second?.first ?: 0
    }

    /**
     * Must run before the init block checks addPrefix.
     */
    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.PhoneEditText, 0, 0
        )
        typedArray.parse {
            addPrefix = getBoolean(R.styleable.PhoneEditText_addPhonePrefix, true)
        }
    }

    private fun applyFormattedText(newText: String, count: Int = 0) {
        // If the cursor was at the end of the old text, it is put at the end of the new text
        // instead of being traced by digits.
        val tail = lastSelectionEnd == lastText.length
        var selectionIndex = lastSelectionEnd

        if (!tail) {
            if (textDeleting) {
                val transliterated = Transliterator.transliterateToString(lastText)
                // If the new text equals the transliterated old text, the cursor moves back count
                // characters; otherwise it is placed after the digit that is count places before
                // its old digit.
                if (transliterated == newText) {
                    selectionIndex -= count
                } else {
                    val textUntilSelectionIndex = lastText.substring(0, selectionIndex)
                    val digits = countDigits(textUntilSelectionIndex)

                    selectionIndex = findDigitIndex(newText, digits - count)
                }
            } else {
                // Example: old text "+7 9|9" has 2 digits before the cursor, so inserting 1 puts
                // the cursor after the third digit of the new text.
                val textUntilSelectionIndex = lastText.substring(0, selectionIndex)
                val digits = countDigits(textUntilSelectionIndex)

                selectionIndex = findDigitIndex(newText, digits + count)
            }
        }

        if (LanguageHandler.isEnabled()) {
            setText(Transliterator.transliterate(newText))
        } else {
            setText(newText)
        }

        if (tail) {
            selectionIndex = text!!.length
        }

        val currentText = text!!
        // Clamped because the new text may be shorter than the computed index.
        setSelection(currentText.length.coerceAtMost(selectionIndex))
    }

    override fun onCountryInfoChanged() {
        // Writing the digits back goes through the text watcher, so they are reformatted for the
        // new country info.
        setText(interPhone)
    }

    /**
     * The digits of the field, converted by formatter.toInternational when a formatter is set.
     */
    val interPhone: String get() {
        return readNormalText().filter { it in '0'..'9' }
            .let {
                formatter?.toInternational(it) ?: it
            }
    }

    val phone: String get() {
        return readNormalText().filter { it in '0'..'9' }
    }

    /**
     * The prefix of the format that matches the international digits, or "" when there is no
     * formatter or no matching format.
     */
    val phonePrefix: String get() {
        return formatter?.run {
            findPhoneFormat(interPhone)?.prefix
        } ?: ""
    }

    /**
     * Listener registration follows the window lifecycle, so a detached view is not notified.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        formatter?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        formatter?.removeListener(this)
    }

    fun setFormatter(formatter: PhoneFormatter) {
        this.formatter = formatter

        if (text?.isNotEmpty() == true) {
            // Setting the same text again triggers the watcher, so any existing text is
            // reformatted with the new formatter.
            setText(text)
        }

        this.formatter?.addListener(this)
    }
}
