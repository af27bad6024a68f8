package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.util.List;

/**
 * A vehicle or trailer type that can carry load carriers, and which.
 */
public interface IHaveAllowedLoadCarriers {

  String getType();

  List<TrailerManagementLoadCarrier> getAllowedLoadCarriers();

  int getLoadCarriersCapacity();

  boolean isLoadCarrierAllowed(String loadCarrierName);
}
