/*
 * Reports whether opening a website worked and carries an optional title and message for an error
 * dialog. Ok leaves both texts null, while Error can fill them in. Constructors that take a
 * DefaultConstructorMarker from the Kotlin runtime handle default arguments: the marker only tells
 * the overloads apart, and an int mask picks which parameters fall back to null.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class WebsiteOpenResult {
    private final boolean successful;
    private final String errorDialogMessage;
    private final String errorDialogTitle;

    public final boolean getSuccessful() {
        return this.successful;
    }

    public final String getErrorDialogMessage() {
        return this.errorDialogMessage;
    }

    public final String getErrorDialogTitle() {
        return this.errorDialogTitle;
    }

    private WebsiteOpenResult(boolean successful, String errorDialogMessage, String errorDialogTitle) {
        this.successful = successful;
        this.errorDialogMessage = errorDialogMessage;
        this.errorDialogTitle = errorDialogTitle;
    }

    public WebsiteOpenResult(boolean successful, String errorDialogMessage, String errorDialogTitle, DefaultConstructorMarker marker) {
        this(successful, errorDialogMessage, errorDialogTitle);
    }

    // Bits in defaultsMask select which arguments fall back to null
    public WebsiteOpenResult(boolean successful, String errorDialogMessage, String errorDialogTitle, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 nulls the message and bit 4 nulls the title; e.g. Ok passes 6, which gives a
        // successful result with both texts null.
        this(successful, (defaultsMask & 2) != 0 ? null : errorDialogMessage, (defaultsMask & 4) != 0 ? null : errorDialogTitle, null);
    }

    public static final class Error extends WebsiteOpenResult {
        public Error() {
            // Mask 3 sets bits 1 and 2, so the masked Error constructor below sets both title and
            // message to null.
            this(null, null, 3, null);
        }

        public Error(String errorDialogTitle, String errorDialogMessage) {
            // Every Error is unsuccessful. Note that the title comes first here, but the base
            // constructor takes the message first.
            super(false, errorDialogMessage, errorDialogTitle, null);
        }

        public Error(String errorDialogTitle, String errorDialogMessage, int defaultsMask, DefaultConstructorMarker marker) {
            // Here bit 1 nulls the title and bit 2 the message, following this constructor's
            // parameter order rather than the base class's bits.
            this((defaultsMask & 1) != 0 ? null : errorDialogTitle, (defaultsMask & 2) != 0 ? null : errorDialogMessage);
        }
    }

    public static final class Ok extends WebsiteOpenResult {
        public Ok() {
            super(true, null, null, 6, null);
        }
    }
}
