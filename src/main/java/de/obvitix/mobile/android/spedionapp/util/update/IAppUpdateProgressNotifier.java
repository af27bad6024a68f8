package de.obvitix.mobile.android.spedionapp.util.update;

/**
 * Passes download progress on to the registered IAppUpdateProgressListeners.
 */
public interface IAppUpdateProgressNotifier {
    void notifyProgressListeners(AppUpdateProgress progress);
}
