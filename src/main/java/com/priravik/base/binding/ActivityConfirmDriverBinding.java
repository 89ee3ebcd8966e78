/*
 * Binds the eight views of the activity_confirm_driver layout (a button, a circular image, two
 * text views, a logo image, a progress bar, a CoordinatorLayout and a Barrier) into final public
 * fields. inflate creates the view tree and passes it to bind. bind looks up each view by id in a
 * fixed order and calls the private constructor only when all are found. No view here is an
 * included layout, so every field is the view itself, under a ConstraintLayout root.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.TextAccentButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityConfirmDriverBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextAccentButton confirmButton;

  @NonNull
  public final CircleImageView driverPhoto;

  @NonNull
  public final CoordinatorLayout snackbarBorder;

  /**
   * A Barrier is a ConstraintLayout helper that is itself a View, so findViewById returns it like
   * any other child.
   */
  @NonNull
  public final Barrier footerBarrier;

  @NonNull
  public final LogoImageVIew logo;

  @NonNull
  public final CustomProgressBar loading;

  @NonNull
  public final TextView additionalInfo;

  @NonNull
  public final TextView driverInfo;

  private ActivityConfirmDriverBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextAccentButton confirmButton, @NonNull CircleImageView driverPhoto,
      @NonNull CoordinatorLayout snackbarBorder, @NonNull Barrier footerBarrier,
      @NonNull LogoImageVIew logo, @NonNull CustomProgressBar loading,
      @NonNull TextView additionalInfo, @NonNull TextView driverInfo) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.driverPhoto = driverPhoto;
    this.snackbarBorder = snackbarBorder;
    this.footerBarrier = footerBarrier;
    this.logo = logo;
    this.loading = loading;
    this.additionalInfo = additionalInfo;
    this.driverInfo = driverInfo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind then casts
    // to ConstraintLayout. Attaching to the parent, if asked for, is a separate addView call.
    View root = inflater.inflate(R.layout.activity_confirm_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmDriverBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in `id`.
    int id;
    missingId: {
      // Field names do not match the ids: confirmButton comes from bConfirm and driverPhoto from
      // civDriverPhoto. A renamed id must be changed in this lookup, not in the field.
      id = R.id.bConfirm;
      TextAccentButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.civDriverPhoto;
      CircleImageView driverPhoto = rootView.findViewById(id);
      if (driverPhoto == null) {
        break missingId;
      }

      id = R.id.clSnackbarBorder;
      CoordinatorLayout snackbarBorder = rootView.findViewById(id);
      if (snackbarBorder == null) {
        break missingId;
      }

      id = R.id.footer_bottomBarrier;
      Barrier footerBarrier = rootView.findViewById(id);
      if (footerBarrier == null) {
        break missingId;
      }

      // Lookup order only decides which id the error names. If both ivLogotype and tvDriverInfo
      // are absent, the search stops at ivLogotype and never queries the later views.
      id = R.id.ivLogotype;
      LogoImageVIew logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.loading;
      CustomProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tvAdditionalInfo;
      TextView additionalInfo = rootView.findViewById(id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.tvDriverInfo;
      TextView driverInfo = rootView.findViewById(id);
      if (driverInfo == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root class throws ClassCastException
      // even after all eight lookups have succeeded.
      return new ActivityConfirmDriverBinding((ConstraintLayout) rootView, confirmButton,
          driverPhoto, snackbarBorder, footerBarrier, logo, loading, additionalInfo, driverInfo);
    }
    // The numeric id becomes its full resource name, so the message reads as the fixed prefix
    // followed by a name such as the one for bConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
