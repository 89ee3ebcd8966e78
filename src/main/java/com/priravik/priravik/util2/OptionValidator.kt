/*
 * Checks a text option value against the option's min and max, parsing it by declared type and
 * leaving the range comparison to NumberFormats.
 */
package com.priravik.priravik.util2

import com.priravik.priravik.struct.Option
import com.priravik.priravik.util.NumberFormats

object OptionValidator {

    private fun checkFloat(min: String?, max: String?, value: String): Boolean {
        // A value that fails to parse, or an exception from the range check, makes the result
        // false.
        return runCatching {
            NumberFormats.isFloatInRange(value.toFloat(), min?.toFloatOrNull(), max?.toFloatOrNull())
        }.getOrDefault(false)
    }

    private fun checkInteger(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            NumberFormats.isIntInRange(value.toInt(), min?.toIntOrNull(), max?.toIntOrNull())
        }.getOrDefault(false)
    }

    fun isOptionValid(option: Option, value: String?): Boolean {
        // Options without bounds, null or blank values, and types other than integer or float
        // pass.
        if (option.hasMinMax() && value != null && !value.isBlank()) {
            return when (option.type) {
                "integer" -> checkInteger(option.min, option.max, value)
                "float" -> checkFloat(option.min, option.max, value)
                else -> true
            }
        }
        return true
    }
}
