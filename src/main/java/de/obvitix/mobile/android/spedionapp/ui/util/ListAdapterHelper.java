package de.obvitix.mobile.android.spedionapp.ui.util;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of a list screen: the ListView with the id android.R.id.list in its layout.
 */
public class ListAdapterHelper {

    private ListAdapterHelper() {
    }

    public static ListView getListView(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    public static void setListAdapter(Activity activity, ListAdapter adapter) {
        getListView(activity).setAdapter(adapter);
    }

    public static ListAdapter getListAdapter(Activity activity) {
        return getListView(activity).getAdapter();
    }
}
