package de.obvitix.mobile.android.spedionapp.util.textToSpeach;

/**
 * Told when the text-to-speech engine has finished initialising (successfully or not).
 */
public interface ITextToSpeachInitListener {
    void OnInitFinished();
}
