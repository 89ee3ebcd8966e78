/*
 * Binds a LinearLayout root with one required TextView. It offers only bind, so the caller must
 * already hold the view tree.
 */
package com.priravik.base.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.base.R;

public final class TextItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  private TextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
    // With one view there is no labelled block. The ID is used directly, both in the lookup and in
    // the message.
    TextView text = rootView.findViewById(R.id.text);
    if (text == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.text)
      ));
    }

    return new TextItemBinding((LinearLayout) rootView, text);
  }
}
