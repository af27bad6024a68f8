/*
 * Describes one configurable web page entry as read by the Simple XML framework: a label, an icon
 * name, per-language URLs and an optional domain whitelist. getUrlForCurrentLanguage picks the URL
 * for the device locale, and getWhiteList supplies a built-in default domain when the config lists
 * none.
 */
package de.obvitix.mobile.android.spedionapp.ui.about;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "AboutActivityItem")
public class ConfigurableWebViewUrlConfig {
    /**
     * The no-argument constructor lets the XML framework create instances before it fills the
     * fields.
     */
    public ConfigurableWebViewUrlConfig(){
        //do nothing required by frameworks
    }

    /**
     * Maps each url element's lang attribute to its URL text, e.g. lang "de" to a German page.
     */
    @ElementMap(attribute = true, key = "lang", entry="url", inline=true, required = false)
    public HashMap<String, String> urls;

    @Attribute(name = "label", required = false)
    public String label;

    @Attribute(required = false)
    public String icon;

    @ElementList(name = "WhiteList",required = false)
    private List<String> whiteList;

    /**
     * Looks up the URL by the locale's language code, for example "en". If that is absent, it
     * falls back to the entry stored under a null key. It returns null when neither exists or no
     * URLs were configured.
     */
    public String getUrlForCurrentLanguage(ContextWrapper contextWrapper){
        Resources resources = contextWrapper.getResources();
        Configuration configuration = resources.getConfiguration();
        String lang = configuration.locale.getLanguage();
        if(urls == null){
            return null;
        }

        String languageSpicifiedURL = urls.get(lang);
        if(languageSpicifiedURL == null){
            for(Map.Entry<String, String> entry : urls.entrySet())
            {
                if(entry.getKey() == null)
                {
                    languageSpicifiedURL = entry.getValue();
                    break;
                }
            }
        }
        return languageSpicifiedURL;
    }

    /**
     *
     * @return a list of domains like ".vendor.example"
     */
    public List<String> getWhiteList() {
        // The configured list is returned as is; otherwise a new one-element list with the default
        // domain is built on each call.
        if(whiteList != null)
            return whiteList;

        List<String> list = new ArrayList<String>();
        list.add(".vendor.example");
        return list;
    }
}
