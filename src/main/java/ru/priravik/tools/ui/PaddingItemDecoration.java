package ru.priravik.tools.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even padding for a linear list. Along the list, mainPadding goes before the first item and after
 * every item, so the ends and the gaps between items are the same; across the list, crossPadding
 * goes on both sides of every item. Orientation VERTICAL (0) or HORIZONTAL (1); a horizontal list
 * runs from the right in a right-to-left layout.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int orientation;
    private final int mainPadding;
    private final int crossPadding;

    public PaddingItemDecoration(int orientation, int mainPadding, int crossPadding) {
        this.orientation = orientation;
        this.mainPadding = mainPadding;
        this.crossPadding = crossPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? mainPadding : 0;
        if (orientation == VERTICAL) {
            outRect.set(crossPadding, before, crossPadding, mainPadding);
        } else if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(mainPadding, crossPadding, before, crossPadding);
        } else {
            outRect.set(before, crossPadding, mainPadding, crossPadding);
        }
    }
}
