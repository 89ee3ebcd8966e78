/*
 * Makes onShow and onDismiss no-ops; subclasses still implement onCancel and onClick.
 */
package com.priravik.priravik.util2

import android.content.DialogInterface

abstract class EmptyDialogCallbacks : DialogCallbacks {

    override fun onShow(dialog: DialogInterface?) {}

    override fun onDismiss(dialog: DialogInterface?) {}

}
