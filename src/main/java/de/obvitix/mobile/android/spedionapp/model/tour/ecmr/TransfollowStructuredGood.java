package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import android.os.Bundle;

/**
 * One product of a freight document with the amount and weight of its order. Unknown values are
 * left out of the bundle.
 */
public class TransfollowStructuredGood {

	private final String productId;
	private final Integer quantity;
	private final Float weight;

	public TransfollowStructuredGood(String productId, Integer quantity, Float weight) {
		this.productId = productId;
		this.quantity = quantity;
		this.weight = weight;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("com.transfollow.tf.intent.extras.PRODUCT_ID", productId);
		if (quantity != null) {
			bundle.putInt("com.transfollow.tf.intent.extras.QUANTITY", quantity);
		}
		if (weight != null) {
			bundle.putFloat("com.transfollow.tf.intent.extras.WEIGHT", weight);
		}
		return bundle;
	}
}
