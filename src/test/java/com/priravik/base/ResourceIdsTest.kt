/*
 * Robolectric checks on resources. The string ids in com.priravik.shared.R must equal the ones
 * generated in this module's R. The main navigation graph must inflate with its start destination,
 * and with a fragment destination for each bottom-menu item and for the web view.
 */
package com.priravik.base

import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    // public.xml keeps the ids that the hand-written com.priravik.shared.R holds.
    @Test
    fun wearStringsKeepTheSharedIds() {
        assertEquals(com.priravik.shared.R.string.wear_capability_name, R.string.wear_capability_name)
        assertEquals(com.priravik.shared.R.string.wear_msg_action, R.string.wear_msg_action)
        assertEquals(com.priravik.shared.R.string.wear_noti_tag_ignore, R.string.wear_noti_tag_ignore)
        assertEquals(com.priravik.shared.R.string.wear_path_toast, R.string.wear_path_toast)
        assertEquals(com.priravik.shared.R.string.wear_path_trips, R.string.wear_path_trips)
        // Equal ids alone don't show that the right text sits behind them, so one is resolved
        // through a real activity.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        assertEquals("/priravik/trips", activity.getString(com.priravik.shared.R.string.wear_path_trips))
    }

    // R.navigation.main_nav_graph refers to res/xml (aapt v1 has no res/navigation); its nodes are
    // the main screen's tabs, drawn by util2/KeepStateFragmentNavigator (a FragmentNavigator), and
    // the web view page.
    @Test
    fun mainNavGraphInflatesWithTheTabs() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        // The graph's nodes name the navigator keep_state_fragment. A plain FragmentNavigator
        // registered under that name lets inflation build FragmentNavigator.Destination nodes.
        provider.addNavigator("keep_state_fragment", FragmentNavigator(activity, activity.supportFragmentManager, 1))
        val graph = NavInflater(activity, provider).inflate(R.navigation.main_nav_graph)
        assertEquals(R.id.navigation_order, graph.startDestination)
        // Every bottom tab (R.menu.main_navigation) navigates to its own item id.
        val menu = PopupMenu(activity, View(activity)).menu
        activity.menuInflater.inflate(R.menu.main_navigation, menu)
        // The tab count is fixed at five, so adding or removing a menu item fails here until the
        // number is changed.
        assertEquals(5, menu.size())
        for (i in 0 until menu.size()) {
            assertTrue(graph.findNode(menu.getItem(i).itemId) is FragmentNavigator.Destination)
        }
        assertTrue(graph.findNode(R.id.navigation_webview) is FragmentNavigator.Destination)
        // Checking by class name catches a start tab that points at a moved or renamed fragment.
        assertEquals("com.priravik.priravik.feature.main.order.OrderFragment",
            (graph.findNode(R.id.navigation_order) as FragmentNavigator.Destination).className)
    }
}
