/*
 * Sets the system locale through the Knox custom settings manager, using the language and country
 * given at construction. Its state text is the display name of the current language.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class KnoxChangeLanguageCommand implements IKnoxCommand, IKnoxCommandViewableByUser {
    private final String language;
    private final String country;

    public KnoxChangeLanguageCommand(String language, String country) {
        this.language = language;
        this.country = country;
    }

    @Override
    public boolean executeCommand(Context context) {
        int result = CustomDeviceManager.getInstance().getSettingsManager().setSystemLocale(language, country);
        // Only a result code of 0 counts as success; any other code makes this method return
        // false.
        return result == 0;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(17);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // Reads the locale from the app's resource configuration; Locale.getDisplayLanguage names
        // it in the default locale's language.
        return context.getResources().getConfiguration().locale.getDisplayLanguage();
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_change_language;
    }
}
