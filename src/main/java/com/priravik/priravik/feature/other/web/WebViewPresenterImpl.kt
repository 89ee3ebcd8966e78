/*
 * Loads a web page into the view, either a URL passed in the arguments or an acquiring form the
 * server returns for an account. loadArguments reads the bundle and then, on a background
 * coroutine, fills the #authKey#, #udid#, #city# and #locale# placeholders before display chooses
 * a GET with headers, a POST or a reload. The url, postParams and hasUrl fields are set there and
 * read later by display and onPageTitleReceived. sendInfo sends a message to the server and closes
 * the screen with the reply.
 */
package com.priravik.priravik.feature.other.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.content.Intent

import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.asReference
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.interactor.WebViewInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.util2.ThemeHandler
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebViewPresenterImpl(val context: Context,
                           private val authInteractor: AuthInteractor,
                           val webViewInteractor: WebViewInteractor,
                           viewIn: WebViewContract,
                           val debugConfig: DebugManagerWrapper?)
  : Presenter<WebViewContract>(asReference(viewIn), viewIn), WebViewPresenter {

  private var url: String? = null
  /**
   * True only when the bundle held a non-empty web_url, so URLs fetched from the server still
   * count as forms.
   */
  private var hasUrl = false
  private var postParams: String? = null
  private var replenishment: Boolean = false
  /**
   * -1 when the bundle has no accountId; it is passed to createBinding when no URL arrives.
   */
  private var accountId: Int? = -1

  override val currentUrl: String? get() {
    return url
  }

  override fun loadArguments(bundle: Bundle?) {
    if (bundle != null) {
      url = bundle.getString("web_url")
      hasUrl = url?.isNotEmpty() ?: false
      postParams = bundle.getString("post_params")
      replenishment = bundle.getBoolean("replenishment", false)
      accountId = bundle.getInt("accountId", -1)
    }

    // Any exception thrown in the loading coroutine closes the screen on the UI thread.
    val handler = CoroutineExceptionHandler { _, _ ->
      launchWithView(uiContext()) {
        finish()
      }
    }

    launch(Dispatchers.IO + handler) {
      withView {
        showProgress()
        val currentUrl = url
        if (!currentUrl.isNullOrEmpty()) {
          fillPlaceholders()
          display()
          return@withView
        }

        // no url passed in: ask the server for the acquiring form of the account
        val acquiringData = webViewInteractor.createBinding(accountId!!)
        if (acquiringData == null) {
          finish()
          return@withView
        }

        if (!acquiringData.formUrl.isNullOrEmpty()) {
          url = acquiringData.formUrl
          postParams = acquiringData.postParameter
          fillPlaceholders()

          // An inside value of false loads the form URL directly, without display's headers or
          // POST; true or null goes through display.
          if (acquiringData.inside != null) {
            if (!acquiringData.inside!!) {
              loadUrl(url)
            } else {
              display()
            }
          } else {
            display()
          }

        } else {
          finish()
        }
      }
    }
  }

  override fun onPageTitleReceived(title: String?) {
    launchWithView(uiContext()) {
      // Server-fetched forms get a fixed title, chosen by the replenishment flag.
      if (hasUrl) {
        setTitle(title)
      } else {
        if (replenishment) {
          setTitle(getString(R.string.account_replenishment))
        } else {
          setTitle(getString(R.string.create_bind_card))
        }
      }
    }
  }

  private fun fillPlaceholders() {
    if (!url.isNullOrEmpty()) {
      // If the context is not the application object, this cast throws and the handler closes the
      // screen.
      val app = context as PriravikApplication
      val user = authInteractor.getUser()
      val locale = LanguageHandler.getInstance().overrideLanguage

      // With no user, "?k=#authKey#&c=#city#" becomes "?k=&c=null", because a missing city is
      // written as null.
      url = url
              ?.replace("#authKey#", user?.authKey ?: "")
              ?.replace("#udid#", AppUtils.buildDebugInfo(app, debugConfig) ?: "")
              ?.replace("#city#", user?.location?.id?.toString() ?: "null")
              ?.replace("#locale#", locale?.serverCode ?: "")
    }
  }

  private fun display() {
    launchWithView(uiContext()) {
      // Below API 21, a server-fetched form loads as a plain URL, without headers or a POST body.
      if (Build.VERSION.SDK_INT < 21 && !hasUrl) {
        loadUrl(url)
      } else {
        if (canGoBack()) {
          if (postParams.isNullOrEmpty()) {
            val headers = HashMap<String, String>()
            // The device id is URL-encoded and sent as Udid only when it is not empty.
            val deviceId = Uri.encode(AppInfoProvider(context, debugConfig?.debugManager).getDeviceId())
            if (deviceId.isNotEmpty()) {
              headers["Udid"] = deviceId
            }
            headers["Dark-Theme"] = ThemeHandler.getInstance().isDarkTheme.toString()
            loadUrlWithHeaders(url, headers)
          } else {
            postData(url, postParams?.toByteArray(Charsets.UTF_8))
          }
        } else {
          // Otherwise the view reloads; with POST params the URL is loaded again, and without them
          // the screen closes with an error message.
          reload()
          if (!postParams.isNullOrEmpty()) {
            loadUrl(url)
          } else {
            finish(message = getString(R.string.ProgramErrorMsg))
          }
        }
      }
    }
  }

  override fun sendInfo(data: String) {
    val message = data ?: return

    val result = CoroutineExceptionHandler { _, _ ->
      launchWithView(uiContext()) { finish(Activity.RESULT_CANCELED) }
    }

    launch(Dispatchers.IO + result) {
      val responseMsg = webViewInteractor.sendAction(message)
      // The server reply goes back under the "message" extra with RESULT_OK.
      withView { finish(Activity.RESULT_OK, Intent().apply { putExtra("message", responseMsg) }) }
    }
  }


}
