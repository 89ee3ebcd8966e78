/*
 * Wraps a Runnable as a click listener. A click does nothing when the Runnable is null.
 */
package com.priravik.priravik.feature.main.order

import android.view.View

class RunnableClickListener(private val action: Runnable?) : View.OnClickListener {

    override fun onClick(v: View?) {
        action?.run()
    }

}
