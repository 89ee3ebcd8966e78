/*
 * Shows a bottom sheet where the user enters or picks a meeting point for one route point and, in
 * extended mode, a contact name and phone. `create` packs the options into the fragment arguments,
 * and `onCreate` reads them back, inflates the views and wires the listeners, the hints and the
 * contact picker. `setupDialog` then attaches the inflated root to the dialog and expands the
 * sheet. Results go out through `MeetPointCallback`, either directly from a chip or the keyboard
 * or through the save button's validation. The presenter refreshes the suggestion chips by calling
 * `showMeetPoints`, which is also called on every text change.
 */
package com.priravik.priravik.injection.session

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.priravik.base.R
import com.priravik.base.binding.FragmentMeetPointBinding
import com.priravik.priravik.di.MeetPointComponent
import com.priravik.priravik.di.factory.MeetPointModule
import com.priravik.priravik.analytics.MeetPointEvents2
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper

import javax.inject.Inject

/**
 * Presenter and analytics fields are injected in `initComponent`, so that must have run before
 * `onCreate` uses them.
 */
class MeetPointDialog() : BottomSheetFragment(), MeetPointView {

    /**
     * Receives the result and the dismissal notice. It is set by `create` rather than kept in the
     * arguments, and `onDetach` clears it.
     */
    private var callback: MeetPointCallback? = null
    /**
     * Kept so that `onDestroy` can remove `bottomSheetCallback` from the same behavior it was
     * added to.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var showTitleWithImage = false

    private var point: RoutePointResponse? = null
    private var pointIndex: Int = 0
    private var contactPickerLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * When true, the name and phone fields and the validating save button are shown, and a picked
     * chip fills the message instead of confirming it.
     */
    private var extendedPanel = false
    /**
     * When false, a picked chip only fills the message and reveals the next button, which then
     * confirms.
     */
    private var closeAfterSelect = false

    private lateinit var message: EditText
    private lateinit var nextButton: TextAccentButton
    private lateinit var extendPanel: ViewGroup
    private lateinit var selfButton: TextView
    private lateinit var contactInfo: TextView
    /**
     * The contact fields below are assigned only when `extendedPanel` is true, so code that
     * touches them must run only in that mode or it throws `UninitializedPropertyAccessException`.
     */
    private lateinit var contactName: EditText
    private lateinit var contactPhone: PhoneEditText
    private lateinit var binding: FragmentMeetPointBinding

    lateinit var meetPointComponent: MeetPointComponent
    @Inject
    lateinit var meetPointPresenter: MeetPointPresenter
    @Inject
    lateinit var meetPointAnalytics: MeetPointEvents2

    /**
     * Passed to the opened event in `setupDialog`.
     */
    private var method: String = "other"

    private var hint: String = ""
    private var defaultMeetHints: Boolean = true

    companion object {
        /**
         * Every option except the callback travels in the arguments bundle. With the defaults, a
         * chip tap or the keyboard Done action confirms at once and closes the sheet.
         */
        fun create(
            callback: MeetPointCallback?,
            pointIndex: Int,
            point: RoutePointResponse?,
            hint: String? = null,
            extendedPanel: Boolean = false,
            closeAfterSelect: Boolean = true,
            contactName: String? = null,
            contactPhone: String? = null,
            showTitleWithImage: Boolean = false,
            defaultMeetHints: Boolean = true,
            method: String = "other",
        ): MeetPointDialog {
            return MeetPointDialog().apply {
                setCallback(callback)
                arguments = Bundle().apply {
                    putBoolean("extra_extended_panel", extendedPanel)
                    putBoolean("close_after_select_meet_point", closeAfterSelect)
                    putString("extra_contact_name", contactName)
                    putString("extra_contact_phone", contactPhone)
                    putInt("index_point", pointIndex)
                    putParcelable("point", point)
                    putString("hint", hint)
                    putBoolean("show_title_with_image", showTitleWithImage)
                    putBoolean("default_meet_hints", defaultMeetHints)
                    putString("method", method)
                }
            }
        }
    }

    /**
     * Reports only the point index and text, leaving the contact arguments at their null defaults,
     * then closes without requiring saved state.
     */
    private fun confirmMeetPoint(meetPoint: String) {
        callback?.meetPointSelected(pointIndex, meetPoint)
        dismissAllowingStateLoss()
    }

    fun setCallback(callback: MeetPointCallback?) {
        this.callback = callback
    }

