/*
 * Shows a three-wheel picker (day, hour, five-minute step) for choosing an advance order time, and
 * reports the choice through OrderListener. onCreate builds the view, computes the earliest
 * allowed time from the configured time zone and minimum lead time, sizes the adapters from it and
 * restores an earlier date if one is later. The wheel listeners keep hours and minutes limited to
 * that earliest time only while the first day is selected. onCreateDialog wraps the prepared view
 * and turns the button callbacks into listener calls, while a delayed runnable reads the current
 * selection aloud for accessibility.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.ui.adapters.DaysAdapter
import com.priravik.priravik.ui.adapters.HourWheelAdapter
import com.priravik.priravik.ui.adapters.MinuteWheelAdapter
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AdvanceOrderDialog : AlertDialogFragment2() {
    /**
     * Receives either a computed date or a cancellation; the date argument is null when the onShow
     * callback fires.
     */
    interface OrderListener {
        fun onDateSelected(calendar: Calendar, date: Date?)

        fun onCancelled()
    }

    /**
     * Adapters and wheels are set up in onCreate, so onCreateDialog and the listeners rely on
     * onCreate having run first.
     */
    private var daysAdapter: DaysAdapter? = null
    private var hoursAdapter: HourWheelAdapter? = null
    private var minutesAdapter: MinuteWheelAdapter? = null
    private lateinit var daysView: WheelView
    private lateinit var hoursView: WheelView
    private lateinit var minutesView: WheelView
    private var listener: OrderListener? = null
    private lateinit var threeWheelView: View

    /**
     * Set only by the factory and never written to the saved state, so after recreation it is null
     * and the defaults apply: device time zone and 10 minutes.
     */
    var loginResponse: AppConfig? = null
    /**
     * The date passed in at creation; the wheels move only when it is later than the earliest
     * allowed time.
     */
    private var selectedDate: Date? = null

    /**
     * The first day (index 0) is limited to the time range read from the days adapter's calendar;
     * every other day offers the full 0 to 23 hours and 0 to 55 minutes.
     */
    private val dayChangedListener = object : OnWheelChangedListener {
        override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
            if (newValue == 0) {
                val cTmp = daysAdapter!!.currentCalendar()
                hoursAdapter?.setRangeFromCalendar(cTmp, 23)
                minutesAdapter?.setRangeFromCalendar(cTmp, 55)
            } else {
                hoursAdapter?.setRange(0, 23)
                minutesAdapter?.setRange(0, 55)
            }

            // Both lower wheels go back to their first item because the range they index has just
            // changed.
            hoursView.setCurrentItem(0)
            minutesView.setCurrentItem(0)
            hoursAdapter?.notifyDataInvalidatedEvent()
            minutesAdapter?.notifyDataInvalidatedEvent()
        }
    }

    private val hoursChangedListener = object : OnWheelChangedListener {
        override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
            // Restrictions only apply on the first day; in its first hour the minutes start at the
            // earliest allowed step, and any later hour offers all twelve steps.
            if (daysView.currentItem == 0) {
                if (newValue != 0) {
                    minutesAdapter?.setRange(0, 55)
                } else {
                    minutesAdapter?.setRangeFromCalendar(daysAdapter!!.currentCalendar(), 55)
                }
            }

            minutesView.currentItem = 0
            minutesAdapter?.notifyDataInvalidatedEvent()
        }
    }

    /**
     * Cancelling by back press or touching outside also reaches the listener, like the cancel
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the factory arguments, so a restored dialog keeps the same
        // cancelable flag and initial date.
        val args = savedInstanceState ?: arguments!!
        isCancelable = args.getBoolean("cancelable")
        selectedDate = args.getSerializable("date") as Date?
        val contextWrapper = ContextThemeWrapper(activity, R.style.PriravikDialogTheme)
        val inflater = LayoutInflater.from(contextWrapper)
        threeWheelView = inflater.inflate(R.layout.three_wheel_dialog, null)
        // Waits one second after the last wheel movement before announcing, so fast scrolling
        // produces a single announcement.
        val announceListener = object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                threeWheelView.removeCallbacks(announceRunnable)
                threeWheelView.postDelayed(announceRunnable, 1000)
            }
        }
        // Only the day and hour wheels change the ranges of the wheels to their right, so the
        // minutes wheel only triggers the announcement.
        daysView = threeWheelView.findViewById<WheelView>(R.id.wheel1).apply {
            visibleItems = 9
            setDisableRightBorder(true)
            addChangingListener(dayChangedListener)
            addChangingListener(announceListener)
        }

        hoursView = threeWheelView.findViewById<WheelView>(R.id.wheel2).apply {
            visibleItems = 9
            setDisableRightBorder(true)
            addChangingListener(hoursChangedListener)
            addChangingListener(announceListener)
        }

        minutesView = threeWheelView.findViewById<WheelView>(R.id.wheel3).apply {
            visibleItems = 9
            addChangingListener(announceListener)
        }
        // Height is copied after layout, because the container has no measured size until then.
        val gradient = threeWheelView.findViewById<View>(R.id.foreground_gradient)
        threeWheelView.post {
            val lp = gradient.layoutParams
            val container = threeWheelView.findViewById<View>(R.id.flWheelContainer)
            lp.height = container.height
            gradient.requestLayout()
        }

        // A separate calendar is made only when the configured zone differs from the device zone,
        // and only then is the subtitle shown; otherwise now uses the default zone.
        val c: Calendar?
        val timeZone: TimeZone
        if (loginResponse?.timeZone != null) {
            timeZone = TimeZone.getTimeZone(loginResponse?.timeZone)
            if (TimeZone.getDefault() != timeZone) {
                val v = threeWheelView.findViewById<TextView>(R.id.time_subtitle)
                v.text = getString(R.string.time_zone_text, authInteractor.getCity()?.name)
                v.visibility = View.VISIBLE
                c = Calendar.getInstance(timeZone, Locale.US)
            } else {
                c = null
            }
        } else {
            timeZone = TimeZone.getDefault()
            c = null
        }
        val now = c ?: Calendar.getInstance(Locale.US)
        // Lead time in minutes; the configured value replaces the default 10 only when it is
        // positive.
        var minPreOrderTime = 10
        if (loginResponse?.minPreOrderTime != null) {
            if (DefaultValues.unboxInt(loginResponse?.minPreOrderTime) > 0) {
                minPreOrderTime = DefaultValues.unboxInt(loginResponse?.minPreOrderTime)
            }
        }

        now.add(Calendar.MINUTE, minPreOrderTime)
        // the minutes wheel rounds down to a multiple of 5, so step past the next mark
        val minutesMod5 = now.get(Calendar.MINUTE) % 5
        if (minutesMod5 > 0) {
            now.add(Calendar.MINUTE, 5)
        }
        // Example: at 14:07 with a 10-minute lead, now becomes 14:17, which is then pushed to
        // 14:22 because 17 % 5 is 2.
        val date = selectedDate?.clone() as Date?

        daysAdapter = DaysAdapter(contextWrapper, now, 6)
        hoursAdapter = HourWheelAdapter(contextWrapper, now.get(Calendar.HOUR_OF_DAY), 23)
        minutesAdapter = MinuteWheelAdapter(contextWrapper, now.get(Calendar.MINUTE), 55, 5)

        daysView.viewAdapter = daysAdapter
        hoursView.viewAdapter = hoursAdapter
        minutesView.viewAdapter = minutesAdapter

        // A saved date that is not later than now is ignored, and the wheels start at the earliest
        // slot.
        if (date != null && date.compareTo(now.time) > 0) {
            val cDate = Calendar.getInstance(timeZone, Locale.US)
            cDate.time = date

            // The day offset is used directly as the day wheel's index.
            val daysFromToday = AppUtils.daysBetween(now, cDate)
            val h = cDate.get(Calendar.HOUR_OF_DAY)
            val hTmp = now.get(Calendar.HOUR_OF_DAY)

            daysView.currentItem = daysFromToday
            // On the first day the hour index is relative to the first allowed hour, e.g. now
            // 14:22 and saved 16:40 gives hour item 2.
            if (daysFromToday == 0) {
                hoursView.currentItem = h - hTmp

                // Minute indexes count five-minute steps, so the first allowed step is subtracted;
                // in the case above a different hour widens minutes to the full range and 40 / 5
                // gives item 8.
                if (h == hTmp) {
                    minutesView.currentItem = cDate.get(Calendar.MINUTE) / 5 - minutesAdapter!!.getStart()
                } else {
                    minutesAdapter?.setRange(0, 55)
                    minutesView.currentItem = cDate.get(Calendar.MINUTE) / 5
                }
            } else {
                // Later days show every hour and minute, so the raw hour and minute / 5 are the
                // indexes.
                hoursAdapter?.setRange(0, 23)
                minutesAdapter?.setRange(0, 55)
                hoursView.currentItem = cDate.get(Calendar.HOUR_OF_DAY)
                minutesView.currentItem = cDate.get(Calendar.MINUTE) / 5
            }

        } else {
            hoursView.currentItem = 0
            minutesView.currentItem = 0
            daysView.currentItem = 0
        }

        // Redraws all three wheels with the ranges and positions set above.
        hoursAdapter?.notifyDataInvalidatedEvent()
        minutesAdapter?.notifyDataInvalidatedEvent()
        daysAdapter?.notifyDataInvalidatedEvent()
    }

    /**
     * Uses the view inflated in onCreate, and the layout's own button row replaces the built-in
     * dialog buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
             .setView(threeWheelView)
                .setView(threeWheelView)
                .setTitle(R.string.advanceOrder)
                .create()
        val ok = getString(R.string.Ok)
        val cancel = getString(R.string.Cancel)
        val now = getString(R.string.orderTimeNow)
        val buttonContainer = threeWheelView.findViewById<ViewGroup>(R.id.llDialogButtons)

        AlertDialogHelper.setupButtons(dialog, buttonContainer, ok, cancel, now, object : EmptyDialogCallbacks() {
            // Reports the days adapter calendar as it is, with no wheel offsets and a null date.
            override fun onShow(di: DialogInterface?) {
                di?.dismiss()
                listener?.onDateSelected(daysAdapter!!.currentCalendar(), null)
            }

            override fun onCancel(di: DialogInterface?) {
                di?.dismiss()
                listener?.onCancelled()
            }

            // The day offset is added to the adapter calendar, then the hour and minute are set.
            // Example: day 1, hour item 3 with start 0, minute item 6 with start 0 gives tomorrow
            // 03:30.
            override fun onClick(di: DialogInterface?) {
                di?.dismiss()
                val calendar = daysAdapter!!.currentCalendar()
                val days = daysView.currentItem
                // Wheel indexes are relative, so the adapter start is added back to get the real
                // hour.
                val hours = hoursView.currentItem + hoursAdapter!!.getStart()
                // Minute values are counted in five-minute steps, so the sum is multiplied by 5.
                val minutes = (minutesView.currentItem + minutesAdapter!!.getStart()) * 5

                calendar.add(Calendar.DAY_OF_YEAR, days)
                calendar.set(Calendar.HOUR_OF_DAY, hours)
                calendar.set(Calendar.MINUTE, minutes)

                // The first argument is a fresh call to currentCalendar, separate from the
                // calendar adjusted above.
                listener?.onDateSelected(daysAdapter!!.currentCalendar(), calendar.time)
            }
        })
        DialogTypefaceApplier.applyTo(dialog)
        return dialog
    }

    /**
     * Reads day, hour and minute text at the current wheel positions, so it reflects whatever is
     * selected when it runs.
     */
    private val announceRunnable = Runnable {
        threeWheelView
                .announceForAccessibility("${daysAdapter!!.getItemText(daysView.currentItem)} " +
                        "${hoursAdapter!!.getItemText(hoursView.currentItem)}:" +
                        "${minutesAdapter!!.getItemText(minutesView.currentItem)}")
    }

    /**
     * Drops any pending announcement so it does not speak after the dialog has closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        threeWheelView.removeCallbacks(announceRunnable)
    }

    /**
     * Only the initial date and the cancelable flag are kept; the current wheel positions are
     * recomputed in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("date", selectedDate)
        outState.putBoolean("cancelable", isCancelable)
    }

    /**
     * Announces the starting selection two seconds after the dialog becomes visible, replacing any
     * pending announcement.
     */
    override fun onStart() {
        super.onStart()
        threeWheelView.removeCallbacks(announceRunnable)
        threeWheelView.postDelayed(announceRunnable, 2000)
    }

    fun setListener(listener: OrderListener?) {
        this.listener = listener
    }

    companion object Factory {
        /**
         * Packs date and cancelable into the arguments that onCreate requires, and sets the
         * listener and config directly on the instance.
         */
        fun create2(l: OrderListener?, date: Date?, cancelable: Boolean, loginResponse: AppConfig?): AdvanceOrderDialog {
            val args = Bundle()
            args.putSerializable("date", date)
            args.putBoolean("cancelable", cancelable)
            return AdvanceOrderDialog().apply {
                setListener(l)
                this.loginResponse = loginResponse
                arguments = args
            }
        }

    }
}
