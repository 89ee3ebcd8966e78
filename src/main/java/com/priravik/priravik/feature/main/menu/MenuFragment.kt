/*
 * Renders a menu screen: a profile header, fixed rows, a share icon controlled by Remote Config,
 * and link rows built from AppConfig.menuItems, each row able to carry a count badge taken from
 * MenuState or the presenter. The injected MenuPresenter drives the screen through the MenuView
 * callbacks: showLoading hides the content, and showProfile and showMenuData fill it in.
 * onViewCreated sets up views and listeners and then calls createJob on the presenter. onStart and
 * onStop register and unregister the presenter only after that job has completed, and
 * onDestroyView cancels it. Row clicks are passed by view id to the host activity, which must
 * implement MenuCallbacks. authState holds the last rendered login state, so the header is reset
 * only when that state changes.
 */
package com.priravik.priravik.feature.main.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.FragmentMenuBinding
import com.priravik.base.binding.ItemDynamicMenuBinding
import com.priravik.priravik.analytics.CallMenuEvents
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.di.component.MenuComponent
import com.priravik.priravik.di.module.MenuModule
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.ui.behavior.MenuHeaderBehavior
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager
import java.util.ArrayList
import javax.inject.Inject

class MenuFragment : BaseFragment(), MenuView, BackPressHandler {

    /**
     * Injected in injectDependencies; if injection did not run, the first access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var menuAnalytics: CallMenuEvents

    @Inject
    lateinit var menuPresenter: MenuPresenter

    private lateinit var binding: FragmentMenuBinding
    private var menuComponent: MenuComponent? = null
    /**
     * Created once by setupHeaderBehavior and kept in a fragment field, so it outlives the view;
     * showMenuData dereferences it with !!, so setupHeaderBehavior must run first.
     */
    private var headerBehavior: MenuHeaderBehavior? = null

    /**
     * Starts as UNAUTHORIZED, so a first showMenuData while logged out does not reset the header,
     * but a first call while logged in does.
     */
    private var authState: AuthState = AuthState.UNAUTHORIZED

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    enum class AuthState {
        AUTHORIZED,
        UNAUTHORIZED
    }

    /** Собирает "фамилия имя отчество" */
    private fun buildUserName(loginResponse: AppConfig?): String {
        // Parts are joined with one trailing space each, skipping null or empty parts; surname
        // "S", name "N" and no patronymic give "S N " with a trailing space.
        val sb = StringBuilder()
        if (!loginResponse?.surname.isNullOrEmpty()) {
            sb.append(DefaultValues.orEmpty(loginResponse?.surname)).append(" ")
        }
        if (!loginResponse?.name.isNullOrEmpty()) {
            sb.append(DefaultValues.orEmpty(loginResponse?.name)).append(" ")
        }
        if (!loginResponse?.patronymic.isNullOrEmpty()) {
            sb.append(DefaultValues.orEmpty(loginResponse?.patronymic))
        }
        return sb.toString()
    }

    /** Применяет видимость иконки “поделиться” по Remote Config */
    private fun applyShareIconVisibility() {
        try {
            // Only the cached values "1" and "2" show the icon; any other value, including null,
            // hides it. If the lookup throws, the icon keeps its layout visibility.
            val flag = remoteConfigManager.getCachedString("menu_share_icon_visibility")
            when (flag) {
                "1", "2" -> ViewUtils.show(binding.ivShare)
                else -> ViewUtils.hide(binding.ivShare)
            }
        } catch (_: Throwable) {
            // ошибки игнорируются
        }
    }

    /** Проверяем, заполнено ли имя */
    private fun hasPhone(loginResponse: AppConfig?): Boolean {
        // True only when loginResponse.name is non-empty; the phone is not checked.
        return !loginResponse?.name.isNullOrEmpty()
    }

