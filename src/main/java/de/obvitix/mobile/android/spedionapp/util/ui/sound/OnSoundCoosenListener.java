package de.obvitix.mobile.android.spedionapp.util.ui.sound;

/**
 * Receives the sound picked in a SoundChoiseDialoge.
 */
public interface OnSoundCoosenListener {

    void onSoundChoosen(SoundInfo info);
}