    override fun initComponent() {
        super.initComponent()
        // The module receives this dialog, which is the `MeetPointView` the presenter reports to.
        meetPointComponent = component
            .plus(MeetPointModule(this))
        meetPointComponent.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here, before the fragment is created, follows the Activity Result API rule
        // that launchers be registered before the STARTED state.
        contactPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let {
                        // A null result from `readContactData` ends the callback with no change.
                        val (phone, name) = AppUtils.readContactData(requireContext(), it) ?: return@ActivityResultCallback
                        if (!phone.isNullOrBlank()) {
                            // A picked phone always replaces the current one.
                            contactPhone.setText(phone)
                        }

                        if (!name.isNullOrBlank()) {
                            // A picked name fills the field only when it is blank, so a name the
                            // user already typed is kept.
                            if (contactName.text.isNullOrBlank()) {
                                contactName.setText(name)
                            }
                        }
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )

        // Views are inflated here without a parent because setupDialog, which runs after onCreate,
        // attaches binding.rootView as the dialog content.
        val inflater = LayoutInflater.from(context)
        // The root is inflated with no parent, so `setupDialog` attaches `binding.rootView` as the
        // dialog content.
        binding = FragmentMeetPointBinding.inflate(inflater, null, false)

        message = binding.message
        nextButton = binding.saveButton

        binding.contentLayout.apply {
            layoutTransition = LayoutTransition().also {
                // Disabling parent animation keeps the layout transition from also animating
                // ancestor containers when panels show or hide.
                it.setAnimateParentHierarchy(false)
            }
        }

        // The values are read from the arguments. The "?:" defaults apply only when there are no
        // arguments at all. A bundle that lacks a key yields false or 0 from getBoolean and getInt.
        val bundle = arguments
        extendedPanel = bundle?.getBoolean("extra_extended_panel") ?: false
        closeAfterSelect = bundle?.getBoolean("close_after_select_meet_point") ?: true
        point = bundle?.getParcelable("point")
        pointIndex = bundle?.getInt("index_point") ?: 0
        showTitleWithImage = bundle?.getBoolean("show_title_with_image") ?: false
        hint = bundle?.getString("hint") ?: requireContext().getString(R.string.meet_point_hint)
        defaultMeetHints = bundle?.getBoolean("default_meet_hints", true) ?: true
        // With no arguments at all this falls back to the literal "method", not the field's
        // initial "other".
        method = bundle?.getString("method") ?: "method"

        // In extended mode the message does not keep focus, so the keyboard is not aimed at it
        // over the contact fields.
        if (extendedPanel) {
            message.clearFocus()
        }

        if (showTitleWithImage) {
            ViewUtils.show(binding.titleText)
            if (AppUtils.isBrandFlavor()) {
                ViewUtils.show(binding.mascotImage)
            } else {
                ViewUtils.hide(binding.mascotImage)
            }
        } else {
            ViewUtils.hide(binding.titleText)
            ViewUtils.hide(binding.mascotImage)
        }

        // Below Lollipop the message panel gets 8 dp margins on the left, top and right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val eigthDp = dpToPx(requireContext(), 8)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = eigthDp
            layoutParams.topMargin = eigthDp
            layoutParams.rightMargin = eigthDp
            binding.messagePanel.layoutParams = layoutParams
        }

