/*
 * Holds the edits made in the delivery options sheet and decides whether they are complete.
 * restoreView pushes the arguments into the view and keeps the initial options. setComment and
 * selectOption record the user's edits, which isCommentEmpty and findFirstEmptyOptionIndex check
 * on save. buildResultBundle packs the edits under the same keys that DeliveryOptionsArguments
 * reads.
 */
package com.priravik.priravik.delivery.options

import android.os.Bundle
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.util.asReference

class DeliveryOptionsPresenterImpl(deliveryOptionsView: DeliveryOptionsView) : Presenter<DeliveryOptionsView>(
	asReference(deliveryOptionsView),
	deliveryOptionsView
), DeliveryOptionsPresenter {

	/**
	 * Stays null until the first text change.
	 */
	private var comment: String? = null
	/**
	 * Created on the first selection and holds only options the user changed, one per optionId.
	 */
	private var selectedOptions: MutableList<Option>? = null
	private val options = mutableListOf<Option>()

	override fun restoreView(deliveryOptionsView: DeliveryOptionsView, arguments: Bundle?) {
		with(deliveryOptionsView) {
			setCommentAndHint(
				DeliveryOptionsArguments.getComment(arguments),
				DeliveryOptionsArguments.getCommentHint(arguments)
			)

			val options = DeliveryOptionsArguments.getOptions(arguments)
			showOptions(options)

			this@DeliveryOptionsPresenterImpl.options.addAll(options)
		}
	}

	/**
	 * Returns null only when there was no text change and no selection.
	 */
	override fun buildResultBundle(): Bundle? {
		if (comment == null && selectedOptions == null) {
			return null
		}

		return Bundle().apply {
			comment?.let { putString("extraComment", it) }
			selectedOptions?.let { list -> putParcelableArrayList("extraOptions", ArrayList(list)) }
		}
	}

	override fun setComment(comment: String) {
		this.comment = comment
	}

	/**
	 * Selecting optionId 5 twice replaces the first entry, so the list keeps size 1.
	 */
	override fun selectOption(option: Option) {
		val selectedOptions = this.selectedOptions
			?: mutableListOf<Option>().apply { this@DeliveryOptionsPresenterImpl.selectedOptions = this }

		val optionIndex = selectedOptions.indexOfFirst { it.optionId == option.optionId }

		if (optionIndex >= 0) {
			selectedOptions[optionIndex] = option
		} else {
			selectedOptions.add(option)
		}
	}

	/**
	 * An option counts as filled when its initial value is non-blank or a selected option with the
	 * same optionId has a non-blank value. For example, with [A value "x", B value null] and
	 * nothing selected, the result is 1.
	 */
	override fun findFirstEmptyOptionIndex(): Int {
		for ((index, option) in options.withIndex()) {
			if (option.value.isNullOrBlank()) {
				val isSelected = selectedOptions
					?.find { option.optionId == it.optionId }
					?.value
					?.isNotBlank() ?: false

				if (!isSelected) {
					return index
				}
			}
		}

		return -1
	}

	override fun isCommentEmpty(): Boolean {
		return comment.isNullOrBlank()
	}

}
