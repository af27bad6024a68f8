package de.obvitix.mobile.android.spedionapp.util.pin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * PINs that protect the administrative screens. A PIN is derived from a base text and the
 * current day, so it changes every day: the first 6 decimal digits of the SHA-256 of
 * "base|yyyyMMdd". The support derives the same PIN from the base text shown to the driver (or the
 * device id) and the date.
 */
public class PinGenerator {

    private static final int PIN_LENGTH = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The PIN for base (e.g. a shown suggestion or the device id) on the current day.
     */
    public static String generateDeviceSpecificPin(String base) {
        return derivePin(base + "|" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
    }

    /**
     * The PIN of the current day, not bound to a device.
     */
    public static String generateSimplePin() {
        return generateDeviceSpecificPin("");
    }

    /**
     * A random PIN_LENGTH digit number, e.g. as suggestion shown to the driver.
     */
    public static String generateRandomPin() {
        StringBuilder pin = new StringBuilder(PIN_LENGTH);
        for (int i = 0; i < PIN_LENGTH; i++) {
            pin.append(RANDOM.nextInt(10));
        }
        return pin.toString();
    }

    private static String derivePin(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder pin = new StringBuilder(PIN_LENGTH);
            for (int i = 0; pin.length() < PIN_LENGTH; i++) {
                pin.append((hash[i] & 0xFF) % 10);
            }
            return pin.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
