/*
 * Declares a code input that can be reset, filled with a code, and asked for its View.
 */
package com.priravik.priravik.feature.login.r

import android.view.View

interface CodeInputView {
    fun reset()
    fun setCode(code: String?, sendCode: Boolean)
    fun getCodeView(): View
}
