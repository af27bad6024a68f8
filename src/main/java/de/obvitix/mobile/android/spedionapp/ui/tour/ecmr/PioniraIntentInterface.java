/*
 * Integration for one eCMR provider. A signing request becomes one intent per distinct freight
 * document id found among the selected place's orders marked for this provider, all with
 * REQUEST_CODE_SIGN. An inspection request becomes one intent with REQUEST_CODE_INSPECTION.
 * PioniraHelper builds the intents from the stored credentials. Results whose request code lies in
 * this class's range are routed here by the factory, and handleActivityResult turns each one into
 * a success or error callback on the registered listener.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRCredentialConfigEntry;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRProvider;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.PioniraGood;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PioniraIntentInterface implements ECMRIntentInterface {

	/**
	 * Both request codes lie in this range of 200 codes, which the factory uses to route results
	 * here; a code that is also in another provider's range goes to whichever interface the
	 * factory lists first.
	 */
	private static final int REQUEST_CODE_MIN = 7700;
	private static final int REQUEST_CODE_MAX = 7899;

	private static final int REQUEST_CODE_SIGN = 7700;
	private static final int REQUEST_CODE_INSPECTION = 7701;

	private final String username;
	private final String clientId;
	private final String clientSecret;

	/**
	 * Starts as a stub and is reset to one on unregister, so results that arrive while no activity
	 * is registered still have a listener to call.
	 */
	private IECMRInterfaceListener listener = new StubECMRInterfaceListener();

	public PioniraIntentInterface(ECMRCredentialConfigEntry entry) {
		this.username = entry.getUsername();
		this.clientId = entry.getClientId();
		this.clientSecret = entry.getClientSecret();
	}

	@Override
	public void registerListener(IECMRInterfaceListener listener) {
		this.listener = listener;
	}

	@Override
	public void unregisterListener(IECMRInterfaceListener listener) {
		// Only the currently registered listener is detached, so a late unregister from a replaced
		// listener cannot remove the one registered after it.
		if (listener.equals(this.listener)) {
			this.listener = new StubECMRInterfaceListener();
		}
	}

	@Override
	public List<ParcelableIntentWithRequestCode> generateSigningIntents(PlaceActivityBundle placeActivityBundle, ContextWrapper context) {
		List<ParcelableIntentWithRequestCode> intents = new LinkedList<ParcelableIntentWithRequestCode>();

		ArrayList<String> uniqueDocumentIdList = new ArrayList<String>();
		HashMap<String, ArrayList<PioniraGood>> orderLookup = new HashMap<String, ArrayList<PioniraGood>>();

		// A null bundle yields an empty list.
		if (placeActivityBundle != null) {
			for (Order order : placeActivityBundle.getSelectedPlace().orderList) {
				String ecmrProviderAsString = order.additionalValues.get(ECMRActivity.ADDITIONAL_ECMR_PROVIDER);

				if (ECMRProvider.PIONIRA.toString().equals(ecmrProviderAsString)) {
					String documentId = order.additionalValues.get(ECMRActivity.ADDITIONAL_ECMR_DOCUMENT_ID);
					String goodsId = order.additionalValues.get(ECMRActivity.ADDITIONAL_ECMR_PRODUCT_ID);

					if (documentId != null) {
						// Several orders can share one document; the list keeps each id once, in
						// first-seen order, so each document is signed exactly once, and orders
						// without a document id produce no intent.
						if (!uniqueDocumentIdList.contains(documentId)) {
							uniqueDocumentIdList.add(documentId);
						}

						if (goodsId != null) {
							if (!orderLookup.containsKey(documentId)) {
								orderLookup.put(documentId, new ArrayList<PioniraGood>());
							}

							PioniraGood good = new PioniraGood(goodsId, order.getAmountAsInteger(), order.getWeightAsFloat());

							orderLookup.get(documentId).add(good);
						}
					}
				}
			}
		}

		for (String documentId : uniqueDocumentIdList) {
			Intent pioniraIntent = PioniraHelper.createSignConsignmentNoteIntent(username, clientId, clientSecret, documentId);

			intents.add(new ParcelableIntentWithRequestCode(pioniraIntent, REQUEST_CODE_SIGN));
		}

		return intents;
	}

	@Override
	public ParcelableIntentWithRequestCode generateInspectionIntent(Vehicle vehicle) {
		Intent pioniraIntent = PioniraHelper.createInspectionIntent(username, clientId, clientSecret);

		return new ParcelableIntentWithRequestCode(pioniraIntent, REQUEST_CODE_INSPECTION);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result codes 1003 and 1004 count as success; any other code, including the
		// platform's RESULT_OK (-1) and RESULT_CANCELED (0), is translated and reported as an
		// error together with the raw code.
		if (resultCode != 1003 && resultCode != 1004) {
			String errorMessage = PioniraHelper.translateResultCode(resultCode, ExtendedObvitixApplication.getAppContext());

			listener.onErrorHappened(errorMessage, resultCode);
		} else {
			listener.onIntentSuccessfulProcessed(requestCode);
		}
	}

	@Override
	public boolean isInRequestCodeRange(int requestCode) {
		return requestCode >= REQUEST_CODE_MIN && requestCode <= REQUEST_CODE_MAX;
	}

	@Override
	public String translateErrorCode(int errorCode, ContextWrapper context) {
		return null;
	}
}
