package de.obvitix.mobile.android.spedionapp.model.data;

/**
 * What an update description delivers. Only Android apps (APK) have an installed version to
 * compare against.
 */
public enum UpdateType {
	AndroidApk
}
