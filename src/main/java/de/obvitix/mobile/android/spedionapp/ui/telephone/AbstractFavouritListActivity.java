/*
 * Shows a searchable list of entries with favourites placed above the rest, and lets the user
 * toggle and persist favourites. Subclasses supply all entries, the stored favourites, sorting,
 * the row layout, the column mapping and the row maps. updateList loads both lists, drops stored
 * favourites that no longer exist, sorts each part, and rebuilds the row list and a new adapter. A
 * favourite click toggles the entry held in its row map, saves the favourites and rebuilds the
 * whole list, while a row click is handed to the subclass. The search text filters the current
 * adapter and is applied again after every rebuild.
 */
package de.obvitix.mobile.android.spedionapp.ui.telephone;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.adapter.FavoriteListAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.IOnFavoriteClickListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse behandelt das Anzeigen einer Liste mit allen Einträgen. Favoriten werden vor den übrigen Einträgen angezeigt.
 */
public abstract class AbstractFavouritListActivity<T extends IFavouritListEntry> extends AbstractActionDataServiceClient {
    /**
     * Key under which createItem must store the entry itself, because the favourite click handler
     * reads it back from the row map to toggle it.
     */
    protected static final String ENTRY_OBJECT = "obj";
    /**
     * Row maps backing the adapter, favourites first and then the rest; the same list instance is
     * cleared and refilled on every update.
     */
    private final List<Map<String, ?>> favouritListMap = new LinkedList<>();
    private FavoriteListAdapter favouritListAdapter = null;
    private List<T> favouriteEntries;
    private List<T> nonFavouriteEntries;
    private List<T> allEntries;

