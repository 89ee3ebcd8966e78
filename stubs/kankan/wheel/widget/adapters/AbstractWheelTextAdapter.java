// Own replacement for the kankan.wheel picker (not served by any registry): rows inflated from a
// layout, whose text view (the row itself when it is a TextView) shows getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        if (view instanceof TextView) {
            CharSequence text = getItemText(index);
            ((TextView) view).setText(text == null ? "" : text);
        }
        return view;
    }
}
