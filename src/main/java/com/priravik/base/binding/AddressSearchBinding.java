/*
 * Collects the views of the activity_address_search layout into final fields so callers need no
 * repeated lookups. The root is a CoordinatorLayout holding a search bar, an address list, map
 * areas and panels. inflate creates the tree and always finishes through bind. bind checks
 * twenty-one IDs one after another and passes three found subtrees (loader, tv_osm_copyright,
 * zoom_controls) to their own binding classes. It reports the first absent ID by its resource name
 * in a NullPointerException. Nothing is looked up again after construction, so the fields keep
 * pointing at the views found at bind time.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.MapMarkerView;
import com.priravik.priravik.ui.widgets.TokenEditText;

import ru.priravik.tools.ui.ClearableEditTextLayout;

public final class AddressSearchBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView addressPoint;

  @NonNull
  public final TextView addressPointSubtitle;

  @NonNull
  public final CardView addressSearchPanel;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final RecyclerView addressesList;

  @NonNull
  public final CardView addressesPanel;

  @NonNull
  public final FrameLayout bottomPanel;

  /**
   * Filled from the view with ID btnVoiceSearch. The field name differs from the ID, so search the
   * layout by that ID.
   */
  @NonNull
  public final ImageButton voiceButton;

  /**
   * Not a plain view: this is the result of LoaderBinding.bind applied to the view found under the
   * loader ID.
   */
  @NonNull
  public final LoaderBinding loader;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapPanel;

  @NonNull
  public final CustomProgressBar mapProgress;

  @NonNull
  public final MapMarkerView markerNew;

  @NonNull
  public final ProgressBar searchProgress;

  /**
   * Refers to the same object as rootView. bind assigns the cast root here instead of looking up a
   * separate view, so coordinator and getRoot() return one instance.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TokenEditText searchBar;

  @NonNull
  public final FloatingActionButton selectAddressButton;

  @NonNull
  public final ClearableEditTextLayout searchBarLayout;

  /**
   * Holds the view with ID token_container; the field name does not match that ID.
   */
  @NonNull
  public final LinearLayout selectedCity;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Like loader and zoomControls, this is built by handing the found subtree to another binding
   * class's bind.
   */
  @NonNull
  public final TextViewBinding osmCopyright;

  @NonNull
  public final MapControlsBinding zoomControls;

  /**
   * Parameter order must match the argument list in bind exactly. Many neighbours share a type,
   * such as the TextView, CardView and FrameLayout runs. A swap would still compile and silently
   * put the wrong view in a field.
   */
  private AddressSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView addressPoint, @NonNull TextView addressPointSubtitle,
      @NonNull CardView addressSearchPanel, @NonNull TextView addressTitle,
      @NonNull RecyclerView addressesList, @NonNull CardView addressesPanel,
      @NonNull FrameLayout bottomPanel, @NonNull ImageButton voiceSearchButton,
      @NonNull LoaderBinding loader, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout mapPanel, @NonNull CustomProgressBar mapProgress,
      @NonNull MapMarkerView markerNew, @NonNull ProgressBar searchingProgress,
      @NonNull CoordinatorLayout coordinator, @NonNull TokenEditText searchBar,
      @NonNull FloatingActionButton selectAddressButton,
      @NonNull ClearableEditTextLayout searchBarLayout, @NonNull LinearLayout tokenContainer,
      @NonNull Toolbar toolBar, @NonNull TextViewBinding osmCopyright,
      @NonNull MapControlsBinding zoomControls) {
    this.rootView = rootView;
    this.addressPoint = addressPoint;
    this.addressPointSubtitle = addressPointSubtitle;
    this.addressSearchPanel = addressSearchPanel;
    this.addressTitle = addressTitle;
    this.addressesList = addressesList;
    this.addressesPanel = addressesPanel;
    this.bottomPanel = bottomPanel;
    this.voiceButton = voiceSearchButton;
    this.loader = loader;
    this.mapContainer = mapContainer;
    this.mapPanel = mapPanel;
    this.mapProgress = mapProgress;
    this.markerNew = markerNew;
    this.searchProgress = searchingProgress;
    this.coordinator = coordinator;
    this.searchBar = searchBar;
    this.selectAddressButton = selectAddressButton;
    this.searchBarLayout = searchBarLayout;
    this.selectedCity = tokenContainer;
    this.toolBar = toolBar;
    this.osmCopyright = osmCopyright;
    this.zoomControls = zoomControls;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached, and the caller must place
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, and bind can cast it. Attaching, when asked for, happens below through addView.
    View root = inflater.inflate(R.layout.activity_address_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.address_point;
      TextView addressPoint = rootView.findViewById(id);
      if (addressPoint == null) {
        break missingId;
      }

      id = R.id.address_point_subtitle;
      TextView addressPointSubtitle = rootView.findViewById(id);
      if (addressPointSubtitle == null) {
        break missingId;
      }

      id = R.id.address_search_panel;
      CardView addressSearchPanel = rootView.findViewById(id);
      if (addressSearchPanel == null) {
        break missingId;
      }

      id = R.id.address_title;
      TextView addressTitle = rootView.findViewById(id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.addresses_list;
      RecyclerView addressesList = rootView.findViewById(id);
      if (addressesList == null) {
        break missingId;
      }

      id = R.id.addresses_panel;
      CardView addressesPanel = rootView.findViewById(id);
      if (addressesPanel == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      FrameLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btnVoiceSearch;
      ImageButton voiceSearchButton = rootView.findViewById(id);
      if (voiceSearchButton == null) {
        break missingId;
      }

      id = R.id.loader;
      View loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups. Any exception it throws is therefore
      // raised before a later missing ID in this layout could be reported.
      LoaderBinding binding_loader = LoaderBinding.bind(loader);

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_panel;
      FrameLayout mapPanel = rootView.findViewById(id);
      if (mapPanel == null) {
        break missingId;
      }

      id = R.id.map_progress;
      CustomProgressBar mapProgress = rootView.findViewById(id);
      if (mapProgress == null) {
        break missingId;
      }

      id = R.id.markerNew;
      MapMarkerView markerNew = rootView.findViewById(id);
      if (markerNew == null) {
        break missingId;
      }

      id = R.id.pbSearching;
      ProgressBar searchingProgress = rootView.findViewById(id);
      if (searchingProgress == null) {
        break missingId;
      }

      // The root itself is the coordinator, so there is no lookup here. If the root is not a
      // CoordinatorLayout, this cast throws ClassCastException after the fourteen earlier lookups
      // have already succeeded.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.search_bar;
      TokenEditText searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.select_address;
      FloatingActionButton selectAddressButton = rootView.findViewById(id);
      if (selectAddressButton == null) {
        break missingId;
      }

      id = R.id.tlSearchBar;
      ClearableEditTextLayout searchBarLayout = rootView.findViewById(id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.token_container;
      LinearLayout tokenContainer = rootView.findViewById(id);
      if (tokenContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_osm_copyright;
      View tvOsmCopyright = rootView.findViewById(id);
      if (tvOsmCopyright == null) {
        break missingId;
      }
      TextViewBinding binding_tvOsmCopyright = TextViewBinding.bind(tvOsmCopyright);

      id = R.id.zoom_controls;
      View zoomControls = rootView.findViewById(id);
      if (zoomControls == null) {
        break missingId;
      }
      MapControlsBinding binding_zoomControls = MapControlsBinding.bind(zoomControls);

      // The same cast root is passed twice, as rootView and as coordinator.
      return new AddressSearchBinding((CoordinatorLayout) rootView, addressPoint,
          addressPointSubtitle, addressSearchPanel, addressTitle, addressesList, addressesPanel,
          bottomPanel, voiceSearchButton, binding_loader, mapContainer, mapPanel, mapProgress,
          markerNew, searchingProgress, coordinator, searchBar, selectAddressButton,
          searchBarLayout, tokenContainer, toolBar, binding_tvOsmCopyright, binding_zoomControls);
    }
    // Reached only through a break, so id names the first required view that was absent.
    // getResourceName turns that integer into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
