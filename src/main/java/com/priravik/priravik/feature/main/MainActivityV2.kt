/*
 * Runs the main screen: a bottom navigation bar drives a NavController in fragment_container, and
 * the activity answers callbacks from the tab fragments, the dialogs and MainPresenter. The fields
 * mainPresenter and mainActivityAnalytics are filled by injection in initHostConnection. onCreate
 * registers two result launchers, one for TripActivity and one for PreferencesActivity, and feeds
 * their results back into the presenter or into a recreate. onPostCreate wires navigation, views,
 * AppsFlyer and any ride_id extra. onStart replays intent extras and deep links into the
 * presenter. Links from the intent data, and AppsFlyer attribution rebuilt as an order link, all
 * pass through handleDeepLink, which clears the data so each link is handled once.
 */
package com.priravik.priravik.feature.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityMainV2Binding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.analytics.MainScreenEvents
import com.priravik.priravik.di.MainActivityInjector
import com.priravik.priravik.di.module.MainActivityModule
import com.priravik.priravik.util.createIntent
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.share
import com.priravik.priravik.util.show
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.favorites.FavoritesCallbacks
import com.priravik.priravik.feature.main.menu.MenuCallbacks
import com.priravik.priravik.feature.main.order.OrderCallbacks
import com.priravik.priravik.modules.base.LocationAware
import com.priravik.priravik.feature.main.trips.TripsCallbacks
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.KeepStateFragmentNavigator
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.priravik.tools.HandlerExtension

/**
 * Implements the callback interfaces of the tab fragments and of the web view and premium screens,
 * so those fragments call straight into the activity; many overrides only switch the selected tab
 * or start another activity.
 */
