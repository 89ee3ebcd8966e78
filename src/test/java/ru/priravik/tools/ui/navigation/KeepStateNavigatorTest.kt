/*
 * Checks that KeepStateNavigator keeps each destination's fragment alive across switches in a
 * Robolectric activity. Leaving a destination detaches its fragment instead of removing it.
 * Returning reattaches the same instance, which the navigator finds by a tag equal to the
 * destination id.
 */
package ru.priravik.tools.ui.navigation

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeepStateNavigatorTest {

    /**
     * A nested Kotlin class is static and has a no-argument constructor, so the fragment manager
     * can create it from className.
     */
    class TabFragment : Fragment()

    @Test
    fun switchingTabsDetachesAndReattachesTheSameFragments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        /**
         * The navigator places fragments in this container by id; generateViewId gives an id that
         * does not clash with other views.
         */
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val manager = activity.supportFragmentManager
        val navigator = KeepStateNavigator(activity, manager, container.id)
        /**
         * Destinations come from the navigator itself and carry only an id and the fragment class
         * to show.
         */
        fun tab(id: Int) = navigator.createDestination().apply {
            this.id = id
            className = TabFragment::class.java.name
        }
        val first = tab(1)
        val second = tab(2)

        /**
         * The first navigation returns the destination it entered, and the fragment it adds
         * carries the tag "1".
         */
        assertSame(first, navigator.navigate(first, null, null, null))
        val firstFragment = manager.findFragmentByTag("1")!!
        // Only the first navigation enters the back stack
        assertNull(navigator.navigate(second, null, null, null))
        assertTrue(firstFragment.isDetached)

        navigator.navigate(first, null, null, null)
        /**
         * assertSame proves that no new fragment was created on the way back.
         */
        assertSame(firstFragment, manager.findFragmentByTag("1"))
        assertFalse(firstFragment.isDetached)
        assertTrue(manager.findFragmentByTag("2")!!.isDetached)
    }
}
