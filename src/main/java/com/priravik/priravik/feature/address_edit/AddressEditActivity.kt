/*
 * Lets the user edit one point of a route: a house number for street addresses and, for the source
 * point, also a pickup comment picked from meet-point suggestions. onCreate reads the point index
 * and RoutePointResponse from the intent or saved state and sorts the point into a PointKind. That
 * kind then decides which listeners are wired, which panes are shown and what confirming does.
 * Street kinds go through the presenter's validation, which answers through setLoading, while POI
 * kinds return the point at once. Suggestions reach meetPoints through showMeetPoints and appear
 * in a ListPopupWindow held only by the weak reference in popupRef.
 */
package com.priravik.priravik.feature.address_edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.ListPopupWindow
import com.priravik.base.R
import com.priravik.base.binding.ActivityAddressEditBinding
import com.priravik.priravik.analytics.AddressEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.component.AddressEditActivityInjector
import com.priravik.priravik.di.factory.AddressEditModule
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.adapters.SuggestionAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.lang.ref.WeakReference
import javax.inject.Inject
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.HandlerExtension
import ru.priravik.tools.ViewExtension

class AddressEditActivity : BaseActivity(), AddressEditView {

    /**
     * Each kind pairs the route position (source, destination or intermediate path) with whether
     * the point has an addressId (POI) or not (STREET).
     */
    enum class PointKind {
        SOURCE_STREET, SOURCE_POI,
        DEST_STREET, DEST_POI,
        PATH_STREET, PATH_POI
    }

    companion object {
        /**
         * Does nothing if the popup was already collected; any exception from dismiss is
         * swallowed, so a popup whose window is gone cannot crash the caller.
         */
        private fun dismissPopup(popupRef: WeakReference<ListPopupWindow>) {
            val popup = popupRef.get() ?: return
            try {
                popup.dismiss()
            } catch (e: Throwable) {
            }
        }
    }

    @Inject
    lateinit var addressEditAnalytics: AddressEvents

    @Inject
    lateinit var addressEditPresenter: AddressEditPresenter

    private var component: AddressEditActivityInjector? = null
    private lateinit var binding: ActivityAddressEditBinding

    private var actionBar: ActionBar? = null
    private var loadingView: View? = null
    private var headerView: View? = null
    private var subtitleView: View? = null
    private var streetInput: EditText? = null
    private var counterView: TextView? = null
    private var poiInput: EditText? = null
    private var confirmButton: Button? = null
    /**
     * Handle to the shown suggestion popup; while it is non-null, showSuggestionPopup will not
     * open a second one.
     */
    private var popupRef: WeakReference<ListPopupWindow>? = null

