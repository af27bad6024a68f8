package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

/**
 * Origin of a packaging entry; replaced by PackagingInfo.isImported.
 */
@Deprecated
public enum PackagingSource {
	MANUAL,
	IMPORT
}
