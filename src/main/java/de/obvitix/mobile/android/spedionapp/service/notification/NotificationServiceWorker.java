/*
 * Shows app notifications and, for notifications registered for repetition, replays them at a
 * preference-defined interval until they are cancelled. Every delayed step goes through one
 * Handler whose message 'what' is the notification id. A message carrying an Object[] is a
 * deferred add, and one without it is a repeat tick. While the startup-actions preference is
 * false, add does not show anything but re-queues itself ten seconds later. The sound URI is
 * chosen per call from preferences and the current action, and a null URI means no sound.
 */
package de.obvitix.mobile.android.spedionapp.service.notification;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ImportantActionTypes;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.NotificationCreator;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;

import java.util.HashMap;

public class NotificationServiceWorker implements IServiceWorker, INotificationCancellationWorker {
    private static final String USE_LONG_SOUND = "USE_LONG_SOUND";
    /**
     * 10 * 1000 ms, so notifications are retried every ten seconds while startup actions are still
     * unfinished.
     */
    private static final long REPEATING_INTERVAL_DURING_STARTUP_ACTION = 10 * 1000;

    private final ContextWrapper context;
    private final Handler handler;
    private final ActionManager actionManager;

    /**
     * -1 marks "not yet read"; the first call to getRepeatingIntervall parses the preference once
     * and caches it for the life of this object, so later preference changes are not seen. A value
     * of 0 or below disables repetition.
     */
    private int repeatingIntervall = -1;
    /**
     * A notification id is in this map exactly while it should keep repeating;
     * playRepeatingNotification ignores ticks for ids no longer present, and cancelById removes
     * them.
     */
    private HashMap<Integer, NotificationInfo> reapeatingNotifications = new HashMap<>();

