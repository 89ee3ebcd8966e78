/*
 * Maps digit characters one character at a time through the two DigitConverter maps. Each method
 * uses one map, and they go in opposite directions.
 */
package com.priravik.priravik.util2

object Transliterator {

    fun transliterate(original: kotlin.CharSequence?): kotlin.CharSequence? {
        // A null or blank input is returned as the same instance, with no copy.
        if(original == null || original.isBlank()) {
            return original
        }

        val result = StringBuilder()
        for (i in 0 until original.length) {
            val arabic = original[i]
            // A character with no entry in the map is copied unchanged.
            val latin = DigitConverter.latinToArabicDigits[arabic]
            result.append(latin ?: arabic)
        }
        // Returns the StringBuilder itself as the CharSequence.
        return result
    }

    fun transliterateToString(original: kotlin.CharSequence?): String? {
        // Only null returns early. Blank input still produces a new String.
        if(original == null) {
            return null
        }

        val result = StringBuilder()
        for (i in 0 until original.length) {
            val arabic = original[i]
            val latin = DigitConverter.arabicToLatinDigits[arabic]
            result.append(latin ?: arabic)
        }
        return result.toString()
    }

}
