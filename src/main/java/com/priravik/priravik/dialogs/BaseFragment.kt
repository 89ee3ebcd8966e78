/*
 * A base for screen fragments built on BaseViewFragment that also receives AlertDialogFragment
 * button and dismiss callbacks. It keeps at most one alert dialog at a time in the parent fragment
 * manager under the tag "fragment_dialog": showDialog first dismisses whatever holds that tag,
 * then adds a new AlertDialogFragment under it. It also keeps a reference to the current Snackbar,
 * so showSnackbar and dismissSnackbar can close the previous one before a new one appears. Dialogs
 * and snackbars are shown only while isActive() is true. onStop calls the open
 * cancelBackgroundTasks hook before the superclass's stop handling, and injectDependencies fills
 * trackerMarker after the base class's own injection.
 */
package com.priravik.priravik.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.analytics.TrackerMarker
import com.priravik.priravik.base.BaseViewFragment
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.SnackbarManager
import ru.priravik.tools.Log.it

abstract class BaseFragment : BaseViewFragment(), AlertDialogFragment.Listener {

    companion object {

    }

    /**
     * The last Snackbar stored by showSnackbar or showSnackWithAction; dismissSnackbar passes it
     * to SnackbarManager and resets it to null.
     */
    private var snackbar: Snackbar? = null
    /**
     * Filled by component?.inject(this) in injectDependencies; if component is null it stays
     * unset, and reading it throws UninitializedPropertyAccessException.
     */
    lateinit var trackerMarker: TrackerMarker

    /**
     * The activity the fragment is attached to, in both forms the callers use; null when detached.
     */
    @get:JvmName("lifecycleActivity")
    val lifecycleActivity: FragmentActivity? get() = activity

    /**
     * A plain function beside the property above; that property's getter is renamed to
     * lifecycleActivity on the JVM because its default name would clash with this function's
     * signature.
     */
    fun getLifecycleActivity(): FragmentActivity? = activity

    private fun setSnackbar(snack: Snackbar?) {
        snackbar = snack
    }

    /**
     * Every dialog path in this class goes through here, forwarding the arguments to
     * AlertDialogFragment.newInstance with null in the second and third slots.
     */
    private fun createDialog(callbacks: AlertDialogFragment.Listener?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                             positiveText: String?, negativeText: String?, neutralText: String?, listenerId: Int): AlertDialogFragment {
        return AlertDialogFragment.newInstance(callbacks, null, null, title, message, positiveText, negativeText, neutralText, cancelable, listenerId)
    }

    override fun onNegativeClicked(listenerId: Int) {
        it("com.priravik.priravik.fragments", "ON NEGATIVE $this")
    }

    /**
     * Инициализация view фрагмента
     */
    protected open fun initViews() {
        it("com.priravik.priravik.fragments", "INIT VIEWS $this")
    }

    /**
     * Назначение слушателей вьюшкам
     */
    protected open fun setViewsListeners() {
        it("com.priravik.priravik.fragments", "SET VIEWS LISTENERS $this")
    }

