package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementState;

/**
 * Told which load carrier state was picked; name is the label shown for it.
 */
public interface IOnPackagingManagementStateSelectedListener {

	void onSelected(String name, PackagingManagementState state);
}
