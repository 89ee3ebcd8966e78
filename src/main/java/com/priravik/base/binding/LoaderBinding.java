/*
 * Wraps a view that is itself the loader widget. bind casts the given view to PriravikProgressBar
 * and stores it as both root and progressBar, with no child lookups.
 */
package com.priravik.base.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.priravik.priravik.ui.widgets.PriravikProgressBar;

public final class LoaderBinding {
  @NonNull
  private final PriravikProgressBar rootView;

  @NonNull
  public final PriravikProgressBar progressBar;

  private LoaderBinding(@NonNull PriravikProgressBar rootView,
      @NonNull PriravikProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @NonNull
  public PriravikProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderBinding bind(@NonNull View rootView) {
    // The bindings above check for null before calling, so from them this never fires. A null from
    // any other caller fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of another class passed in throws ClassCastException here.
    PriravikProgressBar progressBar = (PriravikProgressBar) rootView;

    return new LoaderBinding(progressBar, progressBar);
  }
}
