/*
 * Binds activity_view_photo, whose root is a DraggableCoordinatorLayout holding a progress bar,
 * the photo image and a toolbar. bind looks up three ids and exposes the root twice, through
 * getRoot and as container.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.priravik.base.R;
import com.priravik.priravik.feature.photo.DraggableCoordinatorLayout;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;

public final class ViewPhotoBinding {
  private final DraggableCoordinatorLayout rootView;

  public final PriravikProgressBar loadingPanel;

  public final ImageView photo;

  public final DraggableCoordinatorLayout container;

  public final Toolbar toolbar;

  private ViewPhotoBinding(DraggableCoordinatorLayout rootView,
      PriravikProgressBar loadingPanel, ImageView photo,
      DraggableCoordinatorLayout container, Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingPanel = loadingPanel;
    this.photo = photo;
    this.container = container;
    this.toolbar = toolbar;
  }

  public DraggableCoordinatorLayout getRoot() {
    return rootView;
  }

  public static ViewPhotoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewPhotoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewPhotoBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.loading_panel;
      PriravikProgressBar loadingPanel = rootView.findViewById(id);
      if (loadingPanel == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      // container is the root itself, not a child lookup, so no id is checked for it and it is the
      // same object getRoot returns. If the root has another type, this cast throws before
      // tool_bar is checked.
      DraggableCoordinatorLayout container = (DraggableCoordinatorLayout) rootView;

      // The id here is tool_bar, typed as the appcompat Toolbar. AddAddressBinding and
      // AdditionalOptionsBinding2 instead look up toolbar and wrap it in ToolbarBinding.
      id = R.id.tool_bar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewPhotoBinding((DraggableCoordinatorLayout) rootView, loadingPanel, photo,
          container, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
