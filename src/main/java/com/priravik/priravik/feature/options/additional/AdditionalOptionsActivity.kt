/*
 * Shows the extra-options screen: an injected presenter supplies options, comment, phone and
 * tariff, and the activity renders them and reports edits back. onCreate reads the mode flags and
 * blocked option ids from saved state or the launching intent, then initializes the presenter,
 * builds the views and asks for a first recalculation. Injection happens in initHostConnection and
 * must be done before onCreate touches the presenter. Each option edit updates the Option in place
 * and calls recalculate, whose answer arrives in showCalculateResult to drive the price button. On
 * pause the cloned options, comment and phone go to saveOptions, and leaving by back or
 * showNoOrder sets RESULT_OK.
 */
package com.priravik.priravik.feature.options.additional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.AdditionalOptionsBinding2 as ActivityAdditionalOptionsBinding
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.di.component.OptionsSubcomponent
import com.priravik.priravik.di.factory.OptionsModule
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.listeners.text.DebounceTextWatcher
import com.priravik.priravik.analytics.WishAnalytics
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentSelection
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import ru.priravik.tools.AbsTextWatcher

class AdditionalOptionsActivity : BaseActivity(), AdditionalOptionsView, OptionViewFactory.OptionChangeListener {

    /**
     * Assigned in onCreate before setLayoutView; every view access goes through it, so no view
     * callback may run before onCreate inflates it.
     */
    private lateinit var binding: ActivityAdditionalOptionsBinding

    /**
     * Null until registered in onCreate and unregistered in onDestroy; the add-contact click uses
     * a safe call, so it does nothing while this is null.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var subscription: OptionsSubcomponent? = null

    @Inject
    lateinit var additionalOptionsPresenter: AdditionalOptionsPresenter

    @Inject
    lateinit var eopAnalytics: WishAnalytics

    /**
     * Option ids passed by the caller under the "options" key; showOrder creates those options
     * blocked. Empty when neither saved state nor the intent holds the list.
     */
    private var blockedOptionIds: ArrayList<Int> = arrayListOf()

    /**
     * Anchors snackbars to the price button; falls back to the base snackbar when the factory
     * returns null.
     */
    override fun createSnackbar(text: String?, length: Int): Snackbar? {
        val snackbar = SnackbarFactory.makeSnackbar(binding.priceButton, text, length)
        return if (snackbar != null) {
            snackbar.setAnchorView(binding.priceButton)
            snackbar
        } else super.createSnackbar(text, length)
    }

    // Copies the options so the presenter receives independent instances.
    private fun copyOptions(): ArrayList<Option> {
        val result = arrayListOf<Option>()
        val options = additionalOptionsPresenter.options
        if (options != null) {
            for (option in options) {
                result.add(option.clone())
            }
        }
        return result
    }

    /**
     * A change where old and new values are both blank is ignored. Otherwise the Option is
     * updated, logged and recalculated when the new value is blank or differs: old "2" and new ""
     * recalculates, old "2" and new "2" does nothing.
     */
    override fun onOptionChanged(option: Option, value: String?) {
        if (value.isNullOrBlank() && option.value.isNullOrBlank())
            return
        if (value.isNullOrBlank() || value != option.value) {
            option.value = value
            eopAnalytics.onOptionChanged(option)
            additionalOptionsPresenter.recalculate()
        }
    }

