/*
 * Shows a tariff's HTML description in a WebView, themed with the current window background and
 * primary text colours. onCreate builds the HTML template from theme attributes, reads the tariff
 * and carrier ids, and asks the injected presenter to load the description. The text comes back
 * through showDescription, which fills the template and loads it into the WebView.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TariffDescriptionBinding as ActivityTariffDescriptionBinding
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent
import com.priravik.priravik.di.factory.TariffDescriptionModule
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.base.BaseActivity
import javax.inject.Inject

class TariffDescriptionActivity : BaseActivity(), TariffDescriptionView {

    @Inject
    lateinit var tariffDescriptionPresenter: TariffSelectionListener

    private var subscription: TariffDescriptionSubcomponent? = null

    private lateinit var binding: ActivityTariffDescriptionBinding
    private var webView: WebView? = null
    /**
     * Empty until resolveThemeColors runs; loadHtmlDescription formats this template, so the theme
     * must be resolved first.
     */
    private var htmlTemplate = ""

    private var backgroundColor = ""
    private var textColor = ""

    /**
     * -1 marks a missing extra. Both ids are passed to loadTariffDescription and saved for
     * recreation.
     */
    private var tariffId = -1
    private var carrierId = -1

    override fun createSnackbar(text: String?, duration: Int): Snackbar? {
        // Anchors the snackbar to the WebView, which stays null until initViews runs, and falls
        // back to the base snackbar when the factory returns null.
        return SnackbarFactory.makeSnackbar(webView, text, duration)
            ?: super.createSnackbar(text, duration)
    }

    override fun initViews() {
        super.initViews()
        setToolbar(binding.toolbar.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.TariffDescription)
        }
        webView = binding.tariffDescriptionContent
    }

    override fun showDescription(description: String?) {
        loadHtmlDescription(description)
    }

    override fun initHostConnection() {
        super.initHostConnection()
        subscription = appComponent?.createTariffDescriptionComponent(TariffDescriptionModule(this))
        subscription?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTariffDescriptionBinding.inflate( layoutInflater )
        if (!setLayoutView(binding.root)) {
            return
        }

        resolveThemeColors()

        // When a saved bundle exists, its value is used and the intent is not read, even if the
        // key is absent.
        tariffId = savedInstanceState?.getInt("tariff") ?: intent.getIntExtra("tariff", -1)
        carrierId = savedInstanceState?.getInt("carrier") ?: intent.getIntExtra("carrier", -1)

        initViews()
        // Called after initViews so that webView is set before the description arrives.
        tariffDescriptionPresenter.loadTariffDescription(tariffId, carrierId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tariff", tariffId)
        outState.putInt("carrier", carrierId)
    }

    private fun loadHtmlDescription(description: String?) {
        // A null or blank description loads nothing, and whatever the WebView shows stays in
        // place.
        if (description.isNullOrBlank()) {
            return
        }

        // Adds a dir attribute to the body tag only for right-to-left layouts, and only on API 17
        // and up, where layoutDirection exists.
        val rtl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
            resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        )
            "dir=\"rtl\""
        else
            ""

        // %1$s receives the direction attribute and %2$s the description HTML.
        val html = String.format(htmlTemplate, rtl, description)
        webView!!.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    private fun resolveThemeColors() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.BackgroundWindowColor, typedValue, true)
        // substring(2) drops the first two hex digits, the alpha byte, so the colour fits CSS
        // #RRGGBB. For example, 0xFF212121 gives "ff212121" and then "212121".
        backgroundColor = Integer.toHexString(typedValue.data).substring(2)
        theme.resolveAttribute(R.attr.DarkPrimaryTextColor, typedValue, true)
        textColor = Integer.toHexString(typedValue.data).substring(2)

        htmlTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html>" +
                "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head>" +
                "<body %1\$s style=\"background-color:#$backgroundColor;padding: 12; color:#$textColor\">%2\$s</body></html>"
    }

    companion object {
        /**
         * Writes the same "tariff" and "carrier" keys that onCreate reads back.
         */
        fun start(context: Context, tariffId: Int, carrierId: Int) {
            val intent = Intent(context, TariffDescriptionActivity::class.java)
            intent.putExtra("tariff", tariffId)
            intent.putExtra("carrier", carrierId)
            context.startActivity(intent)
        }
    }
}
