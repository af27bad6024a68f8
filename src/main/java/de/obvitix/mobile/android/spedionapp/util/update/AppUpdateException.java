package de.obvitix.mobile.android.spedionapp.util.update;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Why an app update failed. getMessage(Context) gives the text for the user.
 */
public class AppUpdateException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum AppUpdateErrorCode {
        DOWNLOAD_FAILURE(R.string.update_error_download_failure),
        INSTALLATION_FAILURE(R.string.update_error_installation_failure),
        NOT_ENOUGH_SPACE(R.string.update_error_not_enough_space);

        private final int messageResId;

        AppUpdateErrorCode(int messageResId) {
            this.messageResId = messageResId;
        }
    }

    private final AppUpdateErrorCode errorCode;

    public AppUpdateException(AppUpdateErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public AppUpdateErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage(Context context) {
        return context.getString(errorCode.messageResId);
    }
}
