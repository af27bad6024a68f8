/*
 * Lists the external apps defined as XML in preferences, keeps favourites and launches the chosen
 * app. getFavouriteEntries maps the stored favourites by name onto fresh definitions from
 * getAllEntries, and saveFavouriteEntries writes them back under the same key. createItem turns
 * each definition into a list row, and onEntryClicked reads it back to build and start its intent.
 * A dialog is shown when no intent exists or starting fails.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.ui.telephone.AbstractFavouritListActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalAppsActivity extends
		AbstractFavouritListActivity<ExternalAppsDefinition> {
	private static final String ENTRY_FAVORIT = "icon";
	private static final String ENTRY_NAME = "name";
	private static final int ID_APPLICATION_NOT_INSTALLED = 374;
	private static final int ID_APPLICATION_ERROR = 375;
	private LanguageTranslator translator = null;

	@Override
	protected int getListItemLayout() {
		return R.layout.layout_external_apps;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_external_apps);
	}

	/**
	 * These view ids match getListAdapterFrom by position: the name key fills the name text, and
	 * the icon key fills the favourite icon.
	 */
	@Override
	protected int[] getListAdapterTo() {
		return new int[] { R.id.list_telephonebook_entry_name,
				R.id.iv_messagelist_fav_icon };
	}

	@Override
	protected String[] getListAdapterFrom() {
		return new String[] { ENTRY_NAME, ENTRY_FAVORIT };
	}

	@Override
	protected Map<String, ?> createItem(
			ExternalAppsDefinition externalAppsDefinition) {
		Map<String, Object> entry = new HashMap<String, Object>();
		// Each row stores the drawable id as a string, with separate ids for favourites and
		// non-favourites.
		entry.put(ENTRY_NAME, translator.translate(externalAppsDefinition.getName()));
		if (externalAppsDefinition.isFavourit()) {
			entry.put(ENTRY_FAVORIT, "" + R.drawable.fav_gelb_an);
		} else {
			entry.put(ENTRY_FAVORIT, "" + R.drawable.fav_gelb);
		}
		// The definition itself is stored under obj so that onEntryClicked can get it back.
		entry.put("obj", externalAppsDefinition);
		return entry;
	}

	@Override
	protected String getNoEntriesDefiniedString() {
		return getString(R.string.lbl_no_external_apps);
	}

	@Override
	protected List<ExternalAppsDefinition> sortEntries(
			List<ExternalAppsDefinition> entries) {
		// Returns the list unchanged, so entries keep the order of the stored definitions.
		return entries;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translator is created before super.onCreate so it is ready if the base class builds
		// list rows, which call createItem, during its own onCreate.
		translator = new LanguageTranslator(this);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == ID_APPLICATION_NOT_INSTALLED) {
			return TextDialog.get(this,
					getString(R.string.lbl_not_installed_app_title),
					getString(R.string.lbl_not_installed_app),
					getString(R.string.ok));
		}else if (id == ID_APPLICATION_ERROR) {
			return TextDialog.get(this,
					getString(R.string.lbl_not_installed_app_title),
					getString(R.string.lbl_not_installed_app_error),
					getString(R.string.ok));
		}
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The package-name viewer menu item is added only when this preference is true.
		// super.onCreateOptionsMenu runs in both branches, but the enabled branch always returns
		// true.
		if(PrefsHelper.loadBooleanPref(this, "EXTERNAL_APPS_PACKAGE_NAME_VIEWER_ENABLED")){
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.context_menu_external_apps_activity, menu);
			return true;
		}else{
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.context_menu_external_apps_package_names:
			startPackageNamesActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void startPackageNamesActivity(){
		Intent startIntent = new Intent();
		startIntent.setClass(this, PackageNameViewerActivity.class);
		startActivity(startIntent);
	}

	@Override
	protected List<ExternalAppsDefinition> getAllEntries() {
		try {
			ExternalAppsDefinitionList allExternalApps = SimpleXMLSerializer
					.deserializeFromString(ExternalAppsDefinitionList.class,
							PrefsHelper.loadPref(this,
									"EXTERNAL_APPS_DEFINITION"));
			if (allExternalApps != null) {
				return allExternalApps.getAllVisibleExternalApps();
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		// A missing or unparsable definition, or any exception while loading, leaves null for the
		// caller.
		return null;
	}
	
	/**
	 * Returns the first definition whose name equals the given one exactly; a null list, a null
	 * name or no match gives null.
	 */
	public ExternalAppsDefinition getAppWithName(List<ExternalAppsDefinition> apps, String name){
		if(apps != null && name != null){
			for(ExternalAppsDefinition curDef : apps){
				if(name.equals(curDef.getName())){
					return curDef;
				}
			}
		}
		return null;
	}

	@Override
	protected List<ExternalAppsDefinition> getFavouriteEntries() {
		try {
			String favouriteEntriesAsXML = PrefsHelper.loadPref(this,
					"FAVORITE_EXTERNAL_APPS_LIST");
			if (favouriteEntriesAsXML != null
					&& favouriteEntriesAsXML.length() != 0) {
				ExternalAppsDefinitionList favouriteEntriesDef = SimpleXMLSerializer
						.deserializeFromString(
								ExternalAppsDefinitionList.class,
								favouriteEntriesAsXML);
				if (favouriteEntriesDef != null) {
					List<ExternalAppsDefinition> result = new ArrayList<ExternalAppsDefinition>();
					List<ExternalAppsDefinition> allEntries = getAllEntries();
					for (ExternalAppsDefinition curFavourit : favouriteEntriesDef
							.getExternalApps()) {
						// Stored favourites are matched by name against the currently visible
						// apps. A favourite that is no longer visible is dropped, and the result
						// holds the current definition with its favourite flag set. Example:
						// stored A and B, visible A and C, result is [A].
						ExternalAppsDefinition inList = getAppWithName(allEntries, curFavourit.getName());
						if(inList != null){
							inList.setFavourit(true);
							result.add(inList);
						}
					}
					return result;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		return null;
	}

	@Override
	protected void saveFavouriteEntries(
			List<ExternalAppsDefinition> results) {
		try {
			ExternalAppsDefinitionList toSave = new ExternalAppsDefinitionList();
			toSave.setExternalApps(results);
			// Written under the key that getFavouriteEntries reads. If the serializer throws, the
			// exception is logged and savePref is not reached.
			PrefsHelper.savePref(this, "FAVORITE_EXTERNAL_APPS_LIST",
					SimpleXMLSerializer.serializeToString(toSave));
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	@Override
	protected void onEntryClicked(HashMap<String, Object> entry) {
		ExternalAppsDefinition clickedEntry = (ExternalAppsDefinition) entry
				.get("obj");
		// A null intent is treated as the app not being installed and leads to the not-installed
		// dialog.
		Intent intent = clickedEntry.createIntentWithAdditionals(this);
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Password-protected apps are started through PasswordDialogCreator with the
				// definition's password rather than directly.
				if(clickedEntry.isPasswordProtected()){
					PasswordDialogCreator.startPasswordProtectedActivity(this, intent, clickedEntry.getPassword());
				}else{
					this.startActivity(intent);
				}
			} catch (Exception e) {
				LogEx.e(e);
				// A dialog is shown only while the activity is not finishing, so none is opened
				// for a screen that is closing.
				if (!isFinishing()) {
					showDialog(ID_APPLICATION_ERROR);
				}
			}
		} else {
			if (!isFinishing()) {
				showDialog(ID_APPLICATION_NOT_INSTALLED);
			}
		}
	}
}
