/*
 * Base for screens that build an order: it shows the order time, tariffs and payment method, and
 * routes the pickers' answers to abstract hooks that subclasses implement. The time row opens
 * AdvanceOrderDialog, whose date comes back through onDateSelected to onTimeSelected. The payments
 * panel returns its choice through onPaymentMethodChosen to onPaymentMethodSelected. Results of
 * started activities arrive through two launchers registered in onCreate, and onDisplay redraws
 * everything from the abstract properties before calling refreshOrderForm.
 */
package com.priravik.priravik.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.dialogs.AdvanceOrderDialog
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.payments.panel.PaymentsPanelFragment
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.PaymentMethodHelper
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.util2.AppUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Base for order screens: shows the order time, services and payment method,
 * and opens the time and payment method pickers.
 */
abstract class OrderBaseActivity : BaseActivity(), AdvanceOrderDialog.OrderListener, PaymentsPanelFragment.Listener {

    private var tariffPickerLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentPickerLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the activity is started, hence onCreate. A RESULT_OK
        // from the tariff picker passes its tariffs extra to onTariffsSelected.
        tariffPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode == Activity.RESULT_OK) onTariffsSelected(it.data?.getParcelableArrayListExtra("tariffs"))
        }
        // The login screen is also started through this launcher, so its RESULT_OK reaches
        // onPaymentMethodSelected with its method extra, or with null when there is none or it is
        // not a PaymentMethod.
        paymentPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode == Activity.RESULT_OK) onPaymentMethodSelected(it.data?.getParcelableExtra<Parcelable>("method") as? PaymentMethod)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tariffPickerLauncher?.unregister()
        paymentPickerLauncher?.unregister()
    }

    //region views
    protected var recyclerView: RecyclerView? = null

    protected var tariffsView: TariffCategoryAdapter? = null

    protected var tariffRow: View? = null

    protected var titleText: TextView? = null

    protected var priceText: TextView? = null

    protected var estimateText: TextView? = null

    protected var timeRow: View? = null

    protected var timeText: TextView? = null
    protected var paymentRow: View? = null
    protected var paymentText: TextView? = null
    protected var tariffAdapter: RoutePointAdapter? = null
    //endregion


    protected fun showOrderTime(date: Date?) {
        var time: CharSequence? = null
        if (date == null) {
            time = getText(R.string.orderTimeNow)
        } else {
            // The calendar takes its timezone from the auth settings when they name one, and the
            // device's otherwise. Today is read before the order date is set, so both days are
            // taken in that zone.
            val cal = Calendar.getInstance(Locale.US)
            val paymentInfo = authPresenter.getAuthSettings()
            if (paymentInfo?.timeZoneName?.isNotEmpty() == true) {
                cal.timeZone = TimeZone.getTimeZone(paymentInfo.timeZoneName)
            }
            val today = cal.get(Calendar.DAY_OF_YEAR)

            cal.time = date
            var dayText: String? = null
            // Only the day of the year is compared: an order later today shows Today with its
            // time, and another day shows the formatted date.
            if (cal.get(Calendar.DAY_OF_YEAR) == today) {
                dayText = getString(R.string.Today)
            } else {
                dayText = AppUtils.formatDate(this, cal)
            }

            // day keeps the date text while dayText is reused for the time, and both fill the
            // orderTimeFmt string.
            val day = dayText
            dayText = AppUtils.formatTime(cal, this)
            time = getString(R.string.orderTimeFmt, day, dayText)
        }
        timeRow?.let {
            var icon = it.findViewById<ImageView>(R.id.time_icon)
            icon?.setImageResource(if (date == null) R.drawable.ic_time_new else R.drawable.ic_time_later_new)
        }
        timeText?.text = time
    }

    protected abstract fun onTimeSelected(value: Calendar, asap: Date?)

    //region payment
    protected abstract val paymentMethod: PaymentMethod?

    protected abstract fun onPaymentMethodSelected(paymentMethod: PaymentMethod?)

    protected fun showPaymentMethod(method: PaymentMethod?) {
        Log.e(null, "PAYMENT METHOD ${method}")
        paymentRow?.let {
            var icon = it.findViewById<ImageView>(R.id.payment_icon)
            icon?.setImageResource(PaymentMethodHelper.getPaymentIcon(method))
        }
        paymentText?.text = PaymentMethodHelper.getPaymentTitle(method, this)
    }
    //endregion

    abstract protected fun onTariffsSelected(value: ArrayList<Tariff>?)

    protected abstract val tariffs: List<Tariff>?

    override fun onDateSelected(start: Calendar, date: Date?) {
        onTimeSelected(start, date)
    }

    protected abstract val orderTime: Date?

    protected inner class ThrottledClickListener() : DebouncedClickListener(1000) {
        // Clicks inside the debounce window given as 1000 are dropped. The dialog opens only while
        // the screen is active, and the chosen date returns through onDateSelected.
        override fun onDebouncedClick(v: View?) {
            analytics.trackTime(AppUtils.getTopActivityName(v?.context ?: this@OrderBaseActivity))

            if (isActive()) {
                val dialog = AdvanceOrderDialog.create2(this@OrderBaseActivity, orderTime, true,
                    authPresenter.getAuthSettings()
                )
                dialog.show(supportFragmentManager, "fragment_dialog")
            }
        }
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Only the time row gets a listener here.
        timeRow?.setOnClickListener(ThrottledClickListener())
    }

    protected abstract fun showServices(services: List<TariffCategory?>?)

    inner class PaymentMethodClickListener(private val methodId: Long?): View.OnClickListener {
        override fun onClick(v: View) {
            analytics.trackPay(AppUtils.getTopActivityName(v.context))

            // An authorized user gets the payments panel with the current method and the tariffs'
            // class ids. Otherwise a snackbar offers login, started through the payment launcher.
            if (authPresenter.isAuthorized()) {
                val method = paymentMethod
                val tariffs = tariffs
                val ids = tariffs?.map { it.classId } as ArrayList<Int>
                val fragment = PaymentsPanelFragment
                    .newInstance(this@OrderBaseActivity, methodId, method, ids)
                val fragmentManager = supportFragmentManager

                val transaction = fragmentManager.beginTransaction()
                transaction.add(fragment, "payment_methods")
                transaction.commit()
            } else {
                showSnackWithAction(getString(R.string.need_auth), getString(R.string.open_update_link)) {
                    paymentPickerLauncher?.launch(LoginActivity.createIntent(this@OrderBaseActivity))
                }
            }
        }
    }

    /**
     * Each call reads the abstract properties afresh, so subclasses only update their state and
     * call onDisplay.
     */
    override fun onDisplay() {
        showOrderTime(orderTime)
        showServices(services)
        showPaymentMethod(paymentMethod)
        refreshOrderForm()
    }

    override fun onPaymentMethodChosen(paymentMethod: PaymentMethod?) {
        onPaymentMethodSelected(paymentMethod)
    }

    protected abstract fun refreshOrderForm()

    /**
     * Cancelling a picker or dismissing the panel leaves the order as it is.
     */
    override fun onCancelled() {}

    override fun onPanelDismissed() {}

    protected abstract val services: List<TariffCategory>
}
