/*
 * Holds a dashboard favorites configuration mapped from a FavoriteModules XML element by Simple
 * XML and turns it into IFavoriteModule objects for dashboard buttons.
 * getAllDashboardFavoriteModules appends groups in a fixed order. For each group, shouldLoadAll
 * combines the global showAll flag with that group's own flag to choose between the names listed
 * in the XML and every item the app currently knows. Separately, FixModulesList entries pin one
 * module to a button id and are resolved through FixModuleEntry.getModule. The methods only read
 * the mapped fields and build a fresh list on each call.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinitionList;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinition;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinitionList;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "FavoriteModules", strict = false)
public class ExtendedDashboardFavorites implements Serializable {
	private static final long	serialVersionUID	= -3828401195786953647L;
	/**
	 * Base list for loading all Obvitix modules, in button order. DIAGNOSIS is not here; it only
	 * enters through AVAILABLE_AT_DASHBOARD_FAVORITE_MODULES.
	 */
	public static List<ExtendedDashboardModules> ALL_EXTENDED_DASHBOARD_MODULES	= Arrays.asList(ExtendedDashboardModules.TASKS, ExtendedDashboardModules.TELEPHONE, ExtendedDashboardModules.TELEPHONE_BOOK,
			ExtendedDashboardModules.TRAFFIC, ExtendedDashboardModules.POI, ExtendedDashboardModules.FUELING, ExtendedDashboardModules.DRIVER_MANAGEMENT,
			ExtendedDashboardModules.TRAILER_MANAGEMENT, ExtendedDashboardModules.DOCUMENTS, ExtendedDashboardModules.ECMR_INSPECTION, ExtendedDashboardModules.TIRE_INFO,
			ExtendedDashboardModules.TRAILER_TEMPERATURE, ExtendedDashboardModules.HELP, ExtendedDashboardModules.INTERNET, ExtendedDashboardModules.ALARM,
			ExtendedDashboardModules.MANUAL_REMOTE_DOWNLOAD, ExtendedDashboardModules.CAMERA, ExtendedDashboardModules.GALLERY, ExtendedDashboardModules.EXTERNAL_APPS,
			ExtendedDashboardModules.FLASHLIGHT, ExtendedDashboardModules.TOOLS, ExtendedDashboardModules.ABOUT, ExtendedDashboardModules.TEST, ExtendedDashboardModules.REMOTE_MAINTENANCE);
	/**
	 * Every entry here is also in the base list, so loadAllObvitixModules removes five of its 24
	 * modules.
	 */
	public static List<ExtendedDashboardModules> IGNORE_AT_DASHBOARD_FAVORITE_MODULES			= Arrays.asList(ExtendedDashboardModules.TOOLS, ExtendedDashboardModules.GALLERY, ExtendedDashboardModules.HELP, ExtendedDashboardModules.TEST, ExtendedDashboardModules.ABOUT);
	/**
	 * Appended after the filtered base list, so DIAGNOSIS ends up last: 24 - 5 + 1 = 20 modules
	 * when all Obvitix modules are shown.
	 */
	public static List<ExtendedDashboardModules> AVAILABLE_AT_DASHBOARD_FAVORITE_MODULES		= Arrays.asList(ExtendedDashboardModules.DIAGNOSIS);

	/**
	 * Entries are module constant names; names rejected by ExtendedDashboardModules.contains are
	 * logged and skipped when loading favorites, and silently dropped by
	 * getAllExtendedDashboardModules.
	 */
	@ElementList(entry="Module", inline=true, required=false)
	private List<String> modules;
	@ElementList(entry="ExternalAppModule", inline=true, required=false)
	private List<String> externalAppModules;
	@ElementList(entry="WebsiteDefinition", inline=true, required=false)
	private List<String> websiteDefinitions;
	@ElementList(entry="KnoxCommand", inline=true, required=false)
	private List<String> knoxCommands;
	/**
	 * Like the other Boolean show-all flags, null means this group follows showAll, while an
	 * explicit true or false overrides it in shouldLoadAll.
	 */
	@Attribute(required=false)
	private Boolean showAllWebsites;
	/**
	 * Stays true when the attribute is absent; it is only exposed through
	 * getFillWithFavoriteModules and plays no part in building the list here.
	 */
	@Attribute(required=false)
	private Boolean fillWithFavoriteModules = true;
	/**
	 * Primitive, so a missing attribute simply means false.
	 */
	@Attribute(required=false)
	private boolean showAll = false;
	@Attribute(required=false)
	private Boolean showAllObvitixModules;
	@Attribute(required=false)
	private Boolean showAllExternalApps;	
	@Attribute(required=false)
	private Boolean showAllActions;
	@Attribute(required=false)
	private Boolean showAllActionFunctions;
	/**
	 * Read by callers through getMaxExtraFavoriteWidgets; 2 remains when the XML omits the
	 * attribute.
	 */
	@Attribute(required=false)
	private Integer maxExtraFavoriteWidgets=2;
	/**
	 * Starts as an empty list so getSizeOfFixModuleEntryList and the button-id lookup work when no
	 * FixModulesList is configured.
	 */
	@ElementList(name="FixModulesList", required = false, type = FixModuleEntry.class)
	private List<FixModuleEntry> fixModuleEntryList = new ArrayList<>();
	/**
	 * One XML list feeds two groups, split by FavoriteAction.isFunctionOnly: entries with only a
	 * function go to the action-function group, and all others go to the action group.
	 */
	@ElementList(entry="Action", inline=true, required=false, type = FavoriteAction.class)
	private List<FavoriteAction> actions = new ArrayList<>();
	
	/**
	 * showAll true with the flag null or true gives true, and showAll true with false gives false;
	 * with showAll false only an explicit true gives true. For example, showAll=false and
	 * showAllWebsites=null keep the configured website list.
	 */
	private boolean shouldLoadAll(Boolean loadAllSpecific) {
		if (showAll && (loadAllSpecific==null || loadAllSpecific)) return true;
		if (!showAll && loadAllSpecific!=null && loadAllSpecific) return true;
		return false;
	}
	
	/**
	 * Keeps XML order and duplicates; a name that is not a known module is logged and dropped
	 * rather than failing the whole list.
	 */
	private void loadDefinedObvitixModules(List<IFavoriteModule> allFavoriteModules) {
		if (modules != null) {
			for (String module : modules) {
				if (ExtendedDashboardModules.contains(module)) {
					allFavoriteModules.add(new FavoriteObvitixModule(ExtendedDashboardModules.valueOf(module)));
				} else {
					LogEx.e("FavoriteObvitixModule wurde nicht gefunden: " + module);
				}
			}
		}
	}

	private void loadAllObvitixModules(List<IFavoriteModule> allFavoriteModules) {
		// A copy is needed because the Arrays.asList list is fixed-size, and removeAll and addAll
		// on it would throw UnsupportedOperationException.
		List<ExtendedDashboardModules> allEDModules = new ArrayList<>(ALL_EXTENDED_DASHBOARD_MODULES);
		allEDModules.removeAll(IGNORE_AT_DASHBOARD_FAVORITE_MODULES);
		allEDModules.addAll(AVAILABLE_AT_DASHBOARD_FAVORITE_MODULES);
		for (ExtendedDashboardModules module : allEDModules) {
			allFavoriteModules.add(new FavoriteObvitixModule(module));
		}
	}

	/**
	 * Names are added without checking that the app exists; FavoriteExAppModule.addButton does
	 * that lookup later and logs a miss.
	 */
	private void loadDefinedExternalApps(List<IFavoriteModule> allFavoriteModules) {
		if (externalAppModules != null) {
			for (String externalAppModuleName : externalAppModules) {
				allFavoriteModules.add(new FavoriteExAppModule(externalAppModuleName));
			}
		}
	}

	/**
	 * Only apps returned by getAllVisibleExternalApps are offered. Any exception is logged and
	 * swallowed, so modules already appended stay in the list and the later groups still load.
	 */
	private void loadAllExternalApps(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		try {
			ExternalAppsDefinitionList externalApps = ExternalAppsDefinitionList.loadFromPref(ctx);
			if (externalApps.getExternalApps() != null) {
				for (ExternalAppsDefinition externalApp : externalApps.getAllVisibleExternalApps()) {
					allFavoriteModules.add(new FavoriteExAppModule(externalApp.getName()));
				}
			}			
		} catch (Exception e) {
			LogEx.e(e);
		}
	}
	
	private void loadDefinedWebsites(List<IFavoriteModule> allFavoriteModules) {
		if (websiteDefinitions != null) {
			for (String websiteDefinition : websiteDefinitions) {
				allFavoriteModules.add(new FavoriteWebsiteModule(websiteDefinition));
			}
		}
	}

	/**
	 * A null definition list or a null website list adds nothing. Only websites visible for the
	 * user are added.
	 */
	private void loadAllWebsites(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		WebsiteDefinitionList websiteDefinitionList = WebsiteDefinitionList.load(ctx);
		if (websiteDefinitionList!=null && websiteDefinitionList.getWebSites()!=null) {
			for (WebsiteDefinition website : websiteDefinitionList.getWebSitesVisibleForUser()) {
				allFavoriteModules.add(new FavoriteWebsiteModule(website.getName()));
			}
		}
	}
	
	private void loadDefinedActions(List<IFavoriteModule> allFavoriteModules) {
		if (actions != null) {
            // Keeps entries that have a label, or neither field, as actions; validation is
            // requested because the names come from XML and may not match any defined action.
            List<FavoriteAction> favoriteActionList = CollectionHelper.filter(actions,item->!item.isFunctionOnly());
			for (FavoriteAction action : favoriteActionList) {
				allFavoriteModules.add(new FavoriteActionModule(action, true));
			}
		}
	}
	
	private void loadDefinedActionFunctions(List<IFavoriteModule> allFavoriteModules) {
		if (actions != null) {
            // Keeps only entries that have a function but no label.
            List<FavoriteAction> favoriteActionList = CollectionHelper.filter(actions,item->item.isFunctionOnly());
			for (FavoriteAction actionFunction : favoriteActionList) {
				allFavoriteModules.add(new FavoriteActionModule(actionFunction, true));
			}
		}
	}
	
	private void loadAllActions(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		// Uses the unfiltered function list and adds one module per action definition that is
		// allowed as a dashboard favorite; no existence check is requested because the labels come
		// straight from the builder.
		List<ActionFunction> functions = ActionDefinitionBuilder.getInstance(ctx).getFunctionsUnfiltered();
		if (functions!=null)
			for (ActionFunction function : functions) {
				for (ActionDefinition actionDefinition : function.actiondefintions) {
					if (actionDefinition.isAllowedAsDashboardFavorite()) {
						allFavoriteModules.add(new FavoriteActionModule(function.getDefaultLabel(), actionDefinition.getDefaultActionName(), false));
					}
				}
			}
	}

	private void loadAllActionFunctions(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		List<ActionFunction> functions = ActionDefinitionBuilder.getInstance(ctx).getFunctionsUnfiltered();
		if (functions!=null)
			for (ActionFunction function : functions) {
				// A null action label makes FavoriteActionModule render this as a category button
				// for the whole function.
				allFavoriteModules.add(new FavoriteActionModule(function.getDefaultLabel(), null, false));
			}
	}
	
	/**
	 * Each load dispatcher below follows the same pattern: shouldLoadAll with the group's flag
	 * picks either the load-all variant or the XML-defined variant.
	 */
	private void loadObvitixModules(List<IFavoriteModule> allFavoriteModules) {
		if (shouldLoadAll(showAllObvitixModules)) {
			loadAllObvitixModules(allFavoriteModules);
		} else {
			loadDefinedObvitixModules(allFavoriteModules);
		}
	}
	
	private void loadActionFunctions(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		if (shouldLoadAll(showAllActionFunctions)) {
			loadAllActionFunctions(ctx, allFavoriteModules);
		} else {
			loadDefinedActionFunctions(allFavoriteModules);
		}
	}

	private void loadActions(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		if (shouldLoadAll(showAllActions)) {
			loadAllActions(ctx, allFavoriteModules);
		} else {
			loadDefinedActions(allFavoriteModules);
		}
	}

	private void loadExternalApps(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		if (shouldLoadAll(showAllExternalApps)) {
			loadAllExternalApps(ctx, allFavoriteModules);
		} else {
			loadDefinedExternalApps(allFavoriteModules);
		}
	}

	private void loadWebsites(Context ctx, List<IFavoriteModule> allFavoriteModules) {
		if (shouldLoadAll(showAllWebsites)) {
			loadAllWebsites(ctx, allFavoriteModules);
		} else {
			loadDefinedWebsites(allFavoriteModules);
		}
	}

	/**
	 * Knox commands have no show-all variant and no preference switch; every configured entry is
	 * wrapped unchecked.
	 */
	private void loadKnoxCommands(List<IFavoriteModule> allFavoriteModules) {
		if (knoxCommands != null) {
			for (String knoxCommand : knoxCommands) {
				allFavoriteModules.add(new FavoriteKnoxModule(knoxCommand));
			}
		}
	}
	
	/**
	 * Result order is Obvitix modules, action functions, actions, external apps, websites, Knox
	 * commands. The middle groups appear only when their preference flag is set; Knox commands are
	 * always added.
	 */
	public List<IFavoriteModule> getAllDashboardFavoriteModules(Context ctx) {
		List<IFavoriteModule> allFavoriteModules = new ArrayList<>();
		// The three feature switches are read from preferences on every call, so the same
		// configuration can yield a different list after a preference changes. Obvitix modules and
		// Knox commands do not depend on them.
		boolean isActionProcessingEnabled = PrefsHelper.loadBooleanPref(ctx, "ACTION_PROCESSING_ENABLED");
		boolean isExternalAppsModuleEnabled = PrefsHelper.loadBooleanPref(ctx, "EXTERNAL_APPS_MODUL_ENABLED");
		boolean isWebsiteModuleEnabled = PrefsHelper.loadBooleanPref(ctx, "WEBSITE_MODULE_ENABLED");
		loadObvitixModules(allFavoriteModules);
		if (isActionProcessingEnabled) {
			loadActionFunctions(ctx, allFavoriteModules);
			loadActions(ctx, allFavoriteModules);
		}
		if (isExternalAppsModuleEnabled) {
			loadExternalApps(ctx, allFavoriteModules);
		}
		if (isWebsiteModuleEnabled) {
			loadWebsites(ctx, allFavoriteModules);
		}
		loadKnoxCommands(allFavoriteModules);
		// No de-duplication is done: a name configured twice, or present in two groups, yields two
		// entries.
		return allFavoriteModules;
	}

	public List<ExtendedDashboardModules> getAllExtendedDashboardModules() {
		List<ExtendedDashboardModules> extendedDashboardModulsList = new ArrayList<>();

		if(this.modules != null)
		for(String module : this.modules)
		{
			// Unknown names are dropped without logging, unlike in the favorites loader; the
			// result keeps XML order and duplicates.
			ExtendedDashboardModules extendedDashboardModules = ExtendedDashboardModules.contains(module) ? ExtendedDashboardModules.valueOf(module) : null;
			if(extendedDashboardModules != null)
				extendedDashboardModulsList.add(extendedDashboardModules);
		}
		return extendedDashboardModulsList;
	}
	
	/**
	 * Returns just the Knox group, independent of preferences and show-all flags.
	 */
	public List<IFavoriteModule> getAllKnoxCommands() {
		List<IFavoriteModule> allFavoriteModules = new ArrayList<>();
		loadKnoxCommands(allFavoriteModules);
		return allFavoriteModules;
	}
		
	public int size(Context context) {
		// Rebuilds the whole favorites list just to count it, including the preference reads and
		// the loading of external apps, websites and actions when they are enabled.
		return getAllDashboardFavoriteModules(context).size();
	}

	public Boolean getFillWithFavoriteModules() {
		return fillWithFavoriteModules;
	}

	public Integer getMaxExtraFavoriteWidgets() {
		return maxExtraFavoriteWidgets;
	}

	public int getSizeOfFixModuleEntryList(){
		return fixModuleEntryList.size();
	}

	/**
	 * A linear scan returns the first entry with the id, or null. Entries without a ButtonId
	 * attribute carry 0, so a lookup for 0 can match them.
	 */
	private FixModuleEntry findFavoriteWidgetModuleWithButtonId(int buttonId){

		FixModuleEntry entry = null;
		for (FixModuleEntry fixModuleEntry : fixModuleEntryList){
			if(fixModuleEntry.getButtonId() == buttonId){
				entry = fixModuleEntry;
				break;
			}
		}
		return entry;
	}

	public IFavoriteModule getFixFavoriteModuleForFavoriteWidget(int buttonId){
		// Null when no entry has the id, or when the matching entry has none of its module fields
		// set.
		IFavoriteModule favoriteModule = null;
		FixModuleEntry moduleEntry = findFavoriteWidgetModuleWithButtonId(buttonId);
		if(moduleEntry != null){
			favoriteModule = moduleEntry.getModule();
		}
		return favoriteModule;
	}
}
