package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter over the caller's list whose filter shows only the items that pass
 * passesFilter. The filter text is turned into the filter value F once per filtering by
 * prepareFilter; an empty filter text shows the whole list again. The caller's list itself is
 * never changed by filtering.
 */
public abstract class FilterableAdapter<T, F> extends ArrayAdapter<T> {

    private final List<T> allItems;
    /**
     * The items passing the current filter; null while no filter is set.
     */
    private List<T> filteredItems;

    private Filter itemFilter;

    public FilterableAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.allItems = items;
    }

    protected abstract F prepareFilter(CharSequence filterText);

    protected abstract boolean passesFilter(T item, F filter);

    @Override
    public int getCount() {
        List<T> filtered = filteredItems;
        return filtered != null ? filtered.size() : super.getCount();
    }

    @Override
    public T getItem(int position) {
        List<T> filtered = filteredItems;
        return filtered != null ? filtered.get(position) : super.getItem(position);
    }

    @Override
    public Filter getFilter() {
        if (itemFilter == null) itemFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    return results;
                }
                F filter = prepareFilter(constraint);
                List<T> result = new ArrayList<>();
                for (T item : new ArrayList<>(allItems)) {
                    if (passesFilter(item, filter)) {
                        result.add(item);
                    }
                }
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
        return itemFilter;
    }
}
