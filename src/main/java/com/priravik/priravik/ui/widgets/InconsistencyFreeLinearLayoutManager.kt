/*
 * LinearLayoutManager that catches IndexOutOfBoundsException during child layout and prints it
 * instead of rethrowing, so a failing layout pass just ends early.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InconsistencyFreeLinearLayoutManager constructor(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
