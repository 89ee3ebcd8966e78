/*
 * Hosts the profile screen, swapping a single fragment container between a profile fragment and an
 * emergency phones fragment. Loading, back handling and logout decisions go to an injected
 * ProfilePresenter, which answers through the ProfileView methods. Injection happens in
 * initHostConnection through a subcomponent built from appComponent; onCreate then requires a
 * profile, sets up the toolbar and loader, and asks the presenter to load. The fragments'
 * callbacks toggle the options menu and the profileLocked flag, which gates logout requests, and
 * logout passes through a confirmation dialog with id 100 before the presenter confirms it.
 */
package com.priravik.priravik.feature.profile

import android.content.Intent
import android.graphics.BlendMode.SRC_IN
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Build.VERSION_CODES.Q
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.priravik.base.R
import com.priravik.base.binding.ActivityProfileBinding
import com.priravik.priravik.analytics.ProfileAnalytics
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.emergency.EmergencyPhonesFragment
import com.priravik.priravik.di.ProfileSubcomponent
import com.priravik.priravik.di.factory.ProfileModule
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.util2.getColorFromAttr
import javax.inject.Inject

class ProfileActivity : BaseActivity(), ProfileView {
    /**
     * Subcomponent that injects presenter and profileAnalytics; kept in a field after injection.
     */
    private var subscription: ProfileSubcomponent? = null
    /**
     * Set from the fragments' loading and busy callbacks; while true, the logout item only records
     * analytics.
     */
    private var profileLocked: Boolean = false
    /**
     * When true, onCreateOptionsMenu inflates nothing, so the logout item is absent while
     * emergency phones are shown.
     */
    private var optionsMenuHidden = false
    private lateinit var binding: ActivityProfileBinding

    @Inject
    protected lateinit var presenter: ProfilePresenter
    @Inject
    protected lateinit var profileAnalytics: ProfileAnalytics

    //================================================================================
    // AppCompatActivity
    //================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        // If the layout is not set, onCreate stops before any view or presenter is used.
        if (!setLayoutView(binding.root)) {
            return
        }

        // Without a profile the activity closes at once and no load is requested.
        if (!authPresenter.hasProfile()) {
            finish()
            return
        }

        initViews()

