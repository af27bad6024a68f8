/*
 * Packs the update description into an Android Bundle under one fixed key and reads it back, so
 * getBundle and getUpdateBundle stay paired only through the shared constant.
 */
package de.obvitix.mobile.android.spedionapp.ui.update;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;

/**
 * The extras of the update screens: the description of the available update.
 */
public class UpdateBundle {

    private static final String EXTRA_UPDATE_DESCRIPTION = "EXTRA_UPDATE_DESCRIPTION";

    public UpdateDescription updateDescription;

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_UPDATE_DESCRIPTION, updateDescription);
        return bundle;
    }

    public static UpdateBundle getUpdateBundle(Bundle bundle) {
        UpdateBundle updateBundle = new UpdateBundle();
        // The class loader must be set before reading so the Parcelable can be rebuilt as
        // UpdateDescription; a bundle without the key leaves updateDescription null.
        bundle.setClassLoader(UpdateDescription.class.getClassLoader());
        updateBundle.updateDescription = bundle.getParcelable(EXTRA_UPDATE_DESCRIPTION);
        return updateBundle;
    }
}
