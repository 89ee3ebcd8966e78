/*
 * Shows one tariff category in a bottom sheet dialog and reports the user's choice to a Listener.
 * newInstance packs the category code, preselected ids and flags into the arguments. onCreate
 * inflates the layout, wires the adapter and select button, then hands the arguments to the
 * injected presenter, which answers through showTariffList and showCalculatedPrices. setupDialog,
 * which the dialog fragment calls after onCreate, attaches the inflated view and expands the sheet
 * after a short delay. Both submit paths filter the adapter's selected ids through the presenter,
 * notify the listener and hide the sheet; the hidden state then dismisses the dialog.
 */
package com.priravik.priravik.feature.tariffs.panel

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.analytics.TariffEvents
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.di.TariffsPanelComponent
import com.priravik.priravik.di.factory.TariffsListModule
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

class TariffsBottomSheet: BottomSheetFragment(), TariffsPanelView {

    private lateinit var contentView: View
    private var tariffsList: RecyclerView? = null
    private var loaderContainer: FrameLayout? = null
    lateinit var bSelect: TextAccentButton
    lateinit var ivCategoryIcon: ImageView
    lateinit var tvCategoryName: TextView
    lateinit var tvCategoryDescription: TextView
    /**
     * Owns the current selection; getSelectedTariffIds on it is the only source for analytics and
     * for submitting.
     */
    private var tariffsAdapter: TariffsAdapter? = null
    private var listener: Listener? = null

