/*
 * The display side that the presenter drives: it receives the comment with its hint, and the
 * options.
 */
package com.priravik.priravik.delivery.options

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.Option

interface DeliveryOptionsView : ContextHolder {

	fun setCommentAndHint(comment: String, hint: String?)

	fun showOptions(options: MutableList<Option>)

}
