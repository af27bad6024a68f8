/*
 * Holds the About entries that the Simple XML framework reads from an AboutActivityItems root
 * element, and looks up an entry's URL by its label.
 */
package de.obvitix.mobile.android.spedionapp.ui.about;

import android.content.ContextWrapper;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "AboutActivityItems")
public class AboutActivityItemList {
    @ElementList(inline = true, required = false)
    public List<ConfigurableWebViewUrlConfig> apps;

    /**
     * Returns the current-language URL of the first entry whose label equals the given one, or
     * null when there are no entries or none matches.
     */
    public String getBestMatchingItem(ContextWrapper contextWrapper, String label){
        if(apps == null){
            return null;
        }
        for(ConfigurableWebViewUrlConfig appConfig : apps){
            if(label.equals(appConfig.label)){
                return appConfig.getUrlForCurrentLanguage(contextWrapper);
            }
        }
        return null;
    }
}
