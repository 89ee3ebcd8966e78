/*
 * Shows a bottom sheet of ways to make contact about a ride, with one titled section per contact.
 * onCreate restores the ride id and feedback flag from saved state or arguments and asks the
 * injected presenter to load methods. showCallContacts, the CallMethodsView override, then fills
 * the sheet with sections built around CallMethodsAdapter. Each selection goes to Listener and
 * then sets the behavior to hidden, and the callback registered in setupDialog dismisses the
 * fragment on that state. The ride id and flag survive recreation through the bundle; the listener
 * is held only in memory.
 */
package com.priravik.priravik.feature.trip.call

import android.animation.LayoutTransition
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.di.CallMethodsComponent
import com.priravik.priravik.di.factory.TripModule
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

class CallMethodsBottomSheet : BottomSheetFragment(), CallMethodsView {

    interface Listener {
        fun onTicketClicked()
        fun onContactMethodSelected(contact: CallContactResponse, forFeedback: Boolean)
        fun onChatClicked()
    }

    private lateinit var contentView: View
    private lateinit var methodsContent: ViewGroup
    private var forFeedback = false
    /**
     * Taken from the dialog's CoordinatorLayout in setupDialog; it is null until then, so setting
     * its state earlier does nothing.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    lateinit var callMethodsFragmentComponent: CallMethodsComponent
    @Inject
    lateinit var callMethodsPresenter: CallMethodsPresenter

    private var listener: Listener? = null
    private var rideId: Long = -1L

    /**
     * Unregisters itself before dismissing, so later state changes do not dismiss again.
     */
    private val behaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                behavior?.removeBottomSheetCallback(this)
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    override fun initComponent() {
        super.initComponent()
        // Builds a subcomponent with TripModule bound to this view and injects the presenter;
        // onCreate uses the presenter, so this must have run by then.
        callMethodsFragmentComponent = component.plus(TripModule(this))
        callMethodsFragmentComponent.inject(this)
    }

    override fun showCallContacts(callContacts: List<CallContactResponse>?, forFeedback: Boolean) {
        // Each call adds one section: a title and a list of the contact's methods, plus chat and
        // ticket rows when feedback is set.
        val addContact: (CallContactResponse?, Boolean) -> Unit = { contact, feedback ->
            val itemView = View.inflate(context, R.layout.item_call_methods, null)
            val title = itemView.findViewById<TextView>(R.id.methods_title).apply {
                text = if (feedback) getString(R.string.contact_methods_title) else {
                    // This is true when the contact, its title or the title's text is missing, so
                    // the default title is used; in feedback mode the default is always used.
                    if (contact?.title?.isNullOrEmpty() != false)
                        getString(R.string.contact_methods_title)
                    else contact?.title
                }
            }
            TypefaceHelper.applyTextTypeface(title)
            val methods = itemView.findViewById<RecyclerView>(R.id.methods).apply {
                layoutManager = LinearLayoutManager(this@CallMethodsBottomSheet.context)
            }

            methods.adapter = CallMethodsAdapter(contact?.methods ?: mutableListOf(), object : CallMethodsAdapter.Listener {
                override fun onTicketClicked() {
                    this@CallMethodsBottomSheet.listener?.onTicketClicked()
                    behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }

                override fun onChatClicked() {
                    this@CallMethodsBottomSheet.listener?.onChatClicked()
                    behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }

                override fun onMethodClicked(method: CallMethodResponse) {
                    contact?.let {
                        // Passes a new contact holding only the chosen method; with a null
                        // contact, the click does nothing and the sheet stays open.
                        this@CallMethodsBottomSheet.listener?.onContactMethodSelected(CallContactResponse(it.type, it.title, listOf(method)), feedback)
                        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }, feedback)
            methodsContent.addView(itemView)
        }

        // With no contacts, feedback still gets one section with only the chat and ticket rows,
        // while a plain call hides the sheet and so dismisses it.
        if (callContacts.isNullOrEmpty()) {
            if (forFeedback) {
                methodsContent.removeAllViews()
                addContact(null, forFeedback)
            } else behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        else {
            // Old sections are removed first, so a repeated result does not duplicate them.
            methodsContent.removeAllViews()
            callContacts.forEach {
                addContact(it, forFeedback)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        contentView = View.inflate(context, R.layout.fragment_call_methods, null)
        methodsContent = contentView.findViewById(R.id.methods_content)
        // Saved state takes precedence over arguments, using the same keys as onSaveInstanceState
        // and newInstance. -1 and false apply only when both bundles are null; a bundle lacking a
        // key yields 0 or false.
        rideId = (savedInstanceState ?: arguments)?.getLong("ride_id") ?: -1
        forFeedback = (savedInstanceState ?: arguments)?.getBoolean("call_methods_fragment_for_feedback") ?: false

        callMethodsPresenter.loadCallMethods(rideId, forFeedback)

        // Sections animate as they are added or removed, without animating the parent hierarchy.
        val transition = LayoutTransition()
        transition.setAnimateParentHierarchy(false)
        methodsContent.layoutTransition = transition

        // A tap on the content root itself closes the sheet.
        contentView.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("ride_id", rideId)
        outState.putBoolean("call_methods_fragment_for_feedback", forFeedback)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(contentView)
        // The content view's parent carries the CoordinatorLayout params whose behavior is the
        // sheet's BottomSheetBehavior; the cast fails if it holds another kind of behavior.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        behavior = (params.behavior as BottomSheetBehavior<*>?)
        behavior?.addBottomSheetCallback(behaviorCallback)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object {
        /**
         * A null rideId is stored as -1; the listener is set on the instance, not in the
         * arguments.
         */
        fun newInstance(rideId: Long?, listener: Listener?, forFeedback: Boolean = false): CallMethodsBottomSheet {
            val fragment = CallMethodsBottomSheet()
            fragment.setListener(listener)
            Bundle().apply {
                putLong("ride_id", rideId ?: -1)
                putBoolean("call_methods_fragment_for_feedback", forFeedback)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
