package de.obvitix.mobile.android.spedionapp.ui.util;

/**
 * Code to run later, e.g. after a PIN check has passed.
 */
public interface ISimpleCallback {

    void onCallback();
}
