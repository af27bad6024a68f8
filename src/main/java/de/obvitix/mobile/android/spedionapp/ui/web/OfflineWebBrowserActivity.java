/*
 * Shows HTML text carried in a TextIntent inside a zoomable WebView, with the intent's title as
 * the action bar title. The data-service hooks of AbstractDataServiceClient return null or do
 * nothing, because no service data is needed.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class OfflineWebBrowserActivity extends AbstractDataServiceClient {

    private WebView webView;

    /**
     * A new TextIntent wrapper is built on each call, and all values are read from the activity's
     * current intent.
     */
    private TextIntent getTextViewIntent() {
        return new TextIntent(getIntent());
    }

    @Override
    protected String getActionBarTitle() {
        return getTextViewIntent().getTitle();
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    /**
     * Finds the WebView once and caches it. Before setContentView the lookup gives null, nothing
     * is cached, and the next call tries again.
     */
    public WebView getWebView() {
        if(this.webView == null) {
            WebView myWebView = (WebView) findViewById(R.id.webview);
            this.webView = myWebView;
        }
        return this.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_offline_web_activity);
        LogEx.v("HTML Data: "+getTextViewIntent().getText());
        // A null base URL and history URL make the content load without an origin, so relative
        // links and resources in the HTML cannot resolve against any site.
        getWebView().loadDataWithBaseURL(null, getTextViewIntent().getText(), "text/html", Xml.Encoding.UTF_8.name(), null);
        getWebView().getSettings().setSupportZoom(true);
        getWebView().getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onDestroy() {
        // Hiding the WebView and then destroying it before super.onDestroy frees its resources
        // while the activity still exists.
        if(getWebView() != null) {
            getWebView().setVisibility(View.GONE);
            getWebView().destroy();
        }
        super.onDestroy();
    }

}
