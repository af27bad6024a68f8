package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.media.AudioManager;

import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SettingsManager;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Sets the ringer mode and the ring volume, given in percent of the maximum, through Knox, which
 * also works while the user may not change them. Succeeds when both calls return 0.
 */
public class KnoxSetAudioVolumeCommand implements IKnoxCommand {
    private final int volumeInPercent;
    private final int ringerMode;

    /**
     * @param volumeInPercent ring volume, 0..100
     * @param ringerMode one of the AudioManager.RINGER_MODE_* values
     */
    public KnoxSetAudioVolumeCommand(int volumeInPercent, int ringerMode) {
        this.volumeInPercent = volumeInPercent;
        this.ringerMode = ringerMode;
    }

    @Override
    public boolean executeCommand(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // For example 50 % of a maximum of 15 gives level 7.
        int level = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * volumeInPercent / 100;
        SettingsManager settingsManager = CustomDeviceManager.getInstance().getSettingsManager();
        int result = settingsManager.setRingerMode(ringerMode);
        result |= settingsManager.setVolume(AudioManager.STREAM_RING, level);
        return result == 0;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(19);
    }
}
