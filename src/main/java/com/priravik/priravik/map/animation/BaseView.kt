package com.priravik.priravik.map.animation

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short messages for the user as toasts; long keeps them on screen longer.
 */
object BaseView {

    @JvmStatic
    fun showToast(context: Context, text: String?, long: Boolean) {
        Toast.makeText(context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(context: Context, @StringRes message: Int, long: Boolean) {
        showToast(context, context.getString(message), long)
    }
}
