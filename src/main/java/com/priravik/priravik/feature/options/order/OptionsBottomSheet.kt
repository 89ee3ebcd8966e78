/*
 * A bottom sheet dialog that lets the user edit order options, delivery info, a comment and an
 * alternative phone number, then reports the edited values through Callbacks. The create factory
 * puts every value except the callbacks into arguments, and onCreate reads them back, builds the
 * views and wires the action button. The binding is inflated in onCreate and attached to the
 * dialog in setupDialog, which also hooks the sheet's behavior so that hiding it dismisses the
 * fragment. A contact picker registered in onAttach fills the phone field. onDetach unregisters
 * that picker and reports onDismiss.
 */
package com.priravik.priravik.feature.options.order

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.BottomOptionsBinding as FragmentBottomOptionsBinding
import com.priravik.priravik.di.OptionsComponent
import com.priravik.priravik.di.factory.OptionsPresenterFactory
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils

class OptionsBottomSheet : BottomSheetFragment(), OptionViewFactory.OptionChangeListener, OptionsView {

    lateinit var binding: FragmentBottomOptionsBinding
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    lateinit var optionsComponent: OptionsComponent
    lateinit var presenter: PhoneSourceProvider
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private var callbacks: Callbacks? = null
    private var options = ArrayList<Option>()
    private var deliveryInfo: DeliveryInfo? = null

    /**
     * The component is built with this fragment as the view. presenter is read in onCreate, so
     * injection has to have run before then.
     */
    override fun initComponent() {
        super.initComponent()
        optionsComponent = component.plus(OptionsPresenterFactory(this))
        optionsComponent.inject(this)
    }

    /**
     * The action button sets STATE_HIDDEN, and this callback turns that into a dismissal. It
     * removes itself first so the behavior keeps no reference to a dismissed sheet.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                behavior?.removeBottomSheetCallback(this)
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    /**
     * This only stores the view. It appears only when updateContentView runs, which onCreate does
     * once.
     */
    fun setCustomView(contentView: View?) {
        this.contentView = contentView
    }

    /**
     * Callbacks are held in a field, not in arguments, so a recreated fragment has none and every
     * callbacks?. call does nothing.
     */
    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    /**
     * If both values are null or empty, nothing changes. A blank newValue overwrites a set value,
     * so "a" becomes "". A different value is stored, so "a" to "b" is stored, and an equal value
     * leaves the option as it is.
     */
    override fun onOptionChanged(option: Option, newValue: String?) {
        if (newValue.isNullOrEmpty() && option.value.isNullOrEmpty()) {
            return
        }
        if (newValue.isNullOrEmpty() || !newValue.equals(option.value)) {
            option.value = newValue
        }
    }

    interface Callbacks {
        fun onOptionsSelected(
            options: ArrayList<Option>, comment: String?, otherPhone: String?,
            deliveryInfo: DeliveryInfo?
        )

        fun onDismiss()
    }

