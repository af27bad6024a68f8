package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

/**
 * eCMR partner apps the consignment notes can be handed to. The name is what orders carry in
 * their additional value ECMR_PROVIDER.
 */
public enum ECMRProvider {
	TRANSFOLLOW,
	PIONIRA
}
