package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.random.Random

/**
 * One snowflake falling over a width x height area of the container: a white dot of random size,
 * speed and drift. Each move steps it down; below the bottom it starts again at the top.
 */
class SnowFlake(context: Context, private val width: Int, private val height: Int, container: ViewGroup) {

    private val density = context.resources.displayMetrics.density
    private val size = ((2 + Random.nextFloat() * 4) * density).toInt()
    private val speed = (0.5f + Random.nextFloat()) * density
    private val drift = (Random.nextFloat() - 0.5f) * density / 2
    private val view = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        alpha = 0.5f + Random.nextFloat() / 2
        x = Random.nextFloat() * width
        y = Random.nextFloat() * height
    }

    init {
        container.addView(view, FrameLayout.LayoutParams(size, size))
    }

    fun move() {
        view.y += speed
        view.x += drift
        if (view.y > height) {
            view.y = -size.toFloat()
            view.x = Random.nextFloat() * width
        }
    }
}
