package de.obvitix.mobile.android.spedionapp.ui.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener that lets a quick double tap open an item only once: clicks within
 * MIN_CLICK_INTERVAL_MS of the last handled click are dropped.
 */
public abstract class SingleClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 1000;

    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onClick(view, position);
    }

    public abstract void onClick(View view, int position);
}
