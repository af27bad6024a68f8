package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxChangeLanguageCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Locale;

/**
 * Sets the system language through the Samsung Knox device management (the device must be
 * registered with Knox). Offers the same language choice as ObvitixAppLanguageChanger.
 */
public class KnoxLanguageChanger extends ObvitixAppLanguageChanger {

    public boolean isAvailable(ContextWrapper context) {
        return KnoxServiceWorker.isKnoxELMAlreadyActivated(context)
                && KnoxCommandExecutor.checkIfCommandIsSupportedByDevice(new KnoxChangeLanguageCommand(null, null));
    }

    /**
     * @return whether Knox accepted the locale
     */
    public boolean setLanguage(Locale locale) {
        return KnoxCommandExecutor.executeCommand(new KnoxChangeLanguageCommand(locale.getLanguage(), locale.getCountry()));
    }

    @Override
    protected void setLanguage(Locale locale, ContextWrapper context) {
        LogEx.v("Set language via Knox: " + locale + " success=" + setLanguage(locale));
    }

    @Override
    public String getName() {
        return "KnoxLanguageChanger";
    }
}
