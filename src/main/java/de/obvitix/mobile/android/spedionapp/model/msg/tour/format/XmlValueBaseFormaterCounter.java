/*
 * Counts how many looked-up values carry content, treating null, "", "0", Integer 0 and Double 0.0
 * as empty. One instance is shared across a single formatting run.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

public class XmlValueBaseFormaterCounter {

    private int nrOfNonNullValues = 0;

    public void checkValue(Object value) {
        if (value == null) {
            return;
        }

        // The type matters: a Long or Float zero, or the String "0.0", each count as non-empty.
        if (value instanceof String && value.equals("")) {
            //null
        } else if (value instanceof Integer && value.equals(0)) {
            //null
        } else if (value instanceof Double && value.equals(0.0)) {
            //null
        } else {
            if (value instanceof String && value.equals("0")) {
                //null
            } else {
                nrOfNonNullValues++;
            }
        }

    }

    public int getNrOfNonNullValues() {
        return nrOfNonNullValues;
    }

}
