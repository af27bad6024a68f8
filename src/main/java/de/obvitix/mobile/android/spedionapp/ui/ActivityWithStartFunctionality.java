/*
 * Activity base with helpers that start other activities by class, by class name or by intent
 * action, either directly or only after the user enters a PIN. Every PIN path ends in the varargs
 * showPINCheckDialog. The shorter overloads fill in the standard title and message resources and a
 * PIN from PinGenerator.generateSimplePin. The startActivityWith...PINCheck methods wrap
 * startActivity(intent) in the ISimpleCallback that runs once a matching PIN is entered.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.ISimpleCallback;
import de.obvitix.mobile.android.spedionapp.util.externalApps.AppAvailabilityChecker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.pin.PinGenerator;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;

import java.util.Arrays;

public abstract class ActivityWithStartFunctionality extends ModifiableThemeActivity {

    /**
     * Extra key that is set only on intents starting TourActivity; its value is the simple class
     * name of the starting activity.
     */
    public static final String IntentSource = "IntentSource";

    /**
     * A new PIN is generated on every call, and it is the only input this dialog accepts.
     */
    public void showPINCheckDialog(final ISimpleCallback callback, final Integer errorText) {
        showPINCheckDialog(
                callback,
                errorText,
                PinGenerator.generateSimplePin());

    }

    public void startActionByName(String actionName) {
        Intent newIntent = new Intent();
        newIntent.setAction(actionName);
        // Without this check startActivity would throw when no installed app handles the action;
        // here the request is only logged and dropped.
        if (!AppAvailabilityChecker.isAppInstalledWithAction(newIntent, getPackageManager())) {
            LogEx.e("App for action not installed: " + actionName);
            return;
        }
        LogEx.v("start activity with action " + actionName);
        startActivity(newIntent);

    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, new Intent());
    }

    public void startActivityByClassName(String activityName) {
        Intent newIntent = new Intent();
        newIntent.setClassName(this, activityName);
        // Only TourActivity is told which activity opened it.
        if (TourActivity.class.getName().equals(activityName))
            newIntent.putExtra(IntentSource, getClass().getSimpleName());
        startActivity(newIntent);
    }

    public void startActivityWithDatePINCheck(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityWithDatePINCheck(intent);
    }

    /**
     * Unlike the DatePINCheck variants, the caller supplies the PIN that will be accepted.
     */
    protected void startActivityWithPINCheck(final Intent intent, Integer errorText, String pin) {
        showPINCheckDialog(
                new ISimpleCallback() {
                    @Override
                    public void onCallback() {
                        startActivity(intent);
                    }
                },
                errorText,
                pin);
    }

    protected void showPINCheckDialog(
            final ISimpleCallback callback,
            Integer errorText, String pin) {
        showPINCheckDialog(
                callback,
                R.string.lbl_activity_start_protection_title,
                getString(R.string.lbl_activity_start_protection_desc),
                R.string.lbl_activity_start_protection_title,
                R.string.lbl_activity_start_protection_failure,
                errorText,
                pin);
    }

    public void startActivity(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * pins lists every accepted input. The dialog message is already a string, whereas
     * developerPinWrongPinDialogMessage is a string resource that goes through
     * CompanyBrandingHelper.replaceAppName. errorText is a string resource shown only if the
     * callback throws; passing null suppresses that message.
     */
    public void showPINCheckDialog(
            final ISimpleCallback callback,
            final int developerPinDialogTitle,
            final String developerPinDialogMessage,
            final int developerPinWrongPinDialogTitle,
            final int developerPinWrongPinDialogMessage,
            final Integer errorText,
            final String... pins) {
        final TextEditDialog developerPinInputDialog =
                new TextEditDialogeWithBackButton(
                        this,
                        getString(developerPinDialogTitle),
                        CompanyBrandingHelper.replaceAppName(this, developerPinDialogMessage),
                        "",
                        null,
                        18,
                        null,
                        true);

        final OnTextDialogListener textDialogCallback =
                new OnTextDialogListener() {
                    @Override
                    public void onTextEdit(String textInput) {
                        // Null, empty or unlisted input shows the wrong-PIN dialog, and only the
                        // other branch cancels the input dialog. Example: with pins {"1234"}, the
                        // input "1234" runs the callback and the input "12" does not.
                        if (textInput == null || textInput.equals("") || !Arrays.asList(pins).contains(textInput)) {
                            showWrongPINDialog();
                        } else {
                            try {
                                callback.onCallback();
                            } catch (Exception e) {
                                LogEx.e(e);
                                if (errorText != null) {
                                    String errorString = getString(errorText);
                                    TextDialog.show(
                                            ActivityWithStartFunctionality.this, getString(R.string.error), errorString, getString(R.string.ok));
                                }
                            }
                            // Cancelled whether or not the callback threw, after any error dialog
                            // has been shown.
                            developerPinInputDialog.cancel();
                        }
                    }

                    private void showWrongPINDialog() {
                        TextDialog.show(
                                ActivityWithStartFunctionality.this,
                                getString(developerPinWrongPinDialogTitle),
                                CompanyBrandingHelper.replaceAppName(getContext(), developerPinWrongPinDialogMessage),
                                getString(R.string.ok));
                    }
                };
        developerPinInputDialog.setOnTextDialogListener(textDialogCallback);

        developerPinInputDialog.show();
    }

    /**
     * Lets the inner listener above use this activity as the context for replaceAppName.
     */
    @Override
    public ContextWrapper getContext() {
        return this;
    }

    /**
     * Passes errorText null, so a failing start is only logged and no error dialog appears.
     */
    protected void startActivityWithDatePINCheck(final Intent intent) {
        startActivityWithDatePINCheck(intent, null);
    }

    protected void startActivityWithDatePINCheck(final Intent intent, Integer errorText) {
        showPINCheckDialog(
                new ISimpleCallback() {
                    @Override
                    public void onCallback() {
                        startActivity(intent);
                    }
                },
                errorText);
    }
}
