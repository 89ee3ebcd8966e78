/*
 * Shows the signed-in user's favorite templates in a refreshable list with a speed-dial button for
 * adding a ride or address template, and shows an auth prompt instead when nobody is signed in.
 * The view bindings are created in onCreateView, and onViewCreated then runs initViews before
 * setViewsListeners. onStart asks the presenter to load and refresh data, and the presenter
 * answers through the FavoritesView callbacks such as showFavorites, showLoading and onError. User
 * actions go either to the presenter or to the hosting activity, which is cast to
 * FavoritesCallbacks, MessageView or MainActivityV2, so the fragment must be hosted by an activity
 * that implements those types.
 */
package com.priravik.priravik.feature.main.favorites

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.base.R
import com.priravik.base.binding.AuthButtonBinding
import com.priravik.base.binding.FragmentFavoritesBinding
import com.priravik.base.binding.ShimmerItemsBinding
import com.priravik.base.binding.TextItemBinding
import com.priravik.priravik.analytics.TemplateAnalytics
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.Subscription
import com.priravik.priravik.di.factory.FavoritesModule
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MessageView
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AlertDialogHelper
import com.priravik.priravik.util2.EmptyDialogCallbacks
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.getColorFromAttr
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoritesFragment : BaseFragment(), FavoritesView, BackPressHandler, FavoritesAdapter.Listener {
    /**
     * Filled by subscription.inject in injectDependencies, like the two fields below; reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    protected lateinit var favoritesPresenter: FavoritesPresenter

    protected lateinit var favoritesAnalytics: TemplateAnalytics

    protected lateinit var shortcutCreator: FavoriteShortcutsUpdater
    private var subscription: Subscription? = null
    /**
     * Lives on the fragment instance, not the view, so it survives view recreation and tells
     * initViews whether to replay the scale-in animation.
     */
    private var speedDialOpen = false
    private var rootView: View? = null
    /**
     * Assigned in onCreateView, so every method that touches the bindings depends on onCreateView
     * having run first.
     */
    private lateinit var binding: FragmentFavoritesBinding
    private lateinit var unauthorizedBinding: AuthButtonBinding
    private lateinit var emptyBinding: TextItemBinding
    private lateinit var shimmerBinding: ShimmerItemsBinding
    /**
     * Created once and reused when the view is rebuilt, so the last loaded items are still there
     * when the new RecyclerView attaches.
     */
    private var favoritesAdapter: FavoritesAdapter? = null

    /**
     * Called by the adapter after a drag; the presenter gets the moved and target ids plus a copy
     * of the current order, or an empty list when there is no adapter.
     */
    override fun onTemplateChanged(templateId: Int, targetTemplateId: Int) {
        showLoading()
        val items = favoritesAdapter?.getItems()?.toMutableList() ?: mutableListOf()
        favoritesPresenter.favoriteSetOrder(templateId, targetTemplateId, items)
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // If component is null, subscription stays null, inject is skipped and the lateinit fields
        // stay unset.
        subscription = component?.createSubscription(FavoritesModule(this))
        subscription?.inject(this)
    }

    override fun initViews() {
        super.initViews()

        (activity as MainActivityV2).setToolbarVisibility(true, true)

        binding.favoriteRefresh.setColorSchemeResources(R.color.Accent)
        binding.favoritesList.layoutManager = LinearLayoutManager(context)
        binding.favoritesList.setEmptyView(emptyBinding.root)
        shimmerBinding.root.inflatePlaceholders(0, container = shimmerBinding.shimmerItemsContainer)
        binding.favoritesList.setLoadingView(shimmerBinding.root)
        // The null check keeps the existing adapter and its items rather than starting from an
        // empty list on every view recreation.
        if (this.favoritesAdapter == null) {
            favoritesAdapter = FavoritesAdapter(requireContext(), mutableListOf(), this)
        }
        binding.favoritesList.setAdapter(favoritesAdapter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the tint lets the main FAB icon show its own drawable colors; imageTintList
            // needs API 21.
            binding.addButton.mainFab.imageTintList = null
        }

        // The ids R.id.fab_add_trip and R.id.fab_add_address given here are the values that
        // onActionSelected later reads back with item.getId().
        binding.addButton.addActionItem(
            SpeedDialActionItem.Builder(R.id.fab_add_trip, R.drawable.ic_template).setFabBackgroundColor(requireActivity().getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor)).setLabel(R.string.Ride).setLabelColor(requireActivity().getColorFromAttr(R.attr.DarkPrimaryTextColor)).setLabelBackgroundColor(requireActivity().getColorFromAttr(R.attr.BackgroundColor)).create()
        )
        binding.addButton.addActionItem(
            SpeedDialActionItem.Builder(R.id.fab_add_address, R.drawable.ic_address).setFabBackgroundColor(requireActivity().getColorFromAttr(R.attr.SecondaryFloatingActionButtonColor)).setLabel(R.string.Address).setLabelColor(requireActivity().getColorFromAttr(R.attr.DarkPrimaryTextColor)).setLabelBackgroundColor(requireActivity().getColorFromAttr(R.attr.BackgroundColor)).create()
        )
        // The FAB grows from scale 0 to 1 over 250 ms, but only when the dial was closed; an open
        // dial is left at full size.
        if (!speedDialOpen) {
            binding.addButton.scaleX = 0f
            binding.addButton.scaleY = 0f
            binding.addButton.animate().scaleX(1f).scaleY(1f).setDuration(250).start()
        }
        // The empty list and the unauthorized prompt both show the same string.
        emptyBinding.text.setText(R.string.my_favorites_auth_text)
        unauthorizedBinding.authText.setText(R.string.my_favorites_auth_text)

        val views = arrayOf<View>(emptyBinding.text, unauthorizedBinding.authText, unauthorizedBinding.authButton)
        TypefaceHelper.applyFont(views)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.addButton.setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onMainActionSelected(): Boolean {
                return false
            }

            override fun onToggleChanged(isOpen: Boolean) {
                if (isOpen) {
                    favoritesAnalytics.onAddTemplateClick()
                }
                // Saved in the field so that a rebuilt view knows whether the dial was open.
                speedDialOpen = isOpen
            }
        })
        binding.favoriteRefresh.setOnRefreshListener {
            favoritesPresenter.updateFavorites()
        }
        binding.addButton.setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener {
            override fun onActionSelected(item: SpeedDialActionItem): Boolean {
                // The flag is true for the address action and false for the trip action.
                favoritesAnalytics.onAddTemplateTypeClick(item.getId() == R.id.fab_add_address)
                (activity as FavoritesCallbacks).onFavoriteSelected(item.getId())
                return false
            }
        })
        // The hosting activity must implement MessageView, or this cast throws ClassCastException.
        unauthorizedBinding.authButton.setOnClickListener { (activity as MessageView).showMessage("templates") }
    }

    override fun showLoading() {
        // Pull-to-refresh is disabled while an operation runs; hideLoading undoes both of these
        // calls.
        binding.favoriteRefresh.setEnabled(false)
        favoritesAdapter?.setLoading(false)
    }

    override fun hideLoading() {
        binding.favoriteRefresh.setEnabled(true)
        favoritesAdapter?.setLoading(true)
    }

    override fun enableRefresh() {
        binding.favoriteRefresh.setEnabled(true)
    }

    override fun disableRefresh() {
        binding.favoriteRefresh.setEnabled(false)
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        // The message is always the generic error string, whatever exception arrived, and stopping
        // the spinner re-arms the refresh gesture.
        showSnackbar(getString(R.string.ProgramErrorMsg), 0)
        binding.favoriteRefresh.isRefreshing = false
    }

    override fun onClearHistoryClicked() {
        favoritesAnalytics.onDeleteAllAddressesClick()
        // The dialog can only be closed through its buttons. Confirming starts the clear, and the
        // result comes back through showClearHistoryResult, which reloads the list.
        val dialog = AlertDialogHelper.createDialog(requireContext(), message = getString(
                R.string.clear_history_addresses), cancelable = false, positive = getString(R.string.Yes), negative = getString(R.string.No), callbacks = object : EmptyDialogCallbacks() {
            override fun onClick(dialog: DialogInterface?) {
                favoritesAnalytics.onDeleteAllAddressesShown()
                favoritesPresenter.clearHistoryAddresses()
                dialog?.dismiss()
            }

            override fun onCancel(dialog: DialogInterface?) {
                dialog?.dismiss()
            }
        })
        // createDialog may return null, and then no dialog is shown.
        dialog?.show()
    }


    override fun onFavoriteSelected(favoriteId: Int, favoriteType: Int) {
        favoritesAnalytics.onAddTemplateHistoryClick(favoriteType)
        (activity as FavoritesCallbacks).onFavoriteMoved(favoriteId, favoriteType)
    }

    /**
     * Decides whether a favorite can be applied at once or needs the user to choose a route point
     * first.
     */
    override fun onItemClick(favoriteId: Int, favoriteType: Int) {
        favoritesAnalytics.onTemplateHistoryOpen(favoriteType)
        // This runs in a coroutine on the main dispatcher because the presenter getters are called
        // from it and the dialog is built in it.
        launch(Dispatchers.Main) {
            val routePoints = this@FavoritesFragment.favoritesPresenter.getRoutePoints()
            // Only points without meta, or whose meta type is "point", are counted.
            val pointsCount = routePoints.filter { it.meta == null || it.meta?.type == "point" }.size
            val favorites = this@FavoritesFragment.favoritesPresenter.getFavorites()
            val favourite = favorites.firstOrNull { it?.id == favoriteId }
            // Because && binds tighter than ||, this reads as (found and type 0) or at most one
            // point. For example, with 3 counted points and a type 1 favorite the dialog opens,
            // but with 1 counted point the favorite is selected directly whatever its type.
            if (favourite != null && favourite.type == 0 || pointsCount <= 1) {
                // invokeOnCompletion runs when the job ends for any reason, so the activity is
                // notified even if selection fails or is cancelled.
                this@FavoritesFragment.favoritesPresenter.selectFavorite(favoriteId).invokeOnCompletion {
                    (activity as FavoritesCallbacks).onFavoriteRemoved(favoriteId)
                }
            } else {
                // The route has several points: ask which one the favorite should be applied to
                val dialog = ExtraPointsDialog.newInstance(object : ExtraPointsDialog.OnPointSelectedListener {
                    override fun onPointSelected(selectedPoint: Int) {
                        this@FavoritesFragment.favoritesPresenter.selectFavorite(favoriteId, selectedPoint).invokeOnCompletion {
                            (activity as FavoritesCallbacks).onFavoriteRemoved(favoriteId)
                        }
                    }
                }, routePoints)
                // The dialog is added to the activity's fragment manager under the tag
                // "specify_point".
                dialog.show(requireActivity().supportFragmentManager, "specify_point")
            }
        }
    }

    override fun onFabAction() {
        favoritesAnalytics.onIconsCreated()
    }

    /**
     * Returns false after it has closed an open dial itself, and true when the dial was already
     * closed, so the caller decides from this what back does next.
     */
    override fun handleBackPress(): Boolean {
        if (binding.addButton.isOpen()) {
            binding.addButton.close(true)
            return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // When the user is signed in, cached favorites are loaded and a delayed refresh is
        // requested; otherwise only the auth prompt is visible.
        if (authPresenter.isAuthorized()) {
            favoritesPresenter.loadFavorites(this)
            ViewUtils.show(binding.favoriteRefresh)
            ViewUtils.hide(unauthorizedBinding.root)
            ViewUtils.show(binding.addButton)
            favoritesPresenter.updateFavorites(400L)
        } else {
            ViewUtils.hide(binding.favoriteRefresh)
            ViewUtils.show(unauthorizedBinding.root)
            ViewUtils.hide(binding.addButton)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is not attached to the container here; the three sub-bindings below come
        // from layouts included in the same binding.
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        unauthorizedBinding = binding.unauthorized
        emptyBinding = binding.emptyLayout
        shimmerBinding = binding.shimmerEmpty
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewsListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the subscription releases the DI scope created in injectDependencies.
        subscription = null
    }

    override fun showFavorites(favorites: List<Template?>, fromCache: Boolean) {
        binding.favoriteRefresh.isRefreshing = false
        // Force-hide is turned on only for data that does not come from the cache.
        binding.favoritesList.setForceHide(!fromCache)
        favoritesAdapter?.let { adapter ->
            val setChanged = when {
                adapter.getItemCount() == 0 -> true
                adapter.getItemCount() != 0 && favorites.isEmpty() -> true
                else -> false
            }
            adapter.setItems(favorites.toMutableList())
            if (setChanged) {
                adapter.notifyDataSetChanged()
            }
            val items = adapter.getItems()
            // The city id may be null when there is no user or no city, and it is passed to the
            // shortcut updater as it is.
            val currentCityId = authPresenter.user?.city?.placeId
            shortcutCreator.updateShortcuts(items.toMutableList(), currentCityId)
        }
    }

    override fun showClearHistoryResult(response: SuccessMessageResponse) {
        showSnackbar(response.message, 0)
        // After a successful clear the list is fetched again so the removed addresses disappear.
        favoritesPresenter.updateFavorites()
    }

    override fun showOrderError() {
        favoritesAdapter?.showError()
    }

    /**
     * The snackbar is anchored to the add button when that button is visible, so it appears above
     * the FAB; when the factory returns null, the base class builds the snackbar instead.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        var snackbar = SnackbarFactory.makeSnackbar(binding.addButton, message, duration)
        if (snackbar != null) {
            if (ViewUtils.isVisible(binding.addButton)) {
                snackbar.setAnchorView(binding.addButton)
            }
        } else{
           snackbar = super.createSnackbar(message, duration)
        }
        return snackbar
    }
}
