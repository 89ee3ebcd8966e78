/*
 * A base dialog fragment that gets its fields from the application component in onCreate and
 * writes each lifecycle callback, with the instance's toString, to Log.e. The dialog's title,
 * message and button views are styled through TypefaceHelper on the first onStart that finds a
 * dialog. The dialogStyled flag is cleared in onCreate and set only after styling, so later
 * onStart calls do not style the same views again. showOn adds the fragment to a FragmentManager
 * under a tag in a plain transaction.
 */
package com.priravik.priravik.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.Log

open class AlertDialogFragment2: AppCompatDialogFragment() {

    /**
     * These lateinit fields are filled by componentHolder.inject(this) in onCreate, so reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var router: EventLogger
    lateinit var authInteractor: AuthInteractor
    lateinit var pictureCache: PictureCache
    lateinit var preferences: AppPreferences
    lateinit var debugManagerWrapper: DebugManagerWrapper
    /**
     * Guards applyTypefaces: onStart runs on every return to the foreground, but the views only
     * need styling once per instance.
     */
    private var dialogStyled = false

    /**
     * Looks up the AppCompat title view and the standard message, button and close ids in the
     * dialog's view tree and hands them to TypefaceHelper.
     */
    private fun applyTypefaces() {
        if (dialogStyled) {
            return
        }
        // Copied to a local so the null check smart-casts; the dialog is null when the fragment
        // has no dialog yet.
        val d = dialog
        if (d != null) {
            TypefaceHelper.applyTitle(d.findViewById(androidx.appcompat.R.id.alertTitle))
            TypefaceHelper.applyMessageAndButtons(
                    d.findViewById(android.R.id.message),
                    d.findViewById(android.R.id.button1),
                    d.findViewById(android.R.id.button2),
                    d.findViewById(android.R.id.button3),
                    d.findViewById(android.R.id.closeButton))
            // Set only inside the null check, so an onStart that finds no dialog leaves the flag
            // false and the next onStart tries again.
            dialogStyled = true
        }
    }
    /**
     *  Показать экран на заданном FragmentManager
     * */
    fun showOn(manager: FragmentManager, tag: String?) {
        // commit() runs later on the main thread, not at once, and it throws IllegalStateException
        // if the host has already saved its state.
        val br = manager.beginTransaction()
        br.add(this, tag)
        br.commit()
    }

    /**
     * The activity the dialog is attached to; null when detached.
     */
    fun getLifecycleActivity(): FragmentActivity? = activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.e(null,"ON ATTACH FRAGMENT $this")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.e(null, "ON CANCEL $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, before any other code in this class reads the
        // lateinit fields.
        PriravikApplication.componentHolder.inject(this)
        dialogStyled = false
        Log.e(null, "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        Log.e(null, "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(null, "ON DESTROY FRAGMENT $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e(null, "ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.e(null, "ON DISMISS $this")
    }

    override fun onPause() {
        super.onPause()
        Log.e(null, "ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        Log.e(null, "ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e(null, "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, which shows the dialog; an AlertDialog builds its content
        // views when first shown, so the ids looked up in applyTypefaces exist only from this
        // point.
        applyTypefaces()
        Log.e(null, "ON START FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        Log.e(null, "ON STOP FRAGMENT $this")
    }
}
