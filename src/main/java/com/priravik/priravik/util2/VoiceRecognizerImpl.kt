/*
 * Uses the system speech recognizer through the AuthFlow methods. initialize reports whether any
 * activity can handle the recognize intent. showDialog registers a result launcher and stores the
 * callback, and attach launches recognition through that launcher. So attach does nothing until
 * showDialog has succeeded. On a successful result only the first transcription is passed to the
 * callback. destroy unregisters the launcher and clears both fields.
 */
package com.priravik.priravik.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R

class VoiceRecognizerImpl : AuthFlow {

    private var speechLauncher: ActivityResultLauncher<Intent>? = null
    private var resultCallback: AuthFlow.Callback? = null

    private fun createRecognizerIntent(context: Context?): Intent {
        return Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The language tag is the Locale's toString form from LanguageHandler, such as fa_IR.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageHandler.getInstance().locale.toString())
            // The spoken prompt is added only when a context is given.
            context?.getString(R.string.address_voice_hint)?.let {
                putExtra(RecognizerIntent.EXTRA_PROMPT, it)
            }
        }
    }

    override fun initialize(context: Context?, result: (isAvailable: Boolean) -> Unit) {
        val isAvailable = try {
            // A null context or any exception counts as unavailable, and result is called
            // synchronously.
            context?.let {
                val recognizeIntent = createRecognizerIntent(context)
                recognizeIntent.resolveActivity(it.packageManager) != null
            } ?: false
        } catch (t: Throwable) {
            false
        }
        result(isAvailable)
    }

    override fun attach(context: Context?) {
        try {
            // Does nothing when showDialog has not registered a launcher. Exceptions from
            // launching are swallowed.
            speechLauncher?.launch(createRecognizerIntent(context))
        } catch (t: Throwable) {
        }
    }

    override fun showDialog(activity: AppCompatActivity, callback: AuthFlow.Callback?) {
        try {
            resultCallback = callback
            // registerForActivityResult throws once the activity is started. That throw is caught
            // here, which leaves speechLauncher null.
            speechLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(activityResult: ActivityResult) {
                    // Cancellation, missing data or an empty result list leave the callback
                    // uncalled.
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        val data: Intent? = activityResult.data
                        val resultsArray = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                        resultsArray?.let {
                            resultsArray.getOrNull(0)?.let {
                                resultCallback?.onResult(it)
                            }
                        }
                    }
                }
            })
        } catch (t: Throwable) {
        }
    }

    override fun destroy() {
        try {
            // Unregisters first, then drops the references, so later attach calls become no-ops
            // until showDialog runs again.
            speechLauncher?.unregister()
            speechLauncher = null
            resultCallback = null
        } catch (t: Throwable) {
        }
    }


}
