/*
 * Switches the device language to the resolved driver's language during login, using the Knox
 * language changer. Guards return early when the change was already done in this login, the
 * automatic-change preference is off, there is no driver, or the driver has no language. The
 * change runs only on Android versions above 5.0 where Knox is available, and it sets
 * loginData.setLanguageViaMDMDone so a repeated run skips it. Any exception is logged and
 * swallowed, so a language problem never stops the login.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.language.KnoxLanguageChanger;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Locale;

public class SetDriverLanguageLoginTask extends AbstractLoginTask {

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_set_driver_language);
    }

    @Override
    public void cancel() {
    }

    private boolean isAutomaticLanguageChangeEnabled(ContextWrapper context) {
        // Read from preferences on each run, so a changed setting takes effect at the next login.
        return PrefsHelper.loadBooleanPref(context, "LANGUAGE_CHANGER_MDM_AUTOMATIC_AT_LOGIN_ENABLED");
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) {

        try {
            if (loginData.setLanguageViaMDMDone) {
                LogEx.v("set language via MDM is already done");
                return;
            }

            if (!isAutomaticLanguageChangeEnabled(context)) {
                return;
            }

            if (loginData.resolvedDriver == null) {
                LogEx.e("SetDriverLanguageLoginTask loginData.resolvedDriver is null");
                return;
            }

            if (loginData.resolvedDriver.language == null) {
                LogEx.v("SetDriverLanguageLoginTask loginData.resolvedDriver.language is null");
                return;
            }

            KnoxLanguageChanger knoxLanguageChanger = new KnoxLanguageChanger();

            if (DeviceInfoHelper.isAndroidVersionGreater5_0()
                    && knoxLanguageChanger.isAvailable(context)) {
                LogEx.v("Langauge of driver =" + loginData.resolvedDriver.language);
                //sprache in Tablet Format wandeln
                //de_DE
                loginData.resolvedDriver.language = loginData.resolvedDriver.language.replace("_", "-");

                Locale currentLocale = Locale.getDefault();

                Locale newLocal = Locale.forLanguageTag(loginData.resolvedDriver.language);
                // A tag that parses to nothing gives an empty locale string and is logged as
                // unresolvable.
                if (newLocal != null && newLocal.toString().length() > 0) {
                    if (currentLocale.equals(newLocal)) {
                        LogEx.v("Correct Locale=" + newLocal + " already set");
                        return;
                    }
                    // Set before the call, so the flag is true even when setLanguage reports
                    // false.
                    loginData.setLanguageViaMDMDone = true;
                    boolean succes = knoxLanguageChanger.setLanguage(newLocal);
                    LogEx.v("Set Locale=" + newLocal + " success=" + succes);
                    return;
                } else {
                    LogEx.e("Can't resolve Lang=" + loginData.resolvedDriver.language + " to Locale!");
                    return;
                }
            }
        } catch (Exception e) {
            LogEx.e("Failed to set language");
        }
    }
}
