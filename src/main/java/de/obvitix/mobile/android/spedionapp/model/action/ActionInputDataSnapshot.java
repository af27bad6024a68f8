/*
 * A key-to-value store that serves as a placeholder source; ActionInput hands it to
 * DriverVehicleAttributeSelector when formatting text.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;

public class ActionInputDataSnapshot  implements IValueByXmlAttributeNameSelector {

    private final HashMap<String, String> data = new HashMap<>();

    public void add(String key, String value) {
        data.put(key, value);
    }
    @Override
    public Object getValueByXmlAttributeName(String attributeName, Context context) {
        if (data.containsKey(attributeName)) {
            final String value = data.get(attributeName);
            LogEx.v("getValue from snapshot " + attributeName + " - " + value);
            return value;
        }
        return null;
    }
}
