package com.priravik.priravik.ui.plate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.priravik.priravik.struct.status.Plate

/**
 * The car's number plate: the plate picture with its painting pieces (symbols at x, y in picture
 * pixels, in their colour and font size) drawn over it, scaled by scale and with padding pixels
 * around. Without the picture there is no plate.
 */
object PlateBitmapFactory {

    @JvmStatic
    fun createPlateBitmap(context: Context, picture: Bitmap?, padding: Int, plate: Plate, scale: Float): Bitmap? {
        picture ?: return null
        val width = (picture.width * scale).toInt() + 2 * padding
        val height = (picture.height * scale).toInt() + 2 * padding
        if (width <= 0 || height <= 0) return null
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(picture, null, RectF(padding.toFloat(), padding.toFloat(), width - padding.toFloat(), height - padding.toFloat()), null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        plate.paintingPieces.orEmpty().forEach { piece ->
            val symbols = piece.symbols ?: return@forEach
            // A missing or unparsable colour draws in black.
            paint.color = runCatching { Color.parseColor(piece.color) }.getOrDefault(Color.BLACK)
            paint.textSize = (piece.fontSize ?: 0) * scale
            val x = padding + (piece.x ?: 0) * scale
            // y is the top of the symbols, so the baseline sits one ascent below it.
            val y = padding + (piece.y ?: 0) * scale - paint.ascent()
            canvas.drawText(symbols, x, y, paint)
        }
        return result
    }
}
