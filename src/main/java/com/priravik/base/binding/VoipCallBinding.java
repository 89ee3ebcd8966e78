/*
 * Binds activity_voip_call, a CoordinatorLayout holding the call screen. It contains sliding
 * accept and reject buttons, dialpad, mute, speaker and end-call buttons, direction and caller
 * texts, a duration chronometer, a logo, a progress bar, a main ConstraintLayout, two button
 * groups and a top guideline. bind checks all fifteen ids in a fixed order. It either returns an
 * instance with every field set or throws naming the first absent id.
 */
package com.priravik.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.base.R;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.SlidingFloatingActionButton;

public final class VoipCallBinding {
  private final CoordinatorLayout rootView;

  /**
   * acceptButton and rejectButton use the custom sliding type, while endCallButton is a plain
   * Material FloatingActionButton. Changing either kind in the layout needs the matching field and
   * lookup type here.
   */
  public final SlidingFloatingActionButton acceptButton;

  public final AppCompatImageButton dialpadButton;

  public final FloatingActionButton endCallButton;

  public final AppCompatImageButton muteButton;

  public final SlidingFloatingActionButton rejectButton;

  public final AppCompatImageButton speakerButton;

  public final AppCompatTextView callDirection;

  /**
   * Chronometer is a TextView that counts from a base time once started. This binding only finds
   * it, leaving the base time and start to callers.
   */
  public final Chronometer callDuration;

  public final AppCompatTextView callerName;

  /**
   * Group and Guideline are ConstraintLayout helpers. A Group applies its visibility and elevation
   * to the views it references, and a Guideline only anchors constraints, so neither draws
   * content.
   */
  public final Group inCallButtons;

  public final Group incomingButtons;

  public final Guideline topGuideline;

  public final LogoImageVIew infoLogo;

  public final CustomProgressBar loader;

  public final ConstraintLayout mainContent;

  private VoipCallBinding(CoordinatorLayout rootView,
      SlidingFloatingActionButton acceptButton, AppCompatImageButton dialpadButton,
      FloatingActionButton endCallButton, AppCompatImageButton muteButton,
      SlidingFloatingActionButton rejectButton,
      AppCompatImageButton speakerButton, AppCompatTextView callDirection,
      Chronometer callDuration, AppCompatTextView callerName,
      Group inCallButtons, Group incomingButtons, Guideline topGuideline,
      LogoImageVIew infoLogo, CustomProgressBar loader,
      ConstraintLayout mainContent) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.dialpadButton = dialpadButton;
    this.endCallButton = endCallButton;
    this.muteButton = muteButton;
    this.rejectButton = rejectButton;
    this.speakerButton = speakerButton;
    this.callDirection = callDirection;
    this.callDuration = callDuration;
    this.callerName = callerName;
    this.inCallButtons = inCallButtons;
    this.incomingButtons = incomingButtons;
    this.topGuideline = topGuideline;
    this.infoLogo = infoLogo;
    this.loader = loader;
    this.mainContent = mainContent;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static VoipCallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VoipCallBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the CoordinatorLayout as the returned view. With the
    // single-argument overload's null parent, the inflater has no ViewGroup to build LayoutParams
    // from, so the root's own layout_ attributes are not applied here.
    View root = inflater.inflate(R.layout.activity_voip_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VoipCallBinding bind(View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.button_accept;
      SlidingFloatingActionButton acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.button_dialpad;
      AppCompatImageButton dialpadButton = rootView.findViewById(id);
      if (dialpadButton == null) {
        break missingId;
      }

      id = R.id.button_end_call;
      FloatingActionButton endCallButton = rootView.findViewById(id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.button_mute;
      AppCompatImageButton muteButton = rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.button_reject;
      SlidingFloatingActionButton rejectButton = rootView.findViewById(id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.button_speaker;
      AppCompatImageButton speakerButton = rootView.findViewById(id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.call_direction;
      AppCompatTextView callDirection = rootView.findViewById(id);
      if (callDirection == null) {
        break missingId;
      }

      id = R.id.call_duration;
      Chronometer callDuration = rootView.findViewById(id);
      if (callDuration == null) {
        break missingId;
      }

      id = R.id.caller_name;
      AppCompatTextView callerName = rootView.findViewById(id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.group_in_call_buttons;
      Group inCallButtons = rootView.findViewById(id);
      if (inCallButtons == null) {
        break missingId;
      }

      id = R.id.group_incoming_buttons;
      Group incomingButtons = rootView.findViewById(id);
      if (incomingButtons == null) {
        break missingId;
      }

      // The guideline is looked up like any other child, so it must carry this id in the layout
      // even though it draws nothing.
      id = R.id.guideline_top;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.info;
      LogoImageVIew infoLogo = rootView.findViewById(id);
      if (infoLogo == null) {
        break missingId;
      }

      // Here loader is a CustomProgressBar found directly, while AddAddressBinding treats the same
      // id as an included layout wrapped in LoaderBinding. Each binding searches only its own
      // root, so the shared id does not clash.
      id = R.id.loader;
      CustomProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.voip_call_main_content;
      ConstraintLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      // Several arguments share a type, so the order must match the constructor exactly. Swapping
      // muteButton and speakerButton, both AppCompatImageButton, would compile and silently cross
      // the fields.
      return new VoipCallBinding((CoordinatorLayout) rootView, acceptButton, dialpadButton,
          endCallButton, muteButton, rejectButton, speakerButton, callDirection, callDuration,
          callerName, inCallButtons, incomingButtons, topGuideline, infoLogo, loader, mainContent);
    }
    // For example, a layout lacking button_mute passes the first three checks and stops at the
    // fourth. The message names id/button_mute, and no later id is examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
