/*
 * Holds one difference for a key, with its sollValue and istValue, kind, time and labels; equals
 * and hashCode use only the key, so a hash-based set keeps at most one diff per key.
 */
package de.obvitix.mobile.android.spedionapp.util.reflection;

import java.io.Serializable;
import java.util.Date;

public class EasyCompareDiff implements Serializable {
    private static final long serialVersionUID = -838579044577221799L;

    public String key;
    public String sollValue;
    public String istValue;
    public Date updateTime;
    public DiffType diffType = DiffType.Update;
    public String xmlAttributeName;
    public String desc;

    public enum DiffType {
        Add, Update, Delete
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EasyCompareDiff == false) {
            return false;
        }
        EasyCompareDiff rhs = (EasyCompareDiff) obj;
        // Two null keys count as equal, so all keyless diffs collapse to one entry.
        return (key == null && rhs.key == null) || (key != null && rhs.key != null && key.equals(rhs.key));
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, matching equals treating null keys alike.
        return ((key != null) ? key.hashCode() : 0) * 37;
    }

    @Override
    public String toString() {
        return "CompareDiff[Key=" + key + ";Soll=" + sollValue + ";Ist=" + istValue + ";XmlAtt=" + xmlAttributeName + ";Desc=" + desc + ";Type=" + diffType + "]";
    }
}
