/*
 * Shows a PIN prompt and starts the given intent only when the entered text equals the expected
 * pin. On a mismatch, the keyboard is hidden and a failure dialog appears while the prompt stays
 * open for another try. The overload without a description uses the default external apps
 * protection text.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;

public class PasswordDialogCreator {

    public static void startPasswordProtectedActivity(final ContextWrapper context, final Intent intent, final String pin) {
        startPasswordProtectedActivity(context, intent, pin, R.string.lbl_external_apps_start_protection_desc);
    }

    public static void startPasswordProtectedActivity(final ContextWrapper context, final Intent intent, final String pin, int description) {

        final TextEditDialogeWithBackButton d = new TextEditDialogeWithBackButton(
                context,
                context.getString(R.string.lbl_activity_start_protection_title),
                context.getString(description),
                "", null,2,null,true);
        d.setOnTextDialogListener(new OnTextDialogListener() {

            @Override
            public void onTextEdit(String text) {
                // Plain String.equals, so the comparison is exact and case-sensitive, and a null
                // pin never matches.
                if(text.equals(pin)) {
                    d.hideKeyboard();
                    d.dismiss();
                    // The dialog is dismissed before the activity starts, so it is gone when the
                    // user returns.
                    context.startActivity(intent);
                }
                else {
                    d.hideKeyboard();
                    // The prompt is not dismissed, so the user can enter the PIN again after
                    // closing the failure dialog.
                    showWrongPINDialoge();
                }
            }

            protected void showWrongPINDialoge() {
                TextDialog.show(context,context.getString(R.string.lbl_activity_start_protection_title),context.getString(R.string.lbl_activity_start_protection_failure),context.getString(R.string.ok));
            }
        });
        d.show();
    }
}
