package de.obvitix.mobile.android.spedionapp.ui.action;

/**
 * An activity that waits for the startup or logout action sequence to finish.
 */
public interface IOnActionsListener {

    void onAllStartupActionsFinished();

    void onAllLogoutActionsFinished();
}
