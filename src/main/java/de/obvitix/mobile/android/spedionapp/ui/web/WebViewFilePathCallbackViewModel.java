package de.obvitix.mobile.android.spedionapp.ui.web;

import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the file chooser callback of a web page while the gallery is open, so the chosen Uris
 * can be handed back after activity recreation.
 */
public class WebViewFilePathCallbackViewModel extends ViewModel {
    private ValueCallback<Uri[]> filePathCallback;

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }
}
