package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

/**
 * The screen the workshop tests run in; some tests show more in the diagnostics.
 */
public enum WorkshopTestMode {
	Diagnosis,
	MaunalRemoteDownload
}
