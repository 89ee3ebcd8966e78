package com.priravik.priravik.helper

/**
 * Retypes text typed with the wrong keyboard layout: the keys of the English (QWERTY) layout and
 * of the Russian (JCUKEN) one swap places, so "vjcrdf" becomes "москва" and back. Characters
 * without a key in the other layout stay as they are; case is kept.
 */
object KeyboardLayoutConverter {
    private const val EN = "`qwertyuiop[]asdfghjkl;'zxcvbnm,./"
    private const val RU = "ёйцукенгшщзхъфывапролджэячсмитьбю."

    fun toRussianLayout(text: String): String = convert(text, EN, RU)

    fun toEnglishLayout(text: String): String = convert(text, RU, EN)

    private fun convert(text: String, from: String, to: String): String = buildString {
        for (c in text) {
            val index = from.indexOf(c.lowercaseChar())
            append(if (index < 0) c else if (c.isUpperCase()) to[index].uppercaseChar() else to[index])
        }
    }
}
