package com.priravik.priravik.feature.trip

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class TripLayoutManager(context: Context?, private val activity: TripActivity) : LinearLayoutManager(context) {

    /**
     * Always returns false from canScrollVertically(), whatever the parent returns.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

}
