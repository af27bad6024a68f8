package de.obvitix.mobile.android.spedionapp.util.bitmap;

/**
 * Told how far a long image operation (e.g. rotating) has got.
 */
public interface IProgressListener {
    void onProgressUpdate(int progress, int max);
}