    /**
     * Clearing the container first keeps repeated calls from stacking the same header. A null view
     * hides the container.
     */
    fun updateContentView() {
        binding.headerContainer.removeAllViews()
        if (contentView != null) {
            binding.headerContainer.addView(contentView)
            ViewUtils.show(binding.headerContainer)
        } else {
            ViewUtils.hide(binding.headerContainer)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens here because the Activity Result API requires launchers to be
        // registered before the fragment is created. A cancelled pick or a missing Intent leaves
        // the phone field untouched.
        this.resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(activityResult: ActivityResult) {
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        activityResult.data?.let {
                            val phone = AppUtils.getPhoneFromIntent(requireContext(), it)
                            binding.optionsFooter.otherPhone.setText(phone)
                        }

                    }

                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bottomSheetStyle = R.style.CustomBottomSheetDialogTheme
        setStyle(DialogFragment.STYLE_NORMAL, bottomSheetStyle)

        val inflater = LayoutInflater.from(context)
        // The binding is inflated without a parent because setupDialog later makes its root the
        // dialog's content.
        binding = FragmentBottomOptionsBinding.inflate(inflater, null, false)

        updateContentView()

        // Each extra is read from arguments first and falls back to the saved state bundle.
        val titleExtra = arguments?.getString("extraTitle") ?: savedInstanceState?.getString("extraTitle")
        if (titleExtra != null) {
            binding.optionsTitle.text = titleExtra
        }
        // The title is checked after the extra is applied, so a layout default text can still keep
        // it visible.
        ViewUtils.setVisible(binding.optionsTitle, !binding.optionsTitle.text.isNullOrEmpty())

        deliveryInfo = arguments?.getParcelable("extraDeliveryInfo") ?: savedInstanceState?.getParcelable("extraDeliveryInfo")
        // The delivery panel shows only for a non-null DeliveryInfo with non-empty info. A null
        // DeliveryInfo hides it through the elvis branch.
        deliveryInfo?.let {
            if (it.info.isNullOrEmpty()) {
                ViewUtils.hide(binding.deliveryOptions)
            } else {
                ViewUtils.show(binding.deliveryOptions)
                binding.deliveryInfo.setText(it.info)
            }
        } ?: ViewUtils.hide(binding.deliveryOptions)

        options = arguments?.getParcelableArrayList("extraOptions")
            ?: savedInstanceState?.getParcelableArrayList("extraOptions")
            ?: arrayListOf()

        // The option views edit the results of clone(), not the Option instances taken from the
        // arguments.
        options = options.map { it.clone() }.toCollection(ArrayList())

        // Delivery screen options go first, then order screen options
        options.sortWith(Comparator { lhs, rhs ->
            if (lhs.showingPlace == rhs.showingPlace) {
                0
            } else {
                // For example, lhs "delivery_screen" with rhs "order_screen" gives -1. Equal
                // places give 0, and sortWith is stable, so their incoming order is kept.
                if (lhs.showingPlace == "delivery_screen" ||
                    lhs.showingPlace == "order_screen" && rhs.showingPlace != "delivery_screen"
                ) -1 else 0
            }
        })

        // This fragment is the change listener, so edits in the created views arrive at
        // onOptionChanged and update the cloned options.
        val factory = OptionViewFactory(requireActivity(), requireActivity().layoutInflater, this)
        for (i in 0 until options.size) {
            binding.options.addView(factory.createOptionView(binding.options, options[i], false, true, false));
        }
        // This runs after every option view is added, so only the real last row loses its divider.
        OptionViewFactory.hideLastDivider(binding.options);

        if (options.isEmpty()) {
            ViewUtils.hide(binding.options)
        }

        val otherPhoneExtra = arguments?.getString("extraOtherPhone") ?: savedInstanceState?.getString("extraOtherPhone")
        // The phone panel appears whenever the extra is non-null, even if it is empty.
        otherPhoneExtra?.let {
            binding.optionsFooter.otherPhone.setFormatter(presenter.getPhones())
            binding.optionsFooter.otherPhone.setText(it)
            binding.optionsFooter.addContact.setOnClickListener {
                // Any exception from launch, such as no app able to handle the pick, is swallowed
                // and the click does nothing.
                runCatching {
                    resultLauncher?.launch(
                        Intent(Intent.ACTION_PICK)
                            .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
                    )
                }
            }
            ViewUtils.show(binding.optionsFooter.addContact)
            ViewUtils.show(binding.optionsFooter.otherPanel)
        } ?: run {
            ViewUtils.hide(binding.optionsFooter.otherPanel)
        }

        val commentExtra = arguments?.getString("extraComment") ?: savedInstanceState?.getString("extraComment")
        commentExtra?.let {
            binding.optionsFooter.extraComment.setText(it)
            ViewUtils.show(binding.optionsFooter.commentLayout)
        } ?: run {
            ViewUtils.hide(binding.optionsFooter.commentLayout)
        }

        // If neither bundle holds a button text, the label falls back to R.string.Ok.
        binding.actionButton.text = arguments?.getString("extraButtonText") ?: savedInstanceState?.getString("extraButtonText") ?: getString(R.string.Ok)
        binding.actionButton.setOnClickListener {
            behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            // Hidden panels report null rather than their text, so the caller can tell "not
            // offered" apart from "left empty".
            val otherPhone = if (ViewUtils.isVisible(binding.optionsFooter.otherPanel)) binding.optionsFooter.otherPhone.text?.toString() else null
            val comment = if (ViewUtils.isVisible(binding.optionsFooter.commentLayout)) binding.optionsFooter.extraComment.text?.toString() else null

            // The edited delivery text replaces the original DeliveryInfo only when both the panel
            // and its field are visible. Otherwise the value from arguments is passed back
            // unchanged.
            if (ViewUtils.isVisible(binding.deliveryOptions) && ViewUtils.isVisible(binding.deliveryInfo))
                deliveryInfo = DeliveryInfo(binding.deliveryInfo.text?.toString())
            callbacks?.onOptionsSelected(options, comment, otherPhone, deliveryInfo)
        }
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
        // onDismiss fires on every detach, whether or not onOptionsSelected ran. Clearing the
        // field stops any later call.
        callbacks?.onDismiss()
        callbacks = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putAll(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * setupDialog is a restricted API, which is why the lint check is suppressed.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(binding.root)

        // This assumes the dialog places the root inside a child of a CoordinatorLayout whose
        // layout params carry the BottomSheetBehavior.
        val parent = binding.root.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as BottomSheetBehavior<*>?
        behavior?.addBottomSheetCallback(bottomSheetCallback)
    }

    companion object {
        fun create(
            title: String?, deliveryInfo: DeliveryInfo?, options: ArrayList<Option>?,
            comment: String?, otherPhone: String?, buttonText: String, callbacks: Callbacks?
        ): OptionsBottomSheet {
            // The options list goes into arguments as passed. Copying happens in onCreate.
            val sheet = OptionsBottomSheet()
            sheet.setCallbacks(callbacks)
            val args = Bundle()
            args.putString("extraTitle", title)
            args.putParcelable("extraDeliveryInfo", deliveryInfo)
            args.putParcelableArrayList("extraOptions", options)
            args.putString("extraComment", comment)
            args.putString("extraOtherPhone", otherPhone)
            args.putString("extraButtonText", buttonText)
            sheet.arguments = args
            return sheet
        }
    }
}
