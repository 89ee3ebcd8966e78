package com.priravik.priravik

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import server.Server

/**
 * The start command (README, "Start the app"): `mvn -B -q test -Dtest=StartApp`. Under Robolectric
 * the manifest's application boots, the server replacement starts on loopback, the app's hosts
 * setting points at it and the launcher activity starts; each screen it opens is followed, its
 * activity and visible texts printed, and a PNG saved under target/screens where Robolectric's
 * NATIVE graphics loads. Surefire's default includes leave this class out of the normal test run.
 */
@RunWith(StartApp.Runner::class)
class StartApp {

    /** NATIVE graphics in this run only, where the native runtime has a library for this machine. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass.also {
        val os = System.getProperty("os.name").lowercase().let { if ("mac" in it) "mac" else if ("win" in it) "windows" else "linux" }
        val arch = if (System.getProperty("os.arch") in setOf("aarch64", "arm64")) "aarch64" else "x86_64"
        if (Runner::class.java.classLoader.getResource("native/$os/$arch/") != null) System.setProperty("robolectric.graphicsMode", "NATIVE")
        else println("NATIVE graphics has no library for $os/$arch here: no screenshots")
    })

    @Test
    fun start() {
        val app = RunningApp()
        println("Server replacement on ${app.host}; application ${app.app.javaClass.name}")
        var screen: Activity? = try {
            app.launch()
        } catch (e: Throwable) {
            println("== The launcher does not start here: $e")
            null
        }
        var count = 0
        while (screen != null && count < 5) {
            count++
            val asked = app.answerPermissions(screen)
            val next = app.next(screen)
            println("== Screen $count: ${screen.javaClass.name}")
            if (asked.isNotEmpty()) println("   asked for permissions (granted): ${asked.joinToString()}")
            app.texts(screen).forEach { println("   \"$it\"") }
            app.screenshot(screen, "$count-${screen.javaClass.simpleName}")
            if (next == null) break
            println("   opens ${next.component?.className}")
            screen = try {
                app.open(next)
            } catch (e: Throwable) {
                println("== ${next.component?.className} does not start here: $e")
                null
            }
        }
        app.stop()
    }
}

/** The app under Robolectric with the server replacement on loopback (the start command and the job tests). */
class RunningApp {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = Server()
    val host = "http://127.0.0.1:${server.start()}/"

    init {
        // Services are bound as Android binds them (the trip screen binds the tracking service).
        System.setProperty("robolectric.bindRealServices", "true")
        // The media player plays every sound the app gives it (ring tones, message and status sounds).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Material's snackbar queue is one per JVM: a snackbar that an earlier test left showing would hold this test's back.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        app.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putStringSet("hosts", setOf(host)).commit()
    }

    /**
     * Confirms a session for the phone on the server, with the name and e-mail that the server asks
     * for (so the start goes to the main screen), and stores it as the app's account.
     */
    fun logIn(phone: String) {
        val session = synchronized(server.state) {
            server.state.issueCode(phone, "sms").also { server.state.confirm(phone, it.authKey, it.code) }
                .also { server.state.accounts[phone]!!.profile.putAll(mapOf("Name" to "Ivan", "Email" to "ivan@example.com")) }
        }
        app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).edit()
            .putString("phone", phone).putString("authKey", session.authKey).commit()
    }

    /** Starts the launcher activity that the manifest names. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Grants what the screen asked for, as a user would, and returns the permissions asked. The
     * device then stands in the first city of the server replacement (Moscow).
     */
    fun answerPermissions(activity: Activity): List<String> {
        idle()
        val request = shadowOf(activity).lastRequestedPermission ?: return emptyList()
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7558; longitude = 37.6173; accuracy = 10f })
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        return request.requestedPermissions.map { it.substringAfterLast('.') }
    }

    /**
     * Runs the main looper (its clock ten times real time) until the screen starts another activity;
     * the permission dialog's own activity, answered by [answerPermissions], is passed over.
     */
    fun next(activity: Activity, seconds: Long = 30): Intent? {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            idle()
            shadowOf(activity).nextStartedActivity?.let { if (it.action != PackageManager.ACTION_REQUEST_PERMISSIONS) return it }
            Thread.sleep(20)
        }
        return null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** The texts a user sees: shown TextViews of the screen and of its open dialogs. */
    fun texts(activity: Activity): List<String> =
        (listOf(activity.window.decorView) + dialogs(activity).map { it.window!!.decorView }).flatMap { shownTexts(it) }

    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Saves the screen as target/screens/NAME.png, in NATIVE graphics only; a failure is printed, not thrown. */
    fun screenshot(activity: Activity, name: String) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: $file")
        } catch (e: Throwable) {
            println("   no screenshot: $e")
        }
    }

    fun stop() = server.stop()

    companion object {
        /** The screen's open dialogs, not those of screens that earlier tests in this JVM left running. */
        fun dialogs(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
            dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        }
    }
}
