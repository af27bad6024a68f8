/*
 * Decodes a 36-byte address field whose first byte is its code page: positive gives ISO-8859 text,
 * anything else is skipped unread.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

public class Address extends AbstractDtcoData {

    public int codePage;
    private String fullName;

    @Override
    public void decode(DecodeData data) {
        codePage = getInt(data, 1);
        // Rewinds the code page byte so it counts toward the 36 bytes consumed, keeping the field
        // length fixed.
        data.offset--;
        if (codePage > 0) {
            this.fullName = getISO8859String(data, 36);
        } else {
            getBytes(data, 36);
        }
    }

}
