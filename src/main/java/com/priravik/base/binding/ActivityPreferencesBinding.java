/*
 * Wraps one inflated preferences layout and exposes its child views as final fields, so callers
 * reach each widget without repeated lookups. Callers either call an inflate method, which
 * inflates R.layout.activity_preferences and hands the root to bind, or call bind directly on an
 * existing view tree. bind looks up each child by id in a fixed order. It throws on the first
 * @NonNull view that is absent, while the @Nullable ones are stored as null when not found. The
 * resulting object only holds references: every field is set once in the private constructor and
 * nothing else changes them.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.priravik.base.R;

public final class ActivityPreferencesBinding {
  /**
   * Root of the bound tree, returned by getRoot. rootContainer refers to the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout checkBoxes;

  @NonNull
  public final RelativeLayout darkThemePanel;

  @NonNull
  public final TextView darkThemeSubtitle;

  @NonNull
  public final LinearLayout darkThemeText;

  @Nullable
  public final CardView devServerInfo;

  @Nullable
  public final FrameLayout flDebugCount;

  @NonNull
  public final RelativeLayout languagePicker;

  @NonNull
  public final TextView languageSubtitle;

  @NonNull
  public final TextView languageTitle;

  /**
   * A nested binding rather than a view. bind wraps the found loader view with LoaderBinding.bind,
   * and leaves this field null when no view has that id.
   */
  @Nullable
  public final LoaderBinding loader;

  @NonNull
  public final MaterialCheckBox locationCheckbox;

  /**
   * The same object as rootView, obtained by casting the root in bind rather than by a lookup by
   * id.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final RelativeLayout regionPanel;

  @NonNull
  public final TextView regionSubtitle;

  @NonNull
  public final TextView regionTitle;

  @NonNull
  public final RelativeLayout rlDebug;

  @NonNull
  public final ScrollView scroll;

  @Nullable
  public final Button selectServer;

  @Nullable
  public final TextView selectedServer;

  @Nullable
  public final TextView selectedServerLabel;

  @NonNull
  public final TextView themeTitle;

  @Nullable
  public final TextView tvDebugCount;

  @NonNull
  public final TextView tvDebugTitle;

  @Nullable
  public final MaterialCheckBox useDevServerCheckbox;

  private ActivityPreferencesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout checkBoxes, @NonNull RelativeLayout darkThemePanel,
      @NonNull TextView darkThemeSubtitle, @NonNull LinearLayout darkThemeText,
      @Nullable CardView devServerInfo, @Nullable FrameLayout flDebugCount,
      @NonNull RelativeLayout languagePicker, @NonNull TextView languageSubtitle,
      @NonNull TextView languageTitle, @Nullable LoaderBinding loader,
      @NonNull MaterialCheckBox locationCheckbox, @NonNull FrameLayout rootContainer,
      @NonNull RelativeLayout regionPanel, @NonNull TextView regionSubtitle,
      @NonNull TextView regionTitle, @NonNull RelativeLayout rlDebug, @NonNull ScrollView scroll,
      @Nullable Button selectServer, @Nullable TextView selectedServer,
      @Nullable TextView selectedServerLabel, @NonNull TextView themeTitle,
      @Nullable TextView tvDebugCount, @NonNull TextView tvDebugTitle,
      @Nullable MaterialCheckBox useDevServerCheckbox) {
    this.rootView = rootView;
    this.checkBoxes = checkBoxes;
    this.darkThemePanel = darkThemePanel;
    this.darkThemeSubtitle = darkThemeSubtitle;
    this.darkThemeText = darkThemeText;
    this.devServerInfo = devServerInfo;
    this.flDebugCount = flDebugCount;
    this.languagePicker = languagePicker;
    this.languageSubtitle = languageSubtitle;
    this.languageTitle = languageTitle;
    this.loader = loader;
    this.locationCheckbox = locationCheckbox;
    this.rootContainer = rootContainer;
    this.regionPanel = regionPanel;
    this.regionSubtitle = regionSubtitle;
    this.regionTitle = regionTitle;
    this.rlDebug = rlDebug;
    this.scroll = scroll;
    this.selectServer = selectServer;
    this.selectedServer = selectedServer;
    this.selectedServerLabel = selectedServerLabel;
    this.themeTitle = themeTitle;
    this.tvDebugCount = tvDebugCount;
    this.tvDebugTitle = tvDebugTitle;
    this.useDevServerCheckbox = useDevServerCheckbox;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container and the caller must add it to one itself.
   */
  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; a non-null parent still supplies layout parameters for that root. Attachment,
    // when asked for, happens in the next step.
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required lookup first stores its id in id, so when the label is left, id names exactly
   * that view. Example: if checkBoxes and dark_theme_panel are found but dark_theme_subtitle is
   * not, the method throws for dark_theme_subtitle and no later id is looked up. findViewById's
   * generic return is cast to the declared type, so a view with the right id but another class
   * throws ClassCastException instead.
   */
  @NonNull
  public static ActivityPreferencesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // optional views are looked up without a check.
    int id;
    missingId: {
      id = R.id.checkBoxes;
      LinearLayout checkBoxes = rootView.findViewById(id);
      if (checkBoxes == null) {
        break missingId;
      }

      id = R.id.dark_theme_panel;
      RelativeLayout darkThemePanel = rootView.findViewById(id);
      if (darkThemePanel == null) {
        break missingId;
      }

      id = R.id.dark_theme_subtitle;
      TextView darkThemeSubtitle = rootView.findViewById(id);
      if (darkThemeSubtitle == null) {
        break missingId;
      }

      id = R.id.dark_theme_text;
      LinearLayout darkThemeText = rootView.findViewById(id);
      if (darkThemeText == null) {
        break missingId;
      }

      CardView devServerInfo = rootView.findViewById(R.id.dev_server_info);

      FrameLayout flDebugCount = rootView.findViewById(R.id.flDebugCount);

      id = R.id.language_picker;
      RelativeLayout languagePicker = rootView.findViewById(id);
      if (languagePicker == null) {
        break missingId;
      }

      id = R.id.language_subtitle;
      TextView languageSubtitle = rootView.findViewById(id);
      if (languageSubtitle == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = rootView.findViewById(id);
      if (languageTitle == null) {
        break missingId;
      }

      // The loader's id is never stored in id, so a missing loader cannot produce the missing-view
      // exception. Only a found view is passed to LoaderBinding.bind, and any exception thrown
      // there propagates unchanged.
      View loader = rootView.findViewById(R.id.loader);
      LoaderBinding loaderBinding;
      if (loader != null) {
        loaderBinding = LoaderBinding.bind(loader);
      } else {
        loaderBinding = null;
      }

      id = R.id.location_checkbox;
      MaterialCheckBox locationCheckbox = rootView.findViewById(id);
      if (locationCheckbox == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException before the remaining
      // lookups run.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.region_panel;
      RelativeLayout regionPanel = rootView.findViewById(id);
      if (regionPanel == null) {
        break missingId;
      }

      id = R.id.region_subtitle;
      TextView regionSubtitle = rootView.findViewById(id);
      if (regionSubtitle == null) {
        break missingId;
      }

      id = R.id.region_title;
      TextView regionTitle = rootView.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      id = R.id.rlDebug;
      RelativeLayout rlDebug = rootView.findViewById(id);
      if (rlDebug == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      Button selectServer = rootView.findViewById(R.id.select_server);

      TextView selectedServer = rootView.findViewById(R.id.selected_server);

      TextView selectedServerLabel = rootView.findViewById(R.id.selected_server_label);

      id = R.id.theme_title;
      TextView themeTitle = rootView.findViewById(id);
      if (themeTitle == null) {
        break missingId;
      }

      TextView tvDebugCount = rootView.findViewById(R.id.tvDebugCount);

      id = R.id.tvDebugTitle;
      TextView tvDebugTitle = rootView.findViewById(id);
      if (tvDebugTitle == null) {
        break missingId;
      }

      MaterialCheckBox useDevServerCheckbox = rootView.findViewById(R.id.use_dev_server_checkbox);

      // The root is cast once more for the rootView argument, so rootView and rootContainer end up
      // holding the same object.
      return new ActivityPreferencesBinding((FrameLayout) rootView, checkBoxes, darkThemePanel,
          darkThemeSubtitle, darkThemeText, devServerInfo, flDebugCount, languagePicker,
          languageSubtitle, languageTitle, loaderBinding, locationCheckbox, rootContainer,
          regionPanel, regionSubtitle, regionTitle, rlDebug, scroll, selectServer,
          selectedServer, selectedServerLabel, themeTitle, tvDebugCount, tvDebugTitle,
          useDevServerCheckbox);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
