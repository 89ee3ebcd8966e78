/*
 * Hosts one WebViewFragment in the fragment container, building it from the launching intent and
 * again from every new intent. The activity carries out the fragment's listener requests: it opens
 * links, closes with an optional result and message, or finishes the whole task. Back presses go
 * to the fragment first, and snackbars are anchored to the fragment container.
 */
package com.priravik.priravik.feature.other.web

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityWebViewBinding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.util2.SnackbarFactory

class WebViewActivity : BaseActivity(), WebViewFragment.WebViewListener {

    private lateinit var binding: ActivityWebViewBinding

    /**
     * Uses the fragment container as the snackbar anchor, and falls back to the base
     * implementation when the factory returns null.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.fragmentContainer, message, duration)
                ?: return super.createSnackbar(message, duration)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebViewBinding.inflate(layoutInflater)
        // When setLayoutView reports failure, no fragment is added.
        if (!setLayoutView(binding.root)) {
            return
        }
        replaceFragment(intent)
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // handleBackPress returns false after the fragment has stepped back in its own history, so
        // the press stops here; true lets the default back behaviour run.
        if (f is BackPressHandler && !f.handleBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the current fragment outright, so the old WebView and its
        // history are dropped.
        replaceFragment(intent)
    }

    override fun openLink(linkItem: LinkItem) {
        openUrl(linkItem.url)
    }


    override fun closeWebView(resultCode: Int?, resultIntent: Intent?) {
        // A "message" extra appears as a snackbar before finishing. A result is set only when
        // resultCode is non-null.
        resultIntent?.getStringExtra("message")?.let { showSnackDefaults(it) }
        resultCode?.let { setResult(it, resultIntent) }
        finish()
    }

    override fun closeApp() {
        // Finishes this activity and every activity below it that shares its affinity.
        ActivityCompat.finishAffinity(this)
    }


    private fun replaceFragment(intent: Intent?) {
        // Any failure while building or committing the transaction shows a generic error toast and
        // finishes the activity.
        try {
            val fragmentManager = supportFragmentManager
            val ft = fragmentManager.beginTransaction()
            val f = WebViewFragment.newInstance(intent)
            ft.replace(R.id.fragment_container, f)
            ft.commit()
        }
        catch (e: Throwable) {
            Toast.makeText(applicationContext, getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
            finish()
        }

    }

}
