/*
 * Shows a bottom sheet in which the user edits a delivery comment and fills in delivery options.
 * newInstance packs the inputs into arguments, and in onViewCreated the presenter reads them back
 * and fills this view through setCommentAndHint and showOptions. Every text change and option
 * change is forwarded to the presenter, which holds the edited state. The save button asks the
 * presenter whether the comment and options are complete, and only then hides the sheet and hands
 * the presenter's comment and selected options to the Listener. The Listener is called again with
 * no arguments in onDestroy.
 */
package com.priravik.priravik.delivery.options

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.DeliveryOptionsFragmentBinding
import com.priravik.priravik.delivery.options.DeliveryOptionsArguments.getComment
import com.priravik.priravik.delivery.options.DeliveryOptionsArguments.getOptions
import com.priravik.priravik.delivery.options.DeliveryOptionsArguments.putComment
import com.priravik.priravik.delivery.options.DeliveryOptionsArguments.putCommentHint
import com.priravik.priravik.delivery.options.DeliveryOptionsArguments.putOptions
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.di.DeliveryOptionsComponent
import com.priravik.priravik.di.factory.DeliveryOptionsModule
import com.priravik.priravik.feature.options.MainOptionsPanel
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util2.getColorFromAttr
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.AbsTextWatcher
import javax.inject.Inject

class DeliveryOptionsFragment : BottomSheetFragment(), DeliveryOptionsView {

	@Inject
	lateinit var deliveryOptionsPresenter: DeliveryOptionsPresenter

	@Inject
	lateinit var orderInteractor: OrderInteractor

	/**
	 * The hint is replaced only when it is non-null; otherwise the layout's existing hint stays.
	 */
	override fun setCommentAndHint(comment: String, hint: String?) {
		binding.comment.setText(comment)
		hint?.let { binding.comment.hint = it }
	}

	override fun showOptions(options: MutableList<Option>) {
		// Passes the current order from the interactor along with the options.
		binding.deliveryOptionsPanel.setOptions(options, orderInteractor.getOrder(), false)
	}

	/**
	 * Receives the saved result and also the no-argument call made in onDestroy.
	 */
	private var callback: Listener? = null
	private lateinit var binding: DeliveryOptionsFragmentBinding

	fun setCallback(listener: Listener) {
		this.callback = listener
	}

	lateinit var deliveryOptionsComponent: DeliveryOptionsComponent

	/**
	 * Injection fills the presenter and interactor fields, which onViewCreated and the view
	 * callbacks read, so it must run before them.
	 */
	override fun initComponent() {
		super.initComponent()
		deliveryOptionsComponent = component.plus(DeliveryOptionsModule(this))
		deliveryOptionsComponent.inject(this)
	}


	/**
	 * Hiding the sheet, either by a swipe or by the save button setting STATE_HIDDEN, dismisses
	 * the whole dialog.
	 */
	private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
		override fun onStateChanged(bottomSheet: View, newState: Int) {
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismissAllowingStateLoss()
			}
		}

		override fun onSlide(bottomSheet: View, slideOffset: Float) {
		}
	}

	private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = DeliveryOptionsFragmentBinding.inflate(layoutInflater, container, false)
		return binding.root
	}

	/**
	 * Runs on every destroy, including after a successful save, so the Listener then gets a second
	 * call with both arguments null.
	 */
	override fun onDestroy() {
		super.onDestroy()
		bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
		callback?.deliveryOptionsFinished()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The behavior belongs to the container that holds the inflated root, not to the root
		// itself.
		val parent = binding.root.parent as View
		val bottomSheetBehavior = BottomSheetBehavior.from(parent)
		bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
		this.bottomSheetBehavior = bottomSheetBehavior

		// After 200 ms the sheet is expanded; the field is read inside the lambda, so the call is
		// skipped if the field is null.
		binding.root.postDelayed({
			this.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
		}, 200L)

		// Every keystroke updates the presenter, so isCommentEmpty reflects the typed text.
		// Non-blank text sets the secondary tint, clearing the red tint left by a failed save.
		binding.comment.addTextChangedListener(object : AbsTextWatcher() {
			override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
				val text = sequence.toString()
				deliveryOptionsPresenter.setComment(text)
				if (text.isNotBlank()) {
					val color = requireContext().getColorFromAttr(R.attr.SecondaryColor)
					ViewCompat.setBackgroundTintList(binding.comment, ColorStateList.valueOf(color))
				}
			}
		})

		binding.deliveryOptionsPanel.setOptionChangedListener(object : MainOptionsPanel.OptionChangedListener {
			override fun onOptionChanged(option: Option) {
				deliveryOptionsPresenter.selectOption(option)
			}
		})

		// The comment is checked first so it is marked red even when an option is also missing.
		// For example, with a blank comment and all options filled, the field turns red and the
		// method returns at the second comment check.
		binding.saveButton.setCallbacks(object : TextAccentButton.Callbacks {
			override fun onSectionClick(section: Int) {
				val isCommentIsEmpty = deliveryOptionsPresenter.isCommentEmpty()

				if (isCommentIsEmpty) {
					val color = ContextCompat.getColor(requireContext(), R.color.RedColor)
					ViewCompat.setBackgroundTintList(binding.comment, ColorStateList.valueOf(color))

					binding.comment.requestFocus()
					showKeyboard(binding.comment)
				}

				val firstEmptyOptionIndex = deliveryOptionsPresenter.findFirstEmptyOptionIndex()

				// A non-negative index means some option has no value; the panel is refreshed with
				// the true flag and the sheet stays open.
				if (firstEmptyOptionIndex >= 0) {
					binding.deliveryOptionsPanel.updateOrder(orderInteractor.getOrder(), true, false)
					return
				}

				if (isCommentIsEmpty) {
					return
				}

				bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

				// The comment is non-blank at this point, so the bundle is never null. The options
				// passed on are only those changed through selectOption, or an empty list if none
				// were changed.
				val bundle = deliveryOptionsPresenter.buildResultBundle()
				callback?.deliveryOptionsFinished(
					getComment(bundle),
					getOptions(bundle)
				)
			}
		})

		TypefaceHelper.applyTypeface(arrayOf<TextView>(binding.comment))

		// Fills the comment, the hint and the options from the arguments, and lets the presenter
		// keep the initial options for validation.
		deliveryOptionsPresenter.restoreView(this, arguments)

		binding.comment.requestFocus()
	}

	/**
	 * The default nulls let onDestroy call the Listener with no arguments.
	 */
	interface Listener {
		fun deliveryOptionsFinished(
			comment: String? = null,
			options: List<Option>? = null
		)
	}

	companion object {
		fun newInstance(
			comment: String?,
			commentHint: String?,
			options: List<Option>?,
			callback: Listener
		): DeliveryOptionsFragment {
			return DeliveryOptionsFragment().apply {
				setCallback(callback)

				// Null inputs leave their keys out of the arguments.
				arguments = Bundle().apply {
					putComment(comment, this)
					putCommentHint(commentHint, this)
					putOptions(options, this)
				}
			}
		}
	}

}
