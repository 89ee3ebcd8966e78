/*
 * Edit text that reports the back key to a listener before the keyboard consumes it. It also turns
 * single-character deletions from the input method into DEL key events. onCreateInputConnection
 * wraps the connection the base class builds, so a key listener on the view sees backspace even
 * when the keyboard deletes text through the connection.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

class TokenEditText : AppCompatEditText {
    private var onImeBackListener: OnImeBackListener? = null
    interface OnImeBackListener {
        fun onImeBack()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of back triggers the listener; the event still goes to super, so the
        // keyboard closes as usual.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onImeBackListener?.onImeBack()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnImeBackListener(callBack: OnImeBackListener?) {
        onImeBackListener = callBack
    }

    private inner class DelKeyInputConnection internal constructor(
        target: InputConnection?,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Deleting one character before the cursor becomes a DEL press and release, and this
            // returns true only if both events were sent; other lengths keep the default deletion.
            return if (beforeLength == 1 && afterLength == 0) {
                (this.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && this.sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                ))
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }
}
