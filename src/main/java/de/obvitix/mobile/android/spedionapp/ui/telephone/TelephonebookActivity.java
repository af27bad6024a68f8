/*
 * Phone book list built on the favourite list base, with entries read from the preferences.
 * Favourites are stored as an XML-serialized Telephonebook under a preference key, read back on
 * each list rebuild and written on each toggle. Tapping an entry either places a call or, when the
 * view-only preference is set, opens the detail page with the entry's number and name. A search
 * query passed in the starting intent is put into the search field after the list is built.
 */
package de.obvitix.mobile.android.spedionapp.ui.telephone;

import android.content.Intent;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.telephone.Telephonebook;
import de.obvitix.mobile.android.spedionapp.model.telephone.TelephonebookEntry;
import de.obvitix.mobile.android.spedionapp.util.call.CallHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Telefonbuch Activity
 */
public class TelephonebookActivity extends AbstractFavouritListActivity<TelephonebookEntry> {
    private static final String TELEPHONEBOOK_ENTRY_NAME = "name";
    private static final String TELEPHONEBOOK_ENTRY_NUMBER = "number";
    public static final String TELEPHONE_BOOK_SEARCH_QUERY_EXTRA = "TELEPHONE_BOOK_SEARCH_QUERY_EXTRA";
    public static final String TELEPHONE_BOOK_DETAIL_PAGE_NUMBER_EXTRA = "TELEPHONE_BOOK_DETAIL_PAGE_NUMBER_EXTRA";
    public static final String TELEPHONE_BOOK_DETAIL_PAGE_NAME_EXTRA = "TELEPHONE_BOOK_DETAIL_PAGE_NAME_EXTRA";
    private static final String TELEPHONEBOOK_ENTRY_FAVORIT = "icon";

    /**
     * Sorts in place by the entries' natural ordering and returns the same list.
     */
    private List<TelephonebookEntry> sort(List<TelephonebookEntry> entries) {
        Collections.sort(entries);
        return entries;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_telephonebook);
    }

    @Override
    public List<TelephonebookEntry> getAllEntries() {
        return Telephonebook.getTelephonebookEntryListFromPrefs(this);
    }

    @Override
    protected List<TelephonebookEntry> getFavouriteEntries() {
        try {
            String telephoneBookData = PrefsHelper.loadPref(this, "FAVORITE_TELEPHONE_LIST");

            // A missing or empty stored value yields null, which the base class treats as having
            // no favourites; a deserialization failure is logged and also returns null.
            if (telephoneBookData != null && telephoneBookData.length() > 0) {
                Telephonebook book = SimpleXMLSerializer.deserializeFromString(Telephonebook.class, telephoneBookData);
                LogEx.v("saveFavouriteEntries with Entries " + book.telephonebookEntryList.size());

                return book.telephonebookEntryList;
            }

        } catch (Exception ex) {
            LogEx.e(ex);
        }

        return null;
    }

    @Override
    protected int getListItemLayout() {
        return R.layout.layout_telephonebook_list_entry;
    }

    @Override
    protected String[] getListAdapterFrom() {
        // Each key here is matched by position with the view ID in getListAdapterTo, so both
        // arrays must keep the same order.
        return new String[]{TELEPHONEBOOK_ENTRY_NAME, TELEPHONEBOOK_ENTRY_NUMBER, TELEPHONEBOOK_ENTRY_FAVORIT};
    }

    @Override
    protected int[] getListAdapterTo() {
        return new int[]{R.id.list_telephonebook_entry_name, R.id.list_telephonebook_entry_number, R.id.iv_messagelist_fav_icon};
    }

    @Override
    protected String getNoEntriesDefiniedString() {
        return getString(R.string.lbl_telephonebook_no_entries_defined);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate builds the list first, so setting the search text afterwards triggers
        // the watcher and filters the existing adapter.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra(TelephonebookActivity.TELEPHONE_BOOK_SEARCH_QUERY_EXTRA)) {
            getEditTextSearch().setText(getIntent().getStringExtra(TelephonebookActivity.TELEPHONE_BOOK_SEARCH_QUERY_EXTRA));

            if (getEditTextSearch().getText() != null) {
                // Moves the cursor to the end of the prefilled query.
                getEditTextSearch().setSelection(getEditTextSearch().getText().length());
            }
        }
    }

    @Override
    protected void onEntryClicked(HashMap<String, Object> ent) {
        // Both branches call toString on the name and number values, so createItem must store them
        // non-null.
        boolean telephonBookViewOnly = PrefsHelper.loadBooleanPref(this, "TELEPHONE_BOOK_VIEW_ONLY");

        if (!telephonBookViewOnly) {
            LogEx.i(ent.get(TELEPHONEBOOK_ENTRY_NAME).toString());
            CallHelper.call(ent.get(TELEPHONEBOOK_ENTRY_NUMBER).toString(), this);
        } else {
            var toDetailPageIntent = new Intent(this, TelephoneDetailPage.class);
            toDetailPageIntent.putExtra(TelephonebookActivity.TELEPHONE_BOOK_DETAIL_PAGE_NUMBER_EXTRA, ent.get(TELEPHONEBOOK_ENTRY_NUMBER).toString());
            toDetailPageIntent.putExtra(TelephonebookActivity.TELEPHONE_BOOK_DETAIL_PAGE_NAME_EXTRA, ent.get(TELEPHONEBOOK_ENTRY_NAME).toString());

            startActivity(toDetailPageIntent);
        }
    }

    @Override
    protected void saveFavouriteEntries(List<TelephonebookEntry> entries) {
        try {
            Telephonebook favouriteTelephoneList = new Telephonebook();
            // The whole current favourites list is written, replacing any earlier stored value;
            // errors are only logged.
            favouriteTelephoneList.telephonebookEntryList = entries;

            LogEx.v("saveFavouriteEntries with Entries " + favouriteTelephoneList.telephonebookEntryList
                    .size());

            PrefsHelper.savePref(this, "FAVORITE_TELEPHONE_LIST",
                    SimpleXMLSerializer.serializeToString(favouriteTelephoneList));
        } catch (Exception ex) {
            LogEx.e(ex);
        }
    }

    @Override
    protected List<TelephonebookEntry> sortEntries(List<TelephonebookEntry> entries) {
        // Sorting happens only when the name-sort preference is set; otherwise the order of the
        // source list is kept.
        if (entries != null && PrefsHelper.loadBooleanPref(this, "TELEPHONEBOOK_SORT_BY_NAME"))
            return sort(entries);

        return entries;
    }

    @Override
    protected Map<String, ?> createItem(TelephonebookEntry item) {
        Map<String, Object> map = new HashMap<>();

        // The name and number keys are read back by onEntryClicked, and the item itself goes under
        // ENTRY_OBJECT for the favourite toggle.
        map.put(TELEPHONEBOOK_ENTRY_NAME, item.name);
        map.put(TELEPHONEBOOK_ENTRY_NUMBER, item.number);

        // Drawable-Ressourcen-ID des Favoriten-Icons als Text
        if (item.isFavourit()) {
            map.put(TELEPHONEBOOK_ENTRY_FAVORIT, "2131231148");
        } else {
            map.put(TELEPHONEBOOK_ENTRY_FAVORIT, "2131231147");
        }

        map.put(ENTRY_OBJECT, item);
        return map;
    }
}
