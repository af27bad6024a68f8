/*
 * Decodes a 36-byte name field that opens with a code page byte and turns into ISO-8859 text only
 * when that byte is positive.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

public class Name extends AbstractDtcoData {

    public String fullName;
    public int codePage;

    @Override
    public void decode(DecodeData data) {
        codePage = getInt(data, 1);
        // The code page byte is read again as part of the text, so both branches advance exactly
        // 36 bytes.
        data.offset--;
        if (codePage > 0) {
            this.fullName = getISO8859String(data, 36);
        } else {
            getBytes(data, 36);
        }
    }

}
