/*
 * Holds one entry for a choice dialog: a display key, an arbitrary payload object, a boolean value
 * and an optional icon with a flag for keeping its color.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

public class ChoiceElement {
    public boolean value;
    public Integer iconID;
    public String key;
    public Object object;
    public boolean keepIconColor = false;

    public ChoiceElement(String key, Object object) {
        this.key = key;
        this.object = object;
    }

    public ChoiceElement(String key, Object object, Integer iconID) {
        this(key, object);
        this.iconID = iconID;
    }

    public ChoiceElement(String key, Object object, Integer iconID, boolean keepIconColor) {
        this(key, object);
        this.iconID = iconID;
        this.keepIconColor = keepIconColor;
    }

    public ChoiceElement() {
    }

    @Override
    public String toString() {
        // Returning the key lets adapters that render items through toString show it as the label;
        // it is null after the no-argument constructor.
        return key;
    }
}
