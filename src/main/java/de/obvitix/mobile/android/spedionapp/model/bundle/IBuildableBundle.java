package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Bundle;

/**
 * An object that travels between the UI and the DataProcessingService as an Android Bundle.
 * buildBundle writes it, and buildObject fills an empty instance from such a Bundle.
 */
public interface IBuildableBundle {

	Bundle buildBundle();

	IBuildableBundle buildObject(Bundle bundle);
}
