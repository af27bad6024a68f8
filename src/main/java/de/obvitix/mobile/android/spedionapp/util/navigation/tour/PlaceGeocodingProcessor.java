/*
 * Copies coordinates found by navigation geocoding back onto stored tour places that have no
 * location. onDestinationGeocoded loads the tours through getTours and compares the MD5 value of
 * each place without a location against the geocoded destination's, with latitude and longitude
 * left out of both. On a match it sets the geocoded coordinates on the place and writes the whole
 * tour back to TOUR storage.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.tour;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaceGeocodingProcessor {
    /**
     * Builds a new list holding only the TourMessage entries of TOUR storage and skips other
     * message types; an IOException is logged and the entries added so far are returned.
     */
    public ArrayList<TourMessage> getTours() {
        ArrayList<TourMessage> result = new ArrayList();
        try {
            // keeps the IOException handler below legal for the compiler
            if (false) {
                throw (IOException) null;
            }
            for (IMessage message : DataStorageManager.getInstance().getStorage(DataType.TOUR).getAll()) {
                if (message instanceof TourMessage) {
                    result.add((TourMessage) message);
                }
            }
        } catch (IOException e) {
            LogEx.e(e);
        }
        return result;
    }

    public void onDestinationGeocoded(GeocoodingResult geocoodingResult) {
        LogEx.v(" # Geocoding update");
        // A null result or a result without a destination changes nothing.
        if (geocoodingResult != null && geocoodingResult.getDestination() != null) {
            for (TourMessage tour : getTours()) {
                if (tour.placeList != null) {
                    for (Place place : tour.placeList) {
                        LogEx.v(" # Geocoding check place " + place);
                        // Places that already have a location are never overwritten.
                        if (!place.hasLocation()) {
                            LogEx.v(" # Geocoding place md5 " + place.getMD5WithoutLatLong());
                            LogEx.v(" # Geocoding dest md5 " + geocoodingResult.getDestination().getMD5WithoutLatLong());
                            // The hashes leave out latitude and longitude, so only the other place
                            // fields have to agree for a match.
                            if (place.getMD5WithoutLatLong().equals(geocoodingResult.getDestination().getMD5WithoutLatLong())) {
                                place.setLatitudeGeocoded(geocoodingResult.getLatitude());
                                place.setLongitudeGeocoded(geocoodingResult.getLongitude());
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(" # Geocoding via Navi finished --> CodingResult: ");
                                stringBuilder.append(place.hasGeocodedLocation());
                                stringBuilder.append(" - Geocoded=");
                                stringBuilder.append(place.getLatitudeGeocoded());
                                stringBuilder.append("/");
                                stringBuilder.append(place.getLongitudeGeocoded());
                                LogEx.v(stringBuilder.toString());
                                try {
                                    // Runs once for each matching place, so a tour with two
                                    // matching places is written twice; a failed write is logged
                                    // and the loop goes on with the next place.
                                    DataStorageManager.getInstance().getStorage(DataType.TOUR).update(tour, DataSource.DATAPROCESSINGSERVICE);
                                } catch (Exception e) {
                                    LogEx.e(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