        presenter.loadProfile()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the stored intent so showProfileFragment reads the new intent's data URI, then
        // reloads.
        setIntent(intent)
        presenter.loadProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!optionsMenuHidden) {
            menuInflater.inflate(R.menu.menu_profile, menu)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With no menu, false is returned and nothing is shown.
        menu ?: return false
        super.onPrepareOptionsMenu(menu)

        // BlendModeColorFilter exists from API 29; older versions use the PorterDuff overload, and
        // both tint the logout icon with the theme's menu item color.
        if (SDK_INT >= Q) {
            menu.findItem(R.id.logout)?.let { item ->
                val color = getColorFromAttr(R.attr.ActionBarMenuItemColor)
                item.icon?.colorFilter = BlendModeColorFilter(color, SRC_IN)
            }
        } else {
            menu.findItem(R.id.logout)?.let { item ->
                val color = getColorFromAttr(R.attr.ActionBarMenuItemColor)
                item.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.logout -> {
                profileAnalytics.onConfirmPhoneClick()
                if (!profileLocked) {
                    presenter.requestLogout()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        fun invokeBackPressHandler(fragment: Fragment?) = fragment is BackPressHandler && !fragment.handleBackPress()

        val activeFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (invokeBackPressHandler(activeFragment)) {
            return
        }

        // The presenter gets the press next; only when it returns false does the default activity
        // back handling run.
        if (!presenter.handleBackPress()) {
            super.onBackPressed()
        }
    }

    //================================================================================
    // BaseActivity
    //================================================================================

    override fun initHostConnection() {
        super.initHostConnection()
        // Injection runs only when appComponent is non-null; onCreate later uses presenter, so it
        // depends on this having happened.
        subscription = (appComponent?.plus(ProfileModule(this)))
        subscription?.inject(this)
    }

    //================================================================================
    // ProfileView
    //================================================================================

    override fun setLoading(visible: Boolean) {
        if (visible) {
            showLoader(null)
        } else {
            hideLoader()
        }
    }

    override fun openProfileSettings() = finish()

    private fun setOptionsMenuHidden(visible: Boolean) {
        // Invalidating makes the system call onCreateOptionsMenu again so the new flag takes
        // effect.
        this.optionsMenuHidden = visible
        invalidateOptionsMenu()
    }

    override fun showProfileFragment(showAnimation: Boolean) {
        // The URI is read here and cleared after the transaction, so only the first profile
        // fragment shown receives it; later reloads and returns from emergency phones pass null.
        val uri = intent?.data
        try {
            supportActionBar?.setTitle(R.string.profile)

            val ft = supportFragmentManager.beginTransaction()
            // Set when returning from emergency phones, sliding in from the side opposite to where
            // that fragment entered.
            if (showAnimation) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            // Replace keeps one fragment in the container, and no back stack entry is added, so
            // back presses go to onBackPressed rather than popping fragments.
            ft.replace(R.id.fragment_container, ProfileFragment.newInstance(uri, object : ProfileFragment.Callbacks {
                override fun onDismissed() {
                    // Hides the menu before switching, so the logout item is not available on the
                    // emergency phones screen.
                    setOptionsMenuHidden(true)
                    showEmergencyPhones()
                }

                override fun onLoadingChanged(loading: Boolean) {
                    profileLocked = !loading
                }
            }))
            ft.commit()
        } catch (ignored: Throwable) {
        }

        // Clearing the data prevents a later call from reopening the same URI.
        intent?.data = null
    }

    fun showEmergencyPhones() {
        try {
            val actionBar = supportActionBar
            actionBar?.setTitle(R.string.emergency_phones)

            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                // Same container as the profile fragment, so each switch replaces the other.
                replace(R.id.fragment_container, EmergencyPhonesFragment.create(object : EmergencyPhonesFragment.Callbacks {
                    override fun onCloseRequested() {
                        // Closing restores the menu and returns to the profile with its back
                        // animation.
                        setOptionsMenuHidden(false)
                        showProfileFragment(true)
                    }

                    override fun onBusyChanged(busy: Boolean) {
                        // Shares profileLocked with the profile fragment, so whichever fragment is
                        // shown controls the logout gate.
                        profileLocked = !busy
                    }
                }))
            }.commit()
        } catch (ignored: Throwable) {
        }
    }

    override fun openLoginActivity(clearStack: Boolean) {
        // The loader is shown before the login screen starts and is not hidden here.
        showLoader(null)

        val intent = LoginActivity.createIntent(
            context = this,
            flags = if (clearStack) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else null,
            redirectToActivity = true
        )
        LoginActivity.startLogin(this, intent)
    }

    override fun showLogoutConfirmation() {
        // dlgID 100 is the id onNeutralClicked checks to run the logout confirmation.
        showDialogByResource(
            context = this,
            titleResID = 0,
            descrResID = R.string.ForgetPhoneNumber,
            cancelable = true,
            positiveResID = R.string.Yes,
            negativeResID = R.string.No,
            neutralResID = 0,
            dlgID = 100
        )
    }

    //================================================================================
    // Dialog Callbacks
    //================================================================================

    override fun onNeutralClicked(dialogId: Int) {
        super.onNeutralClicked(dialogId)
        // Only dialog 100 records the confirmation and tells the presenter to log out.
        if (dialogId == 100) {
            profileAnalytics.onConfirmOkPhoneClick()
            presenter.confirmLogout()
        }
    }

    //================================================================================
    // Initializing
    //================================================================================

    override fun initViews() {
        super.initViews()

        setToolbar(binding.toolbar.toolbar)
        // Registering the toolbar as the action bar gives supportActionBar the value the title and
        // home-button calls use.
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
        }

        setProgressBar(binding.loader.progressBar)
        progressBar?.setShowBackground(false)
        // View z exists from API 21; raising it by one draws the loader above siblings at the same
        // elevation.
        if (SDK_INT >= LOLLIPOP) {
            (progressBar as? RelativeLayout)?.let { layout ->
                layout.z = layout.z + 1
            }
        }
    }

    companion object {
    }
}
