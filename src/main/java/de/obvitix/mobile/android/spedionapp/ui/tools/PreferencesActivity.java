/*
 * Lists every key that has a default in Prefs.defaults, except the web-service user and password
 * keys, in sorted order. Each row shows the key, its stored value and an icon that marks whether
 * that value still equals the default. The SimpleAdapter is bound directly to the preferencesMap
 * list, so rows appear by adding maps to that list and then notifying the adapter.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.preferences.Prefs;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferencesActivity extends AbstractDataServiceClient {
    // Helpers
    public static final String PREF_VALUE = "PREF_VALUE";
    private static final String PREF_TITLE = "PREF_TITLE";
    private static final String PREF_ICON = "PREF_ICON";
    // Views
    private SimpleAdapter adapter = null;
    // Model
    private List<Map<String, ?>> preferencesMap = new LinkedList<Map<String, ?>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.layout_preferences_activity);
        super.onCreate(savedInstanceState);
        adapter = new SimpleAdapter(this, preferencesMap, R.layout.layout_preference_activity_list_item, new String[]{
                PREF_ICON, PREF_TITLE, PREF_VALUE}, new int[]{R.id.pref_icon, R.id.pref_title, R.id.pref_value});
        ListAdapterHelper.setListAdapter(this, adapter);
        // The adapter must exist before this call, because reading the preferences ends by
        // notifying it.
        readAllPreferencesAndDisplay();
    }

    /**
     * Removes by value, not by index; a key that is absent leaves the list unchanged.
     */
    private void removeSecretPrefs(List<String> prefs) {
        prefs.remove("WEBSERVICE_USER");
        prefs.remove("WEBSERVICE_PASSWORD");
    }

    /**
     * Appends without clearing preferencesMap, so every call adds another full set of rows.
     */
    public void readAllPreferencesAndDisplay() {
        Set<String> keys = Prefs.defaults.keySet();
        List<String> prefs = new ArrayList<String>(keys);

        // Remove some preferences, we don't want to display
        removeSecretPrefs(prefs);

        // Natural String order, which is case-sensitive: uppercase keys sort before lowercase
        // ones.
        Collections.sort(prefs);
        for (String key : prefs) {
            Map<String, ?> prefItem = createItem(key);
            preferencesMap.add(prefItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares the stored value with the default. For example, a default of "true" with a stored
     * "false" gets the orange icon, and equal values get the green one.
     */
    public Map<String, ?> createItem(String key) {
        String valueDefault = Prefs.defaults.get(key);
        String value = PrefsHelper.loadPref(this, key);
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(PREF_TITLE, key);
        item.put(PREF_VALUE, value);
        if (valueDefault.equals(value)) {
            item.put(PREF_ICON, R.drawable.ic_check_box_checked_green);
        } else {
            item.put(PREF_ICON, R.drawable.ic_check_box_checked_orange);
        }
        return item;
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<DataType>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }

}
