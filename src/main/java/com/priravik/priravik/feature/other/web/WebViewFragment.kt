/*
 * Shows web content in a WebView that the fragment builds on demand, driven by a presenter that is
 * injected through a subscription and reads the arguments copied from the intent. The presenter
 * calls back through WebViewContract to load or post URLs, set the title, show or hide the loader
 * and finish. Pages the WebView navigates to or finishes loading go through processUrl, which
 * turns app-specific URLs into listener calls on the host activity, snackbars, dialogs or share
 * sheets. A chrome client swaps the page for a fullscreen landscape container while a custom view
 * is shown, and handleBackPress decides whether back steps through WebView history.
 */
package com.priravik.priravik.feature.other.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.base.binding.FragmentWebViewBinding
import com.priravik.priravik.di.components.Subscription
import com.priravik.priravik.di.factory.WebViewModule
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.UrlHandler
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.web.WebClientEx
import javax.inject.Inject

class WebViewFragment: BaseFragment(), WebViewContract, BackPressHandler {



    /**
     * Implemented by the host activity and set in onAttach. Until then, and after onDestroy, every
     * call made through the null-safe listener is skipped.
     */
    interface WebViewListener {
        fun closeWebView(resultCode: Int? = null, resultIntent: Intent? = null)
        fun openLink(linkItem: LinkItem)
        fun closeApp()
    }
    companion object {
        fun getInstance(intent: Intent?): WebViewFragment = newInstance(intent)
        fun newInstance(intent: Intent?): WebViewFragment {
            val bundle = Bundle()
            if (intent != null) {
                // Every intent extra is copied into the arguments. The data URI, if present, is
                // stored under "web_url" after the extras, so it wins over an extra with the same
                // key.
                intent.extras?.let { bundle.putAll(it) }
                intent.data?.let { bundle.putString("web_url", it.toString()) }
            }
            return WebViewFragment().apply { arguments = bundle }
        }
    }

