/*
 * Turns navigation errors into dialogs in two steps that share the ID constants.
 * showNavigationErrorDialog maps a NavigationError to one of the IDs and passes it to the
 * activity's managed Activity.showDialog; the framework then asks the activity's onCreateDialog
 * for that ID, which has to return getDialog(this, id) for these dialogs to appear. getDialog
 * builds the matching TextDialog from string resources. Error types without an ID get an ad hoc
 * dialog and an error log entry.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.navigation.base.destination.NavigationError;

public class NavigationErrorDialogChooser {
    /**
     * The ten IDs run consecutively and must stay distinct from each other and from any other
     * dialog ID the same activity uses, because Activity.showDialog creates and caches managed
     * dialogs by ID; a new error type needs an ID here, a case in both switches and a message
     * resource.
     */
    public static final int NavigationWrapperNotInstalledDialogID = 655765;
    public static final int NavigationNotInstalledDialogID = 655766;
    public static final int NavigationNotAllowedDialogID = 655767;
    public static final int GeoCoordinatesNotValidDialogID = 655768;
    public static final int FileBasedNavigationNotPossibleDialogID = 655769;
    public static final int LICENSE_ACTIVATION_ERROR_NO_FREE_DIALOG_ID = 655770;
    public static final int LICENSE_ACTIVATION_ERROR_EXPIRED_DIALOG_ID = 655771;
    public static final int LICENSE_ACTIVATION_ERROR_DEACTIVEDED_DIALOG_ID = 655772;
    public static final int LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR_DIALOG_ID = 655773;
    public static final int LICENSE_ACTIVATION_ERROR_UNKNOWN_DIALOG_ID = 655774;

    public static void showNavigationErrorDialog(Activity activity, NavigationError errorType) {
        // A null errorType makes this enum switch throw NullPointerException before any case runs.
        // Every case skips the dialog while the activity is finishing, since its window is being
        // torn down and showing a dialog then can fail.
        switch (errorType) {
            case NavigationWrapperNotInstalled:
                if (!activity.isFinishing()) {
                    activity.showDialog(NavigationErrorDialogChooser.NavigationWrapperNotInstalledDialogID);
                }
                break;
            case NavigationNotInstalled:
                if (!activity.isFinishing()) {
                    activity.showDialog(NavigationErrorDialogChooser.NavigationNotInstalledDialogID);
                }
                break;
            case NavigationNotAllowed:
                if (!activity.isFinishing()) {
                    activity.showDialog(NavigationErrorDialogChooser.NavigationNotAllowedDialogID);
                }
                break;
            case GeoCoordinatesNotValid:
                if (!activity.isFinishing()) {
                    activity.showDialog(NavigationErrorDialogChooser.GeoCoordinatesNotValidDialogID);
                }
                break;
            case FileBasedNavigationNotPossible:
                if (!activity.isFinishing()) {
                    activity.showDialog(NavigationErrorDialogChooser.FileBasedNavigationNotPossibleDialogID);
                }
                break;
            // The license activation errors follow the same pattern as the navigation errors
            // above, each with its own ID and its own message in getDialog.
            case LICENSE_ACTIVATION_ERROR_NO_FREE: {
                if (!activity.isFinishing()) {
                    activity.showDialog(LICENSE_ACTIVATION_ERROR_NO_FREE_DIALOG_ID);
                }
                break;
            }
            case LICENSE_ACTIVATION_ERROR_EXPIRED: {
                if (!activity.isFinishing()) {
                    activity.showDialog(LICENSE_ACTIVATION_ERROR_EXPIRED_DIALOG_ID);
                }
                break;
            }
            case LICENSE_ACTIVATION_ERROR_DEACTIVEDED: {
                if (!activity.isFinishing()) {
                    activity.showDialog(LICENSE_ACTIVATION_ERROR_DEACTIVEDED_DIALOG_ID);
                }
                break;
            }
            case LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR: {
                if (!activity.isFinishing()) {
                    activity.showDialog(LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR_DIALOG_ID);
                }
                break;
            }
            case LICENSE_ACTIVATION_ERROR_UNKNOWN: {
                if (!activity.isFinishing()) {
                    activity.showDialog(LICENSE_ACTIVATION_ERROR_UNKNOWN_DIALOG_ID);
                }
                break;
            }
            // Any other error type gets an unmanaged TextDialog showing the raw enum name, because
            // getDialog has no text for it; unlike the managed dialogs, the activity does not
            // cache or restore this one.
            default: {
                if (!activity.isFinishing()) {
                    TextDialog.get(activity, activity.getString(R.string.navi_error_title), "Navigation Error: " + errorType, activity.getString(R.string.ok)).show();
                }
                // Logged even when the activity is finishing and no dialog was shown, so the
                // unmapped error type is still recorded.
                LogEx.e("No Error Dialog defined for Navigation Error " + errorType);
                break;
            }
        }
    }

    /**
     * Takes a ContextWrapper rather than an Activity, so any context with resources can build
     * these dialogs; every case uses the shared OK button text.
     */
    public static Dialog getDialog(ContextWrapper activity, int id) {

        switch (id) {
            case NavigationWrapperNotInstalledDialogID:
                // The two "not installed" texts pass the resource ID through
                // CompanyBrandingHelper.replaceAppName, unlike the other messages, which are plain
                // getString calls.
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), CompanyBrandingHelper.replaceAppName(activity, R.string.navi_error_text_navi_control_not_installed), activity.getString(R.string.ok));
            case NavigationNotInstalledDialogID:
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), CompanyBrandingHelper.replaceAppName(activity, R.string.navi_error_text_navi_not_installed), activity.getString(R.string.ok));
            case NavigationNotAllowedDialogID:
                // This case uses the info title instead of the error title.
                return TextDialog.get(activity, activity.getString(R.string.navi_info_title), activity.getString(R.string.navi_error_text_navi_not_allowed), activity.getString(R.string.ok));
            case GeoCoordinatesNotValidDialogID:
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.lbl_navi_error_geobased), activity.getString(R.string.ok));
            case FileBasedNavigationNotPossibleDialogID:
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.lbl_navi_error_filebased), activity.getString(R.string.ok));
            case LICENSE_ACTIVATION_ERROR_NO_FREE_DIALOG_ID: {
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.navi_error_license_no_free), activity.getString(R.string.ok));
            }
            case LICENSE_ACTIVATION_ERROR_EXPIRED_DIALOG_ID: {
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.navi_error_license_expired), activity.getString(R.string.ok));
            }
            case LICENSE_ACTIVATION_ERROR_DEACTIVEDED_DIALOG_ID: {
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.navi_error_license_deactivated), activity.getString(R.string.ok));
            }
            case LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR_DIALOG_ID: {
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.navi_error_license_processing_error), activity.getString(R.string.ok));
            }
            case LICENSE_ACTIVATION_ERROR_UNKNOWN_DIALOG_ID: {
                return TextDialog.get(activity, activity.getString(R.string.navi_error_title), activity.getString(R.string.navi_error_license_unknown_error), activity.getString(R.string.ok));
            }
            // IDs not defined here yield null, so an onCreateDialog that also serves other dialogs
            // has to check for null.
            default:
                return null;
        }
    }
}
