/*
 * Filters WebView navigation against a website definition's whitelist and blacklist, and handles
 * page-load errors, SSL errors and HTTP basic-auth requests for that site. After each page
 * finishes loading, the login autofiller runs for that URL. For basic auth, a fragment result
 * listener is registered first and the credentials dialog is shown second. The dialog's result
 * then either cancels the pending request or completes it with the entered username and password
 * and reloads the page. Blocked URLs and SSL failures are reported to the user with a long Toast.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.UsernameAndPasswordDialogFragment;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.BasicAuth;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

/**
 * Blocks navigation to URLs that are not on the whitelist or are on the blacklist
 */
public class URLFilterWebViewClient extends WebViewClient {
    protected final WebsiteDefinition websiteDefinition;
    protected final ContextWrapper context;

    UserLoginDataAutoFiller userLoginDataAutoFiller;

    public URLFilterWebViewClient(WebsiteDefinition websiteDefinition, ContextWrapper context, UserLoginDataAutoFiller userLoginDataAutoFiller) {
        this.websiteDefinition = websiteDefinition;
        this.context = context;
        this.userLoginDataAutoFiller = userLoginDataAutoFiller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Autofill runs for every finished page, before the superclass callback, with the URL that
        // finished loading.
        userLoginDataAutoFiller.triggerAutoFill(url, view);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String errorDec, String failingUrl) {

        LogEx.e("Error while loading webView for " + failingUrl + "; ErrorCode=" + errorCode + "; ErrorDec=" + errorDec);
        super.onReceivedError(webView, errorCode, errorDec, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // A credentials dialog is shown only when the handler reports useHttpAuthUsernamePassword
        // as true; otherwise the request is cancelled straight away and no prompt appears.
        if (handler.useHttpAuthUsernamePassword()) {
            WebsiteDefinition websiteDefinition = this.websiteDefinition;
            // The site's login data is handed to the dialog as a BasicAuth value.
            setFragmentListenerAndShowAuthDialog(handler, view, websiteDefinition.getLogin());
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        LogEx.v("SSL Validation enabled " + websiteDefinition.enableSSLCertVerification());
        LogEx.e("SSLError while loading webView " + error);

        // With verification enabled, the load is cancelled and the user sees the failing URL; with
        // it disabled, the handler proceeds despite the error.
        if (websiteDefinition.enableSSLCertVerification()) {
            Toast.makeText(context,
                    "SSL Error happen while loading (URL=" + view.getUrl() + ").\n" +
                            "Please contact support.", Toast.LENGTH_LONG).show();
            handler.cancel();
        } else {
            // Certificate verification is disabled for this website
            handler.proceed();
        }
    }

    /**
     * Registers the result listener and shows the dialog box for basic authentication, which takes the username and password of the user.
     */
    public void setFragmentListenerAndShowAuthDialog(HttpAuthHandler handler, WebView webView, BasicAuth basicAuth) {
        // The cast requires the WebView to be hosted directly by a WebBrowserActivity; any other
        // context throws ClassCastException here.
        WebBrowserActivity webBrowserActivity = (WebBrowserActivity) webView.getContext();
        setFragmentResultListenerForBasicAuthDialog(handler, webView, webBrowserActivity);
        showAuthDialog(webView, handler, webBrowserActivity, basicAuth);
    }

    public void setFragmentResultListenerForBasicAuthDialog(HttpAuthHandler handler, WebView webView, FragmentActivity webBrowserActivity) {
        FragmentManager supportFragmentManager = webBrowserActivity.getSupportFragmentManager();
        FragmentResultListener listener = new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                // The dialog reports a cancel-button flag; when it is set the auth request is
                // cancelled, otherwise the entered credentials are passed on.
                if (bundle.getBoolean("EXTRA_FRAGMENT_RESULT_IS_DIALOG_CANCEL_BUTTON_CLICKED_BOOLEAN")) {
                    handler.cancel();
                } else {
                    String username = bundle.getString("EXTRA_FRAGMENT_RESULT_USERNAME_TEXT");
                    String password = bundle.getString("EXTRA_FRAGMENT_RESULT_PASSWORD_TEXT");
                    handler.proceed(username, password);
                    // The reload after proceed makes the page load again now that credentials have
                    // been supplied.
                    webView.reload();
                }
            }
        };
        // The key must match the tag used in showAuthDialog so that this listener receives the
        // dialog's result. The listener is tied to the activity's lifecycle, and registering again
        // under the same key replaces the earlier listener.
        supportFragmentManager.setFragmentResultListener("BASIC_AUTH_DIALOG_FRAGMENT_TAG",
            webBrowserActivity, listener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The whitelist is checked before the blacklist, so a URL missing from the whitelist is
        // blocked even if it is not blacklisted. Returning true stops the WebView from loading the
        // URL; returning false lets it load normally.
        if (!websiteDefinition.isURLOnWhiteList(url)) {
            Toast.makeText(context, MessageFormatWithQuoteEscaping.format(context.getString(R.string.website_not_in_whitelist), url), Toast.LENGTH_LONG).show();
            return true;
        } else if (websiteDefinition.isURLOnBlackList(url)) {
            Toast.makeText(context, MessageFormatWithQuoteEscaping.format(context.getString(R.string.website_in_blacklist), url), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }


    /**
     * This shows the relevant dialog box for basic authentication. This dialog box takes the username and password of the user.
     */
    public void showAuthDialog(WebView view, HttpAuthHandler handler, FragmentActivity webBrowserActivity, BasicAuth basicAuth) {
        // The handler check is repeated here, so a direct caller also gets a dialog only when
        // stored credentials may be used.
        if (handler.useHttpAuthUsernamePassword()) {
            // The website's name is used as the dialog title, with localized login, ok and cancel
            // labels.
            UsernameAndPasswordDialogFragment authDialog = UsernameAndPasswordDialogFragment.newInstance(
                websiteDefinition.getName(),
                context.getString(R.string.login),
                view.getContext().getString(R.string.ok),
                view.getContext().getString(R.string.cancel),
                basicAuth);
            FragmentManager fragmentManager = webBrowserActivity.getSupportFragmentManager();
            authDialog.show(fragmentManager, "BASIC_AUTH_DIALOG_FRAGMENT_TAG");
        }
    }

}
