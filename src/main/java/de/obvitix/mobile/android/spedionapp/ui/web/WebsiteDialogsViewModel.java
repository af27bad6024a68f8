/*
 * Keeps a pending JavaScript dialog's result handle and its default message in a ViewModel, so the
 * web page dialog can still be answered after the activity is recreated, for example on rotation.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.webkit.JsResult;

import androidx.lifecycle.ViewModel;

public class WebsiteDialogsViewModel extends ViewModel {
    private String defaultMessage;
    private JsResult jsResult;

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public JsResult getJsResult() {
        return jsResult;
    }

    public void setJsResult(JsResult jsResult) {
        this.jsResult = jsResult;
    }
}
