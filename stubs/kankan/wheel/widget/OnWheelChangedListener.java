// Own replacement for the kankan.wheel picker (not served by any registry): told when the wheel's
// current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
