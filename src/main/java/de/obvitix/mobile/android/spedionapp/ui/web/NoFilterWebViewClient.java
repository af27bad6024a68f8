/*
 * Variant of URLFilterWebViewClient that does no URL filtering: every navigation is loaded
 * directly into the same WebView.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.ContextWrapper;
import android.webkit.WebView;

import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;

public class NoFilterWebViewClient extends URLFilterWebViewClient {

    public NoFilterWebViewClient(WebsiteDefinition websiteDefinition, ContextWrapper context, UserLoginDataAutoFiller userLoginDataAutoFiller) {
        super(websiteDefinition, context, userLoginDataAutoFiller);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true marks the navigation as handled, so the
        // superclass's filtering never runs.
        view.loadUrl(url);
        return true;
    }
}
