package de.obvitix.mobile.android.spedionapp.ui.web;

/**
 * Shows and hides warnings over the browser.
 */
public interface IWebBrowserWarningPublisher {
    void showWarning(WebBrowserWarning warning);

    void disableWarning(WebBrowserWarning warning);
}
