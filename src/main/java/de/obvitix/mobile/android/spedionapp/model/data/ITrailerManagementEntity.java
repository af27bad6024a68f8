package de.obvitix.mobile.android.spedionapp.model.data;

/**
 * Gemeinsame Funktionalität für Fahrzeuge/Trailer Objekte
 */
public interface ITrailerManagementEntity {
	
	/**
	 * Display name of the vehicle or trailer entity.
	 */
	public String getName();
	public String getNumberPlate();
	
	
}
