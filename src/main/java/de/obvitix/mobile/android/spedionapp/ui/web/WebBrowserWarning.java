package de.obvitix.mobile.android.spedionapp.ui.web;

/**
 * A warning shown over the browser (driving, roaming). Ordered by priority, so the browser shows
 * the text of the active warning with the highest priority.
 */
public class WebBrowserWarning implements Comparable<WebBrowserWarning> {
    final int priority;
    String text;

    public WebBrowserWarning(int priority, String text) {
        this.priority = priority;
        this.text = text;
    }

    @Override
    public int compareTo(WebBrowserWarning other) {
        return Integer.compare(priority, other.priority);
    }
}
