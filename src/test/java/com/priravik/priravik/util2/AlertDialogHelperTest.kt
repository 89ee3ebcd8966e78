/*
 * Inflates the dialog_default layout in a themed AppCompat activity and hands its button row to
 * AlertDialogHelper.setupButtons with no dialog. It records which DialogCallbacks method each
 * click reaches. The labels passed decide which of the three buttons stay visible and what text
 * they show.
 */
package com.priravik.priravik.util2

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertDialogHelperTest {

    /**
     * Property order matters: the activity, with its theme, must exist before buttons inflates the
     * layout from it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        .apply { setTheme(R.style.AppTheme) }
    private val buttons = LayoutInflater.from(activity).inflate(R.layout.dialog_default, null)
        .findViewById<ViewGroup>(R.id.llDialogButtons)
    private val events = mutableListOf<String>()
    /**
     * Each callback logs the button role the test expects to reach it, so the events read as
     * button names rather than callback names.
     */
    private val callbacks = object : DialogCallbacks {
        override fun onShow(dialog: DialogInterface?) { events += "neutral" }
        override fun onCancel(dialog: DialogInterface?) { events += "negative" }
        override fun onClick(dialog: DialogInterface?) { events += "positive" }
        override fun onDismiss(dialog: DialogInterface?) { events += "dismiss" }
    }

    // Buttons without a label are hidden; the labelled ones report positive as onClick, negative
    // as onCancel and neutral as onShow.
    @Test
    fun labelledButtonsShowAndReport() {
        // Only the button row is under test, so the dialog is null. An empty negative label hides
        // that button, while "Later" shows the neutral one.
        AlertDialogHelper.setupButtons(null, buttons, "Yes", "", "Later", callbacks)
        val positive = buttons.findViewById<Button>(R.id.bPositive)
        assertEquals("Yes", positive.text.toString())
        assertEquals(View.GONE, buttons.findViewById<Button>(R.id.bNegative).visibility)
        positive.performClick()
        // The neutral click lands in onShow, which is logged as "neutral".
        buttons.findViewById<Button>(R.id.bNeutral).performClick()
        assertEquals(listOf("positive", "neutral"), events)
    }

    // With no label at all, the positive button reads "OK" and reports onClick.
    @Test
    fun noLabelsGiveOneOkButton() {
        // A null positive label, a null negative label and an empty neutral label all count as no
        // label here. The positive button falls back to R.string.Ok.
        AlertDialogHelper.setupButtons(null, buttons, null, null, "", callbacks)
        val positive = buttons.findViewById<Button>(R.id.bPositive)
        assertEquals(View.VISIBLE, positive.visibility)
        assertEquals(activity.getString(R.string.Ok), positive.text.toString())
        positive.performClick()
        assertEquals(listOf("positive"), events)
    }
}
