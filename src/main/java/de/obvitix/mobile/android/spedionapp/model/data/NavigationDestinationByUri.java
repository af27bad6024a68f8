/*
 * Turns text that contains a "Navigation:" marker followed by two decimal coordinates into a
 * navigation destination holding that latitude and longitude. The description is always empty.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavigationDestinationByUri implements INavigationDestination,Serializable {

    private static final long serialVersionUID = 1070631486482697941L;
    /**
     * Each coordinate is an optional minus, one to three digits, a dot and up to ten decimals,
     * separated by a comma, semicolon or whitespace; "Navigation:48.137;11.575" gives 48.137 and
     * 11.575.
     */
    public static final String NAVIGATION_PATTERN = "Navigation:(-?\\d{1,3}\\.\\d{0,10})[,;\\s](-?\\d{1,3}\\.\\d{0,10})";
    public  static final Pattern PATTERN = Pattern.compile(NAVIGATION_PATTERN);

    private String uri;
    private double latitude;
    private double longitude;

    /**
     * Leaves uri null and both coordinates at 0.0.
     */
    public NavigationDestinationByUri() {
    }

    public NavigationDestinationByUri(String uri) {
        this.uri = uri;
        parseUri();
    }

    /**
     * find() accepts the marker anywhere in the text; without a match both coordinates stay 0.0.
     */
    private void parseUri() {
        Matcher matcher = PATTERN.matcher(this.uri);
        if(matcher.find()) {
            LogEx.v("Parse G0="+matcher.group(1));
            LogEx.v("Parse G1="+matcher.group(2));
            latitude  = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        }
    }

    @Override
    public String getDestinationDescription() {
        return "";
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public Double getLongitude() {
        return this.longitude;
    }
}
