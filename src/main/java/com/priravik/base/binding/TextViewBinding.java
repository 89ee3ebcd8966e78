/*
 * Wraps a layout consisting of a single TextView. bind throws NullPointerException for a null root
 * and otherwise casts it, so a non-TextView fails with ClassCastException.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.TextView;

public final class TextViewBinding {
  private final TextView rootView;

  private TextViewBinding(TextView rootView) {
    this.rootView = rootView;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static TextViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TextViewBinding((TextView) rootView);
  }
}
