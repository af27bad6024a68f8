/*
 * Tab-aware URL filter: it keeps the roaming and URL checks and reports the outcome of each
 * navigation to an IURLFilterListener. The browser activity is passed in both as the context and
 * as the warning publisher.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.webkit.WebView;

import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;

public class TabURLFilterWebViewClient extends RoamingBasedURLFilterWebViewClient {
    IURLFilterListener urlFilterListener;
    public TabURLFilterWebViewClient(WebsiteDefinition websiteDefinition, WebBrowserActivity webBrowserActivity, IURLFilterListener urlFilterListener, UserLoginDataAutoFiller userLoginDataAutoFiller) {
        super(websiteDefinition, webBrowserActivity.getContext(), webBrowserActivity, userLoginDataAutoFiller);
        this.urlFilterListener = urlFilterListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Read before delegating. A null original URL means this WebView has not loaded a page
        // yet, and the listener uses that when a blocked load leaves nothing behind.
        boolean originalUrlWasNull = view.getOriginalUrl() == null;
        if(super.shouldOverrideUrlLoading(view, url)) {
            urlFilterListener.onUrlLoadingNotPossible(originalUrlWasNull, view);
            return true;
        }
        urlFilterListener.onUrlLoading(view);
        // Returning false lets the WebView load the URL itself.
        return false;
    }

}
