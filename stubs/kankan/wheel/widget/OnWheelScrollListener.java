// Own replacement for the kankan.wheel picker (not served by any registry): told when the user
// starts scrolling the wheel and when it has settled on an item.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
