/*
 * Turns a PDF filename pattern into a concrete name by substituting vehicle and driver
 * placeholders and then handing the text to the XML-value formatter. The steps run in a fixed
 * order, so the formatter only sees the placeholders the first two steps left behind. A vehicle or
 * driver passed as null is replaced by the one stored in preferences, and a null pattern yields
 * null. A placeholder whose source cannot be found at all stays in the name as literal text.
 */
package de.obvitix.mobile.android.spedionapp.ui.docscanner;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;

public final class DocScanFilenameFormatter {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();

    /** The companion's function as a static one, for Kotlin callers. */
    public static String replacePlaceHolders(Context context, String filenamePattern, Vehicle vehicle, Driver driver, IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector) {
        return Companion.replacePlaceHolders(context, filenamePattern, vehicle, driver, valueByXmlAttributeNameSelector);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Loads a stored vehicle or driver only when the pattern actually contains a matching
         * placeholder, so patterns without one never touch preferences.
         */
        public final String replacePlaceHolders(Context context, String filenamePattern, Vehicle vehicle, Driver driver, IValueByXmlAttributeNameSelector valueByXmlAttributeNameSelector) {
            String filenameText;
            String filenameText2;
            String filenameText3;
            Vehicle vehicleToUse;
            Driver driverToUse;
            if (filenamePattern == null) {
                return null;
            }
            filenameText = filenamePattern;
            if (filenameText.contains("{Vehicle}")) {
                // An explicit argument takes precedence over the stored preference value.
                if (vehicle == null) {
                    vehicleToUse = Vehicle.loadFromPreference(context);
                } else {
                    vehicleToUse = vehicle;
                }
                if (vehicleToUse != null) {
                    String name = vehicleToUse.getName();
                    // String.replace substitutes every occurrence, so "{Vehicle}_{Vehicle}"
                    // repeats the name twice.
                    filenameText2 = filenameText.replace("{Vehicle}", name);
                } else {
                    filenameText2 = filenameText;
                }
            } else {
                filenameText2 = filenameText;
            }
            // The check looks for the shared prefix, so any of the four driver placeholders
            // triggers the driver lookup. For example, with ID 7 and PIN 1234,
            // "{DriverId}-{DriverPin}.pdf" becomes "7-1234.pdf".
            if (filenameText2.contains("{Driver")) {
                if (driver == null) {
                    driverToUse = Driver.loadFromPreference(context);
                } else {
                    driverToUse = driver;
                }
                if (driverToUse != null) {
                    String filenameText4 = filenameText2.replace("{DriverId}", String.valueOf(driverToUse.getID())).replace("{DriverPin}", String.valueOf(driverToUse.getPin()));
                    String firstName = driverToUse.getFirstName();
                    String filenameText5 = filenameText4.replace("{DriverFirstName}", firstName);
                    String lastName = driverToUse.getLastName();
                    filenameText2 = filenameText5.replace("{DriverLastName}", lastName);
                }
            }
            // Without a selector, the text is returned after only the vehicle and driver
            // substitution, and any other placeholders remain in the name.
            if (valueByXmlAttributeNameSelector != null) {
                filenameText3 = XmlValueBaseFormater.format(valueByXmlAttributeNameSelector, filenameText2, context);
            } else {
                filenameText3 = filenameText2;
            }
            return filenameText3;
        }
    }
}
