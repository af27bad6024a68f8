/*
 * Downloads the whole body of a URL on the thread that runs it and hands the text to a callback.
 */
package de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class RunnableWithStringCallback implements Runnable {

    public String url;
    public IStringResultCallback stringResultCallback;

    RunnableWithStringCallback(String url, IStringResultCallback sCallback) {
        this.url = url;
        this.stringResultCallback = sCallback;
    }

    /**
     * Any failure (bad URL, I/O error, or an empty body where next() finds no token) is logged and
     * leaves result null. The callback is called exactly once in every case, on this same worker
     * thread.
     */
    @Override
    public void run() {
        String result = null;
        try {
            URL url = new URL(this.url);
            URLConnection urlConnection = url.openConnection();
            Scanner s = new Scanner(urlConnection.getInputStream());
            try {
                // The end-of-input delimiter makes next() return the entire remaining stream as
                // one token.
                s.useDelimiter("\\Z");
                result = s.next();
            } finally {
                s.close();
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
        this.stringResultCallback.onStringResult(result);
    }
}