        message.setText(point?.comment ?: "")
        message.hint = hint
        // Puts the cursor after any existing comment, so typing appends to it.
        message.setSelection(message.text?.length ?: 0)
        message.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (extendedPanel) {
                    // Goes through the save button's section 0 rather than confirming directly, so
                    // the name and phone checks in `onSectionClick` still apply.
                    binding.saveButton.clickSection(0)
                } else {
                    confirmMeetPoint(message.text.toString())
                }
                true
            } else {
                false
            }
        }

        if (extendedPanel) {
            extendPanel = binding.extendedPanel

            extendPanel.let { ViewUtils.show(it) }

            selfButton = binding.selfText
            selfButton.setText(if (pointIndex == 0) R.string.self_sender else R.string.self_recipient)
            // The "self" shortcut is shown only for an authorized user, because it fills both
            // fields with that user's name and phone from the presenter.
            ViewUtils.setVisible(selfButton, meetPointPresenter.isAuthorized())
            selfButton.setOnClickListener {
                meetPointPresenter.getUserNameAndPhone().also { (name, phone) ->
                    contactName.setText(name)
                    contactPhone.setText(phone)
                }
            }

            contactInfo = binding.extendPanelTitle

            contactName = binding.contactName
            contactName.setText(bundle?.getString("extra_contact_name") ?: "")

            contactPhone = binding.contactPhone
            // The formatter from the phones feature is set before the initial text, so the
            // argument phone is formatted when it is set.
            contactPhone.setFormatter(meetPointPresenter.getPhonesFeature())
            contactPhone.setText(bundle?.getString("extra_contact_phone") ?: "")

            binding.addContact.setOnClickListener {
                // `runCatching` swallows any exception from `launch`, for instance when no app can
                // handle the pick intent, so the tap then does nothing.
                runCatching {
                    contactPickerLauncher?.launch(
                        Intent(Intent.ACTION_PICK).apply {
                            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                        }
                    )
                }
            }

            nextButton.let {
                ViewUtils.show(it)
                it.setCallbacks(object : TextAccentButton.Callbacks {
                    override fun onSectionClick(section: Int) {
                        // Validation order is name and then phone. The first blank field gets an
                        // error and focus, and nothing is sent.
                        if (contactName.text.isNullOrBlank()) {
                            contactName.error = getString(R.string.field_empty)
                            contactName.requestFocus()
                            return
                        }
                        if (contactPhone.text.isNullOrBlank()) {
                            contactPhone.error = getString(R.string.field_empty)
                            contactPhone.requestFocus()
                            return
                        }
                        callback?.meetPointSelected(
                            pointIndex, message.text.toString(),
                            contactName.text.toString(),
                            contactPhone.interPhone
                        )
                        dismissAllowingStateLoss()
                    }
                })
            }

            if (pointIndex == 0) {
                contactInfo.setText(R.string.sender_info)
            } else {
                contactInfo.setText(R.string.recipient_info)
            }
            TypefaceHelper.setTypeface(contactName, contactPhone)
        } else if (!closeAfterSelect) {
            nextButton.setCallbacks(object : TextAccentButton.Callbacks {
                override fun onSectionClick(section: Int) {
                    confirmMeetPoint(message.text.toString())
                }
            })
        }

        TypefaceHelper.setTypeface(message)
        if (defaultMeetHints) {
            // If the presenter already has suggestions they are shown at once. Otherwise only the
            // typed-text chip is shown, when there is text, and the presenter is asked to update
            // the list.
            meetPointPresenter.buildMeetPoints(point).takeIf { it.isNotEmpty() }?.also {
                showMeetPoints(it)
            } ?: run {
                if (message.text.isNotEmpty()) {
                    showMeetPoints(emptyList())
                }
                meetPointPresenter.updateMeetPoints(point)
            }
        }

        message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // Every edit, including a chip writing into the message, is tracked and rebuilds
                // the chips from the presenter's current list.
                meetPointAnalytics.trackMeetPointText(text)
                showMeetPoints(meetPointPresenter.buildMeetPoints(point))
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        binding.contentLayout.visibility = View.VISIBLE

        // Tapping the area outside the content closes the dialog.
        binding.rootContainer.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {

            // Swiping the sheet hidden dismisses the fragment, so the dialog is not left open with
            // an invisible sheet.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Runs before `onDetach` clears `callback`, so the dismissal notice still reaches the
        // listener.
        callback?.onDismissed()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
        // Releases the contact picker launcher registered in `onAttach`.
        contactPickerLauncher?.unregister()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Depends on `onCreate` having inflated `binding`.
        dialog.setContentView(binding.rootView)

        // The parent of binding.rootView is the sheet container that carries the BottomSheetBehavior.
        val layoutParams = (binding.rootView.parent as View)
        val behavior = BottomSheetBehavior.from(layoutParams)
        // The sheet sizes to its content, skips the collapsed state when hidden from expanded, and
        // may be swiped away, which `bottomSheetCallback` turns into a dismissal.
        behavior.setFitToContents(true)
        behavior.setSkipCollapsed(true)
        behavior.setHideable(true)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior = behavior

        // After 200 ms, and only if the fragment is still active, the sheet is expanded and the
        // opened event is logged with the callback's class name, or an empty string when there is
        // no callback.
        binding.rootView.postDelayed({
            if (isActive()) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                meetPointAnalytics.trackMeetPointOpened(
                    callback?.javaClass?.simpleName ?: "",
                    method
                )
            }
        }, 200L)
    }

    interface MeetPointCallback {
        /**
         * The contact arguments default to null, which is what the non-extended confirm path
         * relies on.
         */
        fun meetPointSelected(
            pointIndex: Int,
            message: String,
            contactName: String? = null,
            contactPhone: String? = null,
        )

        /**
         * Default is a no-op, so implementers need not handle dismissal.
         */
        fun onDismissed() {}
    }

    /**
     * Chip 0 always mirrors the typed text, and the later chips show suggestions.
     */
    override fun showMeetPoints(meetPoints: List<String>) {
        // The typed text is shown by the first chip, so suggestions equal to it are skipped
        val filtered = mutableListOf<String>().apply {
            val text = message.text.toString()
            addAll(meetPoints.filter {
                it.isNotEmpty() && it.compareTo(text, true) != 0
            })
        }
        val chipGroup = binding.chipGroup
        // The chip count follows `meetPoints.size + 1`, not the filtered size. For example, 3
        // suggestions with one equal to the text give 4 chips, of which chip 3 is hidden because
        // `filtered` holds only 2.
        if (chipGroup.childCount < meetPoints.size + 1) {
            val count = (meetPoints.size + 1) - chipGroup.childCount
            repeat(count) {
                chipGroup.addView(
                    LayoutInflater.from(chipGroup.context).inflate(R.layout.item_meet_point, null)
                )
            }
        } else if (chipGroup.childCount > meetPoints.size + 1) {
            val count = chipGroup.childCount - (meetPoints.size + 1)
            repeat(count) {
                // Extra chips are removed from the end, so chip 0 and the earlier chips are
                // reused.
                chipGroup.removeViewAt(chipGroup.childCount - 1)
            }
        }

        // The scroll is hidden only after the resize, so an empty text with no suggestions leaves
        // exactly one chip, hidden along with the scroll.
        if (message.text.isEmpty()) {
            if (meetPoints.isEmpty()) {
                ViewUtils.hide(binding.chipScroll)
                return
            }
        }
        ViewUtils.show(binding.chipScroll)

        // Children that are not `Chip` instances are skipped by the safe cast.
        repeat(chipGroup.childCount){
            (chipGroup.getChildAt(it) as? Chip)?.also { chip ->
                if (it == 0) {
                    // Chip 0 gets the accent background, accent text colour and icon only when
                    // there is text. Otherwise it is hidden.
                    if (message.text.isNotEmpty()) {
                        chip.isChipIconVisible = true
                        chip.setChipBackgroundColor(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    chip.context,
                                    R.color.Accent
                                )
                            )
                        )
                        chip.text = message.text.toString()
                        chip.setTextColor(
                            ContextCompat.getColor(
                                chip.context,
                                R.color.MeetPointAccentTextColor
                            )
                        )
                        if (!ViewUtils.isVisible(chip))
                            ViewUtils.show(chip)
                    } else {
                        ViewUtils.hide(chip)
                    }
                } else {
                    chip.isChipIconVisible = false
                    // Chip `it` shows `filtered[it - 1]`, and chips past the end of `filtered` are
                    // hidden.
                    if (filtered.size > it - 1) {
                        chip.text = filtered[it - 1]
                        if (!ViewUtils.isVisible(chip))
                            ViewUtils.show(chip)
                    } else {
                        ViewUtils.hide(chip)
                    }
                }
                // The loop index is copied because the click lambda's own `it` is the clicked
                // view.
                val index = it
                chip.setOnClickListener {
                    val type = callback?.javaClass?.simpleName ?: ""
                    if (index == 0) {
                        // A tap on chip 0 is logged as a ready event and a tap on any other chip
                        // as a suggested event, tagged with the callback's class name.
                        meetPointAnalytics.trackMeetPointReady(type)
                    } else {
                        meetPointAnalytics.trackMeetPointSuggested(type)
                    }
                    if (extendedPanel || !closeAfterSelect) {
                        // Setting the message fires the text watcher, so the chips are rebuilt
                        // around the chosen text.
                        message.setText(chip.text.toString())
                        if (!closeAfterSelect) {
                            ViewUtils.show(nextButton)
                        }
                    } else {
                        confirmMeetPoint(chip.text.toString())
                    }
                }
                TypefaceHelper.setTypeface(chip)
            }
        }
    }
}
