package com.priravik.priravik.map.animation

import android.content.Context

/**
 * The platform divider between the items of a vertical list.
 */
class DividerItemDecoration(context: Context) :
    androidx.recyclerview.widget.DividerItemDecoration(context, VERTICAL)
