/*
 * Launches system screens from an activity: this app's page in system settings, or the home
 * launcher. Both methods swallow any failure, so a null activity or an intent that cannot start
 * does nothing.
 */
package com.priravik.priravik.util2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppNavigator {

    fun openAppSettings(activity: Activity?) {
        try {
            activity?.let {
                Intent().let { intent ->
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI built from the activity's own package name selects which
                    // app's details page opens.
                    intent.data = Uri.fromParts("package", it.packageName, null)
                    it.startActivity(intent)
                }
            }
        } catch (t: Throwable) {
        }
    }

    fun goToHomeScreen(activity: Activity) {
        try {
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.run {
                activity.startActivity(this)
            }
        } catch (t: Throwable) {
        }
    }
}