    private fun setupHeaderBehavior() {
        // The behavior is reused on later calls, so its current height survives view recreation.
        if (headerBehavior == null) {
            headerBehavior = MenuHeaderBehavior(
                requireContext(),
                requireContext().resources.getDimensionPixelSize(R.dimen.toolbar_height)
            )
        }

        (binding.header.layoutParams as CoordinatorLayout.LayoutParams).behavior = headerBehavior
        // Height is the first positive value among the current height, the base height and the
        // scroll content's top margin, with the final height as a fallback; for example current 0
        // and base 120 give 120.
        headerBehavior?.let { behavior ->
            binding.header.layoutParams.height =
                behavior.getCurrentHeight().takeIf { it > 0 }
                    ?: behavior.getBaseHeight().takeIf { it > 0 }
                    ?: (binding.llScrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.takeIf { it > 0 }
                    ?: behavior.getFinalHeight()
            binding.header.requestLayout()
        }
    }

    /**
     * For static rows the badge goes into a 24dp FrameLayout tagged "badge", created once next to
     * the anchor label; dynamic rows pass their own container. For counts 1–9 the badge text is
     * the digit, above 9 it is "9+", zero or below gives an empty 8dp dot, and null hides the
     * badge and its container.
     */
    private fun setBadge(parentView: ViewGroup, anchor: View?, parentStatic: Boolean, count: Int?) {
        var parentView = parentView
        if (parentStatic && anchor != null) {
            // Looking up the tag avoids adding a second wrapper when showMenuData runs again.
            var badgeWrapper: FrameLayout? = parentView.findViewWithTag("badge")
            if (badgeWrapper == null) {
                badgeWrapper = FrameLayout(requireContext()).apply {
                    tag = "badge"
                    id = ViewCompat.generateViewId()
                    setPadding(0, 0, 0, 0)
                    layoutParams = ConstraintLayout.LayoutParams(
                        requireContext().dpToPx(24),
                        requireContext().dpToPx(24)
                    ).apply {
                        startToEnd = anchor.id
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
                parentView.addView(badgeWrapper)

                // бейдж ставится справа от подписи
                val constraintLayout = parentView as ConstraintLayout
                ConstraintSet().apply {
                    clone(constraintLayout)
                    clear(anchor.id, ConstraintSet.END)
                    connect(anchor.id, ConstraintSet.END, badgeWrapper.id, ConstraintSet.START)
                    applyTo(constraintLayout)
                }
            }
            parentView = badgeWrapper
        }

        if (count != null) {
            // count 5 gives "5", count 12 gives "9+", and 0 gives "".
            val text = if (count in 1..9) count.toString() else (if (count > 9) "9+" else "")
            AppUtils.showBadge(
                requireContext(),
                R.drawable.badge_bottom_nav_bg,
                parentView,
                text
            ) { layoutParams ->
                layoutParams?.let {
                    // A positive count keeps the size proposed by AppUtils; any other count
                    // shrinks the badge to an 8dp dot, centred with no margins.
                    FrameLayout.LayoutParams(
                        if (count > 0) it.width else requireContext().dpToPx(8),
                        if (count > 0) it.height else requireContext().dpToPx(8)
                    ).apply {
                        gravity = Gravity.CENTER
                        leftMargin = 0
                        topMargin = 0
                        rightMargin = 0
                        bottomMargin = 0
                    }
                }
            }

            ViewUtils.show(parentView)
        } else {
            AppUtils.hideBadge(parentView)
            ViewUtils.hide(parentView)
        }
    }

    /**
     * Alpha 77 of 255 is about 30% opacity; SRC_IN recolours the icon's opaque pixels. Views other
     * than ImageView are left unchanged.
     */
    private fun tintIcon(view: View, colorInt: Int) {
        (view as? ImageView)?.setColorFilter(
            ColorUtils.setAlphaComponent(colorInt, 77),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun populateDynamicItems(items: List<LinkItem>?, menuState: MenuState?) {
        // Both null and empty hide the whole section.
        if (items.isNullOrEmpty()) {
            ViewUtils.hide(binding.dynamicItems)
            return
        }

        ViewUtils.show(binding.dynamicItems)
        // Old rows are removed first, so repeated calls do not duplicate entries.
        binding.dynamicItems.removeAllViews()

        val inflater = LayoutInflater.from(context)
        for (item in items) {
            val bindingItem = ItemDynamicMenuBinding.inflate(inflater, binding.dynamicItems, false)

            bindingItem.customUrlText.text = item.title
            TypefaceHelper.applyRegular(bindingItem.customUrlText)

            if (!item.openInApp) {
                ViewUtils.show(bindingItem.openInNewIcon)
                tintIcon(bindingItem.openInNewIcon, bindingItem.customUrlText.currentTextColor)
            } else {
                ViewUtils.hide(bindingItem.openInNewIcon)
            }

            // The badge state is the first entry whose type equals the item's type; with no match
            // the row gets no badge call at all.
            val itemState = menuState?.itemsStates?.firstOrNull { it.type == item.type }
            if (itemState != null) {
                setBadge(bindingItem.badgeContainer, null, false, itemState.count)
                if (itemState.count != null) {
                    // A non-null count hides the open-in-new icon, so the badge is shown in its
                    // place.
                    ViewUtils.hide(bindingItem.openInNewIcon)
                }
            }

            bindingItem.root.setOnClickListener(
                MenuItemClickListener(item, this@MenuFragment, inflater, menuState)
            )

            binding.dynamicItems.addView(bindingItem.root)
        }
    }

    override fun showProfile(loginResponse: AppConfig?, menuState: MenuState?) {
        // Returns early when the fragment is not active, so a late presenter callback does not
        // touch the view.
        if (!isActive()) return
        ViewUtils.show(binding.header)
        ViewUtils.show(binding.scrollView)
        loginResponse?.let {
            showMenuData(it, menuState, menuPresenter.getPhones())
        }
        binding.loader.progressBar.hide(requireActivity())
        // Re-registers only while started, matching onStart and onStop; unregister runs before
        // register.
        if (isStarted) {
            menuPresenter.unregister()
            menuPresenter.register()
        }
    }

    override fun initViews() {
        super.initViews()
        (lifecycleActivity as MainActivityV2).setToolbarVisibility(false, false)

        setupHeaderBehavior()

        tintIcon(binding.ivShare, binding.tvShare.currentTextColor)

        TypefaceHelper.applyBold(binding.name, binding.fillProfile)
        TypefaceHelper.applyRegular(binding.phone)
        TypefaceHelper.applyRegular(
            binding.tvShare, binding.promocodeText, binding.about,
            binding.exit, binding.callCenterText, binding.preferencesText,
            binding.feedbackText, binding.notificationsText, binding.nonCashText
        )
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        // Every fixed row passes its own view id to the host; feedback, non-cash and promocode
        // also send the same type strings that showMenuData uses to look up their badges.
        binding.preferences.setOnClickListener { (lifecycleActivity as MenuCallbacks).showMenuItem(it.id) }
        binding.feedback.setOnClickListener {
            (lifecycleActivity as MenuCallbacks).showMenuItem(it.id)
            menuPresenter.sendEvent("FEEDBACK")
        }
        binding.notifications.setOnClickListener { (lifecycleActivity as MenuCallbacks).showMenuItem(it.id) }
        binding.nonCash.setOnClickListener {
            (lifecycleActivity as MenuCallbacks).showMenuItem(it.id)
            menuPresenter.sendEvent("NONCASH")
        }
        binding.promocode.setOnClickListener {
            (lifecycleActivity as MenuCallbacks).showMenuItem(it.id)
            menuPresenter.sendEvent("PROMOCODE")
        }
        binding.share.setOnClickListener { (lifecycleActivity as MenuCallbacks).showMenuItem(it.id) }
        binding.about.setOnClickListener { (lifecycleActivity as MenuCallbacks).showMenuItem(it.id) }
        binding.exit.setOnClickListener { (lifecycleActivity as MenuCallbacks).showMenuItem(it.id) }
    }

    override fun showMenuData(
        loginResponse: AppConfig,
        menuState: MenuState?,
        phoneFormatter: PhoneFormatter?
    ) {
        var needShowHeaderAnimation: Boolean

        // needShowHeaderAnimation is true only when the login state differs from the one rendered
        // last time.
        if (!authPresenter.isAuthorized()) {
            needShowHeaderAnimation = authState != AuthState.UNAUTHORIZED
            binding.name.setText(R.string.auth_for_order)
            binding.phone.setText(R.string.do_auth_caps)
            ViewUtils.hide(binding.goToProfile)
            ViewUtils.hide(binding.fillProfile)
            authState = AuthState.UNAUTHORIZED
        } else {
            needShowHeaderAnimation = authState != AuthState.AUTHORIZED
            // Both !! operators throw if the user or the user's phone is null while logged in.
            val user = authPresenter.user!!
            // The stored phone has no leading "+"; it is added before formatting, and the raw
            // "+number" is used when no formatter is given.
            binding.phone.text = phoneFormatter?.format("+" + user.phone!!, true)
                ?: ("+" + user.phone!!)

            if (hasPhone(loginResponse)) {
                binding.name.text = buildUserName(loginResponse)
                ViewUtils.show(binding.name)
                ViewUtils.hide(binding.fillProfile)
            } else {
                ViewUtils.hide(binding.name)
                ViewUtils.show(binding.fillProfile)
                binding.fillProfile.setText(R.string.fill_profile)
            }
            ViewUtils.show(binding.goToProfile)
            authState = AuthState.AUTHORIZED
        }

        // When the state changes, the header snaps back to its base height and the list scrolls to
        // the top; this is skipped while the base height is still 0.
        if (needShowHeaderAnimation && headerBehavior!!.getBaseHeight() > 0) {
            binding.header.layoutParams.height = headerBehavior!!.getBaseHeight()
            binding.header.requestLayout()
            binding.scrollView.scrollTo(0, 0)
        }

        // The listener is replaced on every call; the login state is checked at click time, not
        // when the listener is set.
        binding.header.setOnClickListener {
            if (!authPresenter.isAuthorized()) {
                (lifecycleActivity as MenuCallbacks).showMessage("menu")
            } else {
                (lifecycleActivity as MenuCallbacks).showMainScreen()
            }
        }

        // Call center
        val callCenterNumberText = if (!loginResponse.callCenterNumberText.isNullOrBlank())
            // The label prefers callCenterNumberText. The row shows only if callCenterNumber is
            // non-blank, because dialing always uses callCenterNumber.
            loginResponse.callCenterNumberText else loginResponse.callCenterNumber
        ViewUtils.setVisible(binding.callCenter, !callCenterNumberText.isNullOrBlank() &&
            !loginResponse.callCenterNumber.isNullOrBlank())

        binding.callCenter.setOnClickListener {
            menuAnalytics.callMenuOpened()
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s",
                    loginResponse.callCenterNumber))))
            } catch (e: ActivityNotFoundException) {
                // Shown when no app on the device can handle the dial intent.
                showSnackbar(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
            }
        }

        // Non-cash / promo
        ViewUtils.setVisible(binding.nonCash, menuPresenter.isAuthorized())
        // Promo is shown only when enablePromo unboxes to a value above 0.
        ViewUtils.setVisible(binding.promocode, DefaultValues.unboxInt(loginResponse.enablePromo) > 0)

        // Dynamic items
        populateDynamicItems(loginResponse.menuItems ?: ArrayList(), menuState)

        // Badges
        setBadge(binding.feedback, binding.feedbackText, true,
            menuState?.findCountByType("FEEDBACK"))
        // NONCASH and PROMOCODE badges are looked up by type from menuState; a null menuState
        // gives null and hides the badge.
        setBadge(binding.nonCash, binding.nonCashText, true,
            menuState?.findCountByType("NONCASH"))
        setBadge(binding.promocode, binding.promocodeText, true,
            menuState?.findCountByType("PROMOCODE"))
        // The notifications badge shows the list size; an empty or null list gives null, which
        // hides it.
        setBadge(binding.notifications, binding.notificationsText, true,
            menuPresenter.getNotifications()?.takeIf { it.isNotEmpty() }?.size)
        // A count of zero becomes null, so the preferences badge is hidden rather than drawn as a
        // dot.
        setBadge(binding.preferences, binding.preferencesText, true,
            menuPresenter.getNotificationsCount().takeIf { it != 0 })
    }

    /**
     * showProfile reverses these steps and hides the loader.
     */
    override fun showLoading() {
        ViewUtils.hide(binding.header)
        ViewUtils.hide(binding.scrollView)
        ViewUtils.show(binding.loader.progressBar)
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // If the base component is null, nothing is injected and the lateinit fields stay unset.
        val component = this.component?.plus(MenuModule(this))
        menuComponent = component
        component?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        (menuPresenter as? Presenter<*>)?.currentJob()?.cancel()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        (menuPresenter as? Presenter<*>)?.let {
            // Until createJob's work has completed, the first render comes from that job rather
            // than from here.
            if (it.isJobCompleted()) {
                menuPresenter.register()
                // The cached login data is drawn at once, with getUser() as the MenuState;
                // updateUserInfo then asks for fresh data.
                menuPresenter.getLoginData()?.let { data ->
                    showMenuData(
                        data, menuPresenter.getUser(), menuPresenter.getPhones()
                    )
                }
                menuPresenter.updateUserInfo()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        (menuPresenter as? Presenter<*>)?.let {
            // Uses the same job check as onStart, so unregister runs only if register could have
            // run.
            if (it.isJobCompleted()) {
                menuPresenter.unregister()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before showMenuData, because it creates headerBehavior; createJob
        // comes last, after the views and listeners are ready.
        initViews()
        setViewsListeners()
        applyShareIconVisibility()
        (menuPresenter as? Presenter<*>)?.createJob(this)
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // The snackbar is anchored to the call-center row, and the base implementation is used
        // when SnackbarFactory returns null.
        return SnackbarFactory.makeSnackbar(binding.callCenter, message, duration)
            ?: super.createSnackbar(message, duration)
    }
    override fun handleBackPress(): Boolean {
        // Always returns true and takes no other action.
        return true
    }
}
