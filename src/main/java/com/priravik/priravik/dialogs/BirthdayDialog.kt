/*
 * Shows a three-wheel birthday picker in an alert dialog and reports the chosen date to a
 * BirthdayListener. onCreate resolves the start date from saved state, fragment arguments or a
 * default of January 1 twenty-five years back, converts it to a Persian date when the language is
 * "fa", and wires the year, month and day wheels to their adapters. After onCreateDialog positions
 * the wheels, the scroll listeners keep the fields in sync: a year change re-limits the month
 * wheel and then the day wheel, and a month change re-limits the day wheel. On OK a Persian
 * selection is converted back to Gregorian before onDateSelected is called.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.priravik.base.R
import com.priravik.priravik.helpers.listeners.BirthdayListener
import com.priravik.priravik.ui.adapters.ArrayWheelAdapter
import com.priravik.priravik.ui.adapters.NumberWheelAdapter
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.util2.LanguageHandler
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kankan.wheel.widget.OnWheelScrollListener
import kankan.wheel.widget.WheelView
import ru.priravik.tools.PersianDateTime

class BirthdayDialog : AlertDialogFragment2() {
    /**
     * Captured once in onCreate and used as today; every upper bound on year, month and day is
     * measured against it.
     */
    private lateinit var curCalendar: Calendar
    private var listener: BirthdayListener? = null
    /**
     * Year shown by the first item of the year wheel, so wheel index = year - minYear; 1940 for
     * Gregorian, 1318 when the language is fa.
     */
    private var minYear: Int = 0
    /**
     * Selected date with 1-based month and day; these hold Persian values while the language is fa
     * and Gregorian values otherwise, until OK converts them.
     */
    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    /**
     * Rows shown per wheel, read from saved state or arguments with a default of 9.
     */
    private var visibleItems: Int = 0
    private var yearAdapter: NumberWheelAdapter? = null
    private var dayAdapter: NumberWheelAdapter? = null
    private var monthAdapter: ArrayWheelAdapter? = null
    private var locale: Locale? = null
    private lateinit var threeWheelView: View
    private lateinit var yearView: WheelView
    private lateinit var dayView: WheelView
    private lateinit var monthView: WheelView

    // Scrolling listener for year wheel
    private val yearScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}

        override fun onScrollingFinished(wheel: WheelView) {
            // Index 0 is minYear, so item 45 with minYear 1940 gives 1985.
            year = minYear + wheel.currentItem
            // Month is clamped before the day because the day count depends on the final month.
            updateMonthWheel()
            updateDayWheel()
        }
    }

    // Scrolling listener for month wheel
    private val monthScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}

        override fun onScrollingFinished(wheel: WheelView) {
            // Wheel items are 0-based and months 1-based: item 0 is month 1.
            month = wheel.currentItem + 1
            updateDayWheel()
        }
    }

    // Scrolling listener for day wheel
    private val dayScrollListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView) {}

        override fun onScrollingFinished(wheel: WheelView) {
            // The day wheel range starts at 1, so the item index plus one is the day.
            day = wheel.currentItem + 1
        }
    }

    /**
     * Sets the day wheel range to the length of the selected month, cut to today's day in the
     * current month, and clamps day into it; year and month must already be final, so callers run
     * updateMonthWheel first.
     */
    private fun updateDayWheel() {
        var numDaysInMonth: Int
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            // Persian calendar: the last month has 30 days in leap years of the 33-year cycle
            val yearFarvardin = (year % 33).toFloat()
            val farvardinMod = yearFarvardin.toDouble()
            // Months 1-6 have 31 days, 7-11 have 30, and month 12 has 30 or 29 by year mod 33; for
            // example 1403 % 33 = 17, which is in the list, so month 12 of 1403 gets 30 days.
            numDaysInMonth = if (month < 7) {
                31
            } else if (month == 12 && (farvardinMod == 1.0 || farvardinMod == 5.0 || farvardinMod == 9.0 || farvardinMod == 13.0 ||
                        farvardinMod == 17.0 || farvardinMod == 22.0 || farvardinMod == 26.0 || farvardinMod == 30.0)) {
                30
            } else if (month == 12) {
                29
            } else {
                30
            }
            // Days after today are not selectable in the current month
            val now = PersianDateTime.valueOf(curCalendar)
            if (year == now.year && month == now.month) {
                numDaysInMonth = now.day
            }
        } else {
            val curYear = curCalendar.get(Calendar.YEAR)
            val curMonth = curCalendar.get(Calendar.MONTH) + 1
            // Day is set to 1 before year and month so that a current day such as 31 cannot roll
            // the date into the next month when February is set.
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month - 1)
            // getActualMaximum accounts for leap years, e.g. 29 for February 2024 and 28 for
            // February 2023.
            numDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Days after today are not selectable in the current month
            if (year == curYear && month == curMonth) {
                numDaysInMonth = curCalendar.get(Calendar.DAY_OF_MONTH)
            }
        }

        // Keeps the previous day when it still fits: day 31 moved into a 30-day month becomes 30.
        day = Math.min(numDaysInMonth, day)

        dayAdapter?.setRange(1, numDaysInMonth)
        // The wheel index is the day minus one.
        dayView.currentItem = day - 1
        dayAdapter?.notifyDataInvalidatedEvent()
    }

    // Limits the month wheel to the months available in the selected year
    private fun updateMonthWheel() {
        var maxMonthCount = 12
        // Starts from Gregorian today and is replaced by the Persian year and month for fa, so the
        // comparison with year uses the same calendar.
        var curYear = curCalendar[Calendar.YEAR]
        var curMonth = curCalendar[Calendar.MONTH] + 1

        if (locale!!.language.equals("fa", ignoreCase = true)) {
            val time = PersianDateTime.valueOf(curCalendar)
            curYear = time.year
            curMonth = time.month
        }

        // Only the current year is cut short: in month 5 of the current year five months are
        // offered and a selected month 8 becomes 5.
        if (curYear == year)
            maxMonthCount = curMonth

        month = Math.min(month, maxMonthCount)
        monthAdapter?.setItemsCount(maxMonthCount)
        monthView.currentItem = month - 1
        monthAdapter?.notifyDataInvalidatedEvent()
    }


    /**
     * Receives the Gregorian result or a cancel; while it is null both outcomes are dropped.
     */
    fun setListener(listener: BirthdayListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Locale.US keeps this calendar Gregorian whatever the device locale is.
        curCalendar = Calendar.getInstance(Locale.US)
        minYear = 1940

        // Default birthday is January 1 of the year 25 years before the current one.
        val firstBirthday = Calendar.getInstance()
        firstBirthday.add(Calendar.YEAR, -25)
        firstBirthday.set(Calendar.MONTH, 0)
        firstBirthday.set(Calendar.DAY_OF_MONTH, 1)

        val defaultYear = firstBirthday.get(Calendar.YEAR)
        var maxYear = curCalendar.get(Calendar.YEAR)
        val defaultMonth = firstBirthday.get(Calendar.MONTH) + 1
        val defaultDay = firstBirthday.get(Calendar.DAY_OF_MONTH)

        // Saved state wins over arguments so a recreated dialog keeps the scrolled date; each key
        // falls back to its default separately.
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt("year", defaultYear)
            month = savedInstanceState.getInt("month", defaultMonth)
            day = savedInstanceState.getInt("day", defaultDay)
            visibleItems = savedInstanceState.getInt("visible", 9)
        } else if (arguments != null) {
            year = requireArguments().getInt("year", defaultYear)
            month = requireArguments().getInt("month", defaultMonth)
            day = requireArguments().getInt("day", defaultDay)
            visibleItems = requireArguments().getInt("visible", 9)
        } else {
            year = defaultYear
            month = defaultMonth
            day = defaultDay
            visibleItems = 9
        }

        locale = LanguageHandler.getInstance().locale
        if (locale!!.language.equals("fa", ignoreCase = true)) {
            // Argument and default values are Gregorian. They are converted so the wheels can
            // show Persian dates. Saved values are already Persian.
            if (savedInstanceState == null) {
                // GregorianCalendar takes a 0-based month, hence month - 1.
                val date = GregorianCalendar(year, month - 1, day)
                val d = PersianDateTime.valueOf(date)
                year = d.year
                month = d.month
                day = d.day
            }
            // Persian counterpart of the Gregorian minimum year
            minYear = 1318
            // The last year on the wheel becomes the current Persian year.
            val time = PersianDateTime.valueOf(curCalendar)
            maxYear = time.year
        }

        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.PriravikDialogTheme))
        threeWheelView = inflater.inflate(R.layout.birthday_dialog, null)

        val foreground = threeWheelView.findViewById<View>(R.id.foreground_gradient)
        // Posted because the wheel container has no measured height until layout; the gradient
        // overlay is then stretched to that height.
        threeWheelView.post {
            val layoutParams = foreground.layoutParams
            layoutParams.height = threeWheelView.findViewById<View>(R.id.llWheelContainer).height
            foreground.requestLayout()
        }

        // year wheel
        yearAdapter = NumberWheelAdapter(activity, minYear, maxYear)

        // month wheel
        monthAdapter = ArrayWheelAdapter(
            activity,
            resources.getStringArray(R.array.months_short), 12
        )

        // day wheel
        dayAdapter = NumberWheelAdapter(activity, 1, 30)

        // For these languages the year takes the first wheel and the day the last one
        val reverseOrder: Boolean
        val lang = LanguageHandler.getInstance().locale!!.language
        when (lang) {
            "ar", "en", "mn" -> reverseOrder = true
            else -> reverseOrder = false
        }

        // The month always sits on wheel2; only the year and day swap between wheel1 and wheel3.
        yearView = threeWheelView.findViewById(if (reverseOrder) R.id.wheel1 else R.id.wheel3)
        yearView.visibleItems = visibleItems
        yearView.viewAdapter = yearAdapter
        yearView.addScrollingListener(yearScrollListener)

        monthView = threeWheelView.findViewById(R.id.wheel2)
        monthView.visibleItems = visibleItems
        monthView.viewAdapter = monthAdapter
        monthView.addScrollingListener(monthScrollListener)

        dayView = threeWheelView.findViewById(if (reverseOrder) R.id.wheel3 else R.id.wheel1)
        dayView.visibleItems = visibleItems
        dayView.viewAdapter = dayAdapter
        dayView.addScrollingListener(dayScrollListener)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The year index is set first, then month and day are clamped in that order so the
        // starting date never lies after today.
        yearView.currentItem = year - minYear
        updateMonthWheel()
        updateDayWheel()

        val builder = AlertDialog.Builder(requireActivity(), R.style.PriravikDialogTheme)
        builder.setView(threeWheelView)
            .setCancelable(true)
            .setOnCancelListener { listener?.onCancel() }
            .setTitle(R.string.date_birth)
        val dialog = builder.create()
        AlertDialogHelper.setupButtons(
            dialog,
            threeWheelView.findViewById(R.id.llDialogButtons),
            getString(R.string.Ok),
            getString(R.string.Cancel),
            null,
            object : EmptyDialogCallbacks() {
                // For fa the Persian selection is converted to Gregorian here, so the listener
                // gets Gregorian year, 1-based month and day in both languages.
                override fun onClick(di: DialogInterface?) {
                    di?.dismiss()
                    if (locale!!.language.equals("fa", ignoreCase = true)) {
                        val c = PersianDateTime(
                            year,
                            month,
                            day
                        ).toGregorianDate()
                        // Calendar.MONTH is 0-based, so one is added to get back a 1-based month.
                        year = c.get(Calendar.YEAR)
                        month = c.get(Calendar.MONTH) + 1
                        day = c.get(Calendar.DAY_OF_MONTH)
                    }
                    listener?.onDateSelected(year, month, day)
                }

                // Both this button and a back or outside cancel end in listener.onCancel.
                override fun onCancel(di: DialogInterface?) {
                    di?.dismiss()
                    listener?.onCancel()
                }

                override fun onShow(di: DialogInterface?) {
                    di?.dismiss()
                }
            })
        return dialog
    }

    /**
     * Saves the current wheel values, which are Persian for fa; onCreate skips the
     * Gregorian-to-Persian conversion when it restores them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("year", year)
        outState.putInt("month", month)
        outState.putInt("day", day)
    }

}
