package de.obvitix.mobile.android.spedionapp.util.ui.sound;

/**
 * A sound the user can choose: its title and the raw resource that holds it.
 */
public class SoundInfo {
    private final String soundTitle;
    private final int rawResourceId;

    public SoundInfo(String soundTitle, int rawResourceId) {
        this.soundTitle = soundTitle;
        this.rawResourceId = rawResourceId;
    }

    /**
     * The title is stored with an alarm, so it identifies the sound.
     */
    public String getSoundTitle() {
        return soundTitle;
    }

    public int getRawResourceId() {
        return rawResourceId;
    }

    @Override
    public String toString() {
        return soundTitle;
    }
}
