package de.obvitix.mobile.android.spedionapp.util.audio;

import android.content.Context;
import android.media.AudioManager;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Volume and ringer mode of one audio stream. Volumes are percent (0 to 100) of the stream's
 * maximum volume.
 */
public class AudioVolumeHelper {

    private final int stream;
    private final AudioManager audioManager;

    /**
     * @param stream an AudioManager stream, e.g. STREAM_NOTIFICATION
     */
    public AudioVolumeHelper(int stream, Context context) {
        this.stream = stream;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        int max = audioManager.getStreamMaxVolume(stream);
        return max <= 0 ? 0 : Math.round(audioManager.getStreamVolume(stream) * 100f / max);
    }

    public void setVolume(int volumeInPercent) {
        int max = audioManager.getStreamMaxVolume(stream);
        int index = Math.round(Math.max(0, Math.min(100, volumeInPercent)) * max / 100f);
        try {
            audioManager.setStreamVolume(stream, index, 0);
        } catch (SecurityException e) {
            LogEx.e("Volume can't be set (do not disturb)", e);
        }
    }

    public int getAudioRingerMode() {
        return audioManager.getRingerMode();
    }

    /**
     * @param ringerMode AudioManager.RINGER_MODE_NORMAL, _VIBRATE or _SILENT
     * @return whether the mode was set (it can't be while "do not disturb" is managed by the user)
     */
    public boolean setAudioRingerMode(int ringerMode) {
        try {
            audioManager.setRingerMode(ringerMode);
            return audioManager.getRingerMode() == ringerMode;
        } catch (SecurityException e) {
            LogEx.e("Ringer mode can't be set", e);
            return false;
        }
    }

    /**
     * Sets newVolume when the current volume is below minVolume.
     *
     * @return whether the volume was below minVolume
     */
    public boolean setVolumeIfCurrentVolumeTooLow(int minVolume, int newVolume) {
        if (getVolume() < minVolume) {
            setVolume(newVolume);
            return true;
        }
        return false;
    }

    /**
     * Raises the volume by step (but not above minVolume) when it is below minVolume, e.g. for a
     * slowly rising alarm.
     *
     * @return whether the volume was below minVolume
     */
    public boolean setVolumeDiffIfCurrentVolumeTooLow(int step, int minVolume) {
        int current = getVolume();
        if (current < minVolume) {
            setVolume(Math.min(current + step, minVolume));
            return true;
        }
        return false;
    }
}