    private var pointKind: PointKind? = null
    /**
     * Taken from the "point" extra, with -1 when absent, which falls into the intermediate-stop
     * branch of the classification.
     */
    private var pointIndex = 0
    /**
     * Cached meet-point suggestions; an empty list means they must be fetched from the presenter,
     * and RoutePointTextWatcher empties it when the house number changes.
     */
    private var meetPoints: MutableList<String> = ArrayList()
    private var routePoint: RoutePointResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddressEditBinding.inflate(layoutInflater)
        // If the base class rejects the layout, onCreate stops here and nothing below runs,
        // analytics included.
        if (!setLayoutView(binding.root)) {
            return
        }
        addressEditAnalytics.openScreen()
        // A fresh launch reads the intent; after recreation the bundle also restores meetPoints,
        // so suggestions need not be fetched again.
        if (savedInstanceState == null) {
            val intent = intent
            pointIndex = intent.getIntExtra("point", -1)
            routePoint = intent.getParcelableExtra("address")
        } else {
            pointIndex = savedInstanceState.getInt("point", -1)
            routePoint = savedInstanceState.getParcelable("address")
            meetPoints =
                savedInstanceState.getStringArrayList("meet_points")
                    ?: ArrayList()
        }
        // Point 0 is the source, 1 the destination, any other index an intermediate stop
        routePoint?.let {
            // For example, pointIndex 0 with addressId null gives SOURCE_STREET, and pointIndex 5
            // with an addressId gives PATH_POI.
            pointKind = when (pointIndex) {
                0 -> if (it.addressId == null) PointKind.SOURCE_STREET else PointKind.SOURCE_POI
                1 -> if (it.addressId == null) PointKind.DEST_STREET else PointKind.DEST_POI
                else -> if (it.addressId == null) PointKind.PATH_STREET else PointKind.PATH_POI
            }
        }
            ?: run {
                // With no route point there is nothing to edit; the kind is still set so initViews
                // and setViewListeners take a defined branch while the activity finishes.
                pointKind = PointKind.PATH_STREET
                finish()
            }
        initViews()
        setViewListeners()
    }

    override fun setViewListeners() {
        super.setViewListeners()

        val doneListener = DoneActionListener()
        val emptyListener = EmptyEditorListener()
        val enterListener = EnterKeyListener()

        confirmButton?.setOnClickListener { confirm() }
        // Only SOURCE_STREET wires both fields; the comment field's focus and long-click listeners
        // are attached from a posted runnable, later than the other listeners.
        when (pointKind) {
            PointKind.SOURCE_STREET -> {
                streetInput?.setOnEditorActionListener(emptyListener)
                streetInput?.addTextChangedListener(RoutePointTextWatcher())
                poiInput?.setOnEditorActionListener(doneListener)
                poiInput?.addTextChangedListener(PopupDismissWatcher())
                poiInput?.setOnKeyListener(enterListener)
                HandlerExtension.post {
                    poiInput?.onFocusChangeListener = FocusListener()
                    poiInput?.setOnLongClickListener(LongClickListener())
                }
            }
            PointKind.SOURCE_POI -> {
                poiInput?.addTextChangedListener(AnalyticsTextWatcher())
                poiInput?.setOnEditorActionListener(doneListener)
                poiInput?.setOnKeyListener(enterListener)
            }
            // DEST_POI and PATH_POI get no input listeners, because onDisplay confirms them
            // immediately.
            PointKind.DEST_STREET,
            PointKind.PATH_STREET -> {
                streetInput?.addTextChangedListener(AnalyticsTextWatcher())
                streetInput?.setOnEditorActionListener(emptyListener)
            }
            else -> {}
        }
    }

    /**
     * A null or empty list keeps any points already cached; the popup is attempted either way and
     * shows nothing while meetPoints stays empty.
     */
    override fun showMeetPoints(points: List<String>?) {
        if (points != null && !points.isEmpty()) {
            meetPoints.clear()
            meetPoints.addAll(points)
        }
        showSuggestionPopup()
    }

    override fun initViews() {
        super.initViews()
        setToolbar(binding.toolbar.toolBar)
        setSupportActionBar(toolbar)
        actionBar = supportActionBar
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        actionBar?.setHomeActionContentDescription(R.string.back)
        // From Lollipop on, the action bar's elevation is set to zero; on older versions the
        // separate shadow view is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar?.elevation = 0f
        } else {
            ViewUtils.hide(binding.toolbar.toolbarShadow)
        }
        headerView = binding.addressPane
        subtitleView = binding.entrancePane
        streetInput = binding.houseNumber
        counterView = binding.labelEntrance
        poiInput = binding.entrance
        confirmButton = binding.select
        loadingView = binding.progressValidating
        // Only SOURCE_STREET shows both fields, so only there does the house field pass focus to
        // the comment field in every direction.
        when (pointKind) {
            PointKind.SOURCE_STREET -> {
                streetInput?.nextFocusRightId = R.id.Entrance
                streetInput?.nextFocusDownId = R.id.Entrance
                streetInput?.nextFocusForwardId = R.id.Entrance
            }
            else -> {}
        }
        TypefaceHelper.applyTypeface(
            streetInput,
            poiInput,
            confirmButton,
            binding.labelHouse,
            counterView
        )
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // Builds the injector with a module bound to this activity and fills the @Inject fields; a
        // null appComponent leaves them unset.
        component = appComponent?.addressEditInjector(AddressEditModule(this))
        component?.inject(this)
    }

    /**
     * Presenter callback after validation: true returns the edited point as the result, false
     * undoes the locking done by lockAndSubmit and shows the invalid-address message.
     */
    override fun setLoading(result: Boolean) {
        if (result) {
            returnResult(pointIndex, routePoint)
        } else {
            ViewUtils.show(confirmButton)
            ViewUtils.hideInvisible(loadingView)
            streetInput?.isEnabled = true
            poiInput?.isEnabled = true
            showSnackDefaults(
                getString(R.string.AddressIsInvalidMsg),
                0
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            hideKeyboardAndClearFocus()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The popup is dismissed and forgotten on pause, so it does not outlive the visible window.
     */
    override fun onPause() {
        if (popupRef != null) {
            dismissPopup(popupRef!!)
            popupRef = null
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Typed text is copied into routePoint first, so the saved parcelable carries edits that
        // were not yet confirmed.
        saveInputToAddress()
        outState.putInt("point", pointIndex)
        outState.putParcelable("address", routePoint)
        // meetPoints is only ever assigned an ArrayList in this class, so the cast yields the list
        // rather than null.
        outState.putStringArrayList("meet_points", meetPoints as? ArrayList<String>)
    }

    override fun onStart() {
        super.onStart()
        hideDialog()
        onDisplay()
    }

    /**
     * Called from onStart, so each start refreshes the panes, title and fields from routePoint.
     */
    override fun onDisplay() {
        super.onDisplay()
        pointKind?.let {
            when (it) {
                PointKind.SOURCE_STREET -> {
                    ViewUtils.show(headerView)
                    ViewUtils.show(subtitleView)
                    actionBar?.title = routePoint?.name ?: "???"
                    streetInput?.setText(routePoint?.house)
                    poiInput?.setText(routePoint?.comment)
                    // For example, house "12" with an empty comment focuses the comment field and
                    // fetches suggestions, while an empty house focuses the house field.
                    if (streetInput?.length() == 0) {
                        streetInput?.requestFocus()
                    } else {
                        poiInput?.requestFocus()
                        if ((poiInput?.length() ?: -1) <= 0) {
                            requestSuggestions()
                        }
                    }
                }
                PointKind.SOURCE_POI -> {
                    ViewUtils.hide(headerView)
                    ViewUtils.show(subtitleView)
                    actionBar?.title = routePoint?.addressName ?: "???"
                    poiInput?.requestFocus()
                    requestSuggestions()
                    poiInput?.setText(routePoint?.comment)
                    poiInput?.setSelection(poiInput?.length() ?: 0)
                }
                PointKind.DEST_STREET,
                PointKind.PATH_STREET -> {
                    ViewUtils.show(headerView)
                    ViewUtils.hide(subtitleView)
                    actionBar?.title = routePoint?.name ?: "???"
                    streetInput?.setText(routePoint?.house)
                    if (streetInput?.length() == 0) {
                        streetInput?.requestFocus()
                    }
                }
                PointKind.DEST_POI,
                PointKind.PATH_POI -> {
                    ViewUtils.hide(headerView)
                    actionBar?.title = routePoint?.addressName ?: "???"
                    // POI destinations and stops have nothing to edit, so the screen returns the
                    // point without waiting for input.
                    confirm()
                }
            }
        }
        // Runs after the fields are filled, so the button matches the restored text; the cursors
        // are then moved to the end of each field.
        updateConfirmButtonState()
        streetInput?.run { setSelection(text?.length ?: 0) }
        poiInput?.run { setSelection(text?.length ?: 0) }
    }

    /**
     * Hides the soft keyboard for both fields and drops their focus; any exception is ignored.
     */
    private fun hideKeyboardAndClearFocus() {
        try {
            val service = getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = service as? InputMethodManager
            imm?.let {
                it.hideSoftInputFromWindow(streetInput?.windowToken, 0)
                it.hideSoftInputFromWindow(poiInput?.windowToken, 0)
            }
            streetInput?.clearFocus()
            poiInput?.clearFocus()
        } catch (t: Throwable) {
        }
    }

    /**
     * Shows the cached points when there are any; otherwise asks the presenter, passing the
     * current house text, and the answer comes back through showMeetPoints.
     */
    private fun requestSuggestions() {
        if (routePoint == null) return
        if (meetPoints.size <= 0) {
            addressEditPresenter.loadMeetPoints(
                routePoint?.addressId,
                routePoint?.pointId,
                streetInput?.text.toString()
            )
        } else {
            showSuggestionPopup()
        }
    }

    /**
     * SOURCE_STREET needs a non-empty house and a non-blank comment, SOURCE_POI a non-blank
     * comment, and the two street kinds a non-empty house. Trimming with it <= ' ' also drops
     * control characters, so "  " counts as empty. POI destination and path kinds leave the button
     * as it is.
     */
    private fun updateConfirmButtonState() {
        when (pointKind) {
            PointKind.SOURCE_STREET -> ViewExtension.setEnabled(
                confirmButton,
                (streetInput?.length()
                    ?: 0) > 0 && poiInput?.text.toString().trim { it <= ' ' }.length > 0
            )
            PointKind.SOURCE_POI ->
                ViewExtension.setEnabled(
                    confirmButton,
                    poiInput?.text.toString().trim { it <= ' ' }.length > 0
                )
            PointKind.DEST_STREET ->
                ViewExtension.setEnabled(confirmButton, streetInput!!.length() > 0)
            PointKind.PATH_STREET ->
                ViewExtension.setEnabled(confirmButton, streetInput!!.length() > 0)
            else -> {}
        }
        // A disabled or missing button is drawn at half opacity.
        confirmButton?.alpha = if (confirmButton != null && confirmButton!!.isEnabled) 1.0f else 0.5f
    }

    /**
     * Uses the same "point" and "address" keys that onCreate reads, so the caller gets back the
     * index it sent together with the edited point.
     */
    private fun returnResult(point: Int, address: RoutePointResponse?) {
        val intent = Intent()
        intent.putExtra("point", point)
        intent.putExtra("address", address)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The comment is stored trimmed and the house number as typed; the two POI destination kinds
     * write nothing.
     */
    private fun saveInputToAddress() {
        if (routePoint == null) {
            return
        }
        when (pointKind) {
            PointKind.SOURCE_STREET -> {
                routePoint?.house = streetInput?.text.toString()
                routePoint?.comment =
                    poiInput?.text.toString().trim { it <= ' ' }
            }
            PointKind.SOURCE_POI ->
                routePoint?.comment =
                    poiInput?.text.toString().trim { it <= ' ' }
            PointKind.DEST_STREET,
            PointKind.PATH_STREET -> routePoint?.house = streetInput?.text.toString()
            else -> {}
        }
    }

    private fun confirm() {
        // Returns before saving, so nothing is written into routePoint or submitted while the
        // presenter reports isValidating.
        if (addressEditPresenter.isValidating()) {
            return
        }
        saveInputToAddress()
        // Street kinds must pass server validation first, while POI kinds return the point as it
        // is.
        when (pointKind) {
            PointKind.SOURCE_STREET,
            PointKind.DEST_STREET,
            PointKind.PATH_STREET -> lockAndSubmit()
            PointKind.SOURCE_POI,
            PointKind.DEST_POI,
            PointKind.PATH_POI -> returnResult(pointIndex, routePoint)
            else -> {}
        }
    }

    private fun lockAndSubmit() {
        // The button is made invisible rather than hidden, so it keeps its space.
        // setLoading(false) restores it and re-enables the inputs.
        ViewUtils.hideInvisible(confirmButton)
        ViewUtils.show(loadingView)
        streetInput?.isEnabled = false
        poiInput?.isEnabled = false
        addressEditPresenter.startValidating(routePoint?.pointId, streetInput?.text.toString())
    }

    /**
     * isFinishing is checked both here and inside the posted runnable, because the activity may
     * start finishing in between.
     */
    private fun showSuggestionPopup() {
        if (isFinishing) {
            return
        }
        HandlerExtension.post(object : Runnable {
            override fun run() {
                if (isFinishing) {
                    return
                }
                if (popupRef != null) {
                    return
                }
                try {
                    if (meetPoints.size > 0) {
                        val popup = ListPopupWindow(this@AddressEditActivity)
                        popupRef = WeakReference(popup)
                        popup.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
                        popup.setAnchorView(poiInput)
                        // The adapter gets a copy, so later clearing of meetPoints does not change
                        // the list already on screen.
                        val arrayAdapter =
                            SuggestionAdapter(this@AddressEditActivity, ArrayList(meetPoints))
                        popup.setAdapter(arrayAdapter)
                        popup.width =
                            SuggestionAdapter.measureWidth(
                                this@AddressEditActivity,
                                arrayAdapter
                            )
                        popup.setOnItemClickListener(
                            SuggestionClickListener()
                        )
                        // popupRef is cleared only if it still points to this popup, so dismissing
                        // an old popup cannot forget a newer one.
                        popup.setOnDismissListener {
                            if (popupRef?.get() == popup) {
                                popupRef = null
                            }
                        }
                        popup.show()
                    }
                } catch (t: Throwable) {
                }
            }
        })
    }

    /**
     * Consumes the editor action only when the field is empty, so the IME action does nothing
     * then; with text, the default handling runs.
     */
    private class EmptyEditorListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return v.length() == 0
        }
    }

    /**
     * Only IME_ACTION_DONE is handled, and it is consumed even while the button is disabled, so
     * Done never falls through to the default action.
     */
    private inner class DoneActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false
            }
            if (confirmButton != null && confirmButton!!.isEnabled) {
                confirm()
            }
            return true
        }
    }

    /**
     * Gaining focus fetches or shows suggestions; losing focus dismisses the popup and forgets it.
     */
    private inner class FocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                requestSuggestions()
            } else {
                if (popupRef != null) {
                    dismissPopup(popupRef!!)
                }
                popupRef = null
            }
        }
    }

    /**
     * Enter and numpad Enter confirm on ACTION_DOWN only; the matching ACTION_UP returns false and
     * is not consumed.
     */
    private inner class EnterKeyListener : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (confirmButton != null && confirmButton!!.isEnabled) {
                        confirm()
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * A long press on an empty comment field opens the suggestions and consumes the click; with
     * text present, the default long-click behaviour proceeds.
     */
    private inner class LongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if ((poiInput?.length() ?: -1) <= 0) {
                requestSuggestions()
                return true
            }
            return false
        }
    }

    /**
     * Dismissing first also runs the popup's dismiss listener, which clears popupRef. The tapped
     * suggestion is then copied into the comment field, and a missing adapter or out-of-range
     * position empties the field. Setting the text in turn fires PopupDismissWatcher.
     */
    private inner class SuggestionClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            if (popupRef != null) {
                val popup = popupRef!!.get()
                popup?.dismiss()
            }
            if (poiInput != null) {
                val adapter = parent.adapter
                if (adapter != null) {
                    val pos = position
                    if (pos in 0 until adapter.count) {
                        poiInput?.setText(adapter.getItem(position) as String)
                        poiInput?.setSelection(poiInput?.length() ?: 0)
                    } else {
                        poiInput?.setText("")
                    }
                } else {
                    poiInput?.setText("")
                }
            }
        }
    }

    /**
     * Attached to the SOURCE_POI comment field and to the street kinds' house field, and it
     * reports both through changeHouseNumber.
     */
    private inner class AnalyticsTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            addressEditAnalytics.changeHouseNumber(s.toString())
            updateConfirmButtonState()
        }
    }

    /**
     * Any edit of the comment field closes an open popup before the button state is refreshed.
     */
    private inner class PopupDismissWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            if (popupRef != null) {
                dismissPopup(popupRef!!)
                popupRef = null
            }
            updateConfirmButtonState()
            addressEditAnalytics.changePoint(s.toString())
        }
    }

    /**
     * Text equal to the stored house is ignored, so onDisplay writing the same value back does not
     * reset the point. A real change clears the coordinates and the cached meet points, which were
     * fetched for the previous house text.
     */
    private inner class RoutePointTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            if (s.toString() == routePoint?.house) return
            routePoint?.house = s.toString()
            routePoint?.latitude = null
            routePoint?.longitude = null
            meetPoints.clear()
            updateConfirmButtonState()
            addressEditAnalytics.changeHouseNumber(s.toString())
        }
    }
}
