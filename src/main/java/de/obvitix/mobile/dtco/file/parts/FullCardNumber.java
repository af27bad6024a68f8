/*
 * Decodes a card's full number. Two one-byte codes are read as ints, then a 16-character ASCII
 * card number, taken from the shared offset in layout order.
 */
package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * FullCardNumber, 18 bytes: card type (EquipmentType), issuing member state (NationNumeric) and
 * the 16-character card number.
 */
@Root
public class FullCardNumber extends AbstractDtcoData {

    private static final long serialVersionUID = -3196905404932563950L;

    @Element
    public int cardType;

    @Element
    public int cardIssuingMemberState;

    @Element(required = false)
    public String cardNumber;

    @Override
    public void decode(DecodeData data) {
        cardType = getInt(data, 1);
        cardIssuingMemberState = getInt(data, 1);
        // Only this field is marked not required for XML, unlike the two int fields, so a null
        // number does not stop serialization.
        cardNumber = getASCIIString(data, 16);
    }
}
