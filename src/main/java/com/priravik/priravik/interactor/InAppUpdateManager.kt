/*
 * Drives a Google Play in-app update for the host activity. showDialog stores the update mode and
 * the result callback, then fetches AppUpdateInfo asynchronously and calls startUpdate when an
 * update is available. startUpdate registers this object as the install-state listener and
 * launches an immediate or flexible flow. Install-state events report a finished download through
 * onSecondaryAction and a failure or cancel through onPrimaryAction. onActivityResumed either
 * reopens an interrupted immediate flow or reports a finished download, and hide installs the
 * download and drops the listener. The immediate flag and the latest AppUpdateInfo are shared
 * fields, so showDialog has to run before the other calls have anything to act on.
 */
package com.priravik.priravik.interactor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.priravik.priravik.interfaces.callbacks.ResultCallback

class InAppUpdateManager(private val context: Context) : ActivityHost, InstallStateUpdatedListener {

    private var appUpdateManager: AppUpdateManager? = AppUpdateManagerFactory.create(context)
    /**
     * Latest AppUpdateInfo from Play; while it is null, startUpdate launches no flow.
     */
    private var callback: AppUpdateInfo? = null
    /**
     * Receives the outcome: onSecondaryAction once the update is downloaded, onPrimaryAction when
     * it fails or is cancelled.
     */
    private var callback2: ResultCallback? = null

    private var immediate = false
    /**
     * Set while a flow runs and returned by isVisible; cleared on download, failure, cancel or a
     * launch error.
     */
    private var updateInProgress = false

    private fun registerListener() {
        appUpdateManager?.registerListener(this)
    }

    private fun unregisterListener() {
        appUpdateManager?.unregisterListener(this)
    }

    //продолжает прерванное немедленное обновление или сообщает о скачанном
    override fun onActivityResumed(activity: Activity) {
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(result: AppUpdateInfo) {
                callback = result
                if (immediate) {
                    // An immediate flow that was left while running shows up as
                    // developer-triggered and in progress, so it is opened again on resume.
                    if (callback?.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                        startUpdate(activity)
                } else {
                    if (callback?.installStatus() == InstallStatus.DOWNLOADED)
                        callback2?.onSecondaryAction()
                }
            }
        })
    }

    @SuppressLint("SwitchIntDef")
    override fun onStateUpdate(state: InstallState) {
        // Other statuses, such as downloading or pending, are ignored, so updateInProgress stays
        // set through them.
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                callback2?.onSecondaryAction()
                updateInProgress = false
            }
            InstallStatus.INSTALLED -> {
                unregisterListener()
            }
            InstallStatus.FAILED,
            InstallStatus.CANCELED -> {
                callback2?.onPrimaryAction()
                updateInProgress = false
            }
        }
    }

    override fun showDialog(activity: Activity, callback: ResultCallback, immediate: Boolean) {
        this.immediate = immediate
        this.callback2 = callback
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(result: AppUpdateInfo) {
                this@InAppUpdateManager.callback = result
                // Only UPDATE_AVAILABLE starts a flow here; in immediate mode an update already in
                // progress is picked up by onActivityResumed instead.
                if (this@InAppUpdateManager.callback?.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startUpdate(activity)
                }
            }
        })
    }

    fun startUpdate(activity: Activity) {
        // The listener is registered before launching so that no install-state event is missed; it
        // is registered even when no AppUpdateInfo is held yet.
        registerListener()
        callback?.let {
            updateInProgress = true
            // Failures while starting the flow are swallowed and clear the in-progress flag.
            runCatching {
                // 300 is the request code passed back with the activity result.
                appUpdateManager?.startUpdateFlowForResult(it, if (immediate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE, activity, 300)
            }.onFailure { updateInProgress = false }
        }
    }

    override fun isVisible(): Boolean {
        return updateInProgress
    }

    override fun hide() {
        // completeUpdate installs a flexibly downloaded update and restarts the app; the listener
        // is then dropped.
        appUpdateManager?.completeUpdate()
        unregisterListener()
    }

}
