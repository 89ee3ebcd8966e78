// Own replacement for the debug HTTP inspector's OkHttp interceptor (its library is not served):
// passes each request on unchanged and returns the response as it comes; the WebSocket log calls
// (open, sent, received, failure) record nothing.
package http.inspector.okhttp.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class InspectorInterceptor(context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())

    fun logOpen(response: Response) = Unit
    fun logSent(text: String) = Unit
    fun logReceived(text: String) = Unit
    fun logFailure(error: Throwable) = Unit
}
