package com.priravik.priravik.feature.debug

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.debugstorage.DebugTagStorage
import com.priravik.priravik.feature.analytics.ui.AnalyticsActivity
import com.priravik.priravik.util2.AppInfoProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server

/** The debug menu (G01) from the entry the manifest declares, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class DebugJobsTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun menu(): DebugActivity = app.open(Intent(app.app, DebugActivity::class.java)) as DebugActivity

    /** Taps a row of the menu and returns the view of the sheet it opens. */
    private fun DebugActivity.sheet(row: Int): View {
        findViewById<RecyclerView>(R.id.rvMenu).scrollToPosition(row)
        app.idle()
        findViewById<RecyclerView>(R.id.rvMenu).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        app.idle()
        return supportFragmentManager.findFragmentByTag("itemDialogTag")!!.let { (it as Fragment).requireView() }
    }

    private fun View.check(id: Int) { findViewById<CompoundButton>(id).isChecked = true }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.apply() { findViewById<View>(R.id.bSave).performClick(); app.idle() }

    /** G01: the connection sheet's server override points the app at another server. */
    @Test
    fun serverOverrideSendsTheAppToAnotherServer() {
        val other = Server()
        val otherHost = "http://127.0.0.1:${other.start()}/"
        try {
            val menu = menu()
            assertEquals(app.host + "Services/Public.svc/", runBlocking { menu.hostManager.getActiveHost() })
            menu.sheet(0).apply {
                check(R.id.scChangeServer)
                type(R.id.etServerUrl, otherHost)
                apply()
            }
            assertEquals(otherHost + "Services/Public.svc/", runBlocking { menu.hostManager.getActiveHost() })
        } finally {
            other.stop()
        }
    }

    /** What is typed in the device sheet's MCC and UDID fields becomes the MCC and UDID the app sends. */
    @Test
    fun deviceSheetSpoofsTheMccAndTheUdid() {
        val menu = menu()
        menu.sheet(2).apply {
            check(R.id.scChangeMCC)
            type(R.id.etMCC, "999")
            check(R.id.scChangeUdid)
            type(R.id.etUdid, "debug-udid")
            apply()
        }
        val info = AppInfoProvider(app.app, menu.debugManagerWrapper.settings)
        assertEquals("999", info.mcc)
        assertEquals("debug-udid", info.udid)
    }

    /** With the cache sheet's memory-cache switch on, the app's memory cache keeps nothing. */
    @Test
    fun cacheSheetTurnsTheMemoryCacheOff() {
        val menu = menu()
        menu.sheet(7).apply {
            check(R.id.scDisableMemoryCache)
            apply()
        }
        val cache = DebugTagStorage(menu.debugManagerWrapper)
        cache.put("tag", "value")
        assertNull(cache.get("tag"))
    }

    /** G02 from the menu: turning the analytics log on opens the log viewer. */
    @Test
    fun loggingSheetOpensTheAnalyticsLog() {
        val menu = menu()
        menu.sheet(6).apply {
            check(R.id.scAnalytics)
            apply()
        }
        assertEquals(AnalyticsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
    }
}
