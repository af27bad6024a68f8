package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

/**
 * Direction of a packaging entry; replaced by the separate load and unload amounts.
 */
@Deprecated
public enum PackagingAction {
	LOAD,
	UNLOAD
}
