package com.priravik.priravik.ui.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.ColorUtils

/**
 * Pictures drawn in code for notifications.
 */
object BitmapUtils {

    /**
     * A width x height picture in the background colour with the text centred on it, white on
     * dark colours and black on light ones. An unparsable colour gives no picture.
     */
    @JvmStatic
    fun createTextBitmap(context: Context, backgroundColor: String, text: String, textSize: Int, width: Int, height: Int): Bitmap? {
        val background = runCatching { Color.parseColor(backgroundColor) }.getOrNull() ?: return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (ColorUtils.calculateLuminance(background) < 0.5) Color.WHITE else Color.BLACK
            this.textSize = textSize.toFloat()
        }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()
        canvas.translate(0f, (height - layout.height) / 2f)
        layout.draw(canvas)
        return bitmap
    }
}
