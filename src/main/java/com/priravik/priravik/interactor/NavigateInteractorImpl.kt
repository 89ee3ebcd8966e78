/*
 * Starts activities by screen name and keeps per-screen Bundles in memory for later lookup. Each
 * openScreen cancels any pending start job for the same screen, picks an Intent for one of three
 * known names, and launches startActivity on the main dispatcher with the Job recorded under that
 * name. LOGIN and MAIN also overwrite their stored bundle, while REQUIRED_PROFILE carries its
 * bundle in the Intent instead.
 */
package com.priravik.priravik.interactor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.required_profile.RequiredProfileActivity
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NavigateInteractorImpl(private val context: Context) : BundleStorage {

    /**
     * Values are nullable: openScreen can store null for LOGIN or MAIN, whereas saveBundle(null)
     * removes the key; loadBundle returns null in both cases.
     */
    private val screenBundles = mutableMapOf<String, Bundle?>()

    private var screenJobs: MutableMap<String, Job> = ConcurrentHashMap()

    override fun saveBundle(screen: String, bundle: Bundle?) {
        bundle?.let { screenBundles[screen] = it } ?: removeBundle(screen)
    }

    override fun loadBundle(screen: String): Bundle? = screenBundles[screen]

    override fun openScreen(screen: String, bundle: Bundle?) {
        // LOGIN and MAIN store the new bundle as they open.
        openScreen(activity = null, screen = screen, bundle = bundle)
    }

    override fun removeBundle(screen: String) {
        screenBundles.remove(screen)
    }

    fun openScreen(activity: Activity?, screen: String, bundle: Bundle?) {
        // Cancel and remove happen even for an unknown screen name, which then launches nothing,
        // so the old job is dropped either way.
        screenJobs[screen]?.cancel()
        screenJobs.remove(screen)
        val intent = when (screen) {
            "REQUIRED_PROFILE" -> RequiredProfileActivity.createIntent(context, bundle)
            "LOGIN" -> {
                screenBundles["LOGIN"] = bundle
                LoginActivity.createIntent(context, redirectToActivity = true)
            }
            "MAIN" -> {
                screenBundles["MAIN"] = bundle
                Intent(context, MainActivityV2::class.java)
            }
            else -> null
        }

        intent?.apply {
            // REORDER_TO_FRONT reuses an existing instance of the target activity; NEW_TASK is
            // required when starting from a non-Activity Context.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)

            // запуск на главном потоке; job сохраняется, чтобы повторный вызов для того же экрана его отменил
            screenJobs[screen] = GlobalScope.launch(
                Dispatchers.Main + object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        // исключения из корутины игнорируются
                    }
                }
            ) {
                context.startActivity(intent)
            }
        }
    }
}
