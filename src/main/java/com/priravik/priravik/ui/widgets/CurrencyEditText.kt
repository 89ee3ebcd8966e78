/*
 * Numeric input that rewrites its own text as grouped digits followed by a currency suffix. The
 * currency is read from the injected TagStorage at construction, and setCurrency can replace it.
 * setCurrency re-sets the text so the watcher reformats it. After each edit the watcher keeps only
 * digits and '.', trims leading zeros, groups the digits and appends the currency.
 * onSelectionChanged keeps a collapsed cursor just before the suffix. With an empty currency the
 * text is left as typed.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.util2.DigitConverter
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.Transliterator
import ru.priravik.tools.AbsTextWatcher
import javax.inject.Inject

class CurrencyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var currency = ""

    @Inject
    protected lateinit var memoryCache: TagStorage

    fun setCurrency(value: String?) {
        currency = value ?: ""

        if (text != null && text!!.isNotEmpty()) {
            setText(text)
        }
    }

    /**
     * A character is kept if it is '.' or a key of arabicToLatinDigits (Arabic locale, after
     * transliterating the text) or a key of latinToArabicDigits (otherwise). onlyArabic passes the
     * result through transliterateToString.
     */
    fun getDigits(onlyArabic:Boolean = false): String {
        return StringBuilder().apply {
            val digitsTxt = if (LanguageHandler.isArabic())
                text?.toString()?.let { Transliterator.transliterate(it) } ?: ""
            else
                (text?.toString() ?: "")

            digitsTxt.forEach { it ->
                if (it == '.' || if (LanguageHandler.isArabic()) DigitConverter.arabicToLatinDigits.containsKey(it) else DigitConverter.latinToArabicDigits.containsKey(it))
                    append(it)
            }

        }.run { if (onlyArabic) Transliterator.transliterateToString(toString()) else toString() } ?: ""
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        try {
            val original = this.text?.toString() ?: ""
            if (!currency.isNullOrEmpty() && original.isNotEmpty() && selStart == selEnd) {
                // pos is the space before the currency. For "123", a non-breaking space, "45 USD",
                // the currency starts at index 7, so the cursor goes to 6, right after the digits.
                val pos = original.indexOf(currency, 0, ignoreCase = true) - 1
                if (selStart != pos && pos >= 0)
                    setSelection(pos)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    init {
        PriravikApplication.component.inject(this)

        // A missing key leaves the currency empty, which turns formatting off.
        currency = memoryCache.get("CURRENCY") as String? ?: ""

        inputType = InputType.TYPE_CLASS_NUMBER

        addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // The watcher detaches itself so its own setText calls do not re-enter it. It is
                // attached again at the end.
                removeTextChangedListener(this)
                if (currency.isNotEmpty()) {
                    var digits: String

                    // The zero of the digit set getDigits returns, used in the leading-zero
                    // patterns below.
                    val zero = if (LanguageHandler.isArabic())
                        DigitConverter.latinToArabicDigits['0'].toString()
                    else "0"

                    // hack для поддержки .
                    digits = if (inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                        val d = getDigits()
                        if (d.length > 1) {
                            if (d[0].toString() == zero && d[1].toString() == ".")
                                d
                            else if (d[0].toString() == zero && d[1].toString() == zero)
                                getDigits().replace("^([$zero]+)".toRegex(), zero)
                            else
                                getDigits().replace("^([$zero]+)".toRegex(), "")
                        } else if (d.contains(".")) ""
                        else d
                    } else {
                        // "007" becomes "7", and "000" becomes empty, which clears the field.
                        getDigits().replace("^([$zero]+)".toRegex(), "")
                    }

                    if (digits.isEmpty()) {
                        setText("")
                    } else {
                        if(digits.contains(".")){
                           val before = digits.substringBefore(".", digits)
                           val after = digits.substringAfter(".", digits)
                           // Only the integer part is grouped, three characters at a time from the
                           // left. For example, "1234.5" becomes "123", a non-breaking space, then
                           // "4.5".
                           digits = "${before.trim().replace("(.{3})".toRegex(), "$1\u00A0").trim()}.${after.trim()}"
                        }else{
                            digits = digits.trim().replace("(.{3})".toRegex(), "$1\u00A0")
                        }
                        val formatted = "${digits.trim()} $currency".trim()
                        setText(formatted)
                        // Moving the cursor to the end fires onSelectionChanged, which pulls it
                        // back in front of the currency.
                        setSelection(formatted.length)
                    }
                }
                addTextChangedListener(this)
            }
        })
    }
}
