package com.priravik.priravik.util;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

/**
 * Null-safe view helpers: every method does nothing for a null view, and isVisible reports false.
 * "Hide" takes the view out of the layout (GONE); "invisible" keeps its space (INVISIBLE).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void invisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    /** VISIBLE when true, GONE when false. */
    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /** True only for a view whose own visibility is VISIBLE; its parents are not checked. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void visible(View view) {
        show(view);
    }

    public static void makeVisible(View view) {
        show(view);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void reveal(View view) {
        show(view);
    }

    /** Shows a container before a background is drawn into it. */
    public static void prepareView(View view) {
        show(view);
    }

    public static void showIf(View view, boolean condition) {
        setVisible(view, condition);
    }

    public static void gone(View view) {
        hide(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void hideCompletely(View view) {
        hide(view);
    }

    public static void collapse(View view) {
        hide(view);
    }

    public static void makeInvisible(View view) {
        invisible(view);
    }

    public static void hideInvisible(View view) {
        invisible(view);
    }

    /** A panel that gets a click listener next: shown, clickable and focusable. */
    public static void setupClickable(View view) {
        if (view == null) return;
        show(view);
        view.setClickable(true);
        view.setFocusable(true);
    }

    /** Shows the dialog's button row; AlertDialogHelper.setupButtons fills it. */
    public static void prepareDialogButtons(ViewGroup buttons) {
        show(buttons);
    }

    public static void setTopMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setBottomMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setBottomPadding(View view, int padding) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
    }

    public static void setPaddingBottom(View view, int padding) {
        setBottomPadding(view, padding);
    }

    public static void setTextAppearance(TextView view, int style) {
        if (view != null) {
            TextViewCompat.setTextAppearance(view, style);
        }
    }

    /** An ImageView gets its image tinted, any other view its background. */
    public static void tint(View view, int color) {
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
        } else {
            setBackgroundTint(view, color);
        }
    }

    public static void setBackgroundTint(View view, int color) {
        if (view != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }
}