    /**
     * Closes with RESULT_OK, the same result a back press gives.
     */
    override fun showNoOrder() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initViews() {
        super.initViews()
        setToolbar(binding.toolbar.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setTitle(R.string.ExtraOptions)
        }

        // Any scroll of the content hides the soft keyboard.
        binding.scrollContent.viewTreeObserver.addOnScrollChangedListener { hideKeyboard() }
        ViewUtils.setVisible(binding.optionsFooter.commentLayout, additionalOptionsPresenter.isCommentVisible)
        binding.optionsFooter.extraComment.apply {
            setText(additionalOptionsPresenter.comment)
            // The comment reaches the presenter only after 1000 ms without typing, so it is not
            // called on every keystroke.
            addTextChangedListener(DebounceTextWatcher(1000L, null) {
                additionalOptionsPresenter.onExtraCommentChanged(it)
                additionalOptionsPresenter.onPhoneChanged(it)
            })
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus)
                    eopAnalytics.onWishOpen()
            }
        }
        // The test-order shortcut is visible only when AppConfig reports debug; its text then
        // passes through the debounced watcher like typed input.
        ViewUtils.setVisible(binding.optionsFooter.debugMode, AppConfig.getInstance().isDebug)
        binding.optionsFooter.debugMode.setOnClickListener {
            binding.optionsFooter.extraComment.setText("!mobiledev!! Тестовый заказ!")
        }
        ViewUtils.setVisible(binding.optionsFooter.otherPanel, additionalOptionsPresenter.isPhoneVisible)
        additionalOptionsPresenter.getPhoneFormatter().let {
            binding.optionsFooter.otherPhone.setFormatter(it)
        }
        // A stored phone is shown with a leading plus, e.g. 79001234567 becomes +79001234567; a
        // null or blank phone leaves the field empty.
        binding.optionsFooter.otherPhone.setText(if (additionalOptionsPresenter.phone.isNullOrBlank()) "" else "+${additionalOptionsPresenter.phone}")
        binding.optionsFooter.otherPhone.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                eopAnalytics.onTextChanged(s.toString())
            }
        })

        ViewUtils.show(binding.optionsFooter.addContact)
        // Opens the contact picker filtered to phone entries; the number comes back through
        // resultLauncher. If launching throws, a generic error snackbar is shown instead.
        binding.optionsFooter.addContact.setOnClickListener {
            eopAnalytics.onContactSelect()
            try {
                resultLauncher?.launch(Intent(Intent.ACTION_PICK).apply {
                    type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                })
            } catch (th: Throwable) {
                showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
            }
        }

        // The left action behaves like back; the right action does nothing.
        binding.priceButton.setCallbacks(object : PriceTextAccentButton.PriceCallbacks {
            override fun onLeftAction() {
                onBackPressed()
            }

            override fun onRightAction() {}
        })

        TypefaceHelper.applyTypeface(binding.optionsFooter.otherPhone, binding.optionsFooter.extraComment, binding.optionsFooter.otherPhoneDescription)
    }

    /**
     * Rebuilds the whole list for the given order. DISABLED options are cleared and always created
     * blocked, HIDDEN ones are cleared and created but hidden, and all others are shown and
     * blocked only when their id is in blockedOptionIds.
     */
    override fun showOrder(orderObject: PaymentSelection, options: List<Option>?) {
        val root = binding.extraOptionsContainer
        root.removeAllViews()
        val inflater = LayoutInflater.from(this)
        val factory = OptionViewFactory(this, inflater, this)
        options?.forEach {
            val view = when (it.getVisibilityFor(orderObject)) {
                ItemVisibility.DISABLED -> {
                    // Clearing writes to the passed Option itself, so a disabled option keeps no
                    // earlier choice.
                    it.value = ""
                    factory.createOptionView(root, it, true, true)
                }
                ItemVisibility.HIDDEN -> {
                    it.value = ""
                    val inner = factory.createOptionView(root, it, blockedOptionIds.contains(it.optionId), true)
                    ViewUtils.hide(inner)
                    inner
                }
                else -> {
                    val inner = factory.createOptionView(root, it, blockedOptionIds.contains(it.optionId), true)
                    ViewUtils.show(inner)
                    inner
                }
            }
            // Each view is tagged with its option id so it can be matched to its Option later.
            view.setTag(R.integer.option_id, it.optionId)
            root.addView(view)
        }
        OptionViewFactory.hideLastDivider(root)
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // The subcomponent is built with this activity in OptionsModule and then fills the @Inject
        // fields.
        subscription = appComponent?.plus(OptionsModule(this))
        subscription?.inject(this)
    }

    override fun onBackPressed() {
        // RESULT_OK is set before finishing so the caller sees success on back as well.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAdditionalOptionsBinding.inflate(layoutInflater)

        // If the base class rejects the layout, setup stops here and the presenter is never
        // initialized.
        if (!setLayoutView(binding.root)) return

        // Saved state takes priority over the intent so values survive recreation; for the three
        // booleans the intent is read only when there is no saved bundle.
        blockedOptionIds = (savedInstanceState?.getIntegerArrayList("options")
                ?: intent?.getIntegerArrayListExtra("options")) ?: arrayListOf()
        val isOrder = savedInstanceState?.getBoolean("order") ?: intent.getBooleanExtra("order", false)
        val isMakeTemplate = savedInstanceState?.getBoolean("template") ?: intent.getBooleanExtra("template", false)
        val canCalculate = savedInstanceState?.getBoolean("canCalculate") ?: intent.getBooleanExtra("canCalculate", false)

        // Registration has to happen during onCreate. An OK result with data puts the picked
        // contact's number into the phone field.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                intent?.let {
                    val phone = AppUtils.getPhoneFromIntent(this@AdditionalOptionsActivity, it)
                    binding.optionsFooter.otherPhone.setText(phone)
                }
            }
        }

        // Must run before initViews, which reads the presenter's comment, phone and visibility
        // values.
        additionalOptionsPresenter.initialize(this, isOrder, canCalculate, isMakeTemplate)

        initViews()
        // When calculation is not allowed the price button leaves loading state at once.
        if (!canCalculate) {
            setCalculating(false, false)
        }
        additionalOptionsPresenter.recalculate()

        // Empty when the activity was not started for a result.
        val caller = callingActivity?.shortClassName ?: ""
        eopAnalytics.onWishScreen(caller)
    }

    override fun onDestroy() {
        super.onDestroy()
        resultLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (android.R.id.home == id) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Saves clones of the options together with the current comment text and the phone field's
        // interPhone value.
        additionalOptionsPresenter.saveOptions(copyOptions(), binding.optionsFooter.extraComment.text.toString(), binding.optionsFooter.otherPhone.interPhone)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The blocked ids and the mode flags are written to the saved state.
        outState.putIntegerArrayList("options", blockedOptionIds)
        outState.putBoolean("order", intent.getBooleanExtra("order", false))
        outState.putBoolean("template", intent.getBooleanExtra("template", false))
        outState.putBoolean("canCalculate", intent.getBooleanExtra("canCalculate", false))
    }

    override fun onStop() {
        super.onStop()
        eopAnalytics.onWishClose()
    }

    /**
     * Calculating shows loading with price content; a finished valid result hides price content
     * and keeps loading on; any other case only stops loading.
     */
    override fun setCalculating(isCalculating: Boolean, hasCalculateResult: Boolean) {
        if (isCalculating) {
            binding.priceButton.setLoading(true)
            binding.priceButton.setPriceContentVisible(true)
        } else if (hasCalculateResult) {
            binding.priceButton.setPriceContentVisible(false)
            binding.priceButton.setLoading(true)
        } else {
            binding.priceButton.setLoading(false)
        }
    }

    override fun showCalculateResult(result: CalculateResponse?) {
        // hasResult checks price while the shown response checks priceString, so the two tests can
        // disagree for one response.
        val hasResult = result?.isValid == true && !result.price.isNullOrBlank()
        setCalculating(false, hasResult)
        val response = if (result == null || !result.isValid || result.priceString.isNullOrBlank()) null else result
        if (response != null) {
            val tariff = additionalOptionsPresenter.getTariff()
            // With a tariff prefix the title is formatted through R.string.price from prefix and
            // price; otherwise the bare priceString is shown.
            if (tariff != null && !TextUtils.isEmpty(tariff.pricePrefix)) {
                binding.priceButton.setPriceTitleText(
                    getString(R.string.price, tariff.pricePrefix, response.priceString))
            } else {
                binding.priceButton.setPriceTitleText(response.priceString)
            }
            binding.priceButton.setPriceSubtitleText(response.priceSubtitle)
        } else {
            // A null, invalid or priceString-less response shows the mdash string and clears the
            // subtitle.
            binding.priceButton.setPriceTitleText(getString(R.string.mdash))
            binding.priceButton.setPriceSubtitleText(null)
        }
    }

    /**
     * Builds launch intents whose keys must match what onCreate reads. createIntent sets no
     * "order" extra, so onCreate reads false; createIntentFromFragment sets no "template" extra.
     */
    companion object IntentFactory {

        fun createIntent(activity: Activity, canCalculate: Boolean, blockedOptions: ArrayList<Int> = arrayListOf(), makeTemplate: Boolean = false): Intent {
            return Intent(activity, AdditionalOptionsActivity::class.java).apply {
                putIntegerArrayListExtra("options", blockedOptions)
                putExtra("canCalculate", canCalculate)
                putExtra("template", makeTemplate)
            }
        }

        fun createIntentFromFragment(fragment: Fragment, isOrder: Boolean, canCalculate: Boolean, blockedOptions: ArrayList<Int>): Intent {
            return Intent(fragment.context, AdditionalOptionsActivity::class.java).apply {
                putExtra("order", isOrder)
                putIntegerArrayListExtra("options", blockedOptions)
                putExtra("canCalculate", canCalculate)
            }
        }
    }
}
