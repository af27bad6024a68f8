/*
 * Lists the configured websites and favourites in a list screen driven by
 * AbstractFavouritListActivity, which calls these hooks. getAllEntries loads the definitions
 * stored under WEBSITE_DEFINITION and keeps those not marked hidden, and createItem turns each one
 * into a row map. Tapping a row opens WebBrowserActivity with the definition as an extra, behind a
 * password dialog when a password is set. Favourites are saved as XML under FAVORITE_WEBSITE_LIST
 * and matched back to the current definitions by name when loaded.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.PasswordDialogCreator;
import de.obvitix.mobile.android.spedionapp.ui.telephone.AbstractFavouritListActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebsiteChooserActivity extends AbstractFavouritListActivity<WebsiteDefinition> {
    /**
     * Row-map keys that getListAdapterFrom and getListAdapterTo pair by index, name with the name
     * text view and icon with the favourite image view.
     */
    private static final String ENTRY_NAME = "name";
    private static final String ENTRY_FAVORIT = "icon";

    @Override
    protected int getListItemLayout() {
        return R.layout.layout_websitechooser_list_entry;
    }

    @Override
    protected int[] getListAdapterTo() {
        return new int[]{R.id.list_telephonebook_entry_name, R.id.iv_messagelist_fav_icon};
    }

    @Override
    protected String[] getListAdapterFrom() {
        return new String[]{ENTRY_NAME, ENTRY_FAVORIT};
    }

    /**
     * Returns the list unchanged, so rows keep the order in which the definitions were stored.
     */
    @Override
    protected List<WebsiteDefinition> sortEntries(List<WebsiteDefinition> modelList) {
        return modelList;
    }

    @Override
    protected Map<String, ?> createItem(WebsiteDefinition modelItem) {
        // Besides the two display keys, the row carries the definition itself under "obj", which
        // onEntryClicked casts back to open it.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(ENTRY_NAME, modelItem.getName());

        if (modelItem.isFavourit()) {
            // The icon value is the drawable resource id as a string, made by concatenating the id
            // of favourites_on to an empty string.
            item.put(ENTRY_FAVORIT, "" + R.drawable.favourites_on);
        } else {
            item.put(ENTRY_FAVORIT, "" + R.drawable.favourites_off);
        }
        item.put("obj", modelItem);
        return item;
    }

    @Override
    protected void saveFavouriteEntries(List<WebsiteDefinition> persistList) {
        try {
            // Wraps the list in WebsiteDefinitionList so it uses the same XML shape as the stored
            // definitions; if serialisation throws, nothing is written and the error is only
            // logged.
            WebsiteDefinitionList wl = new WebsiteDefinitionList();
            wl.setWebSites(persistList);
            String websitesXMLStr = SimpleXMLSerializer.serializeToString(wl);
            PrefsHelper.savePref(WebsiteChooserActivity.this, "FAVORITE_WEBSITE_LIST", websitesXMLStr);
        } catch (Exception ex) {
            LogEx.e(ex);
        }
    }

    @Override
    protected void onEntryClicked(HashMap<String, Object> itemMap) {
        // The cast relies on createItem having stored the definition under "obj".
        WebsiteDefinition web = (WebsiteDefinition) itemMap.get("obj");
        LogEx.v("Website = " + web);
        Intent intent = new Intent(WebsiteChooserActivity.this, WebBrowserActivity.class);
        intent.putExtra("INTENT_EXTRA_WEBSITE", web);
        // isPasswordProtected is true for any non-null password, even an empty one; the dialog
        // helper receives the prepared intent, the expected password and a description text.
        if (web.isPasswordProtected()) {
            PasswordDialogCreator.startPasswordProtectedActivity(WebsiteChooserActivity.this, intent, web.getPassword(), R.string.lbl_website_start_protection_desc);
        } else {
            WebsiteChooserActivity.this.startActivity(intent);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_action_bar_website_chooser_activity);
    }

    @Override
    protected String getNoEntriesDefiniedString() {
        return getString(R.string.website_no_entries_defined);
    }

    @Override
    protected List<WebsiteDefinition> getAllEntries() {
        // Null when nothing is stored under WEBSITE_DEFINITION, otherwise only definitions not
        // marked hidden.
        WebsiteDefinitionList websiteObj = WebsiteDefinitionList.load(this);
        if (websiteObj == null) return null;
        return websiteObj.getWebSitesVisibleForUser();
    }

    @Override
    protected List<WebsiteDefinition> getFavouriteEntries() {
        try {
            String websitesXMLStr = PrefsHelper.loadPref(WebsiteChooserActivity.this, "FAVORITE_WEBSITE_LIST");
            // A null or empty stored string means no favourites were saved, and this is reported
            // as null rather than an empty list.
            if (websitesXMLStr == null || websitesXMLStr.length() == 0) return null;

            WebsiteDefinitionList webFavs = SimpleXMLSerializer.deserializeFromString(WebsiteDefinitionList.class, websitesXMLStr);
            // Each saved favourite is replaced by the current definition with the same name, so
            // removed or renamed sites drop out and current settings win; e.g. saved [A, B] with
            // current [A, C] yields [A].
            WebsiteDefinitionList allWebs = WebsiteDefinitionList.load(this);
            if (allWebs == null) return null;

            List<WebsiteDefinition> returnList = new ArrayList<>();
            if (webFavs != null && webFavs.getWebSites() != null) {
                for (WebsiteDefinition wd : webFavs.getWebSites()) {
                    WebsiteDefinition wd2 = allWebs.getWebsiteWithName(wd.getName());
                    if (wd2 != null) {
                        returnList.add(wd2);
                    }
                }
            }
            // Empty list when the saved list has no sites or none of them still exist; any
            // exception is logged and gives null.
            return returnList;
        } catch (Exception ex) {
            LogEx.e(ex);
        }
        return null;
    }
}
