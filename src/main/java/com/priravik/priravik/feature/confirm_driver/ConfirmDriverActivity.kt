/*
 * Shows a driver's order status on a full-screen window that can appear over the lock screen, and
 * lets the user confirm through an accept button. Outside code opens it with an order id through
 * start or a PendingIntent. onCreate hands the launching intent to the presenter's job, and
 * onViewReady attaches the view and starts loading and updates. The presenter reports back through
 * showOrder, showProgress, vibrateAlert and close, while the picture cache listener re-renders the
 * order when a picture arrives. onDestroy cancels the job and updates and detaches the view, then
 * may reopen the main screen.
 */
package com.priravik.priravik.feature.confirm_driver

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityConfirmDriverBinding
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.analytics.GoOutTracker
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.di.component.ConfirmDriverComponent
import com.priravik.priravik.di.factory.ConfirmDriverModule
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppNavigator
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.SoundPlayer
import com.priravik.priravik.util2.isDoNotDisturbEnabled
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import ru.priravik.tools.StringExtension

class ConfirmDriverActivity : BaseActivity(), AlertDialogContract, ConfirmDriverView {

    companion object {

        /**
         * Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent identity
         * with its extras replaced, so only the latest orderId is delivered. REORDER_TO_FRONT
         * brings an existing instance forward instead of stacking a new one.
         */
        fun createPendingIntent(context: Context, orderId: String?): PendingIntent {
            val intent = Intent(context, ConfirmDriverActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("extraOrderId", orderId)
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /** The tracking notification's name for createPendingIntent. */
        fun getPendingIntent(context: Context, orderId: String?): PendingIntent = createPendingIntent(context, orderId)

        /**
         * Does nothing while the user is in a call, and swallows any failure to start, so callers
         * get no sign that the screen was not shown.
         */
        fun startActivitySafely(context: Context, intent: Intent) {
            if (!AppUtils.isInCall(context)) {
                try {
                    ContextCompat.startActivity(context, intent, null)
                } catch (ignored: Throwable) {
                }
            }
        }

        /**
         * Builds the same intent as createPendingIntent but starts it at once; a null order id is
         * passed through as is.
         */
        fun start(context: Context, orderId: String?) {
            val intent = Intent(context, ConfirmDriverActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("extraOrderId", orderId)
            startActivitySafely(context, intent)
        }
    }

    /**
     * Set by injection in initHostConnection; like presenter, reading it before then throws
     * because it is lateinit.
     */
    @Inject
    lateinit var confirmDriverAnalytics: GoOutTracker
    /**
     * Holds the component built in initHostConnection so it outlives the injection call.
     */
    private var injector: ConfirmDriverComponent? = null
    private lateinit var binding: ActivityConfirmDriverBinding

    @Inject
    lateinit var presenter: ConfirmDriverPresenter

    /**
     * ORs the flags onto the current visibility so flags set elsewhere are kept; sticky immersive
     * lets the bars reappear briefly on a swipe and then hide again.
     */
    private fun hideSystemUi() {
        window?.decorView?.apply {
            var uiFlags = systemUiVisibility
            uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            uiFlags = uiFlags or View.SYSTEM_UI_FLAG_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags = uiFlags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            systemUiVisibility = uiFlags
        }
    }

    override fun showOrder(order: Status?) {
        order?.apply {
            val pictureUrl = plate?.pictureUrl ?: ""
            val bitmap = pictureCache.getOrDownloadPicture(pictureUrl, PictureDirectory.PRIMARY)
            // The status text is built twice: once with the plate picture for display, and once
            // with no bitmap for the content description that accessibility services read.
            binding.tvDriverInfo.setText(buildStatusSpannable(this@ConfirmDriverActivity, bitmap), TextView.BufferType.SPANNABLE)
            binding.tvDriverInfo.contentDescription = buildStatusSpannable(this@ConfirmDriverActivity, null)
            // When additionalInfoIAmOut is null, the view keeps whatever visibility and text it
            // already had.
            additionalInfoIAmOut?.let {
                ViewUtils.show(binding.tvAdditionalInfo)
                binding.tvAdditionalInfo.text = StringExtension.fromHtml(it)
            }

            val photo = driverPhoto
            // The driver photo shows only if a preview URL exists and the cache returns a bitmap;
            // otherwise the logo stands in. A later download reaches onPictureLoaded, which
            // refreshes the order and comes back here.
            if (!photo?.previewUrl.isNullOrEmpty()) {
                val previewBitmap = pictureCache.getOrDownloadPicture(driverPhoto?.previewUrl, PictureDirectory.TEMP)
                if (previewBitmap != null) {
                    binding.driverPhoto.setImageBitmap(previewBitmap)
                    ViewUtils.show(binding.driverPhoto)
                    ViewUtils.hide(binding.logo)
                } else {
                    ViewUtils.hide(binding.driverPhoto)
                    ViewUtils.show(binding.logo)
                }
            } else {
                ViewUtils.hide(binding.driverPhoto)
                ViewUtils.show(binding.logo)
            }
        }
    }

    /**
     * Falls back to the base snackbar when the factory returns null.
     */
    override fun createSnackbar(message: String?, length: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.snackbarBorder, message, length)
                ?: super.createSnackbar(message, length)
    }

    /**
     * The loader replaces the confirm button, so it cannot be pressed during a request;
     * hideProgress swaps them back.
     */
    override fun showProgress() {
        ViewUtils.hide(binding.bConfirm)
        ViewUtils.show(binding.loading)
    }

    /**
     * Alerts only while the app is in the foreground and this screen is active. The sound is
     * skipped during a call, and vibration is skipped during a call or under Do Not Disturb.
     */
    override fun vibrateAlert() {
        if (AppUtils.isAppForeground(applicationContext) && this.isActive) {
            if (!AppUtils.isInCall(applicationContext)) {
                val soundPlayer = SoundPlayer.getInstance(applicationContext)
                soundPlayer?.play(SoundPlayer.SoundType.DRIVER_WAIT)
            }

            val vibratorService = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibratorService?.let {
                if (!AppUtils.isInCall(applicationContext) && !applicationContext.isDoNotDisturbEnabled) {
                    try {
                        // Timings are 0 ms delay, 300 on, 300 off, 300 on and 300 off, so two
                        // pulses over 1.2 s; a repeat index of -1 plays the pattern once.
                        val pattern = longArrayOf(0, 300, 300, 300, 300)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val effect = VibrationEffect.createWaveform(pattern, -1)
                            vibratorService.vibrate(effect)
                        } else {
                            vibratorService.vibrate(pattern, -1)
                        }
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    }

    override fun initViews() {
        // The logo is tinted black only when versionName is exactly "priravik".
        if (AppConfig.getInstance().versionName == "priravik") {
            binding.logo.setColorFilter(ContextCompat.getColor(this@ConfirmDriverActivity, R.color.BlackColor), PorterDuff.Mode.SRC_IN)
        }

        // The clicked section id is ignored; the tracking call runs before the accept request.
        binding.bConfirm.setCallbacks(object : TextAccentButton.Callbacks {
            override fun onSectionClick(id: Int) {
                confirmDriverAnalytics.trackGoOut()
                presenter.acceptOrder()
            }
        })

        TypefaceHelper.applyTypeface(
                binding.tvDriverInfo
        )
    }

    /**
     * Returns early unless the activity is marked active. attachView comes first so the loads and
     * updates that follow have a view to report to.
     */
    override fun onViewReady() {
        if (!this.isActive) {
            return
        }

        hideProgress()
        val presenter = presenter
        presenter.attachView(this)
        presenter.loadOrder()
        presenter.startUpdates()
        presenter.refreshStatus()
    }

    override fun close() {
        finish()
    }

    override fun onLoadingStarted() {
        showProgress()
    }

    /**
     * If appComponent is null, injection is skipped and the lateinit fields stay unset.
     */
    override fun initHostConnection() {
        super.initHostConnection()
        injector = appComponent?.plus(ConfirmDriverModule(this))
        injector?.inject(this)
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity stays in its
     * task.
     */
    override fun onBackPressed() {
        AppNavigator.goToHomeScreen(this)
    }

    /**
     * requestWindowFeature and the window flags come before super.onCreate and the layout, because
     * feature requests must precede setting content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // API 27 and later use the activity methods for the lock screen; older versions use the
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // On API 26 and later the system is asked to dismiss the keyguard with an empty callback,
        // so the outcome is not acted on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {})
        } else {

            window?.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        hideSystemUi()

        super.onCreate(savedInstanceState)
        binding = ActivityConfirmDriverBinding.inflate(layoutInflater)
        // Views are wired and the presenter's job is started only when the layout was set; the job
        // gets the launching intent, which carries extraOrderId.
        if (setLayoutView(binding.root)) {
            isActive = false
            initViews()
            (presenter as? Presenter<*>)?.createJob(this, intent)
        }
    }

    override fun onDestroy() {
        // The job is cancelled first, then updates, and only then is the view detached.
        val job = (presenter as? Presenter<*>)?.currentJob()
        job?.cancel()
        presenter.cancelUpdates()
        presenter.detachView()
        val context = applicationContext
        // The main screen is reopened only when the app is in the foreground and the device is
        // unlocked.
        if (AppUtils.isAppForeground(context) && !AppUtils.isKeyguardLocked(context)) {
            AppUtils.getTopActivityClass(context, true)?.let { className ->
                val appName = AppConfig.getInstance().appName
                // the top activity belongs to another app, so bring the main screen back
                if (!className.isEmpty() && !appName.isNullOrEmpty() && !className.contains(appName)) {
                    startActivity(Intent(this, MainActivityV2::class.java))
                }
            }
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, not just the first.
        confirmDriverAnalytics.trackGoOutOnce()
        // The listener is registered only while the activity is started; onStop removes it, so
        // pictures that finish loading while stopped trigger no refresh.
        pictureCache.addListener(this)
        // A presenter that is not a Presenter counts as not completed. A completed job means the
        // first load already ran, so coming back to the screen refreshes the status.
        val isJobCompleted = (presenter as? Presenter<*>)?.isJobCompleted() == true
        if (isJobCompleted) {
            presenter.refreshStatus()
        }
    }

    override fun onStop() {
        pictureCache.removeListener(this)

        super.onStop()
    }

    /**
     * Reapplies the fullscreen flags each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    override fun clearSnackbar() {}

    override fun showMessage(message: String?) {
        showSnackDefaults(message)
    }

    override fun onNetworkStatusChanged(isNetworkAvailable: Boolean) {
        super.onNetworkStatusChanged(isNetworkAvailable)
        // Cancels any fade still running so quick network changes don't overlap. Offline, the
        // button is half transparent and neither clickable nor focusable.
        binding.bConfirm.animate().cancel()
        if (isNetworkAvailable) {
            binding.bConfirm.isClickable = true
            binding.bConfirm.isFocusable = true
            binding.bConfirm.animate().alpha(1f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
        } else {
            binding.bConfirm.isClickable = false
            binding.bConfirm.isFocusable = false
            binding.bConfirm.animate().alpha(0.5f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
        }
    }

    /**
     * Like clearSnackbar, this override is empty, so the call has no effect on this screen.
     */
    override fun showNoNetworkSnackbar() {}

    override fun refreshOrder() {
        presenter.refreshOrder()
    }

    /** The driver's photo came: the order is shown again with it. */
    override fun onPictureLoaded() = refreshOrder()

    override fun stopSound() {
        // getInstance may return null, in which case nothing is stopped.
        val player = SoundPlayer.getInstance(applicationContext)
        player?.stop()
    }

    override fun hideProgress() {
        ViewUtils.hide(binding.loading)
        ViewUtils.show(binding.bConfirm)
    }

}
