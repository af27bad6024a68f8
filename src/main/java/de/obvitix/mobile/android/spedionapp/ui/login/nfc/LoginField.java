package de.obvitix.mobile.android.spedionapp.ui.login.nfc;

/**
 * The login input a read NFC tag is used for.
 */
public enum LoginField {
    driver,
    vehicle
}