    @Inject
    lateinit var tariffsPanelPresenter: TariffsPanelPresenter
    @Inject
    lateinit var tariffsAnalytics: TariffEvents
    lateinit var tariffsPanelComponent: TariffsPanelComponent
    /**
     * Stays null until setupDialog runs, so the safe calls on it before then do nothing.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Any route to STATE_HIDDEN, whether a swipe or setState, ends in dismissal. The state-loss
     * variant avoids the exception a plain dismiss throws after the state is saved.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) { }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(contentView)
        // The inflated view's parent is the sheet container that carries the behavior; from()
        // throws if that parent has no BottomSheetBehavior.
        val behavior = BottomSheetBehavior.from(contentView.parent as View)
        // With fitToContents and skipCollapsed the sheet moves only between expanded and hidden.
        // Hideable is required so STATE_HIDDEN can be reached.
        behavior.setFitToContents(true)
        behavior.setSkipCollapsed(true)
        behavior.setHideable(true)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior = behavior
        // After 200 ms the state change is skipped when isActive() is false.
        contentView.postDelayed({
            if (isActive()) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }, 200)
    }

    override fun initComponent() {
        super.initComponent()
        // Builds a subcomponent bound to this fragment and fills both @Inject fields; onCreate
        // reads them, so injection has to happen first.
        tariffsPanelComponent = component.plus(TariffsListModule(this))
        tariffsPanelComponent.inject(this)
    }

    private fun submitSelectionAndHide() {
        // The presenter turns the id set into tariffs, and its result, null included, goes to the
        // listener unchanged.
        listener?.onTariffsSelected(tariffsPanelPresenter.filterTariffs(tariffsAdapter?.getSelectedTariffIds()))
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onTariffsSelected(tariffs: List<Tariff>?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // Inflated without a parent so that setupDialog can later make it the dialog's content.
        contentView = View.inflate(context, R.layout.fragment_tariffs, null)
        tariffsAnalytics.trackOpen()
        tariffsList = contentView.findViewById(R.id.rvTariffs)
        loaderContainer = contentView.findViewById(R.id.flLoaderContainer)
        bSelect = contentView.findViewById(R.id.bSelect)

        bSelect.setCallbacks(object : TextAccentButton.Callbacks {
            override fun onSectionClick(press: Int) {
                // A null filter result is tracked as an empty list. submitSelectionAndHide then
                // filters the same ids again for the listener.
                tariffsAnalytics.trackTariffsOk(tariffsPanelPresenter.filterTariffs(tariffsAdapter?.getSelectedTariffIds())?.toList() ?: emptyList())
                submitSelectionAndHide()
            }
        })

        ivCategoryIcon = contentView.findViewById(R.id.item_header_icon)
        tvCategoryName = contentView.findViewById(R.id.item_header_title)
        tvCategoryDescription = contentView.findViewById(R.id.item_header_subtitle)

        tariffsList?.layoutManager = LinearLayoutManager(requireContext())
        tariffsAdapter = TariffsAdapter(object : TariffsAdapter.Callbacks {
            override fun onTariffClick(tariff: Tariff) {
                tariffsAnalytics.trackInfo()
                TariffDescriptionActivity.start(requireContext(), tariff.classId, -1)
            }

            override fun onTariffSelectionChanged(multi: Boolean, tariff: Tariff) {
                // Tracks the tapped tariff together with the whole selection after the change.
                tariffsAdapter?.getSelectedTariffIds()?.let { tariffsAnalytics.trackTariffSelected(tariff, multi, it) }
                // In a single-choice category a tap submits the selection and closes the sheet at
                // once. In a multi-tariff one it only shows the button while the selection is not empty.
                if (!multi)
                    submitSelectionAndHide()
                else {
                    // A missing adapter counts as an empty selection, which hides the button.
                    val show = tariffsAdapter?.getSelectedTariffIds()?.isNotEmpty() ?: false
                    animateSelectButton(show)
                }
            }

        })
        tariffsList?.adapter = tariffsAdapter

        TypefaceHelper.applyTitleTypeface(tvCategoryName)
        TypefaceHelper.applySubtitleTypeface(tvCategoryDescription)

        tariffsPanelPresenter.attachView(arguments, this)
    }

    // Slides the select button in or out and animates the list's bottom space to match
    private fun animateSelectButton(show: Boolean) {
        // Animates only when the button's visibility differs from the wanted state, so repeated
        // calls with the same value do nothing.
        val needAnimate = (!ViewUtils.isVisible(bSelect) && show)
                || (ViewUtils.isVisible(bSelect) && !show)
        if (needAnimate) {
            // Example: with a button height of 150 px, showing grows the list's bottom padding
            // from 0 to 150 over 300 ms so the last row stays above the button.
            ValueAnimator.ofInt(if (show) 0 else bSelect.height, if (show) bSelect.height else 0)
                    .apply {
                        duration = 300
                        addUpdateListener { ViewUtils.setBottomPadding(tariffsList, it.animatedValue as? Int ?: 0) }
                    }
                    .start()
        }

        if (show && !ViewUtils.isVisible(bSelect)) {
            // Starts one full height below its resting place so it slides up into view. The view
            // is shown only when the animation starts.
            bSelect.translationY = bSelect.height.toFloat()
            bSelect.animate().cancel()
            bSelect.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(300)
                    .withStartAction { ViewUtils.show(bSelect) }
                    .start()
        } else if (!show && ViewUtils.isVisible(bSelect)) {
            // The button is hidden only in the end action, so it stays visible while it slides
            // down and fades.
            bSelect.animate().cancel()
            bSelect.animate()
                    .translationY(bSelect.height.toFloat())
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction { ViewUtils.hide(bSelect) }
                    .start()
        }
    }

    override fun showCalculatedPrices(prices: Map<String, TariffCalculateResponse>?) {
        // A null map is ignored and the adapter keeps the prices it already has.
        prices?.let { tariffsAdapter?.setPrices(it) }
    }

    override fun showTariffList(tariffCategory: TariffCategory?, selectedTariffsId: List<Int>?) {
        // With no category the sheet closes without notifying the listener.
        if (tariffCategory == null) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else {
            ivCategoryIcon.setImageResource(tariffCategory.codeValue)
            tvCategoryName.text = tariffCategory.name

            // The description is shown only for multi-tariff categories.
            ViewUtils.setVisible(tvCategoryDescription, tariffCategory.isMultiTariffsEnabled)

            // The preselection is kept only if its first id is a tariff of this category. Example:
            // ids [5, 7] with tariff 5 in the category pass [5, 7]; otherwise the list is empty.
            val tariffsArray = if (tariffCategory.tariffs.any { selectedTariffsId?.firstOrNull() == it.classId }) {
                selectedTariffsId ?: arrayListOf()
            } else {
                arrayListOf()
            }

            tariffsAdapter?.setDetailsIconEnabled(tariffsPanelPresenter.isTariffInfoEnabled())
            tariffsAdapter?.setCategory(tariffCategory, tariffsArray)
            // Sets the initial state without animation: the button and its 72 dp list padding
            // appear only for a multi-tariff category that opens with a selection.
            if (tariffCategory.isMultiTariffsEnabled && tariffsArray.isNotEmpty()) {
                ViewUtils.show(bSelect)
                ViewUtils.setBottomPadding(tariffsList, dpToPx(requireContext(), 72))
            } else {
                ViewUtils.gone(bSelect)
                ViewUtils.setBottomPadding(tariffsList, 0)
            }
        }
    }

    companion object Factory {
        /**
         * selectedTariffs must be null or an ArrayList, because the cast below throws for any
         * other MutableList. The bundle keys are what attachView receives as args.
         */
        fun newInstance(listener: Listener?, tariffCategoryCode: String, selectedTariffs: MutableList<Int>?, canCalculate: Boolean, tariffInfoEnabled: Boolean)
                : TariffsBottomSheet {
            val tariffsBottomSheet = TariffsBottomSheet()
            tariffsBottomSheet.let {
                it.setListener(listener)
                val bundle = Bundle()
                bundle.putSerializable("categoryCode", tariffCategoryCode)
                bundle.putBoolean("tariffInfoEnabled", tariffInfoEnabled)
                bundle.putIntegerArrayList("selectedTariffs", selectedTariffs as ArrayList<Int>?)
                bundle.putBoolean("canCalculate", canCalculate)
                tariffsBottomSheet.arguments = bundle
                return it
            }
        }
    }

}
