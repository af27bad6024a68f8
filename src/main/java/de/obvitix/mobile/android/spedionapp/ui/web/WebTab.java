package de.obvitix.mobile.android.spedionapp.ui.web;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One open browser tab: its WebView and its view in the tab bar, both tagged with the same id.
 */
public class WebTab {
    WebView tabWebView;
    ViewGroup customTabView;
    boolean isSelected;
}
