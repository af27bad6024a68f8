/*
 * Decodes a holder name as two consecutive Name blocks, surname first, and keeps only each block's
 * fullName text.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * HolderName: surname and first names, each a Name of 36 bytes (code page + 35 characters).
 */
@Root
public class HolderName extends AbstractDtcoData {

    private static final long serialVersionUID = 4250337290566497812L;

    @Element(required = false)
    public String holderSurname;

    @Element(required = false)
    public String holderFirstNames;

    @Override
    public void decode(DecodeData data) {
        // A fresh Name for each block keeps surname and first names from sharing state. The second
        // decode starts where the first left off on the same offset.
        Name name = new Name();
        name.decode(data);
        holderSurname = name.fullName;

        name = new Name();
        name.decode(data);
        holderFirstNames = name.fullName;
    }
}
