package com.priravik.priravik.delivery.options

import android.os.Bundle
import com.priravik.priravik.struct.Option

interface DeliveryOptionsPresenter {

	fun restoreView(deliveryOptionsView: DeliveryOptionsView, arguments: Bundle?)

	/**
	 * Returns null when neither a comment nor any option change has been recorded.
	 */
	fun buildResultBundle(): Bundle?

	fun setComment(comment: String)

	fun selectOption(option: Option)

	/**
	 * Возвращает: -1 - если заполнен весь список,
	 * неотрицательное число - позиция первого не заполненного значения
	 */
	fun findFirstEmptyOptionIndex(): Int

	/**
	 * True for a null, empty or whitespace-only comment.
	 */
	fun isCommentEmpty(): Boolean

}
