package de.obvitix.mobile.android.spedionapp.ui.util;

import android.app.Activity;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;

/**
 * Navigation back to the dashboard.
 */
public class UiHelper {

    private UiHelper() {
    }

    /**
     * Brings the dashboard to the front and closes the screens above it.
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Recreates the dashboard with the close request, so it goes on to the login screen and
     * finishes.
     */
    public static void goHomeAndCloseDashboard(Activity activity) {
        activity.startActivity(getCloseDashboardIntent(activity));
    }

    /**
     * Like goHomeAndCloseDashboard, with the dashboard logging the driver off for the reason
     * first.
     */
    public static void goHomeAndLogOffAndCloseDashboard(Activity activity, LogOutReason reason) {
        Intent intent = getCloseDashboardIntent(activity);
        intent.putExtra(DashboardActivity.INTENT_EXTRA_LOGOFF, true);
        intent.putExtra(DashboardActivity.INTENT_EXTRA_LOGOFF_REASON, reason);
        activity.startActivity(intent);
    }

    private static Intent getCloseDashboardIntent(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        // Without FLAG_ACTIVITY_SINGLE_TOP the dashboard is created anew and reads the extras in
        // onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(DashboardActivity.INTENT_EXTRA_CLOSE_DASHBOARD, true);
        return intent;
    }
}
