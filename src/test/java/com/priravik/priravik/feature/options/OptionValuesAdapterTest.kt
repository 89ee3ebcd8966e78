/*
 * Checks text contrast on the chips of a list option by creating and binding one view holder per
 * position of OptionViewFactory.OptionValuesAdapter and comparing each label's text colour with
 * the background colour paired with that position.
 */
package com.priravik.priravik.feature.options

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.struct.KeyValue
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionValuesAdapterTest {

    /** A list option's chips, selected (Accent) or not, keep a label that differs from their background. */
    @Test
    fun chipLabelsAreNotInTheirBackgroundColour() {
        val context = RuntimeEnvironment.getApplication()
        // The loop below pairs position 0 with the Accent background and position 1 with the
        // ordinary item background, matching the 0 passed here.
        val adapter = OptionViewFactory.OptionValuesAdapter(listOf(KeyValue("1", "One"), KeyValue("2", "Two")), 0)
        listOf(R.color.Accent, R.color.ExtraOptionListItemBackground).forEachIndexed { position, background ->
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            adapter.onBindViewHolder(holder, position)
            assertNotEquals(ContextCompat.getColor(context, background), holder.binding.tvValue.currentTextColor)
        }
    }
}
