package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.view.ViewGroup;

/**
 * An activity offering a container in which embedded scanners show their camera view.
 */
public interface IActivityWithBarcodeScanningContainer {

	ViewGroup getBarcodeScanningContainer();
}
