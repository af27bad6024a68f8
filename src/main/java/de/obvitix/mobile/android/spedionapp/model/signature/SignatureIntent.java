package de.obvitix.mobile.android.spedionapp.model.signature;

import android.content.Intent;
import android.os.Parcelable;

/**
 * An intent that carries a SignatureBundle to and from the signature screens.
 */
public class SignatureIntent extends Intent {

	private static final String EXTRA_SIGNATURE_BUNDLE = "EXTRA_SIGNATURE_BUNDLE";

	public SignatureIntent(SignatureBundle signatureBundle) {
		super();
		putExtra(EXTRA_SIGNATURE_BUNDLE, (Parcelable) signatureBundle);
	}

	/**
	 * Wraps a received intent to read its bundle.
	 */
	public SignatureIntent(Intent intent) {
		super(intent);
	}

	/**
	 * Null when the intent carries no signature bundle.
	 */
	public SignatureBundle getSignatureBundle() {
		return getParcelableExtra(EXTRA_SIGNATURE_BUNDLE);
	}
}
