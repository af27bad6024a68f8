/*
 * Keeps the phone's ringer in step with the current action, switching it to silent when the action
 * asks for silent mode and back to normal otherwise. The action state machine calls
 * onActionChange, which reads the current ringer mode and picks a target, and then setSilent or
 * setNormal applies it. When the Knox check passes, a Knox volume command is sent; otherwise
 * AudioVolumeHelper sets the mode. A toast confirms silent mode only when switching succeeded, and
 * the lifecycle methods do nothing.
 */
package de.obvitix.mobile.android.spedionapp.service.notification;

import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionReciever;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.audio.AudioVolumeHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxSetAudioVolumeCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Manages the ringtone volume according to the action of the current status.
 */
public class ActionBasedRingtoneVolumeManager implements IActionReciever, IServiceWorker {

    private final ContextWrapper context;
    private final Handler handler;
    private AudioVolumeHelper audioVolumeHelper;

    public ActionBasedRingtoneVolumeManager(ContextWrapper context) {
        this.context = context;
        // The handler is bound to the looper of the thread that builds this object, and
        // onActionChange posts its toast there.
        this.handler = new Handler();
        this.audioVolumeHelper = new AudioVolumeHelper(0, context);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEnabled() {
        // The whole feature depends on this boolean preference and is re-read on every action
        // change, so toggling it takes effect at the next action without a restart.
        return PrefsHelper.loadBooleanPref(context, "TELEPHONE_IS_OBVITIX_ACTION_BASED_VOLUME_MANAGER_ENABLED");
    }

    @Override
    public void onActionChange(Action action) {
        // Any exception from the audio or Knox calls is logged and swallowed, so a failure never
        // propagates back into the action state machine.
        try {
            if (isEnabled()) {
                int currentMode = audioVolumeHelper.getAudioRingerMode();

                // A null action is treated like one without silent mode and leads to the normal
                // branch.
                if (action != null && action.enableSilentMode) {
                    // Skipping when already silent keeps repeated action changes from re-applying
                    // the mode and showing the toast again.
                    if (currentMode != AudioManager.RINGER_MODE_SILENT) {
                        if (setSilent()) {
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(ActionBasedRingtoneVolumeManager.this.context, R.string.silent_mode_enabled, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else {
                    // With Knox active, normal mode is re-applied on every non-silent action even
                    // if the ringer already reads normal; without Knox it is only set when the
                    // mode differs.
                    if (currentMode != AudioManager.RINGER_MODE_NORMAL ||
                            KnoxServiceWorker.isKnoxAlreadyActivated(context)) {
                        setNormal();
                    }
                }
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    private void setNormal() {
        KnoxSetAudioVolumeCommand knoxAudioVolumeCommand = new KnoxSetAudioVolumeCommand(50, AudioManager.RINGER_MODE_NORMAL);
        // The Knox path returns early, so only one mechanism changes the ringer per call.
        if (KnoxServiceWorker.isKnoxAlreadyActivated(context)) {
            KnoxCommandExecutor.executeCommand(knoxAudioVolumeCommand);
            return;
        }

        audioVolumeHelper.setAudioRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private boolean setSilent() {
        KnoxSetAudioVolumeCommand knoxAudioVolumeCommand = new KnoxSetAudioVolumeCommand(0, AudioManager.RINGER_MODE_SILENT);
        if (KnoxServiceWorker.isKnoxAlreadyActivated(context)) {
            // This result decides whether onActionChange shows the silent-mode toast.
            return KnoxCommandExecutor.executeCommand(knoxAudioVolumeCommand);
        }

        return audioVolumeHelper.setAudioRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

}
