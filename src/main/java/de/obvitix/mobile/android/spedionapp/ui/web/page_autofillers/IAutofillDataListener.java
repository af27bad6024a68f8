/*
 * Callback pair for starting a form fill from a URL and WebView, or from already loaded HTML.
 */
package de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers;

import android.webkit.WebView;

public interface IAutofillDataListener {

    public void beginAutoFill(String htmlPageContent);

    public void triggerAutoFill(String url, WebView webview);
}
