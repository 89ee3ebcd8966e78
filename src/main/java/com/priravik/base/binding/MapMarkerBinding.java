/*
 * Binds view_map_marker, a FrameLayout root whose eight children are all required: an icon
 * container, inner-circle and icon images, a marker column, line, point and shadow views, and a
 * tariff text. Only the three-argument inflate exists, so callers must give a parent and say
 * whether to attach. bind then resolves the ids in order and throws on the first absent one.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.priravik.base.R;

public final class MapMarkerBinding {
  private final FrameLayout rootView;

  public final FrameLayout flIconContainer;

  public final AppCompatImageView innerCircle;

  public final AppCompatImageView markerIcon;

  public final LinearLayout markerContainer;

  public final View line;

  public final View point;

  public final View shadow;

  public final TextView tariffInfo;

  private MapMarkerBinding(FrameLayout rootView, FrameLayout flIconContainer,
      AppCompatImageView innerCircle, AppCompatImageView markerIcon,
      LinearLayout markerContainer, View line, View point,
      View shadow, TextView tariffInfo) {
    this.rootView = rootView;
    this.flIconContainer = flIconContainer;
    this.innerCircle = innerCircle;
    this.markerIcon = markerIcon;
    this.markerContainer = markerContainer;
    this.line = line;
    this.point = point;
    this.shadow = shadow;
    this.tariffInfo = tariffInfo;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static MapMarkerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing a parent with attachToParent false still lets the inflater build layout params from
    // that parent. The returned view stays the marker root, which is what bind and getRoot need.
    View root = inflater.inflate(R.layout.view_map_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MapMarkerBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.flIconContainer;
      FrameLayout flIconContainer = rootView.findViewById(id);
      if (flIconContainer == null) {
        break missingId;
      }

      id = R.id.ivInnerCircle;
      AppCompatImageView innerCircle = rootView.findViewById(id);
      if (innerCircle == null) {
        break missingId;
      }

      id = R.id.ivMarkerIcon;
      AppCompatImageView markerIcon = rootView.findViewById(id);
      if (markerIcon == null) {
        break missingId;
      }

      id = R.id.llMarkerContainer;
      LinearLayout markerContainer = rootView.findViewById(id);
      if (markerContainer == null) {
        break missingId;
      }

      // line, point and shadow are typed as plain View, so any view class satisfies these lookups
      // and only their presence is checked.
      id = R.id.vLine;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.vPoint;
      View point = rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.vTariffInfo;
      TextView tariffInfo = rootView.findViewById(id);
      if (tariffInfo == null) {
        break missingId;
      }

      // Every lookup searched rootView and its descendants, so all eight children belong to this
      // one marker. Binding a second inflated marker gives an independent set of fields.
      return new MapMarkerBinding((FrameLayout) rootView, flIconContainer, innerCircle, markerIcon,
          markerContainer, line, point, shadow, tariffInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