    /**
     * Binds Bitmap values to ImageViews and hides an ImageView whose value is null; returning
     * false for any other case leaves that view to the adapter's default binding.
     */
    private final SimpleAdapter.ViewBinder imageViewBinder = new SimpleAdapter.ViewBinder() {
        public boolean setViewValue(View view, Object data, String textRepresentation) {

            if (data != null) {
                if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    Bitmap bm = (Bitmap) data;

                    iv.setImageBitmap(bm);
                    iv.setVisibility(View.VISIBLE);
                    return true;
                }
            } else {
                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;

                    iv.setVisibility(View.GONE);
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Must return a non-null list, since the merge calls contains on it and copies it.
     */
    protected abstract List<T> getAllEntries();

    /**
     * May return null when no favourites are stored; the merge then treats every entry as a
     * non-favourite.
     */
    protected abstract List<T> getFavouriteEntries();

    protected abstract void saveFavouriteEntries(List<T> entries);

    protected abstract List<T> sortEntries(List<T> entries);

    protected abstract int getListItemLayout();

    protected abstract String[] getListAdapterFrom();

    protected abstract int[] getListAdapterTo();

    protected abstract Map<String, ?> createItem(T item);

    protected abstract void onEntryClicked(HashMap<String, Object> ent);

    protected abstract String getNoEntriesDefiniedString();
    /**
     * Liste initialisieren und Click Events anfügen.
     */

    private void initList() {
        // Builds the adapter first; the click listener below reads the favouritListAdapter field
        // at click time, so it always uses the adapter from the latest rebuild.
        updateList();

        getListView().setOnItemClickListener((parent, view, position, id) -> {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> ent = (HashMap<String, Object>) favouritListAdapter.getItem(position);

            if (ent == null)
                return;

            onEntryClicked(ent);
        });

        setTextFilter();
    }

    /**
     * Liefert die ListView zurück.
     *
     * @return - Liefert die ListView zurück.
     */
    private ListView getListView() {
        return (ListView) findViewById(R.id.list);
    }

    /**
     * Prüft ob der übergebene Eintrag in der Liste aller Einträge vorkommt.
     *
     * @param entry der zu prüfende Eintrag.
     * @return true Wenn der Eintrag in der Liste aller Einträge enthalten ist.
     */
    private boolean isFavouriteInAllEntriesList(T entry) {
        return allEntries.contains(entry);
    }

    /**
     * Läd alle Einträge.
     */
    private void loadAllEntries() {
        allEntries = getAllEntries();
    }

    /**
     * Läd die gespeicherten Favoriten.
     */
    private void loadFavouriteEntries() {
        favouriteEntries = getFavouriteEntries();
    }

    /**
     * <p>
     * Die Methode mergeEntries geht die Liste der Favoriten durch und entfernt alle Elemente, die nicht in der Liste aller Einträge (allEntries) vorkommen. Anschließend
     * wird die Klasse-Variable nonFavouriteEntries erzeugt (mit den allEntries, die nicht in der favouriteEntries vorkommen).
     * </p>
     * <p>
     * Weiterhin wird ein Favorit auf true gesetzt wenn er in der Liste allEntries vorkommt, sonst auf false.
     * </p>
     */
    private void mergeEntries() {
        if (favouriteEntries != null) {
            // Collects stale favourites so they are removed after the loop rather than while
            // iterating over the list.
            List<T> tempList = new ArrayList<>();

            for (T fe : favouriteEntries) {
                if (isFavouriteInAllEntriesList(fe)) {
                    fe.setFavourit(true);
                } else {
                    tempList.add(fe);
                    fe.setFavourit(false);
                }
            }

            favouriteEntries.removeAll(tempList);

            nonFavouriteEntries = new ArrayList<>(allEntries);
            nonFavouriteEntries.removeAll(favouriteEntries);
        } else {
            nonFavouriteEntries = new ArrayList<>(allEntries);
        }
    }

    /**
     * Fügt einen Eintrag zu den Favoriten hinzu oder entfernt ihn und speichert die Favoriten.
     *
     * @param entry Der Eintrag der hinzugefügt oder entfernt werden soll.
     */
    private void setFavorite(T entry) {
        if (favouriteEntries == null) {
            favouriteEntries = new ArrayList<>();
        }

        if (entry.isFavourit()) {
            if (!favouriteEntries.contains(entry)) {
                favouriteEntries.add(entry);
            }
        } else {
            if (favouriteEntries.contains(entry)) {
                favouriteEntries.remove(entry);
            }
        }

        saveFavouriteEntries(favouriteEntries);
    }

    /**
     * Erzeugt den TextWatcher für Suche in der Liste.
     */
    private void setTextFilter() {
        // Turns off the ListView's own text filter so that only the adapter filter driven by the
        // search field applies.
        getListView().setTextFilterEnabled(false);

        getEditTextSearch().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Guards against text changes arriving before any adapter exists.
                if (favouritListAdapter != null)
                    favouritListAdapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Sortiert und updated die Liste der Einträge.
     */
    private void updateList() {
        // Any failure while loading, merging or sorting is only logged, and the method carries on
        // with whatever lists were set before it.
        try {
            if (nonFavouriteEntries == null) {
                nonFavouriteEntries = new ArrayList<>();
            }

            loadAllEntries();
            loadFavouriteEntries();
            mergeEntries();

            favouriteEntries = sortEntries(favouriteEntries);
            nonFavouriteEntries = sortEntries(nonFavouriteEntries);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogEx.e("Exception: ", ex);
        }

        favouritListMap.clear();

        // With no entries the notice is shown and the method returns before a new adapter is
        // built, leaving the row list empty.
        if ((allEntries == null) || (allEntries.size() == 0)) {
            TextView tvNoEntries = (TextView) findViewById(R.id.tv_no_entries_defined);
            tvNoEntries.setVisibility(View.VISIBLE);
            tvNoEntries.setText(getNoEntriesDefiniedString());
            return;
        }

        // Favourites are added before the other entries, which is what places them at the top of
        // the list.
        if (favouriteEntries != null) {
            for (T fe : favouriteEntries) {
                favouritListMap.add(createItem(fe));
            }

            LogEx.v("updateList finished: Fav Size " + favouriteEntries.size());
        }

        if (nonFavouriteEntries != null) {
            for (T tbe : nonFavouriteEntries) {
                favouritListMap.add(createItem(tbe));
            }
        }

        if (favouritListAdapter != null) {
            favouritListAdapter = null;
        }

        // A new adapter is built on every update so it wraps the refilled row list.
        favouritListAdapter = new FavoriteListAdapter(getContext(), favouritListMap, getListItemLayout(), getListAdapterFrom(), getListAdapterTo());
        favouritListAdapter.addOnFavoriteClickListener(new IOnFavoriteClickListener() {
            @Override
            public void onFavoriteClicked(int position) {
                try {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> ent = (HashMap<String, Object>) favouritListAdapter.getItem(position);
                    // The entry object must have been stored under ENTRY_OBJECT by createItem.
                    T entry = (T) ent.get(ENTRY_OBJECT);

                    entry.setFavourit(!entry.isFavourit());

                    setFavorite(entry);
                    // Rebuilding reloads the favourites that were just saved, so the list order
                    // and icons reflect the toggle; the field now points at the new adapter, which
                    // is the one notified next.
                    updateList();
                    favouritListAdapter.notifyDataSetChanged();

                    LogEx.v("onFavoriteClicked finished");

                } catch (Exception ex) {
                    LogEx.e(ex);
                }
            }
        });

        favouritListAdapter.setViewBinder(imageViewBinder);
        getListView().setAdapter(favouritListAdapter);

        // The new adapter starts unfiltered, so the current search text is applied to it again.
        String query = getEditTextSearch().getText().toString();
        if (query.length() > 0)
            favouritListAdapter.getFilter().filter(query);
    }

    @Override
    public List<DataType> getDataTypes() {
        // No data types are requested; the list is filled only from the subclass sources.
        return new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the list, search field and notice views
        // exist when initList looks them up.
        setContentView(R.layout.layout_favourite_list_activity);

        super.onCreate(savedInstanceState);

        initList();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    /**
     * Protected so subclasses can read or prefill the search text, which triggers the filter
     * watcher.
     */
    protected EditText getEditTextSearch() {
        return findViewById(R.id.et_search);
    }
}
