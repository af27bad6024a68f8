package de.obvitix.mobile.android.spedionapp.util.audio;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;

/**
 * Plays the app's sounds. A sound is named by its raw resource name (e.g. "buzzer2") or given as
 * URI (e.g. a ringtone). Players made here release themselves when a sound played once has ended.
 */
public class MediaPlayerHelper {

    /**
     * Plays the raw resource once.
     */
    public static MediaPlayer playSound(int rawResId, Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawResId);
        return start(mediaPlayer, false, null);
    }

    public static MediaPlayer playSound(String sound, Context context) {
        return playSound(sound, context, false, null);
    }

    public static MediaPlayer playSound(String sound, Context context, boolean looping) {
        return playSound(sound, context, looping, null);
    }

    /**
     * @param completionListener called when the sound ended (not when looping); then the player is
     *                           not released, the listener may start it again
     * @return the playing player, null when the sound can't be loaded
     */
    public static MediaPlayer playSound(String sound, Context context, boolean looping, MediaPlayer.OnCompletionListener completionListener) {
        MediaPlayer mediaPlayer = create(sound, context, true);
        return start(mediaPlayer, looping, completionListener);
    }

    public static MediaPlayer loadSound(MediaPlayer oldMediaPlayer, String sound, Context context, boolean looping) {
        return loadSound(oldMediaPlayer, sound, context, looping, true);
    }

    /**
     * Releases oldMediaPlayer (may be null) and prepares a new player for the sound without
     * starting it.
     *
     * @param isNotificationSound plays on the notification stream, else on the music stream
     * @return the prepared player, null when the sound can't be loaded
     */
    public static MediaPlayer loadSound(MediaPlayer oldMediaPlayer, String sound, Context context, boolean looping, boolean isNotificationSound) {
        if (oldMediaPlayer != null) {
            oldMediaPlayer.release();
        }
        MediaPlayer mediaPlayer = create(sound, context, isNotificationSound);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
        return mediaPlayer;
    }

    private static MediaPlayer create(String sound, Context context, boolean isNotificationSound) {
        if (sound == null || sound.isEmpty()) {
            return null;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(isNotificationSound ? AudioAttributes.USAGE_NOTIFICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            int rawResId = RessourcesHelper.getSoundIdByName(sound, new ContextWrapper(context));
            if (rawResId != 0) {
                mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId));
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(sound));
            }
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            LogEx.e("Sound can't be loaded: " + sound, e);
            mediaPlayer.release();
            return null;
        }
    }

    private static MediaPlayer start(MediaPlayer mediaPlayer, boolean looping, MediaPlayer.OnCompletionListener completionListener) {
        if (mediaPlayer == null) {
            return null;
        }
        mediaPlayer.setLooping(looping);
        if (completionListener != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
        } else {
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }
        mediaPlayer.start();
        return mediaPlayer;
    }
}
