package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a fixed list of views; each view is its own row and view type. The rows are
 * not clickable unless a subclass says otherwise.
 */
public class SackOfViewsAdapter extends BaseAdapter {

    private final List<View> views;

    public SackOfViewsAdapter(List<View> views) {
        this.views = new ArrayList<>(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, views.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public String toString() {
        return "SackOfViewsAdapter{views=" + views.size() + "}";
    }
}