    public NotificationServiceWorker(ContextWrapper context, ActionManager actionManager) {
        this.context = context;
        this.actionManager = actionManager;

        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // Deferred adds from add carry {info, soundUri, channel} in obj and are replayed
                // through add, which re-checks whether startup actions are finished.
                if (msg.obj instanceof Object[]) {
                    Object[] args = (Object[]) msg.obj;
                    add((NotificationInfo) args[0], (Uri) args[1], (ObvitixNotificationChannel) args[2]);
                    return;
                }
                // Only forceRepeating puts the long-sound flag into the data bundle, so ordinary
                // repeat ticks play the short sound.
                playRepeatingNotification(msg.what, msg.getData() != null && msg.getData().getBoolean(USE_LONG_SOUND, false));
            }
        };
    }

    private boolean areActionChooserStartupActionsFinished() {
        boolean finished = PrefsHelper.loadBooleanPref(NotificationServiceWorker.this.context, "STARTUP_ACTIONS_FINISHED");

        if (!finished) {
            LogEx.d("StartupActions not finished => delay notifications");
        }

        return finished;
    }

    /**
     * Replaces any pending message for this id, including a queued deferred add, with a single
     * repeat tick that plays the long sound on the notification's own channel.
     */
    private void forceRepeating(NotificationInfo info, long timout) {
        Message msg = new Message();
        msg.what = info.getId();

        Bundle data = new Bundle();
        data.putBoolean(USE_LONG_SOUND, true);
        msg.setData(data);

        //remove optional pending repeating messages, which could have been initiated without the force-mode
        handler.removeMessages(info.getId());
        handler.sendMessageDelayed(msg, timout);
    }

    private Uri getDefaultSound(Context context) {
        return isSoundCurrentlyAllowed() ? getSoundUri(context, getDefaultSoundResource()) : null;
    }

    public static int getDefaultSoundResource() {
        return R.raw.raw_audio_5_times_notification_sound;
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored preference is missing or not
     * numeric.
     */
    private int getRepeatingIntervall() {
        if (repeatingIntervall == -1)
            repeatingIntervall = Integer.parseInt(PrefsHelper.loadPref(context, "NOTIFICATION_SOUND_REPEAT_INTERVALL_IN_MS"));

        return repeatingIntervall;
    }

    private Uri getShortSound(Context context) {
        return isSoundCurrentlyAllowed() ? getSoundUri(context, getShortSoundResource()) : null;
    }

    public static int getShortSoundResource() {
        return R.raw.postman;
    }

    public static Uri getSoundUri(Context context, Integer rawResourceId) {
        return rawResourceId == null ? null : Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResourceId);
    }

    private void initNextRepeating(NotificationInfo info) {
        if (isRepeatingEnabled()) {
            Message msg = new Message();
            msg.what = info.getId();

            //remove optional pending repeating messages
            handler.removeMessages(info.getId());
            handler.sendMessageDelayed(msg, getRepeatingIntervall());
        }
    }

    private boolean isCurrentActionRest() {
        // Callers reach this only after checking that the current action is not null.
        return actionManager.getAction().eventcode == ImportantActionTypes.Ruhe.getForm();
    }

    private boolean isNotificationSoundEnabled() {
        return PrefsHelper.loadBooleanPref(context, "NOTIFICATION_IS_SOUND_ENABLED");
    }

    private boolean isNotificationSoundInRestEnabled() {
        return PrefsHelper.loadBooleanPref(context, "NOTIFICATION_IS_SOUND_IN_REST_ENABLED");
    }

    private boolean isRepeatingEnabled() {
        return getRepeatingIntervall() > 0;
    }

    /**
     * Checks run in priority order: sound off globally wins; no current action allows sound; a
     * silent-mode action blocks it; sound in rest allowed permits it; otherwise sound is blocked
     * only when the action is rest. For example, sound enabled, rest sound disabled and a rest
     * action without silent mode gives false.
     */
    private boolean isSoundCurrentlyAllowed() {
        if (!isNotificationSoundEnabled())
            return false;

        if (actionManager.getAction() == null)
            return true;

        if (actionManager.getAction().enableSilentMode) {
            return false;
        }

        if (isNotificationSoundInRestEnabled()) {
            return true;
        }

        return !isCurrentActionRest();
    }

    private boolean isVibrateEnabled() {
        return PrefsHelper.loadBooleanPref(context, "NOTIFICATION_IS_VIBRATION_ENABLED");
    }

    private void playRepeatingNotification(int msgWhat, boolean useLongSound) {
        if (reapeatingNotifications.containsKey(msgWhat)) {
            NotificationInfo info = reapeatingNotifications.get(msgWhat);

            if (info != null) {
                // The next tick is scheduled before this one is shown, so the repetition keeps
                // running as long as the id stays in the map.
                initNextRepeating(info);

                //choose sound and sound channel
                add(info, useLongSound ? getDefaultSound(context) : getShortSound(context), useLongSound ? info.getNotificationChannel() : ObvitixNotificationChannel.REPEATING_NOTIFICATIONS_CHANNEL);
            }
        }
    }

    /**
     * There are three outcomes: show now once startup actions are finished; for a repeating id,
     * force a long-sound repeat in ten seconds; otherwise queue this exact call again in ten
     * seconds.
     */
    public void add(NotificationInfo info, Uri soundUri, ObvitixNotificationChannel channel) {
        if (areActionChooserStartupActionsFinished())
            NotificationCreator.create(context, info, soundUri, isVibrateEnabled(), channel);
        else if (reapeatingNotifications.containsKey(info.getId()))
            forceRepeating(info, REPEATING_INTERVAL_DURING_STARTUP_ACTION);
        else
            handler.sendMessageDelayed(handler.obtainMessage(info.getId(), new Object[]{info, soundUri, channel}), REPEATING_INTERVAL_DURING_STARTUP_ACTION);
    }

    public void addWithRepeating(NotificationInfo info, ObvitixNotificationChannel channel) {
        // The channel is stored on the info because later long-sound repeats read it back from
        // there.
        info.setNotificationChannel(channel);

        // The map entry is added only after this call, so during startup this first add takes the
        // deferred path rather than forceRepeating.
        add(info, getDefaultSound(context), channel);

        reapeatingNotifications.put(info.getId(), info);

        initNextRepeating(info);
    }

    public void cancel(NotificationInfo info) {
        cancelById(info.getId());
    }

    @Override
    public void cancelById(int notificationId) {
        // Removing by id clears both pending repeat ticks and deferred adds for this notification
        // before it is dismissed.
        handler.removeMessages(notificationId);
        reapeatingNotifications.remove(notificationId);

        NotificationCreator.remove(context, notificationId);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void start() {
        // Channel deletion runs five seconds after start on a Handler bound to the calling
        // thread's looper; stop does not cancel it.
        new Handler().postDelayed(() ->
        {
            for (String channelId : ObvitixNotificationChannel.channelIdsToDelete) {
                NotificationCreator.deleteNotificationChannel(context, channelId);
            }
        }, 5000);
    }

    @Override
    public void stop() {
    }
}
