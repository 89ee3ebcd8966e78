package com.priravik.priravik.util2

import android.content.Context
import androidx.appcompat.app.c

interface AuthFlow {

    fun initialize(context: Context, callback: (Boolean) -> Unit)

    fun attach(context: Context)

    fun showDialog(activity: c, callback: Callback)

    fun destroy()

    interface Callback {

        fun onResult(result: String)

    }

}