    // Handles the app's special URL actions; returns true when the URL is consumed
    private fun processUrl(url: String): Boolean {
        // The parser's result is destructured into an action and its data. EXTERNAL_URL,
        // CLOSE_APP, CLOSE_BROWSER and SHARE_INFO always return true, SEND_INFO returns true only
        // with non-empty data, and every other action returns false, which lets the WebView load
        // the URL.
        val (action, data) = UrlHandler.UrlParser.parse(url)
        if (action == null)
            return false
        when (action) {
            UrlHandler.UrlAction.EXTERNAL_URL -> {
                val loadUrl = data as? String
                // An empty or non-string payload is still reported as consumed, so the WebView
                // does not load it.
                if (!loadUrl.isNullOrEmpty()) {
                    listener?.openLink(LinkItem(loadUrl, null, null, false))
                    showSnackbar(loadUrl, 0)
                }
                return true
            }
            UrlHandler.UrlAction.CLOSE_APP -> {
                listener?.closeApp()
                return true
            }
            UrlHandler.UrlAction.CLOSE_BROWSER -> {
                listener?.closeWebView(null, null)
                return true
            }
            UrlHandler.UrlAction.SHOW_TOAST -> {
                val message = data as? String
                if (!message.isNullOrEmpty()) {
                    // Closes with RESULT_OK; the host activity shows this "message" extra as a
                    // snackbar.
                    val r = Intent().putExtra("message", message)
                    listener?.closeWebView(Activity.RESULT_OK, r)
                }
                return false
            }
            UrlHandler.UrlAction.SHOW_TOAST2 -> {
                val toastMessage = data as? String
                if (!toastMessage.isNullOrEmpty()) {
                    showSnackbar(toastMessage, 0)
                }
                return false
            }
            UrlHandler.UrlAction.SEND_INFO -> {
                val info = data as? String
                if (!info.isNullOrEmpty()) {
                    webViewPresenter.sendInfo(info)
                    return true
                }
                return false
            }
            UrlHandler.UrlAction.SHOW_DIALOG -> {
                val toastMessage = data as? String
                if (!toastMessage.isNullOrEmpty()) {
                    showDialogWithMessage(this, toastMessage, true, getString(R.string.Ok), null, null, 3004)
                }
                return false
            }
            UrlHandler.UrlAction.SHARE_INFO -> {
                val infoList = data as? List<*>
                // Expects a list of [subject, text]. The text becomes EXTRA_TEXT and the subject
                // becomes the chooser title. Shorter lists or blank entries share nothing but
                // still count as consumed.
                if (infoList != null && infoList.size >= 2) {
                    val subject = infoList[0] as? String
                    val info = infoList[1] as? String
                    if (!subject.isNullOrEmpty() && !info.isNullOrEmpty()) {
                        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, infoList[1] as? String)
                        }
                        startActivity(Intent.createChooser(sharingIntent, infoList[0] as? String))
                    }
                }
                return true
            }
            else -> {}
        }
        return false
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // The custom-view container is the snackbar anchor, with the base implementation as
        // fallback.
        return SnackbarFactory.makeSnackbar(binding.customViewContainer, message, duration)
                ?: return super.createSnackbar(message, duration)
    }


    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Non-null while a fullscreen custom view is shown; during that time handleBackPress leaves
     * back presses to the activity.
     */
    private var customView: View? = null
    private var listener: WebViewListener? = null
    private lateinit var binding: FragmentWebViewBinding

    private var webView: WebView? = null
    private var chromeClient: CustomChromeClient? = null

    private var subscription: Subscription? = null

    @Inject
    protected lateinit var webViewPresenter: WebViewPresenter

    /**
     * The deferred close that runs when the neutral button of dialog 3005 is pressed.
     */
    private var pendingDialogAction: Runnable? = null

    /**
     * The URL that shouldOverrideUrlLoading last passed on to the WebView, so that onPageFinished
     * does not process it twice. For example, a link to X that is not consumed stores X, and
     * finishing X skips processUrl. Finishing a URL that was never overridden is processed. The
     * value is cleared after every page.
     */
    private var processedUrl: String? = null

    private inner class WebViewClientImpl: WebClientEx() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (processUrl(url)) {
                true
            } else {
                processedUrl = url
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Forwards the title and clears the cache after each page; reload() here only hides
            // the loader.
            webViewPresenter.onPageTitleReceived(view.title)
            view.clearCache(true)
            reload()
            if (url != processedUrl) {
                processUrl(url)
            }
            processedUrl = null
        }
    }

    override fun loadUrlWithHeaders(url: String?, additionalHttpHeaders: Map<String, String>?) {
        // Nothing loads unless both the URL and the header map are non-null.
        if (url != null && additionalHttpHeaders != null) {
            webView?.loadUrl(url, additionalHttpHeaders)
        }
    }

    override fun loadUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            // Hands the URL to an external browser chooser. The fragment's activity is closed
            // without a result even when the URL is empty.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), getString(R.string.choose_browser)))
        }
        listener?.closeWebView()
    }

    override fun finishView(resultCode: Int?, data: Intent?, dialogText: String?) {
        // With dialog text, the close waits until the neutral button of dialog 3005 is pressed.
        if (dialogText.isNullOrEmpty()) {
            listener?.closeWebView(resultCode, data)
        } else {
            pendingDialogAction = Runnable { listener?.closeWebView(resultCode, data) }
            showDialogWithMessage(this, dialogText, false, getString(R.string.Ok), null, null, 3005)
        }
    }

    override fun onNeutralClicked(listenerId: Int) {
        // 3005 is the dialog shown by finishView before closing
        if (listenerId == 3005) {
            pendingDialogAction?.run()
        }
    }

    override fun postData(url: String?, data: ByteArray?) {
        if (url != null && data != null) {
            webView?.postUrl(url, data)
        }
    }

    /**
     * Builds the WebView on first call and returns true once it exists. It returns false if
     * construction failed; webView is then null, so a later call tries again.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun canGoBack(): Boolean {
        if (isWebViewCreated()) {
            return true
        }
        try {
            webView = WebView(requireContext()).apply {
                // The top margin equals the toolbar height so the page starts below the toolbar;
                // it is 0 when no context is attached.
                val toolbarHeight = this@WebViewFragment.context?.resources?.getDimension(R.dimen.toolbar_height)?.toInt() ?: 0
                layoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT).apply {
                    topMargin = toolbarHeight
                }
            }
            // Index 0 places the WebView first in drawing order, beneath the later children of
            // webContent.
            binding.webContent.addView(webView, 0)

            webView?.apply {
                webViewClient = WebViewClientImpl()
                clearHistory()
                clearFormData()
                clearCache(true)
                chromeClient = CustomChromeClient().also { webChromeClient = it }
                settings.apply {
                    loadWithOverviewMode = true
                    useWideViewPort = true
                    javaScriptEnabled = true

                    builtInZoomControls = true
                    displayZoomControls = false
                    // Together with clearCache here and after every page, this keeps content from
                    // being served from cache.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    domStorageEnabled = true
                }
            }
            return true
        } catch (t: Throwable) {
            try {
                FirebaseCrashlytics.getInstance()?.recordException(t)
            } catch (e2: Throwable) {
                //ignore
            }
            // Removes the partly built view so the next call starts from scratch.
            binding.webContent.removeView(webView)
            webView = null
            return false
        }
    }

    override fun isWebViewCreated(): Boolean {
        return webView != null
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // Creates a subscription for this fragment and uses it to inject webViewPresenter.
        subscription = component?.createSubscription(WebViewModule(this))
        subscription?.inject(this)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the listener, every listener call does nothing.
        if (context is WebViewListener) {
            listener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the WebView from its parent before stopping and destroying it. Nulling it makes
        // isWebViewCreated false.
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.stopLoading()
            it.destroy()
        }
        webView = null
        listener = null
    }

    override fun handleBackPress():Boolean {
        // Returns false only after stepping back in WebView history. True, which hands the press
        // to the activity, covers these cases: no WebView, a custom view showing, no history, or a
        // null URL or one equal to the presenter's currentUrl. For example, on page B reached from
        // A, with A as currentUrl, it goes back and returns false.
        val wv = webView ?: return true
        if (customView != null) {
            return true
        }
        if (!wv.canGoBack()) {
            return true
        }
        val url = wv.url
        if (url == null || url == webViewPresenter.currentUrl) {
            return true
        }
        wv.goBack()
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loader.loaderView.setCenter(false)
        context?.let {
            binding.loader.loaderView.setLoaderBackgroundColor(ContextCompat.getColor(it, R.color.LoaderBackgroundColor))
        }

        binding.toolbar.toolBar.setTitle(R.string.webview_loading)
        binding.toolbar.toolBar.setNavigationIcon(R.drawable.icon_clear_black_24dp)
        binding.toolbar.toolBar.setNavigationContentDescription(R.string.back)
        // The navigation icon closes the fragment's activity without a result.
        binding.toolbar.toolBar.setNavigationOnClickListener { listener?.closeWebView() }

        // Applies the app typeface to each TextView child of the toolbar, such as its title.
        val vg = binding.toolbar.toolBar
        var i = 0
        val cnt = vg.childCount
        while (i <= cnt) {
            val cv = binding.toolbar.toolBar.getChildAt(i)
            if (cv is TextView) {
                TypefaceHelper.applyTypeface(cv)
            }
            i++
        }
        // The presenter starts from the arguments built in newInstance, after the toolbar and
        // loader are set up.
        webViewPresenter.loadArguments(arguments)

    }

    /**
     * Hides the loading overlay; onPageFinished calls it after every page.
     */
    override fun reload() {
        binding.loader.loaderView.hideLoader(getLifecycleActivity())
    }

    override fun setTitle(title: String?) {
        binding.toolbar.toolBar.title = title ?: ""
    }

    override fun close() {
        // Shows the loading overlay over the content.
        binding.loader.loaderView.showLoader(getLifecycleActivity(), null, false)

    }


    inner class CustomChromeClient : WebChromeClient() {
        private var customViewLoadingView: View? = null
        /**
         * The activity orientation saved when a custom view opens and restored when it is hidden.
         */
        private var requestedOrientation: Int = 0

        override fun getVideoLoadingProgressView(): View? {
            // The progress view is inflated once and reused.
            if (customViewLoadingView == null) {
                customViewLoadingView = LayoutInflater.from(context).inflate(R.layout.video_progress, null)
            }

            return customViewLoadingView
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            // While one custom view is showing, any further request is dismissed at once through
            // its callback.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            // Switches to fullscreen landscape, saves the previous orientation, hides the page and
            // shows the custom view on black.
            getLifecycleActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requestedOrientation = getLifecycleActivity()?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            getLifecycleActivity()?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            customView = view
            binding.webContent.visibility = View.GONE
            binding.customViewContainer.visibility = View.VISIBLE
            view.setBackgroundColor(Color.BLACK)
            binding.customViewContainer.addView(view)
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Does nothing if no custom view is showing. Otherwise it restores the window flags,
            // orientation and page visibility, notifies the callback and clears customView.
            if (customView == null) { return }
            getLifecycleActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            getLifecycleActivity()?.setRequestedOrientation(requestedOrientation)
            binding.webContent.visibility = View.VISIBLE
            customView?.visibility = View.GONE
            binding.customViewContainer.visibility = View.GONE
            binding.customViewContainer.removeView(customView)
            customViewCallback?.onCustomViewHidden()
            customView = null
        }
    }

}
