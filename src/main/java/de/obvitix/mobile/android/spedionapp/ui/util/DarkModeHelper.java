/*
 * Applies and reports the app's night mode from the dark mode preference kept in
 * ScreenBrightnessStorage. getAndSetDarkMode loads the storage on a background task and applies it
 * in the callback, falling back to light mode on error; setDarkModeFromPreference does the same
 * load synchronously. The preference maps to a fixed AppCompat night mode, to following the
 * system, or, for FOLLOW_APP, to the dark flag of the storage's active mode. The other helpers
 * resolve theme color attributes and describe the current mode as text.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.ScreenBrightnessStorage;
import de.obvitix.mobile.android.spedionapp.util.handler.TaskRunner;

import java.util.concurrent.Callable;

public class DarkModeHelper {
    private static void applyStoredDarkMode(ScreenBrightnessStorage storage) {
        // Nun wurden die gespeicherten Werte eingelesen => Setze den DarkMode auf dieser Basis
        setDarkModeByPreference(storage);
    }

    public static void getAndSetDarkMode(Context cxt) {
        TaskRunner taskRunner = new TaskRunner();
        // The storage is loaded off the calling thread by TaskRunner, and the night mode changes
        // only once the callback delivers the result.
        taskRunner.executeAsync(new ScreenBrightnessLoadFromStorageTask(cxt), new TaskRunner.Callback<ScreenBrightnessStorage>() {
            @Override
            public void onError(String message) {
                // A failed load forces light mode rather than following the system.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            @Override
            public void onComplete(ScreenBrightnessStorage result) {
                applyStoredDarkMode(result);
            }
        });
    }

    public static int getColorFromAttribute(Context cxt, int attributeId) {
        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so attribute references are followed to the final value. The color
        // is then looked up by typedValue.resourceId, so the attribute must resolve to a color
        // resource.
        cxt.getTheme().resolveAttribute(attributeId, typedValue, true);

        return ContextCompat.getColor(cxt, typedValue.resourceId);
    }

    public static int getColorRessourceIdFromAttribute(Context cxt, int attributeId) {
        final TypedValue typedValue = new TypedValue();
        cxt.getTheme().resolveAttribute(attributeId, typedValue, true);

        return typedValue.resourceId;
    }

    public static String getCurrentDarkModePreference(Context cxt) {
        // The cast requires a ContextWrapper such as an Activity or Application; any other Context
        // throws ClassCastException.
        ScreenBrightnessStorage storage = new ScreenBrightnessStorage((ContextWrapper) cxt);
        storage.load();

        return storage.getDarkModePreference().toString();
    }

    public static String getCurrentDeviceMode(Context cxt)
    {
        //Functions returns a String which tells you whether the
        //user is in darkmode or lightmode.
        final int nightMode = cxt.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            return "DarkMode is active";
        } else if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
            return "DarkMode is inactive";
        } else {
            return "unknown mode";
        }
    }

    public static boolean isDarkModeAllowedForDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isUiCurrentlyInDarkMode(Context cxt) {
        // Reads the resolved resource value rather than the configuration, so the answer follows
        // whichever resource variant is active.
        return cxt.getResources().getBoolean(R.bool.useDarkMode);
    }

    private static void setDarkModeByPreference(ScreenBrightnessStorage storage) {
        // There is no default branch, so a preference outside these four leaves the night mode
        // unchanged.
        switch (storage.getDarkModePreference()) {
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;

            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            case FOLLOW_OS:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;

            case FOLLOW_APP:
                setDarkModeFromObvitixDayNightMode(storage);
                break;
        }
    }

    public static void setDarkModeFromPreference(Context cxt) {
        ScreenBrightnessStorage storage = new ScreenBrightnessStorage((ContextWrapper) cxt);
        storage.load();

        setDarkModeByPreference(storage);
    }

    public static void setDarkModeFromObvitixDayNightMode(ScreenBrightnessStorage screenBrightnessStorage) {
        boolean useDarkMode = screenBrightnessStorage.getActiveMode().usesDarkMode();

        // The mode changes only when automatic mode is on and the preference is FOLLOW_APP;
        // otherwise the current default night mode stays.
        if (screenBrightnessStorage.useAutomaticMode() && screenBrightnessStorage.getDarkModePreference() == DarkModePreference.FOLLOW_APP) {
            if (useDarkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
    }

    /**
     * Wrapped as a Callable so TaskRunner can load and return a fresh storage in the background.
     */
    private static class ScreenBrightnessLoadFromStorageTask implements Callable<ScreenBrightnessStorage> {
        private final Context context;

        public ScreenBrightnessLoadFromStorageTask(Context cxt) {
            this.context = cxt;
        }

        @Override
        public ScreenBrightnessStorage call() {
            ScreenBrightnessStorage screenBrightnessDataStorage = new ScreenBrightnessStorage((ContextWrapper) context);
            screenBrightnessDataStorage.load();

            return screenBrightnessDataStorage;
        }
    }
}