    /**
     * Does nothing while isActive() is false. Otherwise it dismisses any fragment already tagged
     * "fragment_dialog" before adding the new one under the same tag, so a later call replaces the
     * earlier dialog instead of stacking on it.
     */
    protected fun showDialog(callbacks: AlertDialogFragment.Listener?, title: CharSequence?, message: CharSequence?, cancelable: Boolean, positiveText: String?, negativeText: String?,
                             neutralText: String?, listenerId: Int) {
        if (isActive()) {
            hideDialog()
            val dialog = createDialog(callbacks, title, message, cancelable, positiveText, negativeText, neutralText, listenerId)
            dialog.showOn(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * The same as showDialog with no title.
     */
    protected fun showDialogWithMessage(callbacks: AlertDialogFragment.Listener?, message: CharSequence?, cancelable: Boolean, positiveText: String?, negativeText: String?,
                                        neutralText: String?, listenerId: Int) {
        showDialog(callbacks, null, message, cancelable, positiveText, negativeText, neutralText, listenerId)
    }

    /**
     * Открывает диалог с двумя кнопками
     */
    protected fun showConfirmDialog(callbacks: AlertDialogFragment.Listener?, message: String?, listenerId: Int) {
        showDialog(callbacks, null, message, true, getString(R.string.Ok),
            getString(R.string.Cancel), null, listenerId)
    }

    /**
     * The current snackbar is dismissed before the blank check, so showSnackbar(null, d) or
     * showSnackbar("  ", d) just clears whatever was showing. A non-null view is required because
     * the factory attaches the snackbar to it.
     */
    protected fun showSnackbar(message: String?, duration: Int) {
        if (isActive() && view != null) {
            dismissSnackbar()
            if (message.isNullOrBlank()) return
            val snack = createSnackbar(message, duration)
            setSnackbar(snack)
            SnackbarManager.show(snack)
        }
    }

    /**
     * Shows a Snackbar with an action button
     * @param message text for the Snackbar text
     * @param actionName button text
     * @param actionListener method to be called when user clicks the button
     * @param duration duration to display the message
     */
    protected fun showSnackWithAction(message: String?, actionName: String?, actionListener: View.OnClickListener?, duration: Int = 0) {
        if (isActive()) {
            val snack = createSnackbar(message, duration)
            if (snack != null) {
                runCatching {
                    snack.setAction(actionName, actionListener)
                    snack.setActionTextColor(AppUtils.resolveThemeInt(requireContext(), R.attr.SnackActionTextColor, Color.WHITE))
                    setSnackbar(snack)
                }
            }
            SnackbarManager.show(snack)
        }
    }


    /**
     * Open so subclasses can change how snackbars are built; both show methods get their Snackbar
     * from here.
     */
    open fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(view, message, duration)
    }

    /**
     * Finds the dialog by the shared tag; with nothing under the tag it does nothing, while a
     * fragment under that tag that is not a DialogFragment makes the cast throw
     * ClassCastException.
     */
    protected fun hideDialog() {
        it("com.priravik.priravik.fragments", "HIDE DIALOG")
        val d = parentFragmentManager.findFragmentByTag("fragment_dialog") as DialogFragment?
        d?.dismiss()
    }

    /**
     * The field is cleared after the hand-off, so a second call passes null to
     * SnackbarManager.dismiss.
     */
    protected fun dismissSnackbar() {
        SnackbarManager.dismiss(snackbar)
        setSnackbar(null)
    }

    /**
     * Does nothing when the view or activity is null; SHOW_IMPLICIT asks for the keyboard only as
     * an implicit request.
     */
    protected fun showKeyboard(view: View?) {
        if (view != null && activity != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Uses the view's window token, so the view has to be attached to a window for the keyboard to
     * be hidden.
     */
    protected fun hideKeyboard(view: View?) {
        if (view != null && activity != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Method to be called when dialog is dismissed
     *
     * @param listenerId listener id
     */
    override fun onDismissed(listenerId: Int) {
        it("com.priravik.priravik.fragments", "ON DISMISS $this")
    }

    /**
     * Method to be called when dialog is cancelled
     *
     * @param listenerId listener id
     */
    override fun onCancelled(listenerId: Int) {
        it("com.priravik.priravik.fragments", "ON CANCEL $this")
    }

    /**
     * Method that is called when user clicks the neutral button.
     *
     * @param listenerId listener id
     */
    override fun onNeutralClicked(listenerId: Int) {}

    /**
     * Method that is called when user clicks the positive button.
     *
     * @param listenerId listener id
     */
    override fun onPositiveClicked(listenerId: Int) {
        it("com.priravik.priravik.fragments", "ON NEUTRAL $this")
    }

    /**
     * Создание диалогового фрагмента
     */
    fun newDialog(callbacks: AlertDialogFragment.Listener?, message: CharSequence?, cancelable: Boolean, positiveText: String?, negativeText: String?,
                  neutralText: String?, listenerId: Int): AlertDialogFragment {
        return createDialog(callbacks, null, message, cancelable, positiveText, negativeText, neutralText, listenerId)
    }

    /**
     * The base class injects first, then this class's fields; a null component skips injection
     * without error.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        component?.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        it("com.priravik.priravik.fragments", "ON ACTIVITY CREATED $this")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        it("com.priravik.priravik.fragments", "ON ATTACH FRAGMENT $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        it("com.priravik.priravik.fragments", "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        it("com.priravik.priravik.fragments", "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        it("com.priravik.priravik.fragments", "ON DESTROY FRAGMENT $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        it("com.priravik.priravik.fragments", "ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onPause() {
        super.onPause()
        it("com.priravik.priravik.fragments", "ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        it("com.priravik.priravik.fragments", "ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        it("com.priravik.priravik.fragments", "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()
        it("com.priravik.priravik.fragments", "ON START FRAGMENT $this")
    }

    override fun onStop() {
        // Called before super.onStop, so a subclass's cancellation runs before the base class's
        // stop handling.
        cancelBackgroundTasks()
        super.onStop()
        it("com.priravik.priravik.fragments", "ON STOP FRAGMENT $this")
    }

    /**
     * An open hook that subclasses override to stop their work; it is called from onStop.
     */
    protected open fun cancelBackgroundTasks() =
        it("com.priravik.priravik.fragments", "CANCEL BACKGROUND TASKS $this")

    /**
     * An open hook for subclasses; nothing in this class calls it.
     */
    protected open fun display() {
        it("com.priravik.priravik.fragments", "DISPLAY $this")
    }
}
