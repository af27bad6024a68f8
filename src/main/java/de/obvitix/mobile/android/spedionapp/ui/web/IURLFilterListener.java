package de.obvitix.mobile.android.spedionapp.ui.web;

import android.webkit.WebView;

/**
 * Told by the tab web view client whether a url may be loaded in the tab.
 */
public interface IURLFilterListener {
    /**
     * The url is loaded in the given tab.
     */
    void onUrlLoading(WebView tabWebView);

    /**
     * A filter took over the load; originalUrlWasNull says whether the tab had loaded nothing yet.
     */
    void onUrlLoadingNotPossible(boolean originalUrlWasNull, WebView tabWebView);
}
