package com.priravik.priravik.listeners.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import ru.priravik.tools.AbsTextWatcher

/**
 * Reports the text once typing has paused for delayMillis; each change restarts the wait. A null
 * handler posts on the main looper.
 */
class DebounceTextWatcher(
    private val delayMillis: Long,
    handler: Handler?,
    private val onTextChanged: (String?) -> Unit
) : AbsTextWatcher() {

    private val handler = handler ?: Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun afterTextChanged(s: Editable?) {
        pending?.let { handler.removeCallbacks(it) }
        val text = s?.toString()
        pending = Runnable { onTextChanged(text) }.also { handler.postDelayed(it, delayMillis) }
    }
}
