package de.obvitix.mobile.android.spedionapp.util.reflection;

import java.util.Date;

/**
 * One value compared by ReflectionHelper: its key, XML attribute name, the master ("soll") and the
 * compared ("ist") value.
 */
public class CompareEntry {
    public String key;
    public String xmlAttributeName;
    public Object sollValue;
    public Object istValue;

    /**
     * The difference of this entry, values as text (null stays null), timestamped now.
     */
    public EasyCompareDiff getDiffEntry(EasyCompareDiff.DiffType diffType, String desc) {
        EasyCompareDiff diff = new EasyCompareDiff();
        diff.key = key;
        diff.xmlAttributeName = xmlAttributeName;
        diff.sollValue = sollValue != null ? sollValue.toString() : null;
        diff.istValue = istValue != null ? istValue.toString() : null;
        diff.updateTime = new Date();
        diff.diffType = diffType;
        diff.desc = desc;
        return diff;
    }
}
