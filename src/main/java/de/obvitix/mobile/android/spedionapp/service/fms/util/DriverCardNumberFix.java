package de.obvitix.mobile.android.spedionapp.service.fms.util;

/**
 * Cleans the driver card numbers of the FMS driver identification (DI), which ends each field
 * with a '*' and may pad it with blanks or NUL characters.
 */
public class DriverCardNumberFix {

    /**
     * Example: "DF00001234567000* " gives "DF00001234567000". A null or empty number gives null.
     */
    public static String parseDriverCardString(String driverCard) {
        if (driverCard == null) {
            return null;
        }
        String cardNumber = driverCard.replace("*", "").replace("\u0000", "").trim();
        return cardNumber.isEmpty() ? null : cardNumber;
    }
}
