/*
 * Four dialog event hooks, each receiving the dialog as a nullable DialogInterface.
 */
package com.priravik.priravik.util2

import android.content.DialogInterface

interface DialogCallbacks {
    fun onShow(dialog: DialogInterface?)
    fun onCancel(dialog: DialogInterface?)
    fun onClick(dialog: DialogInterface?)
    fun onDismiss(dialog: DialogInterface?)
}
