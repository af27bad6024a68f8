/*
 * Builds explicit intents that drive an external eCMR partner app and maps that app's replies to
 * localized text. The intents cover login, signing one or several freight documents, updating
 * structured goods and showing documents for a legal-compliance inspection. Every request intent
 * starts from createStandardIntent, which targets a fixed routing activity inside the configured
 * package. Each builder then adds an action and extras whose keys the partner app reads. The
 * package name chosen in the constructor is the only instance state, and all builders share it.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.TransfollowStructuredGood;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.TransfollowTransferType;

import java.util.ArrayList;

public class TransfollowHelper {
	
	/**
	 * Package that every built intent addresses; it is never null after construction.
	 */
	private final String packageName;
	
	/**
	 * Default package and the action strings the partner app's routing activity dispatches on;
	 * they must match that app's values exactly.
	 */
	public static final String PACKAGE_NAME_PARTNER_APP          = "com.transfollow.tf.partner";
	public static final String ACTION_SIGN_SINGLE                = "com.transfollow.tf.intent.action.SIGN";
    public static final String ACTION_SIGN_MULTIPLE              = "com.transfollow.tf.intent.action.SIGN_MULTIPLE";
    public static final String ACTION_LOGIN                      = "com.transfollow.tf.intent.action.LOGIN";
    public static final String ACTION_UPDATE_STRUCTURED_GOODS    = "com.transfollow.tf.intent.action.UPDATE_STRUCTURED_GOODS";
    public static final String ACTION_LEGAL_COMPLIANCE           = "com.transfollow.tf.intent.action.SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE";
    public static final String ACTION_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE = "com.transfollow.tf.intent.action.SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE";

	/**
	 * A null package name falls back to PACKAGE_NAME_PARTNER_APP, so a configuration without an
	 * explicit package still addresses the default app.
	 */
	public TransfollowHelper(String packageName) {
		super();
        if (packageName == null){
            packageName = PACKAGE_NAME_PARTNER_APP;
        }
		this.packageName = packageName;
        ECMRActivity.writeLog("Transfollow intialized with packagename " + packageName);
	}
	
	/**
	 * Explicit component intent naming the routing activity inside packageName; the action set
	 * afterwards by each builder selects the operation.
	 */
	Intent createStandardIntent(){
		Intent intent = new Intent();
		intent.setClassName(packageName, "com.transfollow.tf.routing.RoutingActivity");
		return intent;
	}
	
	/**
	 * Returns the launcher intent from the package manager, which is null when the package is not
	 * installed or has no launchable activity, so callers must check for null.
	 */
	Intent createOpenAppIntent(Context context){
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}
	
	public Intent createLoginWithAccessCodeIntent(String accessCode){
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_LOGIN);
		intent.putExtra("com.transfollow.tf.intent.extras.ACCESS_CODE", accessCode);
		return intent;
	}
	
	/**
	 * All ids go into one list extra; TransfollowIntentInterface splits the ids into batches
	 * before calling this.
	 */
	public Intent createSignMultipleIntent(ArrayList<String> ecmrIds,String driverName) {
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_SIGN_MULTIPLE);
        intent.putExtra("com.transfollow.tf.intent.extras.FREIGHT_DOCUMENT_IDS", ecmrIds);
		intent.putExtra("com.transfollow.tf.intent.extras.DRIVER_NAME", driverName);
		return intent;
	}
	
	/**
	 * Each good is converted to a Bundle so the list can travel as one ArrayList<Bundle> extra; an
	 * empty list yields an empty extra.
	 */
	public Intent createUpdateStructuredGoodsIntent(ArrayList<TransfollowStructuredGood> structuredGoods, String ecmrId) {
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_UPDATE_STRUCTURED_GOODS);
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
        for(TransfollowStructuredGood sg: structuredGoods){
            bundles.add(sg.toBundle());
        }
         
		intent.putExtra("com.transfollow.tf.intent.extras.STRUCTURED_GOODS", bundles);
		intent.putExtra("com.transfollow.tf.intent.extras.FREIGHT_DOCUMENT_ID", ecmrId);
		return intent;
	}
	
	public Intent createLoginIntent(String username, String password){
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_LOGIN);
		intent.putExtra("com.transfollow.tf.intent.extras.USERNAME", username);
		intent.putExtra("com.transfollow.tf.intent.extras.PASSWORD", password);
		return intent;
	}
	
	/**
	 * The transfer-type extra is left out entirely when transferType is null, rather than being
	 * sent with a null value.
	 */
	public Intent createSingleSignIntent(String ecmrId, String driverName, TransfollowTransferType transferType) {
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_SIGN_SINGLE);
		intent.putExtra("com.transfollow.tf.intent.extras.FREIGHT_DOCUMENT_ID", ecmrId);
		intent.putExtra("com.transfollow.tf.intent.extras.DRIVER_NAME", driverName);
		if (transferType != null) {
			intent.putExtra("com.transfollow.tf.intent.extras.TRANSFER_TYPE", transferType.toIntentStringValue());
		}
		return intent;
	}

	
	/**
	 * The documents are looked up by the vehicle's number plate; vehicle must not be null.
	 */
	public Intent createInspectionIntent(Vehicle vehicle) {
		Intent intent = createStandardIntent();
		intent.setAction(ACTION_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE);
		intent.putExtra("com.transfollow.tf.intent.extras.TRUCK_LICENSE_PLATE", vehicle.getNumberPlate());
		return intent;
	}
	
	/**
	 * Maps the partner app's known failure codes to localized messages. For example, 3001 yields
	 * the user-cancelled-signing text. Any other code, success codes included, returns null, so
	 * callers must handle a null message.
	 */
	public static String translateResultCode(int resultCode, Context context){
		switch (resultCode){
			case 1002:
				return context.getString(R.string.ecmr_invalid_access_code);
			case 2002:
				return context.getString(R.string.ecmr_document_not_found);
			case 3001:
                return context.getString(R.string.ecmr_user_cancelled_signing);
			case 3002:
				return context.getString(R.string.transfollow_error_wrong_state);
			case 3003:
				return context.getString(R.string.transfollow_error_already_delivered);
			case 3006:
				return context.getString(R.string.transfollow_error_user_did_not_sign);
			case 3010:
				return context.getString(R.string.transfollow_error_transfer_not_allowed);
		}
		return null;
	}

	/**
	 * A null reason gives the generic unknown-error text. A known reason string maps to its
	 * localized message, and an unrecognized one is returned unchanged, so "FOO" comes back as
	 * "FOO".
	 */
	public static String translateLoginErrorCode(String errorCode, Context context){
		if (errorCode == null){
			return context.getString(R.string.unknown_error);
		}
		else{
			switch (errorCode){
				case "INVALID_CREDENTIALS":
					return context.getString(R.string.ecmr_error_invalid_credentials);
				case "TOO_MANY_ATTEMPTS":
					return context.getString(R.string.ecmr_error_too_many_attempts);
				case "NO_CONNECTION":
					return context.getString(R.string.ecmr_error_no_connection);
			}
		}

		return errorCode;
	}
 
}
