/*
 * Adds a roaming check in front of the URL filtering of URLFilterWebViewClient. While the device
 * is roaming and the website definition does not allow roaming, every navigation is blocked and a
 * warning is published. Otherwise that warning is withdrawn and the parent filter decides.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.ContextWrapper;
import android.webkit.WebView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

public class RoamingBasedURLFilterWebViewClient extends URLFilterWebViewClient {

    private final WebBrowserWarning roamingWarning;
    private final IWebBrowserWarningPublisher webBrowserWarningPublisher;

    public RoamingBasedURLFilterWebViewClient(WebsiteDefinition websiteDefinition, ContextWrapper context, IWebBrowserWarningPublisher webBrowserWarningPublisher, UserLoginDataAutoFiller userLoginDataAutoFiller) {
        super(websiteDefinition, context, userLoginDataAutoFiller);
        // The warning is created once, so showWarning and disableWarning always refer to the same
        // instance.
        this.roamingWarning =  new WebBrowserWarning(2, this.context.getString(R.string.raoming_website_warning));
        this.webBrowserWarningPublisher = webBrowserWarningPublisher;
    }

    private boolean isInRoaming() {
        return DeviceInfoHelper.isRoaming(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if(isInRoaming() && !websiteDefinition.isShowInRoaming()) {
            // in roaming, but the website must not be shown in roaming:
            // show the roaming warning
            webBrowserWarningPublisher.showWarning(roamingWarning);
            // Returning true cancels the navigation, so the WebView stays on its current page.
            return true;
        } else {
            // Clears the warning as soon as a navigation happens outside the blocking condition,
            // for example after roaming has ended.
            webBrowserWarningPublisher.disableWarning(roamingWarning);

        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
