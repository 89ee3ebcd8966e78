/*
 * Shows push notifications in a list and passes list events to an injected NotificationsView
 * presenter. onCreate inflates the binding, registers a launcher for the login screen, builds the
 * views and, if the presenter is a Presenter, starts its job; onDestroy cancels that job and
 * unregisters the launcher. onStart shows either the list or a sign-in prompt, depending on
 * authPresenter, and then asks for the empty state; onStop hides loading. The presenter sends data
 * back through showNotifications and showPushMessage, which update the adapter. AdapterCallbacks
 * sends item, click and button events back to the presenter.
 */
package com.priravik.priravik.feature.notifications

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityNotificationsBinding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.di.Subscription
import com.priravik.priravik.di.factory.NotificationsModule
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util.openLink
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

class NotificationsActivity : BaseActivity(), NotificationsListView {
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return super.createSnackbar(message, duration)
    }

    companion object {}

    /**
     * Replaces the adapter's items with a mutable copy of the list; before initViews has made the
     * adapter, this call does nothing.
     */
    override fun showNotifications(items: List<PushMessage>) {
        adapter?.setItems(items.toMutableList())
    }

    /**
     * Set by subscription.inject in initHostConnection. The lifecycle methods below read it, so a
     * read before injection throws, as lateinit properties do.
     */
    @Inject
    lateinit var notificationsPresenter: NotificationsView
    /**
     * The base class handles the error first; a generic long snackbar then follows whatever the
     * error is, null included.
     */
    override fun onError(error: Exception?) {
        super.onError(error)
        showSnackDefaults(getString(com.priravik.base.R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG)
    }

    private var subscription: Subscription? = null
    private lateinit var binding: ActivityNotificationsBinding
    private var adapter: NotificationAdapter? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    override fun initViews() {
        super.initViews()
        setToolbar(binding.appBar.toolBar)
        setSupportActionBar(this.toolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(com.priravik.base.R.drawable.back_button)
            it.setHomeActionContentDescription(com.priravik.base.R.string.back)

            it.setTitle(com.priravik.base.R.string.Notifications)
        }

        binding.notificationsList.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty until showNotifications fills it, and AdapterCallbacks holds
        // this activity so that adapter events reach the presenter.
        adapter = NotificationAdapter(this, pictureCache, mutableListOf(), AdapterCallbacks(this))
        binding.notificationsList.also {
            it.adapter = adapter
            it.setEmptyView(binding.emptyLayout.root)
        }


        binding.emptyLayout.text.setText(R.string.notifications_auth_text)
        // Five placeholder rows are inflated into the shimmer container, and the shimmer root
        // becomes the list's loading view.
        binding.shimmerEmpty.root.also { shimmer ->
            shimmer.inflatePlaceholders(
                5,
                container = binding.shimmerEmpty.shimmerItemsContainer
            )
            binding.notificationsList.setLoadingView(
                binding.shimmerEmpty.root
            )
        }

        binding.unauthorized.authText.setText(R.string.notifications_auth_text)

        TypefaceHelper.applyTypeface(
            binding.emptyLayout.text,
            binding.unauthorized.authText,
            binding.unauthorized.authButton
        )
    }

    /**
     * When the presenter reports an empty state, the screen closes instead of showing the empty
     * layout.
     */
    override fun showEmptyStateView() {
        finish()
    }

    /** A button's link: in the app's web view when it asks for it, else in a browser. */
    private fun openLink(link: LinkItem) {
        // A link with a null url opens nothing.
        link.url?.let { openLink(it, link.isWebLink()) }
    }

    override fun showPushMessage(notification: PushMessage) {
        notification?.also {
            adapter?.updateItem(it)
        }
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // If appComponent is null, subscription stays null and nothing is injected.
        subscription = appComponent?.plus(NotificationsModule(this))
        subscription?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        // If the base class rejects the layout, the method returns before the launcher, the views
        // and the presenter job are set up.
        if (!setLayoutView(binding.root)) {
            return
        }
        setActive(false)
        // The Activity Result API requires registration before the activity starts, so it happens
        // here; the callback drops the login result.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            IgnoreResultCallback
        )
        initViews()

        // Only a Presenter gets a job, built from this activity and the launching intent; other
        // NotificationsView types start none.
        when (notificationsPresenter) {
            is Presenter<*> -> (notificationsPresenter as Presenter<*>).createJob(
                this,
                intent
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job created in onCreate, for Presenter implementations only.
        when (notificationsPresenter) {
            is Presenter<*> -> (notificationsPresenter as Presenter<*>).currentJob().cancel()
        }
        activityResultLauncher?.unregister()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Signed in shows the list and signed out shows the sign-in prompt. This check runs again
        // each time the activity starts, including after a return from login.
        if (authPresenter.isAuthorized()) {
            ViewUtils.hide(binding.unauthorized.container)
            ViewUtils.show(binding.notificationsContainer)

            // Removes the sign-in listener that was set while signed out.
            binding.unauthorized.authButton.setOnClickListener(null)
            // Loading is shown only when a Presenter's job has completed; other presenter types
            // never show it here.
            if (when (notificationsPresenter) {
                    is Presenter<*> -> (notificationsPresenter as Presenter<*>).isJobCompleted()
                    else -> false
                }
            ) {
                notificationsPresenter.showLoading()
            }
        } else {
            ViewUtils.show(binding.unauthorized.container)
            ViewUtils.hide(binding.notificationsContainer)
            binding.unauthorized.authButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activityResultLauncher?.launch(
                        LoginActivity.createIntent(this@NotificationsActivity)
                    )
                }
            })
        }
        // Runs in both branches.
        notificationsPresenter.showEmptyState()
    }

    override fun onStop() {
        super.onStop()
        // Matches the showLoading call that onStart may make.
        notificationsPresenter.hideLoading()
    }

    object IgnoreResultCallback : androidx.activity.result.ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult?) {
            // The login result is not used.
        }
    }

    class AdapterCallbacks(
        private val activity: NotificationsActivity
    ) : NotificationAdapter.Listener {
        /**
         * The refresh runs in a coroutine launched on the activity and happens only while
         * isActive2 returns true.
         */
        override fun onEmpty() {
            activity.launch {
                if (activity.isActive2()) {
                    activity.adapter?.notifyDataSetChanged()
                }
            }
        }

        override fun onItemAttached(item: PushMessage?) {
            // Each item the adapter attaches goes to showDetails, null included.
            activity.notificationsPresenter.showDetails(item)
        }

        override fun onItemClick(item: PushMessage?) {
            item?.let {
                // The item is hidden at once, and the snackbar action calls showItem with the same
                // item to bring it back.
                activity.notificationsPresenter.hideItem(it)
                activity.showSnackWithAction(
                    activity.getString(com.priravik.base.R.string.NotificationDeleted),
                    activity.getString(com.priravik.base.R.string.CancelRide),
                    {
                        activity.notificationsPresenter.showItem(it)
                    })
            }
        }

        override fun onButtonClick(item: PushMessage?, button: DialogButton?) {
            // Null or empty button URLs are skipped; any other URL is wrapped in a LinkItem and
            // opened through openLink above.
            button?.url?.takeIf { it.isNotEmpty() }?.also {
                activity.openLink(LinkItem(it, null, null, true))
            }

        }

    }
}
