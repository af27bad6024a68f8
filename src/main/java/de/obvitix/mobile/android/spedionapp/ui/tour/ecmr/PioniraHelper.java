package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

/**
 * Builds the intents sent to the Pionira DigiCMR app and maps its result codes to user-facing
 * strings. Results 1003 (signed) and 1004 (inspection done) are the success codes.
 */
public class PioniraHelper {

	public static final String PACKAGE_NAME = "be.pionira.digicmr";
	public static final String ACTION_SIGN_CONSIGNMENT_NOTE = "be.pionira.digicmr.intent.action.SIGN_CONSIGNMENT_NOTE";
	public static final String ACTION_INSPECTION = "be.pionira.digicmr.intent.action.INSPECTION";

	private static final String EXTRA_USERNAME = "be.pionira.digicmr.intent.extras.USERNAME";
	private static final String EXTRA_CLIENT_ID = "be.pionira.digicmr.intent.extras.CLIENT_ID";
	private static final String EXTRA_CLIENT_SECRET = "be.pionira.digicmr.intent.extras.CLIENT_SECRET";
	private static final String EXTRA_DOCUMENT_ID = "be.pionira.digicmr.intent.extras.DOCUMENT_ID";

	public static final int RESULT_INVALID_CREDENTIALS = 2001;
	public static final int RESULT_DOCUMENT_NOT_FOUND = 2002;
	public static final int RESULT_NO_CONNECTION = 2003;

	private PioniraHelper() {
	}

	/**
	 * Every intent carries the credentials, so the app can log in on its own.
	 */
	private static Intent createStandardIntent(String action, String username, String clientId, String clientSecret) {
		Intent intent = new Intent(action);
		intent.setPackage(PACKAGE_NAME);
		intent.putExtra(EXTRA_USERNAME, username);
		intent.putExtra(EXTRA_CLIENT_ID, clientId);
		intent.putExtra(EXTRA_CLIENT_SECRET, clientSecret);
		return intent;
	}

	public static Intent createSignConsignmentNoteIntent(String username, String clientId, String clientSecret, String documentId) {
		Intent intent = createStandardIntent(ACTION_SIGN_CONSIGNMENT_NOTE, username, clientId, clientSecret);
		intent.putExtra(EXTRA_DOCUMENT_ID, documentId);
		return intent;
	}

	public static Intent createInspectionIntent(String username, String clientId, String clientSecret) {
		return createStandardIntent(ACTION_INSPECTION, username, clientId, clientSecret);
	}

	/**
	 * A cancelled activity counts as cancelled signing; unmapped codes give the unknown error with
	 * the code.
	 */
	public static String translateResultCode(int resultCode, Context context) {
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				return context.getString(R.string.ecmr_user_cancelled_signing);
			case RESULT_INVALID_CREDENTIALS:
				return context.getString(R.string.ecmr_error_invalid_credentials);
			case RESULT_DOCUMENT_NOT_FOUND:
				return context.getString(R.string.ecmr_document_not_found);
			case RESULT_NO_CONNECTION:
				return context.getString(R.string.ecmr_error_no_connection);
		}
		return MessageFormatWithQuoteEscaping.format(context.getString(R.string.unknown_ecmr_error), resultCode);
	}
}
