/*
 * Puts a WheelView with ten text items and five visible rows into a Robolectric activity. It
 * drives the wheel either by setting currentItem or by dispatching a synthetic drag. Changing
 * events are recorded as old-to-new pairs, along with scroll start and finish. wheel() idles the
 * main looper after setContentView so layout has run and the wheel has the height the drag test
 * divides into rows.
 */
package kankan.wheel.widget

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WheelViewTest {
    /**
     * Ten items, "Item 0" to "Item 9". The tests rely only on the count.
     */
    private class Items(context: Context) : AbstractWheelTextAdapter(context, android.R.layout.simple_list_item_1) {
        override fun getItemsCount() = 10
        override fun getItemText(index: Int): CharSequence = "Item $index"
    }

    private val changes = mutableListOf<Pair<Int, Int>>()
    private val scrolls = mutableListOf<String>()

    private fun wheel(): WheelView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wheel = WheelView(activity)
        wheel.visibleItems = 5
        wheel.viewAdapter = Items(activity)
        wheel.addChangingListener { _, old, new -> changes += old to new }
        wheel.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView) { scrolls += "started" }
            override fun onScrollingFinished(wheel: WheelView) { scrolls += "finished at ${wheel.currentItem}" }
        })
        // Fixed 300 px width and wrap-content height. The drag test treats a fifth of the
        // resulting height as one item.
        activity.setContentView(wheel, ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idle()
        return wheel
    }

    @Test
    fun selectingAnItemTellsTheChangingListenersAndIgnoresIndexesOutsideTheItems() {
        val wheel = wheel()
        wheel.currentItem = 3
        // 10 and -1 fall outside 0..9, so they leave the item at 3 without a change event. Only 0
        // to 3 is recorded.
        wheel.currentItem = 10
        wheel.currentItem = -1
        assertEquals(3, wheel.currentItem)
        assertEquals(listOf(0 to 3), changes)
    }

    @Test
    fun draggingUpMovesItemByItemAndSettlesOnTheNearest() {
        val wheel = wheel()
        // One item's height, taking the wheel's height to span exactly the five visible rows.
        val itemHeight = wheel.height / 5
        val x = 150f
        val y = wheel.height / 2f
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, atY: Float, at: Long) =
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, atY, 0))
        touch(MotionEvent.ACTION_DOWN, y, 0)
        // Twelve moves of a fifth of an item each, 20 ms apart, carry the finger 2.4 items up by
        // 240 ms. The expected events show the wheel stepping one item at a time, 0 to 1 and then
        // 1 to 2.
        for (step in 1..12) touch(MotionEvent.ACTION_MOVE, y - step * 0.2f * itemHeight, step * 20L)
        // The finger rests at 2.4 items from 240 ms to 700 ms, so the release comes with no recent
        // motion.
        touch(MotionEvent.ACTION_MOVE, y - 2.4f * itemHeight, 600)
        touch(MotionEvent.ACTION_UP, y - 2.4f * itemHeight, 700)
        // The settling runs on the main looper, and idling a second lets it finish. From 2.4 items
        // the nearest item is 2, so the wheel settles there and reports finished once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(2, wheel.currentItem)
        assertEquals(listOf(0 to 1, 1 to 2), changes)
        assertEquals(listOf("started", "finished at 2"), scrolls)
    }
}
