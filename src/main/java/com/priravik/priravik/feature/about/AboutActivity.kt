package com.priravik.priravik.feature.about

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.priravik.base.binding.AboutBinding as ActivityAboutBinding
import com.priravik.base.R
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.AboutActivityInjector
import com.priravik.priravik.di.factory.AboutModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.util2.AppUtils
import javax.inject.Inject

open class AboutActivity : BaseActivity(), WebViewFragment.WebViewListener {

    private lateinit var binding: ActivityAboutBinding
    /**
     * Set only by injector?.inject in initHostConnection. If appComponent is null it stays unset,
     * and reading it throws, which the catch in showCopyright turns into a toast.
     */
    @Inject
    protected lateinit var aboutPresenter: AboutPresenter

    private var injector: AboutActivityInjector? = null

    /**
     * Null until the first page is shown; in that state onCreateOptionsMenu hides both page items.
     */
    private var currentPage: Page? = null

    enum class Page {
        ABOUT, COPYRIGHT
    }

    override fun initHostConnection() {
        super.initHostConnection()
        injector = appComponent?.plus(AboutModule())
        injector?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutBinding.inflate(layoutInflater)
        val view = binding.root

        // When setLayoutView reports false, views and the first page are never set up.
        if (!setLayoutView(view)) return

        initViews()

        showAbout()
    }

    private fun showAbout() {
        try {
            // Undoes the hide that showCopyright applies for the web view page.
            supportActionBar?.show()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, AboutFragment())
            transaction.commit()

            currentPage = Page.ABOUT
            invalidateOptionsMenu()
        } catch (e: Throwable){
            e.printStackTrace()
            Toast.makeText(this.applicationContext, getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
            // The activity closes on failure because no page would be shown otherwise.
            finish()
        }
    }

    private fun showCopyright() {
        try {

            val isWebViewPage: Boolean
            val fragment: BaseFragment?
            val uri = aboutPresenter.getUrl()
            // An http location that fails either WebView check is not a file location, so it
            // reaches the throw below.
            if (uri.startsWith("http") && AppUtils.isWebViewEnabled(this) && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {

                val intent = Intent()
                intent.putExtra("web_url", uri)
                fragment = WebViewFragment.getInstance(intent)

                isWebViewPage = true
            } else if (uri.startsWith("file")) {

                // Asset name is the part after the last slash
                fragment = CopyrightFragment.getInstance(uri.substring(uri.lastIndexOf('/') + 1, uri.length))

                isWebViewPage = false
            } else
                throw UnsupportedOperationException()

            if (fragment == null)
                throw UnsupportedOperationException()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()

            currentPage = Page.COPYRIGHT
            invalidateOptionsMenu()
            if (isWebViewPage) {
                // Posted to the container, so the action bar is hidden on a later main-thread
                // pass, after the transaction has been queued. showAbout shows it again.
                binding.fragmentContainer.post { -> supportActionBar?.hide() }
            }
        } catch (e: Throwable){
            // The activity is not finished here, unlike in showAbout, because the page already
            // displayed stays usable.
            e.printStackTrace()
            Toast.makeText(this.applicationContext, getString(R.string.ProgramErrorMsg), Toast.LENGTH_SHORT).show()
        }

    }

    override fun closeApp() {
        // Finishes this activity together with the activities below it that share its affinity.
        ActivityCompat.finishAffinity(this)
    }

    override fun closeWebView(resultCode: Int?, resultIntent: Intent?) {
        // Leaving the web view always returns to the about page, whatever result is passed.
        showAbout()
    }

    override fun initViews() {
        super.initViews()
        val toolbar = binding.root.findViewById<Toolbar>(R.id.tool_bar)
        setToolbar(toolbar)
        setSupportActionBar(getToolbar())

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)

        val aboutMenuItem = menu?.findItem(R.id.about)
        val copyrightMenuItem = menu?.findItem(R.id.copyright)

        // Only the item that leads away from the current page is visible, so the user cannot
        // reselect the page already open.
        when (currentPage){
            Page.ABOUT -> {
                copyrightMenuItem?.isVisible = true
                aboutMenuItem?.isVisible = false
            }
            Page.COPYRIGHT -> {
                copyrightMenuItem?.isVisible = false
                aboutMenuItem?.isVisible = true
            }
            else -> {
                copyrightMenuItem?.isVisible = false
                aboutMenuItem?.isVisible = false
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val itemId = item.itemId

        // Up navigation leaves the screen instead of switching pages.
        if (itemId == android.R.id.home) {
            finish()
            return true
        }

        if (itemId == R.id.copyright) {
            showCopyright()

        } else if (itemId == R.id.about) {
            showAbout()
        }

        // Page switches fall through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item)
    }

    override fun openLink(linkItem: LinkItem) {
        // do nothing;
    }
}
