/*
 * Dashboard favorite for a website definition identified by its name. addButton loads the website
 * definitions and picks the first one whose name matches, ignoring case. It then adds a button
 * that opens WebBrowserActivity, passing that definition as an intent extra. An unknown name is
 * logged, and no button is added.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinition;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinitionList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

public class FavoriteWebsiteModule implements IFavoriteModule {

	private String website;

	public FavoriteWebsiteModule(String website)
	{
		this.website = website;
	}
	
	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context context) 
	{
		WebsiteDefinitionList allWebsitesList =  WebsiteDefinitionList.load(context);
		boolean isAdded = false;
		// Checks all defined websites, not only those visible for the user.
		for (WebsiteDefinition websiteDef : allWebsitesList.getWebSites())
		{
			if (websiteDef.getName().equalsIgnoreCase(website))
			{
				Intent intent = new Intent(context, WebBrowserActivity.class);
				intent.putExtra("INTENT_EXTRA_WEBSITE", websiteDef);
				// The long text uses the name as written in the favorite, not the definition's own
				// spelling, so a case-insensitive match can display a differently cased name.
				extendedDashboardModulsManager.addBtt(menuList, context.getString(R.string.favorite_module_website_prefix) + website, website, R.drawable.ic_poi_globe, intent, this);
				isAdded = true;
				break;
			}
		}
		if (!isAdded) LogEx.e("Favorite Website not found: "+website);
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (obj==null) return false;
		if(obj instanceof FavoriteWebsiteModule) {
			FavoriteWebsiteModule other = (FavoriteWebsiteModule) obj;
			// Equality is exact and case-sensitive, unlike the lookup above; a module with a null
			// name equals only itself.
			if (other.website!=null && other.website.equals(website)) return true;
		}
		return false;
	}

	@Override
	public String getStringRepresentation() {
		return website;
	}

}
