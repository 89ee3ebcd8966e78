// Own replacement for the kankan.wheel picker (not served by any registry): keeps the wheels that
// show this adapter and tells them when its items change.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
    private final List<DataSetObserver> observers = new ArrayList<>();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** The items (their count or their texts) changed: every wheel showing them rebuilds its rows. */
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
