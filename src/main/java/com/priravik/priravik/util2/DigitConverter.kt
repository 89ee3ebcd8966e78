/*
 * Keeps two fixed ten-entry digit tables, one for each direction.
 */
package com.priravik.priravik.util2

// Maps between Latin digits and Extended Arabic-Indic digits
class DigitConverter {
    companion object {
        @JvmField val latinToArabicDigits = hashMapOf('0' to '\u06f0', '1' to '\u06f1', '2' to '\u06f2', '3' to '\u06f3',
            '4' to '\u06f4', '5' to '\u06f5', '6' to '\u06f6', '7' to '\u06f7', '8' to '\u06f8', '9' to '\u06f9')

        @JvmField val arabicToLatinDigits = hashMapOf('\u06f0' to '0', '\u06f1' to '1', '\u06f2' to '2', '\u06f3' to '3',
            '\u06f4' to '4', '\u06f5' to '5', '\u06f6' to '6', '\u06f7' to '7', '\u06f8' to '8', '\u06f9' to '9')

        /**
         * Returns the shared mutable map itself, so a caller's edits change the table for every
         * other user.
         */
        fun getLatinToArabicDigits() : HashMap<Char, Char> {
            return latinToArabicDigits
        }

        fun getArabicToLatinDigits() : HashMap<Char, Char> {
            return arabicToLatinDigits
        }
    }
}
