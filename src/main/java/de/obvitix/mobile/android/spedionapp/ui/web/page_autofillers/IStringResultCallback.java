/*
 * Single-method callback that receives a string, or null on failure.
 */
package de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers;

public interface IStringResultCallback {

    void onStringResult(String result);

}
