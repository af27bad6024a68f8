package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose filter keeps the items that pass passesFilter. The filter text is turned
 * into the filter value F once per filtering by prepareFilter; an empty filter text shows all
 * items.
 */
public abstract class FilterableAdapter<T, F> extends ArrayAdapter<T> {

    private final List<T> allItems;

    public FilterableAdapter(Context context, int resource, List<T> items) {
        super(context, resource, new ArrayList<>(items));
        this.allItems = new ArrayList<>(items);
    }

    protected abstract F prepareFilter(CharSequence filterText);

    protected abstract boolean passesFilter(T item, F filter);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> result;
                synchronized (allItems) {
                    if (constraint == null || constraint.length() == 0) {
                        result = new ArrayList<>(allItems);
                    } else {
                        F filter = prepareFilter(constraint);
                        result = new ArrayList<>();
                        for (T item : allItems) {
                            if (passesFilter(item, filter)) {
                                result.add(item);
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
