package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.ui.tour.PlaceActivationCheckResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * Holds a tour plus the chosen place and order IDs. It crosses Android Bundles through getBundle
 * and getPlaceActivityBundle.
 */
public class PlaceActivityBundle implements Serializable {

    private static final long serialVersionUID = 2265743136287310740L;
    public TourMessage tour;
    public Integer selectedPlace;
    public Integer selectedOrder;
    public PlaceActivationCheckResult isActivationAllowed;

    public PlaceActivityBundle(TourMessage tour, Integer selectedPlace, Integer selectedOrder, PlaceActivationCheckResult isActivationAllowed) {
        super();
        this.tour = tour;
        this.selectedPlace = selectedPlace;
        this.selectedOrder = selectedOrder;
        this.isActivationAllowed = isActivationAllowed;
    }

    /**
     * Rebuilds from a Bundle made by getBundle. On a stream or class error it logs and returns a
     * partly filled result, so callers should check isValid.
     */
    public static PlaceActivityBundle getPlaceActivityBundle(Bundle b) {
        PlaceActivityBundle result = new PlaceActivityBundle();
        try {
            result.tour = (TourMessage) AbstractMessage.deserializeFromBinary(b.getByteArray("tour"));
            // getInt yields 0 for an absent key, so a place or order left out by getBundle is
            // checked with containsKey and comes back as null.
            result.selectedPlace = b.containsKey("selectedPlace") ? b.getInt("selectedPlace") : null;
            result.selectedOrder = b.containsKey("selectedOrder") ? b.getInt("selectedOrder") : null;
            result.isActivationAllowed = (PlaceActivationCheckResult) b.getSerializable("isActivationAllowed");
        } catch (StreamCorruptedException e) {
            LogEx.e("Exception:", e); //$NON-NLS-1$
        } catch (IOException e) {
            LogEx.e("Exception:", e); //$NON-NLS-1$
        } catch (ClassNotFoundException e) {
            LogEx.e("Exception:", e); //$NON-NLS-1$
        }
        return result;
    }

    public PlaceActivityBundle() {
    }

    /**
     * The tour is stored as binary from serializeToBinary. Place and order are only written when
     * non-null.
     */
    public Bundle getBundle() {
        Bundle b = new Bundle();
        try {
            b.putByteArray("tour", tour.serializeToBinary());
            if (selectedPlace != null) b.putInt("selectedPlace", selectedPlace);
            if (selectedOrder != null) b.putInt("selectedOrder", selectedOrder);
            b.putSerializable("isActivationAllowed", isActivationAllowed);
        } catch (IOException e) {
            LogEx.e("Exception:", e); //$NON-NLS-1$
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Copies the bundle by a full Bundle round trip, so missing IDs stay null as in
     * getPlaceActivityBundle.
     */
    public PlaceActivityBundle getClone() {
        Bundle b = getBundle();
        return getPlaceActivityBundle(b);
    }

    /**
     * Returns null if orderID or Place is not specified or the order identified by the orderId is not in the specified place.
     */
    public Order getSelectedOrder(Place place) {
        if (selectedOrder != null && place != null && place.orderList != null) {
            for (Order order : place.orderList) {
                if (order.ID.equals(selectedOrder)) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * Returns null if placeId is not specified or tour is not specified.
     */
    public Place getSelectedPlace() {
        if (selectedPlace != null && tour != null && tour.placeList != null) {
            for (Place place : tour.placeList) {
                if (place.ID.equals(selectedPlace)) {
                    return place;
                }
            }
        }
        return null;
    }

    public boolean isValid() {
        // Needs a tour, an activation result and at least one of place or order.
        return tour != null && (selectedPlace != null || selectedOrder != null) && isActivationAllowed != null;
    }

}
