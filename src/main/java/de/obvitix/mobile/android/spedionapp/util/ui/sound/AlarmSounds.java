package de.obvitix.mobile.android.spedionapp.util.ui.sound;

import android.content.ContextWrapper;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationServiceWorker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ringtones of the alarm clock, all raw resources of the app. The first one is the default
 * of a new alarm.
 */
public class AlarmSounds {

    public static final List<SoundInfo> alarmSounds = Collections.unmodifiableList(Arrays.asList(
            new SoundInfo("Alarm", R.raw.raw_audio_5_times_notification_sound),
            new SoundInfo("Tejat", R.raw.tejat_new),
            new SoundInfo("Postman", R.raw.postman),
            new SoundInfo("Buzzer", R.raw.buzzer2),
            new SoundInfo("Ok", R.raw.ok)));

    /**
     * Uri of the sound with the given title; an unknown title (e.g. of a removed sound) gives the
     * default sound.
     */
    public static Uri getSoundUri(String soundTitle, ContextWrapper context) {
        SoundInfo sound = alarmSounds.get(0);
        for (SoundInfo info : alarmSounds) {
            if (info.getSoundTitle().equals(soundTitle)) {
                sound = info;
            }
        }
        return NotificationServiceWorker.getSoundUri(context, sound.getRawResourceId());
    }
}
