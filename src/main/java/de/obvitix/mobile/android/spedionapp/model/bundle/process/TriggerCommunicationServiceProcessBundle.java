/*
 * Carries three on/off flags beside the base bundle data: addAdditionalDataToBundle writes them
 * into an Android Bundle and readAdditionalDataFromBundle reads them back under the same keys.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to run its communication, document and time check services at once, under
 * identifier 1049. A new bundle triggers all three; each flag set to false leaves that service
 * alone.
 */
public class TriggerCommunicationServiceProcessBundle extends AbstractProcessBundle {

	/**
	 * The write and read methods share these keys; if one side's key changed, the reader would not
	 * find the flag and would fall back to true.
	 */
	private static final String TRIGGER_COMMUNICATION_SERVICE = "TRIGGER_COMMUNICATION_SERVICE";
	private static final String TRIGGER_DOCUMENT_SERVICE = "TRIGGER_DOCUMENT_SERVICE";
	private static final String TRIGGER_TIME_CHECK_SERVICE = "TRIGGER_TIME_CHECK_SERVICE";

	/**
	 * Set these before addAdditionalDataToBundle, which copies their values at call time.
	 */
	public boolean triggerCommunicationService = true;
	public boolean triggerDocumentService = true;
	public boolean triggerTimeCheckService = true;

	public TriggerCommunicationServiceProcessBundle() {
		bundleIdentifyer = 1049;
		dataType = DataType.INFO;
	}

	@Override
	public void addAdditionalDataToBundle(Bundle bundle) {
		// Calling super first keeps the base class's entries in the same Bundle.
		super.addAdditionalDataToBundle(bundle);
		bundle.putBoolean(TRIGGER_COMMUNICATION_SERVICE, triggerCommunicationService);
		bundle.putBoolean(TRIGGER_DOCUMENT_SERVICE, triggerDocumentService);
		bundle.putBoolean(TRIGGER_TIME_CHECK_SERVICE, triggerTimeCheckService);
	}

	@Override
	public void readAdditionalDataFromBundle(Bundle bundle) {
		super.readAdditionalDataFromBundle(bundle);
		// A missing key reads as true, matching the field defaults, so that service still runs.
		triggerCommunicationService = bundle.getBoolean(TRIGGER_COMMUNICATION_SERVICE, true);
		triggerDocumentService = bundle.getBoolean(TRIGGER_DOCUMENT_SERVICE, true);
		triggerTimeCheckService = bundle.getBoolean(TRIGGER_TIME_CHECK_SERVICE, true);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
