/*
 * Plays a notification sound as a login step and always completes without throwing LoginException.
 * cancel has nothing to stop.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;

public class AutomaticLoginSignalisationLoginTask extends AbstractLoginTask {

    @Override
    public void cancel() {
    }

    @Override
    public void doTask(
            LoginData loginData, ContextWrapper contextWrapper, IProgressUpdater progressUpdater) {
        MediaPlayerHelper.playSound(R.raw.tejat_new, contextWrapper);
    }

    @Override
    public String getShortDescription(ContextWrapper contextWrapper) {
        // A fixed German label rather than a string resource, so it is not localized with the
        // other task descriptions.
        return "Benachrichtigung";
    }
}
