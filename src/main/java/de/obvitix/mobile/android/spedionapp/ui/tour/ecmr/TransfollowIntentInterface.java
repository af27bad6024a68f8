/*
 * Adapts the external eCMR partner app to the generic ECMRIntentInterface. generateSigningIntents
 * turns the selected place's orders into an ordered list of request intents, which the host
 * launches. handleActivityResult then classifies each returned result code and reports it to the
 * registered listener. Requests use codes from a reserved block, so the host can route results
 * back here through isInRequestCodeRange. When a request is rejected for missing credentials, a
 * login intent is handed back to the listener to run first.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRCredentialConfigEntry;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRProvider;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.TransfollowStructuredGood;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.TransfollowTransferType;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class TransfollowIntentInterface implements ECMRIntentInterface {

	/**
	 * The helper is built from the credential entry's package name; the entry also supplies the
	 * place attribute for an access code and the username and password used for login.
	 */
	private final TransfollowHelper transfollowHelper;
	private final ECMRCredentialConfigEntry credentialConfig;
	/**
	 * Starts as a stub so handleActivityResult can always call a listener, even before
	 * registerListener or after unregisterListener.
	 */
	private IECMRInterfaceListener listener  = new StubECMRInterfaceListener();
	
	/**
	 * credentialConfig must not be null. Its package name may be null, in which case the helper
	 * falls back to the default partner package.
	 */
	public TransfollowIntentInterface(ECMRCredentialConfigEntry credentialConfig) {
		this.credentialConfig = credentialConfig;
		transfollowHelper = new TransfollowHelper(credentialConfig.getPackageName());
	}


	/**
	 * Result codes returned by the partner app that handleActivityResult treats either as success
	 * or as a credentials failure.
	 */
	public static final int RESPONSE_CODE_INVALID_CREDENTIALS                 = 1002;
	private static final int RESPONSE_CODE_SUCCESS                             = 1001;
	private static final int RESPONSE_CODE_DID_APPROVE                         = 3005;
	private static final int RESPONSE_CODE_DID_APPROVE_VIA_SIGN_ON_GLASS     = 3008;
	private static final int RESPONSE_CODE_UPDATE_QUEUED                     = 10001;
    private static final int RESPONSE_CODE_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE_SUCCESS = 13001;


	private static final String EXTRA_LOGIN_FAILURE_REASON = "loginFailureReason";

	/**
	 * One request code per kind of launched intent; results are routed back and classified by
	 * these codes.
	 */
	private static final int REQUEST_CODE_LOGIN                         = 7500;
	private static final int REQUEST_CODE_SIGN_MULTIPLE                 = 7501;
	private static final int REQUEST_CODE_UPDATE_STRUCTURED_GOODS        = 7502;
	private static final int REQUEST_CODE_INSPECTION                     = 7503;
	private static final int REQUEST_CODE_OPEN_APP_FOR_USER_INTERACTION  = 7504;
	private static final int REQUEST_CODE_LOGIN_WITH_ACCESS_CODE        = 7505;

	/**
	 * Reserved block from 7500 to 7699 inclusive. For example, 7504 is in range and 7700 is not.
	 */
	private static final int REQUEST_CODE_MIN                             = REQUEST_CODE_LOGIN;
	private static final int REQUEST_CODE_MAX                             = REQUEST_CODE_MIN + 199;

	@Override
	public boolean isInRequestCodeRange(int requestCode){
		return requestCode >= REQUEST_CODE_MIN && requestCode <= REQUEST_CODE_MAX;
	}

	@Override
	public String translateErrorCode(int resultCode, ContextWrapper context) {
		return TransfollowHelper.translateResultCode(resultCode, context);
	}

	/**
	 * Builds the intents for the selected place in launch order: structured-goods updates first,
	 * then signing. A null bundle yields an empty list.
	 */
	@Override
	public List<ParcelableIntentWithRequestCode> generateSigningIntents(PlaceActivityBundle placeActivityBundle, ContextWrapper context) {
		List<ParcelableIntentWithRequestCode> result = new LinkedList<>();
		ArrayList<String> ecmrIds = new ArrayList<>();
		
		// Keyed by freight document id: the goods to push before signing, and the transfer type
		// merged across that document's orders.
		HashMap<String, ArrayList<TransfollowStructuredGood>> structuredGoods = new HashMap<>();
        HashMap<String, TransfollowTransferType> transferTypesByEcmrId = new HashMap<>();
		
		if (placeActivityBundle != null){
			Place place = placeActivityBundle.getSelectedPlace();

			// With an access code from the place, only log in and open the app
			if(credentialConfig.getAccessCodePlaceAdditional() != null){
				// If the configured place attribute has a value, the result is only a login with
				// that access code. When the app can be launched, an open-app intent follows so
				// the driver acts there. The order-based signing below is then skipped.
				Object value = new TourXmlAttributeSelector(place).getValueByXmlAttributeName(credentialConfig.getAccessCodePlaceAdditional(), context);
				if (value != null){
					result.add(new ParcelableIntentWithRequestCode(this.transfollowHelper.createLoginWithAccessCodeIntent(value.toString()), REQUEST_CODE_LOGIN_WITH_ACCESS_CODE));
					Intent openAppIntent = this.transfollowHelper.createOpenAppIntent(context);
					if(openAppIntent != null){
						result.add(new ParcelableIntentWithRequestCode(openAppIntent, REQUEST_CODE_OPEN_APP_FOR_USER_INTERACTION));
					}
					return result;
				}
			}
			
			// Only orders marked for this provider that carry a freight document id take part; all
			// other orders are ignored.
			for (Order order: place.orderList) {
				if (ECMRProvider.TRANSFOLLOW.toString().equals(order.additionalValues.get("ECMR_PROVIDER"))) {
					String ecmrId = order.additionalValues.get("ECMR_FREIGHT_DOCUMENT_ID");
					String productId = order.additionalValues.get("ECMR_PRODUCT_ID");
					
					if (ecmrId != null) {
						// The id is added once per document, even when several orders refer to
						// the same document.
						if (!ecmrIds.contains(ecmrId)) {
							ecmrIds.add(ecmrId);
						}

						// Goods are collected only for orders with a product id, using the order's
						// amount and weight.
						if (productId != null) {
							if (!structuredGoods.containsKey(ecmrId)) {
								structuredGoods.put(ecmrId, new ArrayList<TransfollowStructuredGood>());
							}
							
							structuredGoods.get(ecmrId).add(new TransfollowStructuredGood(productId, order.getAmountAsInteger(), order.getWeightAsFloat()));
						}
                        
                        // Orders of one document that disagree on transfer type collapse to
                        // UNKNOWN. For example, two orders of one document with different types
                        // give UNKNOWN, and two with the same type keep that type.
                        TransfollowTransferType transferType = TransfollowTransferType.getTransferTypeForOrder(order);
                        if (!transferTypesByEcmrId.containsKey(ecmrId)) {
                        	transferTypesByEcmrId.put(ecmrId, transferType);
                        } else {
                        	if (!transferTypesByEcmrId.get(ecmrId).equals(transferType)) {
                        		transferTypesByEcmrId.put(ecmrId, TransfollowTransferType.UNKNOWN);
                        	}
                        }
					}
				}
			}
		}
		

		// One update intent per document that has goods. HashMap iteration gives these no fixed
		// order among themselves, but all of them precede the signing intents.
		if (structuredGoods.size() > 0) {
			for (Map.Entry<String, ArrayList<TransfollowStructuredGood>> entry: structuredGoods.entrySet()) {
				result.add(new ParcelableIntentWithRequestCode(transfollowHelper.createUpdateStructuredGoodsIntent(entry.getValue(), entry.getKey()), REQUEST_CODE_UPDATE_STRUCTURED_GOODS));
			}
		}
		
		if (ecmrIds.size() > 0) {
			// The driver name is optional; without a stored driver it stays null and is passed as
			// null to the sign intents.
			Driver driver = Driver.loadFromPreference(ExtendedObvitixApplication.getAppContext());
			String driverName = null;
			if (driver != null) {
				driverName = driver.getFullName();
			}
			
			// Ids are grouped in batches of 20, and each full batch produces a multi-sign intent.
			// For example, 45 ids give two multi-sign intents here and leave 5 for the remainder
			// step.
			ArrayList<String> tempEcmrList = new ArrayList<>(20);
			for (String currentEcmr: ecmrIds) {
				tempEcmrList.add(currentEcmr);
				if (tempEcmrList.size() > 19) {
					ECMRActivity.writeLog("TF intent: multi " + tempEcmrList.toString());
					result.add(new ParcelableIntentWithRequestCode(transfollowHelper.createSignMultipleIntent(tempEcmrList, driverName), REQUEST_CODE_SIGN_MULTIPLE));
					tempEcmrList.clear();
				}
			}
			
			// A remainder of exactly one id uses the single-sign intent, which can carry that
			// document's merged transfer type; a larger remainder uses multi-sign. Both report
			// under REQUEST_CODE_SIGN_MULTIPLE.
			if (tempEcmrList.size() > 0) {
				if (tempEcmrList.size() == 1) {
					String signedSingleECMR = tempEcmrList.get(0);
					ECMRActivity.writeLog("TF intent: single " + signedSingleECMR);
					result.add(new ParcelableIntentWithRequestCode(transfollowHelper.createSingleSignIntent(signedSingleECMR, driverName, transferTypesByEcmrId.get(signedSingleECMR)), REQUEST_CODE_SIGN_MULTIPLE));
				} else {
					result.add(new ParcelableIntentWithRequestCode(transfollowHelper.createSignMultipleIntent(tempEcmrList, driverName), REQUEST_CODE_SIGN_MULTIPLE));
				}
			}
		}

		return result;
	}

	/**
	 * The checks run in a fixed order: success, credentials failure, queued update, the open-app
	 * return, approval codes, and finally error. Each check reports once and returns.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESPONSE_CODE_SUCCESS){
			listener.onIntentSuccessfulProcessed(requestCode);
			return;
		}

		// On a login request, the failure is reported as an error whose text is the localized
		// pattern filled with the translated reason. On any other request, the listener gets a
		// login intent with the configured username and password to process first.
		if (resultCode == RESPONSE_CODE_INVALID_CREDENTIALS){
			if(requestCode == REQUEST_CODE_LOGIN_WITH_ACCESS_CODE || requestCode == REQUEST_CODE_LOGIN){
				String loginErrorCode = null;
				if(data != null && data.getExtras() != null){
					loginErrorCode = data.getExtras().getString(EXTRA_LOGIN_FAILURE_REASON);
				}

				String errorMsg = TransfollowHelper.translateLoginErrorCode(loginErrorCode, ExtendedObvitixApplication.getAppContext());
				String errorCode = MessageFormat.format(TransfollowHelper.translateResultCode(resultCode, ExtendedObvitixApplication.getAppContext()), errorMsg);
				listener.onErrorHappened(errorCode, resultCode);
				return;
			}else{
				listener.intentHasToBeProcessedFirst(new ParcelableIntentWithRequestCode(this.transfollowHelper.createLoginIntent(this.credentialConfig.getUsername(), this.credentialConfig.getPassword()), REQUEST_CODE_LOGIN));
				return;
			}
		}
		
		if (resultCode == RESPONSE_CODE_UPDATE_QUEUED) {
			listener.onIntentSuccessfulProcessed(requestCode);
			return;
		}

		//No result code: Practically only the case with the open app intent
		if(requestCode == REQUEST_CODE_OPEN_APP_FOR_USER_INTERACTION && resultCode == 0){
			listener.onIntentSuccessfulProcessed(REQUEST_CODE_OPEN_APP_FOR_USER_INTERACTION);
			return;
		}

		// actually sign responses can be a success code
		List<Integer> signResponseCodes = Arrays.asList(new Integer[] {
				RESPONSE_CODE_DID_APPROVE,
				RESPONSE_CODE_DID_APPROVE_VIA_SIGN_ON_GLASS,
				RESPONSE_CODE_UPDATE_QUEUED,
                RESPONSE_CODE_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE_SUCCESS
		});


		// Approval, queued and legal-compliance display codes count as success for whichever
		// request returned them.
		if (signResponseCodes.size() == 0 || signResponseCodes.contains(resultCode)) {
			listener.onIntentSuccessfulProcessed(requestCode);
			return;
		}

		// Every other code is an error; its message is null for codes that translateResultCode
		// does not know.
		listener.onErrorHappened(TransfollowHelper.translateResultCode(resultCode, ExtendedObvitixApplication.getAppContext()), resultCode);
	}

	/**
	 * Replaces any previous listener, so only one listener receives results at a time.
	 */
	@Override
	public void registerListener(IECMRInterfaceListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Resets to the stub only when the given listener is the current one, so unregistering an
	 * older listener does not detach a newer one.
	 */
	@Override
	public void unregisterListener(IECMRInterfaceListener listener){
		if(listener.equals(this.listener)){
			this.listener = new StubECMRInterfaceListener();
		}
	}

	/**
	 * The request shows the vehicle's documents for legal compliance, and its result arrives under
	 * REQUEST_CODE_INSPECTION.
	 */
	@Override
	public ParcelableIntentWithRequestCode generateInspectionIntent(Vehicle vehicle) {
		return new ParcelableIntentWithRequestCode(transfollowHelper.createInspectionIntent(vehicle), REQUEST_CODE_INSPECTION);
	}

}