class MainActivityV2 : BaseActivity(), MainNavigator,
    OrderCallbacks, TripsCallbacks,
    FavoritesCallbacks, MenuCallbacks, WebViewFragment.WebViewListener,
    PremiumProgramFragment.BackListener, LocationAware {

	@Inject
	protected lateinit var mainActivityAnalytics: MainScreenEvents
	/**
	 * Registered in onCreate; stays null when setLayoutView fails, and then openTripScreen and
	 * restoreSavedState do nothing.
	 */
	private var tripLauncher: ActivityResultLauncher<Intent>? = null
	/**
	 * Registered in onCreate next to tripLauncher; showMenuItem launches it for the preferences
	 * item, and a null value skips the launch.
	 */
	private var preferencesLauncher: ActivityResultLauncher<Intent>? = null
	/**
	 * The one height animation of the apply-update button; each new animation cancels this one
	 * first, so two animators never set the height at the same time.
	 */
	private var animator: ValueAnimator? = null

	@Inject
	protected lateinit var mainPresenter: MainPresenter
	/**
	 * Holds the component built in initHostConnection; it is null when appComponent is null, and
	 * then nothing is injected.
	 */
	private var subscription: MainActivityInjector? = null
	private lateinit var binding: ActivityMainV2Binding
	/**
	 * Destination ids that are also the bottom menu item ids, because the selection listener
	 * navigates straight to the item id; selectedItemId is compared against them.
	 */
	private val orderTabId = R.id.navigation_order

	private val tripsTabId = R.id.navigation_trips

	private val favoritesTabId = R.id.navigation_favorites

	private val menuTabId = R.id.navigation_menu

	/**
	 * Excluded from KeepStateFragmentNavigator in setupBottomNavigation, together with
	 * premiumTabId.
	 */
	private val webViewTabId = R.id.navigation_webview

	private val premiumTabId = R.id.navigation_premium_program

	/** The ride that a notification handed over (extra ride_id_extra). */
	private val rideId: String? get() = intent?.getStringExtra("ride_id_extra")


	/**
	 * Logs the rejection of the suggested city together with the dialog id; for dialog -10, the
	 * one suggestCity shows, it also clears the auth state.
	 */
	override fun onNegativeClicked(aId: Int) {
		super.onNegativeClicked(aId)
		val user = authPresenter.user
		val city = authPresenter.getAuthSettings()?.suggestedCity
		mainActivityAnalytics.trackCityNo(user, city?.id, aId)
		if (aId == -10) {
			authPresenter.clearAuthState()
		}
	}

	/**
	 * Returns true to report that the message was shown; the snack action passes link to openUrl
	 * unchanged, even when it is null.
	 */
	override fun showUpdateMessage(message: String, link: String?): Boolean {
		showSnackWithAction(message, getString(R.string.open_update_link)) { openUrl(link) }
		return true
	}

	/**
	 * Finishes this activity and every activity below it in the task that shares its affinity.
	 */
	override fun closeApp() {
		ActivityCompat.finishAffinity(this)
	}

	override fun openCitiesActivity(changeCity: Boolean) {
		mainActivityAnalytics.trackNoCity()
		startActivity(createIntent(this, CitiesActivity::class.java, "denyClose" to true, "changeCity" to changeCity))
	}

	/**
	 * Anchors snacks to the bottom navigation; when the factory returns null, the base class
	 * builds the snack instead.
	 */
	override fun createSnackbar(text: String?, duration: Int): Snackbar? {
		return SnackbarFactory.makeSnackbar(binding.bottomNavigation, text, duration) ?: super.createSnackbar(text, duration)
	}

	override fun setViewListeners() {
		super.setViewListeners()
		binding.toolbar.city.setOnClickListener { startActivity(createIntent(this, CitiesActivity::class.java)) }
	}

	/**
	 * The badge goes on the menu item at index 1; a total of 0 or less hides it, and a positive
	 * total shows as a number.
	 */
	override fun selectTab(total: Int) {
		val tripsItem = binding.bottomNavigation.menu.getItem(1)
		setBadge(tripsItem, total > 0, total)
	}

	/**
	 * A newId of -1 means no order was made, so only the loader is hidden. With isStatus false the
	 * ride screen opens at once. Otherwise the loader shows a message first: "order accepted" for
	 * 1500 ms, or the trip status text with the plate picture for 4000 ms, and then the ride
	 * screen opens with its bottom sheet collapsed.
	 */
	override fun onOrderCreated(newId: Long, isStatus: Boolean, inProgressTrip: Status?) {
		if (newId != -1L) {
			if (isStatus) {
				var timeout = 1500L
				var collapseBottomSheet = false
				val message: SpannableString
				// The short path needs both checks to pass. A null inProgressTrip passes both,
				// because null != true and a null carNumber counts as blank. So the !! below only
				// runs on a non-null trip.
				if (inProgressTrip?.isAuctionInProgress != true && inProgressTrip?.carNumber.isNullOrBlank()) {
					message = SpannableString(getString(R.string.order_accepted))
				} else {
					timeout = 4000L
					collapseBottomSheet = true
					message = inProgressTrip!!.getStatusText(this, pictureCache.getBitmap(inProgressTrip.plate?.pictureUrl))
				}
				showLoader(message.toString())
				// The loader stays up for timeout milliseconds, 1500 or 4000, before
				// showRideCreated runs.
				HandlerExtension.postDelayed({ showRideCreated(newId, collapseBottomSheet) }, timeout)
			} else {
				showRideCreated(newId, false)
			}
		} else {
			hideLoader()
		}
	}

	/**
	 * A message extra in data becomes a snack; then, while the activity is active, navigation
	 * returns to the menu destination.
	 */
	override fun closeWebView(resultCode: Int?, data: Intent?) {
		data?.getStringExtra("message")?.let { showSnackDefaults(message = it) }
		if (isActive()) {
			Navigation.findNavController(this, R.id.fragment_container).navigate(menuTabId)
		}
	}

	/** The order form takes the pick-up from the location while the user lets the app use it. */
	override fun isEnabled(): Boolean = preferences.locationEnabled

	/**
	 * Collapses the apply-update button and shows a snack with the program error text, whose
	 * action asks the presenter for the update dialog again. Skipped once the activity is
	 * finishing. onActivityResult also calls it.
	 */
	override fun hideToolbar() {

		if (!isFinishing) {
			animateApplyUpdateButton(false)
			showSnackWithAction(getString(R.string.ProgramErrorMsg), getString(R.string.try_again)) { mainPresenter.showUpdateDialog(this) }
		}
	}

	/**
	 * After sign-in the loader is hidden and user info is logged. The order form is reset before
	 * showOrderForm, so the form that is shown has been reset.
	 */
	override fun onAuth() {
		super.onAuth()
		hideLoader()
		val user = authPresenter.user
		val settings = authPresenter.getAuthSettings()
		mainActivityAnalytics.trackUserInfo(this, user, settings?.phoneId)
		mainPresenter.resetOrderForm()
		mainPresenter.showOrderForm()
	}

	/**
	 * The message is only logged; the user is then sent to the login screen.
	 */
	override fun showMessage(message: String) {
		mainActivityAnalytics.trackLogin(message)
		LoginActivity.startLogin(this, LoginActivity.createIntent(this))
	}

	/**
	 * While TrackingService runs, the update button is collapsed instead of shown. Otherwise the
	 * toast appears only while the button is still disabled, that is, on the first show:
	 * animateApplyUpdateButton(true) enables it and returns early on later calls.
	 */
	override fun onDataLoaded() {
		if (TrackingService.isRunning(this)) {
			animateApplyUpdateButton(false)
		} else if (!isFinishing) {
			if (!binding.applyUpdateButton.isEnabled) {
				Toast.makeText(
					applicationContext,
					getString(R.string.update_downloaded),
					Toast.LENGTH_SHORT
				).show()
			}
			animateApplyUpdateButton(true)
		}
	}

	override fun onOrderCreating() {
		showLoader(null)
	}

	override fun openLink(linkItem: LinkItem) {
		openUrl(linkItem.url)
	}

	override fun showCity(city: City) {
		binding.toolbar.city.text = city.name
	}

	/**
	 * Does nothing if the premium destination is already selected. Otherwise it selects the menu
	 * tab, navigates to it, then navigates to premium with uri under extraUri, so premium opens on
	 * top of the menu destination.
	 */
	override fun openPromoTab(uri: Uri?) {
		if (isActive()) {
			if (binding.bottomNavigation.selectedItemId != premiumTabId) {
				val navController = Navigation.findNavController(this, R.id.fragment_container)
				binding.bottomNavigation.selectedItemId = menuTabId
				navController.navigate(menuTabId)
				navController.navigate(premiumTabId, bundleOf("extraUri" to uri))
			}
		}
	}

	override fun onOrderNotCreated() {
		hideLoader()
	}

	/**
	 * The button starts disabled. Its isEnabled flag is the shown or hidden state that
	 * animateApplyUpdateButton checks, not just whether it can be clicked.
	 */
	override fun initViews() {

		super.initViews()
		binding.applyUpdateButton.isEnabled = false
		// A tap collapses the button and asks the presenter to refresh, but only when the tracking
		// service is not running.
		binding.applyUpdateButton.setOnClickListener {
			animateApplyUpdateButton(false)
			if (!TrackingService.isRunning(this)) {
				mainPresenter.refresh()
			}
		}
		// Turns on the snackbar anchoring behavior only if the layout declares it; assigning it
		// back and requesting layout lets the coordinator apply the change.
		val lp = binding.bottomNavigation.layoutParams as? CoordinatorLayout.LayoutParams
		val behavior = lp?.behavior
		if (behavior is BottomAnchorSnackBarBehavior) {
			behavior.setEnabled(true)
			(binding.bottomNavigation.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
			binding.bottomNavigation.requestLayout()
		}
		with(TypefaceHelper) {
			setTypeface(binding.applyUpdateText)
			setTypeface(binding.toolbar.city)
			applyTypeface(binding.bottomNavigation)
		}
	}

	/**
	 * fab_add_trip opens the template editor and fab_add_address opens the address editor, both in
	 * create mode through the is_tempalte_new extra.
	 */
	override fun onFavoriteSelected(favoriteResourceId: Int) {
		val intent = Intent()
		when (favoriteResourceId) {
			R.id.fab_add_trip -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
			R.id.fab_add_address -> intent.setClass(this, AddAddressActivity::class.java)
		}
		intent.putExtra("is_tempalte_new", true)
		startActivity(intent)
	}

	/**
	 * alpha applies only to a shown shadow; hiding the toolbar also hides the shadow, whatever
	 * visibleShadow is.
	 */
	fun setToolbarVisibility(visible: Boolean, visibleShadow: Boolean, alpha: Float = 1.0f) {
		if (visible) {
			supportActionBar?.show()
			if (visibleShadow) {
				binding.toolbar.toolbarShadow.alpha = alpha
				show(binding.toolbar.toolbarShadow)
			} else {
				hide(binding.toolbar.toolbarShadow)
			}
		} else {
			supportActionBar?.hide()
			hide(binding.toolbar.toolbarShadow)
		}
	}

	/**
	 * Selects the trips tab and logs it, unless that tab is already selected or the activity is
	 * inactive.
	 */
	override fun showCitySelector() {
		if (isActive()) {
			if (binding.bottomNavigation.selectedItemId != tripsTabId) {
				mainActivityAnalytics.trackTabOpened(tripsTabId)
				binding.bottomNavigation.selectedItemId = tripsTabId
			}
		}
	}

	/**
	 * REORDER_TO_FRONT brings a running TripActivity forward instead of stacking a new one; its
	 * result comes back to the tripLauncher callback in onCreate.
	 */
	override fun openTripScreen(tripId: Long) {
		tripLauncher?.let {
			val intent = Intent(this, TripActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
			intent.putExtra("ride_id", tripId)
			intent.putExtra("collapse_bottom_sheet", true)
			it.launch(intent)
		}
	}

	/**
	 * For dialog -10 this shows the selecting-city loader and calls showHistory, the same path
	 * suggestCity takes for an automatic change; for dialog -13 it logs the close and finishes.
	 */
	override fun onNeutralClicked(aId: Int) {
		super.onNeutralClicked(aId)
		val user = authPresenter.user
		val city = authPresenter.getAuthSettings()?.suggestedCity
		mainActivityAnalytics.trackCityOther(user, city?.id, aId)
		when (aId) {
			-10 -> {
				showLoader(getString(R.string.SelectingCity))
				mainPresenter.showHistory()
			}
			-13 -> {
				mainActivityAnalytics.trackClose()
				finish()
			}
		}
	}

	/**
	 * Only logs the dismissal together with the dialog id and the suggested city.
	 */
	override fun onCancelled(aId: Int) {
		super.onCancelled(aId)
		val user = authPresenter.user
		val city = authPresenter.getAuthSettings()?.suggestedCity
		mainActivityAnalytics.trackCityRejected(user, city?.id, aId)
	}

	/**
	 * Returns to the order tab through showDrawer.
	 */
	override fun onTripRepeated(rideId: Long, repeat: Boolean) {
		showDrawer()
	}

	/**
	 * An automatic change skips the question and goes straight to showHistory. Otherwise dialog
	 * -10 asks the user to confirm the city, and its buttons are handled in onPositiveClicked,
	 * onNegativeClicked and onNeutralClicked.
	 */
	override fun suggestCity(city: City, isAutochange: Boolean) {
		mainActivityAnalytics.trackCitySelected(authPresenter.user, city, isAutochange)
		if (isAutochange) {
			showLoader(getString(R.string.SelectingCity))
			mainPresenter.showHistory()
		} else {
			showDialog(
				this,
				null,
				getString(R.string.your_location).format(city.name),
				false,
				getString(R.string.Ok),
				getString(R.string.Cancel),
				getString(R.string.other_city),
				-10
			)
		}
	}

	override fun showPushMessages() {
		super.showPushMessages()
		mainPresenter.showUpdateDialog(this)
	}

	/**
	 * The badge goes on the menu item at index 3, shown only when anActive is true.
	 */
	override fun setTabBadge(anActive: Boolean, total: Int) {
		val profileItem = binding.bottomNavigation.menu.getItem(3)
		setBadge(profileItem, anActive, total)
	}

	/**
	 * Builds the activity subcomponent, passing this for both module arguments, and injects the
	 * lateinit fields; with a null appComponent the injection is skipped.
	 */
	override fun initHostConnection() {
		super.initHostConnection()
		subscription = appComponent?.mainActivityComponent(MainActivityModule(this, this))
		subscription?.inject(this)
	}

	/**
	 * Every id is logged before it is mapped, so an id with no branch is only logged.
	 */
	override fun showMenuItem(itemId: Int) {
		mainActivityAnalytics.trackMenuItemClick(itemId)
		when (itemId) {
			R.id.preferences -> preferencesLauncher?.launch(Intent(this, PreferencesActivity::class.java))
			R.id.about -> startActivity(createIntent(this, AboutActivity::class.java))
			R.id.feedback -> startActivity(createIntent(this, FeedBackActivity::class.java))
			R.id.notifications -> startActivity(createIntent(this, NotificationsActivity::class.java))
			R.id.non_cash -> startActivity(PaymentAccountActivity.createOwnedPaymentIntent(this))
			// The promo code item reuses openPromoTab with no uri.
			R.id.promocode -> openPromoTab(null)
			R.id.share -> {
				// The share message from the settings wins; the string resource is used only when
				// the settings or their message are null.
				val shareText = settingsInteractor.getSettings()?.shareMessage ?: getString(R.string.share_string)
				val title = getString(R.string.app_name_long)
				share(shareText, title)
			}
			// Stops tracking and finishes before killing the process, because nothing runs after
			// killProcess.
			R.id.exit -> {
				TrackingService.stop(applicationContext)
				finish()
				Process.killProcess(Process.myPid())
			}
		}
	}

	override fun onFavoriteRemoved(favoriteId: Int) {
		showDrawer()
	}

	/**
	 * Logs acceptance of the suggested city together with the dialog id.
	 */
	override fun onPositiveClicked(aId: Int) {
		super.onPositiveClicked(aId)
		val user = authPresenter.user
		val city = authPresenter.getAuthSettings()?.suggestedCity
		mainActivityAnalytics.trackCityOk(user, city?.id, aId)
		// For dialog -10, this button resets the auth presenter and opens city selection. For
		// dialog -13, it closes the screen.
		if (aId == -10) {
			authPresenter.clearAuthState()
			startActivity(createIntent(this, CitiesActivity::class.java))
		} else if (aId == -13) {
			mainActivityAnalytics.trackClose()
			finish()
		}
	}

	/**
	 * Forwards each result to every child fragment of the nav host, so fragments shown there also
	 * see results that reach the activity. Request 300 with result 1 also calls hideToolbar, but
	 * only while the order is editable.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
			for (fragment in it.childFragmentManager.fragments) {
				fragment.onActivityResult(requestCode, resultCode, data)
			}
		}
		if (requestCode == 300 && resultCode == 1) {
			if (mainPresenter.isOrderEditable()) {
				hideToolbar()
			}
		}
	}

	@Suppress("DEPRECATION")
	override fun onBackPressed() {
		// The shown fragment is the first child of the nav host. If it is a BackPressHandler whose
		// handleBackPress returns false, the press ends here.
		val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments[0]
		(currentFragment as? BackPressHandler)?.let { backPressHandler ->
			if (!backPressHandler.handleBackPress()) return
		}
		// On any tab other than order, back switches to the order tab instead of leaving.
		if (binding.bottomNavigation.selectedItemId != orderTabId) {
			showDrawer()
		} else {
			// On the order tab, back leaves only when location is enabled. Otherwise it shows
			// dialog -13, and that dialog's positive button finishes the activity in
			// onPositiveClicked.
			if (mainPresenter.isLocationEnabled()) {
				mainActivityAnalytics.trackMainBack()
				super.onBackPressed()
			} else {
				mainActivityAnalytics.trackNoCity()
				showDialogByResource(this, 0, R.string.filled_addresses_dialog_message, true, R.string.Yes, R.string.No, 0, -13)
			}
		}
	}

	/**
	 * If setLayoutView returns false, setup stops before the launchers, toolbar, window flags and
	 * analytics.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityMainV2Binding.inflate(layoutInflater)
		val view = binding.root
		if (!setLayoutView(view)) {
			return
		}
		// Result codes other than 200 and 201 switch to the trips tab. For 200 or 201 with a
		// ride_id other than -1, a delivery order is created on the main dispatcher, with true
		// passed only for 200. The order tab is selected when the coroutine completes, which also
		// happens on failure or cancellation.
		tripLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode != 200 && result.resultCode != 201) {
				showCitySelector()
			} else {
				val data = result.data
				if (data != null) {
					val id = data.getLongExtra("ride_id", -1L)
					if (id != -1L) {
						launch(Dispatchers.Main) {
							mainPresenter.createDeliveryOrder(
								id,
								result.resultCode == 200,
								result.data?.getParcelableArrayListExtra<Option>("ride_services"),
								result.data?.getStringExtra("ride_comment"),
								result.data?.getStringExtra("ride_other_phone"),
								result.data?.getParcelableExtra<DeliveryInfo>("ride_delivery_info")
							)
						}.invokeOnCompletion { showDrawer() }
					}
				}
			}
		}
		// Recreates the activity only when preferences return RESULT_OK with restart_activity set
		// to true.
		preferencesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { aResult ->
			if (aResult.resultCode == RESULT_OK) {
				if (aResult.data?.getBooleanExtra("restart_activity", false) == true) {
					recreate()
				}
			}
		}
		setSupportActionBar(binding.toolbar.toolBar)
		setProgressBar(binding.loader.progressBar)

		// On API 30 and up the window draws behind the system bars and the keyboard does not
		// resize it, so the content frame and the progress bar fit the system windows themselves.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
			window.setDecorFitsSystemWindows(false)
			binding.contentFrame.fitsSystemWindows = true
			progressBar?.fitsSystemWindows = true
		}
		mainPresenter.showUpdateDialog(this)
		mainActivityAnalytics.trackMainScreenOpened()
		mainActivityAnalytics.trackTabOpened(orderTabId)
	}

	override fun onDestroy() {
		super.onDestroy()
		unregisterAppsFlyer()
		tripLauncher?.unregister()
		preferencesLauncher?.unregister()
	}

	/**
	 * setIntent makes handleDeepLink, rideId and the next onStart read the new intent. runCatching
	 * drops a ride_id that is not a number: "abc" throws NumberFormatException and the selection
	 * is skipped.
	 */
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		setIntent(intent)
		handleDeepLink()
		rideId?.takeIf { it.isNotEmpty() }?.runCatching {
			mainPresenter.selectOrderById(toLong())
		}
		mainPresenter.clearBackStack()
	}

	override fun onPause() {
		super.onPause()
		// Route points are cleared and progress is shown whenever the screen leaves the
		// foreground.
		mainPresenter.clearRoutePoints()
		mainPresenter.showProgress()
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		// 0 means no tab was saved, so the graph's start destination stays; any other saved id is
		// selected again.
		setupBottomNavigation(savedInstanceState?.getInt("extraSelectedItemId", 0)?.takeIf { it != 0 })
		initViews()
		setViewListeners()
		registerAppsFlyerListener()
		rideId?.takeIf { it.isNotEmpty() }?.runCatching {
			mainPresenter.selectOrderById(toLong())
		}
		// Availability is checked off the main thread. The tracking service starts only when the
		// presenter reports it available, and an order in progress switches to the trips tab back
		// on the main thread.
		launch(Dispatchers.IO) {
			val isAvailable = mainPresenter.checkAvailabilityAsync(false)
			if (isAvailable) {
				TrackingService.start(applicationContext)
			}
			if (mainPresenter.isOrderInProgress()) {
				withContext(Dispatchers.Main) {
					showCitySelector()
				}
			}
		}
		// A caller can request a fade-out in place of the default transition through
		// extraOverrideAnimation.
		intent?.getBooleanExtra("extraOverrideAnimation", false)?.let {
			if (it) overridePendingTransition(0, android.R.anim.fade_out)
		}
	}

	override fun onResume() {
		super.onResume()
		// On each resume the order form is reset, the presenter opens its drawer, and the rating
		// dialog may be offered.
		mainPresenter.resetOrderForm()
		mainPresenter.openDrawer()
		mainPresenter.showRatingDialog(this)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Read back in onPostCreate to restore the tab after recreation.
		outState.putInt("extraSelectedItemId", binding.bottomNavigation.selectedItemId)
		super.onSaveInstanceState(outState)
	}

	/**
	 * Runs on every start, so consumed extras are removed from the intent: the address is shown
	 * once, and extraCheckCityIfNeeded is passed as true at most once.
	 */
	override fun onStart() {
		super.onStart()
		val user = authPresenter.user
		val settings = authPresenter.getAuthSettings()
		mainActivityAnalytics.trackUserInfo(this, user, settings?.phoneId ?: 0L)
		// Posted to run after the current layout pass. A WebView is created and destroyed, then
		// the language is applied to the resources again; runCatching keeps a failure in either
		// step from ending onStart.
		binding.bottomNavigation.post {
			kotlin.runCatching {
				WebView(this).destroy()
				LanguageHandler.getInstance().applyToResources(resources)
			}
		}
		if (authPresenter.isAuthorized()) {
			hideLoader()
		}
		intent?.let {
			if (it.hasExtra("address")) {
				val address = it.getParcelableExtra<Parcelable>("address") as? RoutePointResponse
				it.removeExtra("address")
				if (address != null) {
					mainPresenter.showRoutePoint(address)
				}
			}
			val checkCityIfNeeded = it.getBooleanExtra("extraCheckCityIfNeeded", false)
			it.removeExtra("extraCheckCityIfNeeded")
			mainPresenter.updateCity(checkCityIfNeeded)
		}
		mainPresenter.showOrderForm()
		handleDeepLink()
		mainPresenter.clearBackStack()
	}

	/**
	 * Host gmm1 creates an order with the flag set to true. Host order uses
	 * createOrderFromDeepLink when the intent action is blank, and otherwise processIntentJob;
	 * both order paths return to the order tab when their job completes. Host app hands a
	 * non-blank action query to the presenter and, if it returns false, reopens the uri with
	 * ACTION_VIEW.
	 */
	private fun handleDeepLink() {
		intent?.data?.let { data ->
			when (data.host) {
				"gmm1" -> {
					mainPresenter.createOrderFromDeepLink(data, true).invokeOnCompletion { showDrawer() }
				}
				"order" -> {
					val deeplinkJob = if (intent.action.isNullOrBlank()) {
						mainPresenter.createOrderFromDeepLink(data)
					} else {
						mainPresenter.processIntentJob(intent)
					}
					deeplinkJob.invokeOnCompletion { showDrawer() }
				}
				"app" -> {
					data.getQueryParameter("action")?.let {
						if (it.isNotBlank()) {
							if (!mainPresenter.handleDeepLink(it, data)) {
								startActivity(Intent(Intent.ACTION_VIEW, data))
							}
						}
					}
				}
			}
			// Clearing the data after any host keeps later calls from onStart or onNewIntent from
			// handling the same link again.
			intent.data = null
		}
	}

	private fun registerAppsFlyerListener() {
		if (AppUtils.isAppsFlyerEnabled()) {
			AppsFlyerLib.getInstance().sendDeepLinkData(this)
			// Listens only while AppsFlyer is enabled; unregisterAppsFlyer removes the listener in
			// onDestroy.
			AppsFlyerLib.getInstance().registerConversionListener(this, object : AppsFlyerConversionListener {
				override fun onAppOpenAttribution(map: Map<String, String>) {
					try {
						intent?.let { intent ->
							// Rebuild the attribution parameters as an order deep link
							val builder = StringBuilder()
							builder.append("exampleapp://")
							builder.append("order")
							builder.append("?")
							for ((key, value) in map) {
								builder.append("$key=$value&")
							}
							builder.deleteCharAt(builder.length - 1)
							intent.data = Uri.parse(builder.toString())
						}
						// A blank action sends handleDeepLink down its createOrderFromDeepLink
						// branch.
						intent?.action = ""
						handleDeepLink()
					} catch (e: Throwable) {
						// Any failure is only printed, so attribution never stops the screen.
						e.printStackTrace()
					}
				}

				override fun onAttributionFailure(s: String) {}

				override fun onConversionDataFail(s: String?) {}

				override fun onConversionDataSuccess(map: Map<String, Any>?) {}
			})
		}
	}

	private fun unregisterAppsFlyer() {
		if (AppUtils.isAppsFlyerEnabled()) {
			AppsFlyerLib.getInstance().unregisterConversionListener()
		}
	}

	/**
	 * The text color comes from the theme attribute NavigationTextColor, with BlackColorTrans87 as
	 * the fallback. The keep-state navigator is added before setGraph, so it is in the provider
	 * when the graph is set. The web view and premium destinations are excluded from it.
	 */
	private fun setupBottomNavigation(selectedItemId: Int?) {
		binding.bottomNavigation.itemTextColor = ColorStateList.valueOf(
			AppUtils.resolveThemeInt(
				this,
				R.attr.NavigationTextColor,
				ContextCompat.getColor(this, R.color.BlackColorTrans87)
			)
		)
		binding.bottomNavigation.inflateMenu(R.menu.main_navigation)
		// A null tint list lets the menu icons keep their own colors.
		binding.bottomNavigation.itemIconTintList = null
		val containerId = R.id.fragment_container
		val navController = Navigation.findNavController(this, containerId)
		val navHostFragment = supportFragmentManager.findFragmentById(containerId)!!
		navController.navigatorProvider.addNavigator(
			KeepStateFragmentNavigator(this, navHostFragment.childFragmentManager, containerId)
				.excludeDestination(webViewTabId)
				.excludeDestination(premiumTabId)
		)
		navController.setGraph(R.navigation.main_nav_graph)
		NavigationUI.setupWithNavController(binding.bottomNavigation, navController)
		// An empty reselect listener makes a tap on the current tab do nothing.
		binding.bottomNavigation.setOnNavigationItemReselectedListener { }
		// Set after NavigationUI, this listener replaces NavigationUI's own, so every tab change
		// passes through it. It navigates only while the activity is active, but always returns
		// true, so the item is marked selected even when it is not.
		binding.bottomNavigation.setOnNavigationItemSelectedListener {
			if (isActive()) {
				mainActivityAnalytics.trackTabOpened(it.itemId)
				navController.navigate(it.itemId)
			}
			true
		}
		// Setting selectedItemId runs the listener above, which navigates to the saved tab.
		if (selectedItemId != null) {
			binding.bottomNavigation.selectedItemId = selectedItemId
		}
	}

	/**
	 * With show true and a count of 0, a badge without a number appears. A limit of 2 characters
	 * shows 15 as 9+.
	 */
	private fun setBadge(menuItem: MenuItem, show: Boolean, count: Int) {
		val badgeDrawable = binding.bottomNavigation.getOrCreateBadge(menuItem.itemId)
		if (show) {
			if (count > 0) {
				badgeDrawable.setNumber(count)
				badgeDrawable.setMaxCharacterCount(2)
				badgeDrawable.setBadgeTextColor(ContextCompat.getColor(this, R.color.WhiteColor))
			}
			badgeDrawable.setBackgroundColor(ContextCompat.getColor(this, R.color.badge_color))
			badgeDrawable.setVisible(true)
		} else {
			badgeDrawable.setVisible(false)
		}
	}

	/**
	 * isEnabled is the state flag, so a second show or hide returns early. Show measures the
	 * natural height with measure(0, 0), then animates the height from 0 to that value over 250
	 * ms. Hide animates from the last measured height to 0, then sets GONE and restores
	 * WRAP_CONTENT, so the next show can measure freely.
	 */
	private fun animateApplyUpdateButton(visible: Boolean) {
		if (visible) {
			if (binding.applyUpdateButton.isEnabled) {
				return
			}
			binding.applyUpdateButton.isEnabled = true
			binding.applyUpdateButton.visibility = View.VISIBLE
			binding.applyUpdateButton.measure(0, 0)
			animator?.cancel()
			animator = ValueAnimator.ofInt(0, binding.applyUpdateButton.measuredHeight)
			animator?.duration = 250L
			animator?.addUpdateListener {
				binding.applyUpdateButton.layoutParams.height = it.animatedValue as Int
				binding.applyUpdateButton.requestLayout()
			}
			// The height is zeroed before the start so the button does not flash at full size
			// before the first frame.
			binding.applyUpdateButton.layoutParams.height = 0
			binding.applyUpdateButton.requestLayout()
			animator?.start()
		} else {
			if (!binding.applyUpdateButton.isEnabled) {
				return
			}
			binding.applyUpdateButton.isEnabled = false
			animator?.cancel()
			// Starts from measuredHeight, the value left by the last measure or layout pass.
			animator = ValueAnimator.ofInt(binding.applyUpdateButton.measuredHeight, 0)
			animator?.duration = 250L
			animator?.addUpdateListener {
				binding.applyUpdateButton.layoutParams.height = it.animatedValue as Int
				binding.applyUpdateButton.requestLayout()
			}
			animator?.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					binding.applyUpdateButton.visibility = View.GONE
					binding.applyUpdateButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
					binding.applyUpdateButton.requestLayout()
				}
			})
			animator?.start()
		}
	}

	/**
	 * Selects the order tab and logs it, unless the activity is inactive or the tab is already
	 * selected.
	 */
	override fun showDrawer() {
		if (isActive()) {
			if (binding.bottomNavigation.selectedItemId != orderTabId) {
				mainActivityAnalytics.trackTabOpened(orderTabId)
				binding.bottomNavigation.selectedItemId = orderTabId
			}
		}
	}

	override fun showMainScreen() {
		mainActivityAnalytics.trackPhoneTap()
		startActivity(createIntent(this, ProfileActivity::class.java))
	}

	override fun onBackClicked() {

		if (isActive()) {
			Navigation.findNavController(this, R.id.fragment_container).navigate(menuTabId)
		}
	}

	/**
	 * Web links open in the web view destination with the address under web_url, while the
	 * activity is active; any other link goes to openUrl.
	 */
	override fun showAuth(linkItem: LinkItem) {
		mainActivityAnalytics.trackBeDriver(this, linkItem)
		if (linkItem.isWebLink()) {
			if (isActive()) {
				Navigation.findNavController(this, R.id.fragment_container).navigate(webViewTabId, bundleOf("web_url" to linkItem.url))
			}
		} else {
			openUrl(linkItem.url)
		}
	}

	override fun hideDrawer() {
		startActivity(createIntent(this, NotificationsActivity::class.java))
	}

	/**
	 * Type 0 opens the template editor, types 1 and 2 open the address editor; template_id carries
	 * favoriteId.
	 */
	override fun onFavoriteMoved(favoriteId: Int, favoriteType: Int) {
		val intent = Intent()
		when (favoriteType) {
			0 -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
			1, 2 -> intent.setClass(this, AddAddressActivity::class.java)
		}
		intent.putExtra("template_id", favoriteId)
		startActivity(intent)
	}

	/**
	 * Copies the bundle into TripActivity extras and launches it through tripLauncher; the result
	 * comes back to the callback in onCreate.
	 */
	override fun restoreSavedState(savedState: Bundle) {
		tripLauncher?.let {
			val intent = Intent(this, TripActivity::class.java)
			savedState?.let { bundle -> intent.putExtras(bundle) }
			it.launch(intent)
		}
	}

	fun hasBackButton(): Boolean {
		return false
	}

	/**
	 * Switches to the trips tab and opens TripActivity for the new ride, marked as just created.
	 * The loader is hidden 1500 ms later, unless the activity is finishing by then.
	 */
	private fun showRideCreated(id: Long, collapseBottomSheet: Boolean = false) {
		showCitySelector()
		restoreSavedState(bundleOf("ride_id" to id, "ride_created" to true, "collapse_bottom_sheet" to collapseBottomSheet))
		HandlerExtension.postDelayed({
			if (!isFinishing) {
				hideLoader()
			}
		}, 1500L)
	}

	companion object
}
