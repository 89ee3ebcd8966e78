/*
 * Contract whose initialize reports a Boolean through a lambda and whose showDialog reports a
 * String through the nested Callback; context may be null.
 */
package com.priravik.priravik.util2

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

interface AuthFlow {

    fun initialize(context: Context?, callback: (Boolean) -> Unit)

    fun attach(context: Context?)

    fun showDialog(activity: AppCompatActivity, callback: Callback?)

    fun destroy()

    interface Callback {

        fun onResult(result: String)

    }

}
