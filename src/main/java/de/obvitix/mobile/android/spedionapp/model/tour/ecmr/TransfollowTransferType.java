package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;

/**
 * Whether the driver signs a freight document for taking over (pickup) or handing over
 * (delivery) the goods.
 */
public enum TransfollowTransferType {
	PICKUP,
	DELIVERY,
	UNKNOWN;

	/**
	 * The order's additional value ECMR_TRANSFER_TYPE when it names a type, else loading orders
	 * (type 0 or 4) are pickups and unloading orders (type 1 or 5) deliveries.
	 */
	public static TransfollowTransferType getTransferTypeForOrder(Order order) {
		String configured = order.additionalValues != null ? order.additionalValues.get("ECMR_TRANSFER_TYPE") : null;
		if (configured != null) {
			for (TransfollowTransferType type : values()) {
				if (type.name().equalsIgnoreCase(configured)) {
					return type;
				}
			}
		}
		try {
			int orderType = order.getType();
			if (orderType == 0 || orderType == 4) {
				return PICKUP;
			}
			if (orderType == 1 || orderType == 5) {
				return DELIVERY;
			}
		} catch (NumberFormatException e) {
			// no type set
		}
		return UNKNOWN;
	}

	/**
	 * Value of the transfer type extra; null for UNKNOWN.
	 */
	public String toIntentStringValue() {
		return this == UNKNOWN ? null : name();
	}
}
