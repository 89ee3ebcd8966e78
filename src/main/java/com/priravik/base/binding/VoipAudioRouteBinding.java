/*
 * Binds fragment_voip_audio_route, a LinearLayout holding three LinearLayout rows for the
 * bluetooth, earpiece and speaker routes. Only the three-argument inflate exists. bind checks
 * bluetooth, then earpiece, then speaker, requires all three and throws naming the first missing
 * one.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priravik.base.R;

public final class VoipAudioRouteBinding {
  private final LinearLayout rootView;

  public final LinearLayout bluetoothRoute;

  public final LinearLayout earpieceRoute;

  public final LinearLayout speakerRoute;

  private VoipAudioRouteBinding(LinearLayout rootView,
      LinearLayout bluetoothRoute, LinearLayout earpieceRoute,
      LinearLayout speakerRoute) {
    this.rootView = rootView;
    this.bluetoothRoute = bluetoothRoute;
    this.earpieceRoute = earpieceRoute;
    this.speakerRoute = speakerRoute;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static VoipAudioRouteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the layout root. With attachToParent true the
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_voip_audio_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VoipAudioRouteBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.route_bluetooth;
      LinearLayout bluetoothRoute = rootView.findViewById(id);
      if (bluetoothRoute == null) {
        break missingId;
      }

      id = R.id.route_earpiece;
      LinearLayout earpieceRoute = rootView.findViewById(id);
      if (earpieceRoute == null) {
        break missingId;
      }

      id = R.id.route_speaker;
      LinearLayout speakerRoute = rootView.findViewById(id);
      if (speakerRoute == null) {
        break missingId;
      }

      // Each row is typed LinearLayout, so a row changed to another view class fails at its lookup
      // with ClassCastException, not with the missing-id message.
      return new VoipAudioRouteBinding((LinearLayout) rootView, bluetoothRoute, earpieceRoute,
          speakerRoute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
