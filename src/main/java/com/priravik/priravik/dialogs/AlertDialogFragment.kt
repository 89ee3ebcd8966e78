/*
 * Shows a push-message alert as a dialog fragment, built from arguments made by newInstance and
 * restored from saved state under the same keys in onCreate. onCreateDialog picks one of three
 * bodies: a WebView for HTML content when web views are usable, a custom header with a colour or
 * picture, or a default layout. It then fills in the title, message and buttons. Header pictures
 * come from pictureCache, which the fragment registers with in onStart, and onPictureLoaded
 * fetches or downloads the bitmap on the main thread. Button presses, cancels and dismissals go to
 * the Listener along with listenerId.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import com.priravik.base.R
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.util.show
import com.priravik.priravik.struct.PushMsgParams
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.ui.utils.toRGBHexString
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.DialogTypefaceApplier
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlertDialogFragment : AlertDialogFragment2(),
    AlertDialogContract {

    /**
     * This is not stored in the arguments or in saved state, so after recreation it stays null
     * until setListener is called again.
     */
    private var listener: Listener? = null
    private var customHeader: PushMsgParams.CustomHeader? = null
    private var htmlContent: PushMsgParams.HtmlContent? = null
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    /**
     * It is passed back with every Listener call so that one listener can tell dialogs apart, and
     * onCreate restores it from the arguments or from saved state.
     */
    var listenerId: Int = 0
        private set
    /**
     * onCreateDialog applies this to the fragment through isCancelable.
     */
    private var cancelable: Boolean = false

    /**
     * Holds the root of whichever layout was inflated for the dialog body, and onCreateDialog
     * searches it for the title, message and button container.
     */
    private var contentView: View? = null
    private var imageView: ImageView? = null
    private var progressBar: PriravikProgressBar? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * On the first pre-draw, this fixes the layout height to the measured height, so a 240 px
     * measure becomes lp.height = 240. A zero or negative measure leaves the params untouched, and
     * the one-shot listener removes itself after running once.
     */
    private fun ImageView.resizeViewOnPreDraw() {
        OneShotPreDrawListener.add(this, Runnable view@{
            if (measuredHeight <= 0) return@view

            val lp = layoutParams
            lp.height = measuredHeight
            requestLayout()
        })
    }

    /**
     * Inflates the header layout and fills it with either a solid colour plus text or a picture
     * from pictureCache. A picture that is not cached is handed to onPictureLoaded to fetch.
     */
    private fun bindCustomHeader() {

        val customHeader = customHeader
        // Icon layout only when the header has neither an image nor a background colour
        val imageView: View? =
            if (customHeader?.imageUrl.isNullOrBlank() && customHeader?.backgroundColor.isNullOrBlank()) {
                activity?.layoutInflater?.inflate(
                    R.layout.dialog_iconview, null
                )
            } else {
                activity?.layoutInflater?.inflate(
                    R.layout.dialog_imageview, null
                )
            }

        contentView = imageView
        this.imageView = contentView?.findViewById(R.id.imageView)

        progressBar = contentView?.findViewById(R.id.progress)

        val textView = contentView?.findViewById<TextView>(R.id.textView)
        TypefaceHelper.applyTextTypeface(textView)

        if (customHeader != null) {
            // A background colour wins over any picture only when the text view exists; without
            // one, the method carries on to the picture lookup below.
            customHeader.backgroundColor?.let { color ->
                val accent = ContextCompat.getColor(requireContext(), R.color.Accent)
                // An unparsable colour string falls back to the Accent colour instead of throwing,
                // so "#FF0000" gives red while "red!" gives Accent.
                val parsedColor = runCatching { Color.parseColor(color) }.getOrDefault(accent)
                this.imageView?.setImageDrawable(ColorDrawable(parsedColor))
                // Caps the colour strip at 100 dp, converted to pixels for the current screen
                // density.
                this.imageView?.maxHeight = requireContext().dpToPx(100)

                textView?.show()
                textView?.text = customHeader.text

                if (textView != null) {
                    textView.setTextColor(Color.parseColor(parsedColor.toRGBHexString()))
                    return
                }
            }
        }

        val pictureCache = pictureCache
        // imageUrl takes priority over iconUrl, the same order onPictureLoaded uses.
        val bmp: Bitmap? = pictureCache.getBitmap(customHeader?.imageUrl ?: customHeader?.iconUrl)
        if (bmp != null) {
            // A cached bitmap is shown at once, so the progress indicator is hidden first.
            progressBar?.hide(activity)

            if (this.imageView != null) {
                this.imageView?.setImageBitmap(bmp)
                this.imageView?.resizeViewOnPreDraw()
            } else {
                // A cached bitmap with no image view still goes through onPictureLoaded.
                onPictureLoaded()
            }
        } else {
            onPictureLoaded()
        }
    }

    /**
     * Inflates the web layout and shows the progress bar, then loads either the inline HTML or the
     * source URL.
     */
    private fun bindHtmlContent() {
        contentView =
            activity?.layoutInflater?.inflate(R.layout.dialog_webview, null)

        progressBar = contentView?.findViewById(R.id.progress)
        progressBar?.show(activity)

        val webView = contentView?.findViewById<WebView?>(R.id.webView)

        val htmlText = htmlContent?.content
        if (htmlText != null) {
            // With a null base URL, relative links in the inline markup have no origin to resolve
            // against.
            webView?.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null)
            // Inline HTML ends the method only when a progress bar exists; otherwise execution
            // falls through, and a source URL, if present, is loaded as well.
            if (progressBar != null) {
                progressBar?.hide(activity)
                return
            }
        }

        val url = htmlContent?.source
        if (url != null) {
            webView?.let {
                it.webViewClient = object : WebViewClient() {
                    // For URL content, the progress bar stays visible until the page finishes
                    // loading.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        progressBar?.hide(activity)
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        if (url != null && view != null) {
                            view.loadUrl(url)
                        }
                        return false
                    }
                }

                it.loadUrl(url)
            }
        }
    }

    /**
     * Reports a cancel, such as a back press or an outside touch when cancelable, to the listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled(listenerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence over arguments so that values survive recreation. With
        // neither present, the !! throws, so instances must come from newInstance, and the keys
        // here must match onSaveInstanceState and newInstance.
        val data = if (savedInstanceState != null) savedInstanceState else arguments!!

        customHeader = data.getParcelable("customHeader")
        htmlContent = data.getParcelable("html_content")

        title = data.getCharSequence("title")
        message = data.getCharSequence("message")

        positiveText = data.getString("positive")
        negativeText = data.getString("negative")
        neutralText = data.getString("neutral")

        cancelable = data.getBoolean("cancelable")
        listenerId = data.getInt("listener_id")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.PriravikDialogTheme)

        val activity = activity
        // The WebView is used only when there is HTML content, AppUtils allows it, an activity
        // exists and the device reports the WebView feature. Otherwise the HTML is ignored and the
        // native layout is used.
        val useWebView = htmlContent != null
                && AppUtils.isWebViewEnabled(activity)
                && activity != null
                && activity.packageManager.hasSystemFeature("android.software.webview")

        if (useWebView) {
            // In web mode the title goes on the builder, because the web layout is never searched
            // for a title view.
            title?.let { builder.setTitle(it) }
            bindHtmlContent()
            builder.setView(contentView)
        } else {
            if (customHeader != null) {
                bindCustomHeader()
            } else {
                contentView = activity?.layoutInflater?.inflate(R.layout.dialog_default, null)
            }

            // Each view is made visible and styled only when its value is non-null; a null title
            // or message leaves the view as the layout defines it.
            val titleView = contentView?.findViewById<TextView>(R.id.title)
            val messageView = contentView?.findViewById<TextView>(R.id.message)

            title?.let { title ->
                titleView?.show()
                titleView?.text = title
                TypefaceHelper.applyTitleTypeface(titleView)
            }

            message?.let { message ->
                messageView?.show()
                messageView?.text = message
                TypefaceHelper.applyTextTypeface(messageView)
            }

            builder.setView(contentView)
        }

        // Applies the restored flag, which decides whether a back press or an outside touch can
        // cancel the dialog.
        isCancelable = cancelable

        val dialog = builder.create()

        val buttonsContainer =
            contentView?.findViewById<ViewGroup>(R.id.llDialogButtons)

        // The dialog is created before the buttons are set up so that setupButtons can bind them
        // to it. Each callback forwards to one listener method with listenerId and then dismisses,
        // and a false result adds the fallback button below.
        val noButtons = !AlertDialogHelper.setupButtons(
            dialog,
            buttonsContainer,
            positiveText,
            negativeText,
            neutralText,
            object : EmptyDialogCallbacks() {
                override fun onShow(di: DialogInterface?) {
                    listener?.onPositiveClicked(listenerId)
                    di?.dismiss()
                }

                override fun onCancel(di: DialogInterface?) {
                    listener?.onNegativeClicked(listenerId)
                    di?.dismiss()
                }

                override fun onClick(di: DialogInterface?) {
                    listener?.onNeutralClicked(listenerId)
                    di?.dismiss()
                }
            })

        // The fallback OK button reports a neutral click, not a positive one, and then dismisses.
        if (noButtons) {
            dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.Ok)
            ) { d, _ ->
                listener?.onNeutralClicked(listenerId)

                d?.dismiss()
            }
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed(listenerId)
    }

    /**
     * Writes every restored field under the keys that onCreate reads; the listener is not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("customHeader", customHeader)
        outState.putParcelable("html_content", htmlContent)

        outState.putCharSequence("title", title)
        outState.putCharSequence("message", message)

        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)

        outState.putBoolean("cancelable", cancelable)
        outState.putInt("listener_id", listenerId)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop and is paired with removeListener below.
        pictureCache.addListener(this)

        // Runs after super.onStart, which shows the dialog, so its views and buttons exist to be
        // restyled.
        DialogTypefaceApplier.applyTypeface(dialog)
        DialogTypefaceApplier.applyButtonTypeface(dialog)
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    /**
     * Runs on the main thread with the error handler below. It tries imageUrl before iconUrl and
     * reads the cache or downloads into the primary directory. It then shows the bitmap, or on
     * null keeps the progress bar visible; with neither URL set, it does nothing.
     */
    override fun onPictureLoaded() {
        GlobalScope.launch(Dispatchers.Main + CoroutineErrorHandler()) {
            val customHeader = customHeader

            val imageUrl = customHeader?.imageUrl ?: customHeader?.iconUrl
            imageUrl?.let {
                val bitmap = pictureCache.getOrDownloadPicture(imageUrl, PictureDirectory.PRIMARY)
                if (bitmap != null) {
                    progressBar?.hide(activity)

                    if (imageView != null) {
                        imageView?.setImageBitmap(bitmap)
                        imageView?.resizeViewOnPreDraw()
                    }
                } else {
                    progressBar?.show(activity)
                }
            }
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so uncaught failures in onPictureLoaded
     * are printed as stack traces instead of reaching the default handler.
     */
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Each callback receives the listenerId of the dialog that raised it.
     */
    interface Listener {
        fun onNegativeClicked(listenerId: Int)
        fun onDismissed(listenerId: Int)
        fun onNeutralClicked(listenerId: Int)
        fun onCancelled(listenerId: Int)
        fun onPositiveClicked(listenerId: Int)
    }

    companion object {

        /**
         * Packs every value into the arguments bundle under the keys that onCreate reads. The
         * listener is set directly on the instance, so it is lost when the fragment is recreated.
         */
        fun newInstance(
            listener: Listener?,
            customHeader: PushMsgParams.CustomHeader?,
            htmlContent: PushMsgParams.HtmlContent?,
            title: CharSequence?,
            message: CharSequence?,
            positiveText: String?,
            negativeText: String?,
            neutralText: String?,
            cancelable: Boolean,
            listenerId: Int
        ): AlertDialogFragment {
            val args = Bundle().apply {
                putParcelable("customHeader", customHeader)
                putParcelable("html_content", htmlContent)
                putString("positive", positiveText)
                putString("negative", negativeText)
                putString("neutral", neutralText)
                putCharSequence("title", title)
                putCharSequence("message", message)
                putBoolean("cancelable", cancelable)
                putInt("listener_id", listenerId)
            }

            return AlertDialogFragment().apply {
                setListener(listener)
                arguments = args
            }
        }
    }
}
