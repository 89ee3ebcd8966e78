package com.priravik.base.binding

import android.app.Activity
import android.view.LayoutInflater
import com.priravik.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutBindingTest {
    @Test
    fun inflatesTheAboutLayoutUnderTheAppTheme() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val binding = AboutBinding.inflate(LayoutInflater.from(activity))
        assertEquals(R.id.fragment_container, binding.fragmentContainer.id)
        assertEquals(binding.root, binding.fragmentContainer)
    }
}
