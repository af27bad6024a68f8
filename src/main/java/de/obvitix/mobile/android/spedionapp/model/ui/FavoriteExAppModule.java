/*
 * Dashboard favorite for an external app identified only by its name. addButton looks the name up
 * in the external app definitions stored in preferences. On a case-insensitive match it adds a
 * button whose intent comes from that definition. A miss or any failure is only logged, so the
 * button is left out.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinitionList;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

public class FavoriteExAppModule implements IFavoriteModule {

	private static final long	serialVersionUID	= 9083385814977259461L;
	private String moduleName;

    public FavoriteExAppModule()
    {
	}

	public FavoriteExAppModule(String website)
	{
		this.moduleName = website;
	}
	
	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context ctx) 
	{
		try
		{	
			boolean added = false;
			ExternalAppsDefinitionList allExtAppList =  ExternalAppsDefinitionList.loadFromPref(ctx);
			// Searches every defined app, not only the visible ones used by the load-all path; a
			// null list ends up in the catch below.
			for (ExternalAppsDefinition extAppDef : allExtAppList.getExternalApps())
			{
				if (extAppDef.getName().equalsIgnoreCase(moduleName))
				{
					Intent intent = extAppDef.createIntentWithAdditionals(ctx);
					extendedDashboardModulsManager.addBtt(menuList, ctx.getString(R.string.favorite_module_external_app_prefix) + moduleName, moduleName, R.drawable.ic_menu_externalapps, intent, this);
					added = true;
					// Stops at the first match, so of two apps whose names differ only in case,
					// the earlier one wins.
					break;
				}
			}
			if (!added) LogEx.e("Favorite External Module not found: "+moduleName);
		}
		catch(Exception e) 
		{
			LogEx.e(e);
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (obj==null) return false;
		if(obj instanceof FavoriteExAppModule) {
			FavoriteExAppModule other = (FavoriteExAppModule) obj;
			// Equality is exact and case-sensitive, while addButton matches names ignoring case; a
			// module with a null name equals only itself.
			if (other.moduleName!=null && other.moduleName.equals(moduleName)) return true;
		}
		return false;
	}

	@Override
	public String getStringRepresentation() {
		return moduleName;
	}

}
