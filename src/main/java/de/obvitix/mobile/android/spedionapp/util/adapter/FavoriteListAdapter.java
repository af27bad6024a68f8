/*
 * SimpleAdapter fills each row from the data maps. In getView, every row that is a
 * FavoriteItemView is bound to this adapter and its position. The row later reports a star tap
 * through notifyOnFavoriteClickListeners, which passes the position to each registered listener.
 */
package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.ui.view.FavoriteItemView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A SimpleAdapter whose rows (FavoriteItemView) have a favourite star; a tap on the star is passed
 * to the IOnFavoriteClickListeners with the row's position.
 */
public class FavoriteListAdapter extends SimpleAdapter {

    /**
     * Copy-on-write, so a listener may register listeners while being notified; the running loop
     * keeps iterating the list as it was when it began.
     */
    private final List<IOnFavoriteClickListener> onFavoriteClickListeners = new CopyOnWriteArrayList<>();

    public FavoriteListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows of another view class are not bound and so never report star taps.
        if (view instanceof FavoriteItemView) {
            ((FavoriteItemView) view).bindViewInit(this, position);
        }
        return view;
    }

    public void addOnFavoriteClickListener(IOnFavoriteClickListener listener) {
        // Because of this check, a listener equal to one already present is not added, so it is
        // not called twice per tap.
        if (!onFavoriteClickListeners.contains(listener)) {
            onFavoriteClickListeners.add(listener);
        }
    }

    public void notifyOnFavoriteClickListeners(int position) {
        for (IOnFavoriteClickListener listener : onFavoriteClickListeners) {
            listener.onFavoriteClicked(position);
        }
    }
}
