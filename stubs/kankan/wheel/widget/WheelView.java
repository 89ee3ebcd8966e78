// Own replacement for the kankan.wheel picker (not served by any registry), used by the date, time
// and birthday dialogs: a vertical list of the adapter's rows with the current item in the middle.
// Dragging or flinging scrolls it item by item, reporting each change of the current item to the
// changing listeners, and it then settles on the nearest item, reported to the scrolling listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import java.util.ArrayList;
import java.util.List;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * There is no cyclic mode, so scrolling stops at the first and last items, unlike kankan.wheel's
 * WheelView, whose setCyclic lets the wheel wrap from the last item back to the first.
 */
public class WheelView extends View {
    private int visibleItems = 5;
    private int currentItem;
    private boolean disableRightBorder;
    private WheelViewAdapter viewAdapter;

    // rows firstItem .. firstItem + childCount - 1, laid out one under another
    private final LinearLayout itemsLayout;
    private int firstItem;
    private int itemHeight;
    // how far the rows are dragged down from the rest position of currentItem, in pixels
    private int scrollingOffset;
    private boolean scrolling;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint borderPaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (Math.abs(scrollingOffset) > 1) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        borderPaint.setColor(0x33000000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (scrolling) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollStep);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                int range = Math.max(1, getItemsCount()) * Math.max(1, itemHeight);
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
                postOnAnimation(scrollStep);
                return true;
            }
        });
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item at index and tells the changing listeners; an index outside the items is ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    /** Leaves out the line this wheel draws along its right edge (the next wheel's left edge stands there). */
    public void setDisableRightBorder(boolean disable) {
        disableRightBorder = disable;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : Math.max(0, viewAdapter.getItemsCount());
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    // (Re)fills itemsLayout with the rows around currentItem that can show, reusing the old rows.
    private void buildRows(int width) {
        int count = getItemsCount();
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, currentItem - half);
        int last = Math.min(count - 1, currentItem + half);
        List<View> old = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        for (int i = first; i <= last; i++) {
            View row = viewAdapter.getItem(i, old.isEmpty() ? null : old.remove(0), itemsLayout);
            if (row != null) {
                itemsLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        firstItem = first;
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (getItemsCount() > 0) {
            buildRows(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : 0);
        }
        int wantedWidth = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * Only the rows and a line along each side are drawn, unlike kankan.wheel's WheelView, which
     * also draws a highlight behind the current item and shadows at the top and bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            buildRows(getWidth() - getPaddingLeft() - getPaddingRight());
            int top = (getHeight() - itemHeight) / 2 + (firstItem - currentItem) * itemHeight + scrollingOffset;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        if (!disableRightBorder) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scrolling && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    // Moves the rows by delta pixels; each whole item passed makes the next one current.
    private void doScroll(int delta) {
        if (itemHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem - steps));
        int offset = scrollingOffset - (currentItem - target) * itemHeight;
        if (target != currentItem) {
            setCurrentItem(target);
        }
        // no scrolling past the first or the last item
        if (target == 0 && offset > 0 || target == getItemsCount() - 1 && offset < 0) {
            offset = 0;
        }
        scrollingOffset = offset;
        invalidate();
    }

    // Scrolls back (or on) to the nearest item.
    private void justify() {
        int offset = scrollingOffset;
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (Math.abs(offset) <= 1) {
            doScroll(-scrollingOffset);
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, 200);
        postOnAnimation(scrollStep);
    }

    private void finishScrolling() {
        scrollingOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
