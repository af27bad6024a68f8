/*
 * Entry activity that other apps start to open the app or a website through it. On every resume it
 * reads the intent's extras and the stored sign-in flag, then takes the first matching branch: the
 * permission screen, the single-tour administrator login, the driver/vehicle login when there is
 * no usable URL, opening the URL when signed in, or a sign-in toast followed by login. A cancel on
 * the permission screen ends this activity. Before the base onCreate runs, each package in an
 * allowed-packages resource array gets read access to the preferences provider URI.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.AdministratorLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.permission.PermissionActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.InternalAndExternalUrlsController;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteOpenResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Activity for handling implicit intent from other Apps to open OBVITIX App.
 */
public class ObvitixLauncher extends AppCompatActivity implements ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick {

    /**
     * Extra key whose string, when present, replaces any URL taken from the open-website extra.
     */
    private final String OBVITIX_APP_LAUNCHER_EXTRA_DATA = "OBVITIX_APP_LAUNCHER_EXTRA_DATA";
    /**
     * Matched in onActivityResult to recognise the permission screen's result.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 49543;

    /**
     * Provider URI that grantAllowedPackagedAccessToPrefsContentProviderUri gives read access to.
     */
    private static String CONTENT_URI = "content://de.obvitix.mobile.android.spedionapp.provider/preferences";

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean isSignedIn = PrefsHelper.loadBooleanPref(this, "SIGNEDIN", false);
        boolean isValidURL = false;
        String websiteUrl = getUrlOfOpenWebsiteIntent(intent);
        // isValidURL is true only when the intent has extras and carried the open-website URL key,
        // and it is later passed to openExternalUrl. Without that key websiteUrl becomes empty.
        // For example, an intent with only the launcher extra gets "" here, then takes that
        // extra's value below with isValidURL false.
        if((bundle != null && websiteUrl != null)) isValidURL = true;
        else websiteUrl = "";
        if((bundle != null && bundle.getString(this.OBVITIX_APP_LAUNCHER_EXTRA_DATA) != null)) {
            websiteUrl = bundle.getString(this.OBVITIX_APP_LAUNCHER_EXTRA_DATA);
        }

        // Permissions are checked before any URL or login handling. After the permission screen
        // returns, onResume runs again and re-evaluates every branch.
        if(PermissionActivity.needsPermissionOrAnySpecialPermissionRequests(this)) {
            Intent permissionIntent = new Intent();
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            permissionIntent.setClass(this, PermissionActivity.class);
            if(getIntent() != null) {
                permissionIntent.setData(getIntent().getData());
            }
            startActivityForResult(permissionIntent, REQUEST_CODE_PERMISSIONS);
        } else if(AdministratorLoginActivity.isSingleTourLogin(getIntent())) {
            Intent loginIntent = new Intent(this, AdministratorLoginActivity.class);
            // No CLEAR_TOP: the single-tour data is read only in onCreate, so an administrator
            // login already open must not take this intent.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            loginIntent.setData(getIntent().getData());
            startActivity(loginIntent);
            finish();
        } else if(websiteUrl == null || websiteUrl.isBlank()) {
            // Reached for a null or blank URL, such as a plain launch with no extras.
            finishAndStartLoginActivity();
        } else if (!InternalAndExternalUrlsController.isValidURL(websiteUrl)) {
            LogEx.v("Website url " + websiteUrl + " is not valid!");
            finishAndStartLoginActivity();
        } else if (isSignedIn) {
            // Reached only when the URL passes isValidURL and the stored SIGNEDIN flag is true. On
            // failure this activity is not finished and stays behind the error fragment.
            WebsiteOpenResult result = InternalAndExternalUrlsController.openExternalUrl(websiteUrl, isValidURL, this);
            if(result.getSuccessful()) {
                finish();
            } else {
                InternalAndExternalUrlsController.showErrorFragment(this, result);
            }
        } else {
            // When not signed in, the URL is not opened: the user is told to sign in and is sent
            // to login.
            Toast.makeText(this, getString(R.string.please_sign_in_to_open_external_urls), Toast.LENGTH_LONG).show();
            finishAndStartLoginActivity();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and removes activities
     * above it. finish() keeps this launcher out of the back stack.
     */
    private void finishAndStartLoginActivity() {
        Intent loginIntent = new Intent(this, DriverVehicleLoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Returns the open-website URL extra when its key is present, otherwise null. The optional
     * client package name extra only feeds the log message.
     */
    private String getUrlOfOpenWebsiteIntent(Intent intent) {
        boolean isURL = intent.hasExtra("OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_URL");
        if(isURL) {
            String websiteUrl = intent.getStringExtra("OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_URL");
            boolean isClientPackageName = intent.hasExtra("OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_CLIENT_PACKAGE_NAME");
            if(isClientPackageName) {
                String clientPackageName = intent.getStringExtra("OBVITIX_OPEN_WEBSITE_INTENT_EXTRA_CLIENT_PACKAGE_NAME");
                LogEx.v(clientPackageName + " has requested to open " + websiteUrl + " using OBVITIX App");
            } else {
                LogEx.v("An App without setting its package name has requested to open " +  websiteUrl + " using OBVITIX App");
            }
            return websiteUrl;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled permission screen ends this activity. Any other result goes to the base
        // class, and onResume then repeats the checks.
        if (requestCode == REQUEST_CODE_PERMISSIONS && resultCode == RESULT_CANCELED) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Only the dialog tagged WEBSITE_ACCESS_DENIED_FRAGMENT_TAG leads to login; positive
        // clicks on dialogs with other tags or no tag change nothing.
        if (dialog.getTag() != null && dialog.getTag().equals("WEBSITE_ACCESS_DENIED_FRAGMENT_TAG")) {
            finishAndStartLoginActivity();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogBackPressed(DialogFragment dialog) {
        // Back on a dialog closes both the dialog and this activity without starting login.
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The grants run on every creation, before the base onCreate.
        grantAllowedPackagedAccessToPrefsContentProviderUri();

        super.onCreate(savedInstanceState);
    }

    private void grantAllowedPackagedAccessToPrefsContentProviderUri() {
        // An empty array grants nothing. Each grant is read-only and covers only the single
        // preferences URI.
        String[] packagesNames = this.getResources().getStringArray(R.array.allowed_packages_names);
        List<String> allowedPackagesNames = Arrays.asList(packagesNames);
        Uri uri = Uri.parse(CONTENT_URI);
        for (String packageName : allowedPackagesNames) {
            this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
