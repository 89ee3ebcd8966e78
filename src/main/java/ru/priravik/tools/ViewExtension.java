/*
 * Three static helpers, one per view property, each reading the current value before writing it;
 * repeated calls with an unchanged value leave the view untouched.
 */
package ru.priravik.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Null-safe view setters; a value the view already has is not set again.
 */
public final class ViewExtension {
    private ViewExtension() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackground(View view, Drawable background) {
        // Compared by reference, so a different Drawable instance is set even when it draws the
        // same.
        if (view != null && view.getBackground() != background) {
            view.setBackground(background);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
    }
}
