/*
 * Checks OptionValidator.isOptionValid against options built from a type and optional min and max
 * strings.
 */
package com.priravik.priravik.util2

import com.priravik.priravik.struct.Option
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The number rules that option values keep (min and max, by the option's type). */
class OptionValidatorTest {

    @Test
    fun numericOptionsKeepTheirBoundsAndOthersPass() {
        val seats = Option(type = "integer", min = "1", max = "4")
        assertTrue(OptionValidator.isOptionValid(seats, "4"))
        assertFalse(OptionValidator.isOptionValid(seats, "5"))
        assertFalse(OptionValidator.isOptionValid(seats, "two"))
        // A blank value passes even for a bounded integer option, while non-numeric text such as
        // "two" fails.
        assertTrue(OptionValidator.isOptionValid(seats, " "))
        assertFalse(OptionValidator.isOptionValid(Option(type = "float", min = "0.5"), "0.4"))
        // Only a bound that is set applies: -100 is under max 2.5, and there is no min. A "string"
        // option ignores its max.
        assertTrue(OptionValidator.isOptionValid(Option(type = "float", max = "2.5"), "-100"))
        assertTrue(OptionValidator.isOptionValid(Option(type = "string", max = "1"), "abc"))
    }
}
