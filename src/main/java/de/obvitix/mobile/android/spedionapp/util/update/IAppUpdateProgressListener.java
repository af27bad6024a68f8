package de.obvitix.mobile.android.spedionapp.util.update;

public interface IAppUpdateProgressListener {
    void onAppUpdateProgressChange(AppUpdateProgress progress);
}
