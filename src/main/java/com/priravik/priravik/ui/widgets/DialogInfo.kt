/*
 * Serializable holder for a dialog's title, message and button labels, each optional and null by
 * default.
 */
package com.priravik.priravik.ui.widgets

import java.io.Serializable

data class DialogInfo(
    val title: String? = null,
    var message: String? = null,
    var okButton: String? = null,
    val cancelButton: String? = null,
    val neutralButton: String? = null
) : Serializable
