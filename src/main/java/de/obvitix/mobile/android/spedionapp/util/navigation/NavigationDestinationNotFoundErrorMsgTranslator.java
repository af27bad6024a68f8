/*
 * Maps a DestinationNotFoundType to a string resource read through the given Context, so the text
 * comes in the language of that Context's resources.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.navigation.base.destination.DestinationNotFoundType;

/**
 * The text for the driver saying which part of the address the navigation did not find.
 */
public class NavigationDestinationNotFoundErrorMsgTranslator {

    /**
     * null counts as Unknown.
     */
    public static String translate(DestinationNotFoundType reason, Context context) {
        // Checked before the switch, because switching on a null enum value throws a
        // NullPointerException.
        if (reason == null) {
            return context.getString(R.string.navi_destination_not_found_reason_unknown);
        }
        // Five types have their own text; any other constant of the enum falls to default and gets
        // the same text as null.
        switch (reason) {
            case NationNotFound:
                return context.getString(R.string.navi_destination_not_found_reason_nation);
            case ZipNotFound:
                return context.getString(R.string.navi_destination_not_found_reason_zip);
            case CityNotFound:
                return context.getString(R.string.navi_destination_not_found_reason_city);
            case StreetNotFound:
                return context.getString(R.string.navi_destination_not_found_reason_street);
            case HouseNrNotFound:
                return context.getString(R.string.navi_destination_not_found_reason_house_nr);
            default:
                return context.getString(R.string.navi_destination_not_found_reason_unknown);
        }
    }
}
