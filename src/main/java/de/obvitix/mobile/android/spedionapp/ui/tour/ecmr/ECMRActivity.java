/*
 * Runs a queue of external eCMR app intents for one tour place and finishes with RESULT_OK once
 * the queue is empty. On first creation, if the launching intent asks for ACTION_SIGN, each
 * configured provider interface from ECMRIntentInterfaceFactory adds its signing intents to
 * intentQueue, and the head of the queue is started for a result. Results are routed back by
 * request code to the owning interface, which calls this activity as its listener. A success
 * removes the head and starts the next intent. An error leaves the head in place and shows a
 * message, with retry, continue and back buttons for the driver. The queue and the on-screen texts
 * survive recreation through the saved instance state.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutEcmrActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.ArrayList;
import java.util.List;

public class ECMRActivity extends AbstractDataServiceClient implements IECMRInterfaceListener {

	private static final String SAVE_INTENT_FIRED_ONCE = "SAVE_INTENT_FIRED_ONCE";
	private static final String SAVE_INTENT_QUEUE = "SAVE_INTENT_QUEUE";
	private static final String SAVE_ERROR_TEXT = "SAVE_ERROR_TEXT";
	private static final String SAVE_REMAINING_INTENTS_TEXT = "SAVE_REMAINING_INTENTS_TEXT";

	public static final String ADDITIONAL_ECMR_PROVIDER = "ECMR_PROVIDER";

	public static final String ADDITIONAL_ECMR_DOCUMENT_ID = "ECMR_FREIGHT_DOCUMENT_ID";
	public static final String ADDITIONAL_ECMR_PRODUCT_ID = "ECMR_PRODUCT_ID";

	/**
	 * Only this value of EXTRA_ACTION_TO_PERFORM makes performRequestOfIntent fill the queue; any
	 * other value leaves it empty, so the activity finishes at once with RESULT_OK.
	 */
	public static final String ACTION_SIGN = "SIGN";

	public static final String EXTRA_PLACE_ACTIVITY_BUNDLE = "EXTRA_PLACE_ACTIVITY_BUNDLE";
	public static final String EXTRA_ACTION_TO_PERFORM = "EXTRA_ACTION_TO_PERFORM";

	/**
	 * Set before the first queue generation and saved in the instance state, so a recreated
	 * activity keeps its restored queue instead of generating the signing intents a second time.
	 */
	private boolean hasFiredOnce = false;

	private LayoutEcmrActivityBinding binding;

	/**
	 * Pending intents in launch order; the head stays queued while its external app runs and is
	 * removed only on success or by the continue button.
	 */
	private ArrayList<ParcelableIntentWithRequestCode> intentQueue = new ArrayList<ParcelableIntentWithRequestCode>();

	private ECMRIntentInterfaceFactory ecmrIntentInterfaceFactory = new ECMRIntentInterfaceFactory(this);

	@Override
	public void onDataServiceConnected() {
	}

	/**
	 * This gets called from the Intent-Queue
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		writeLog("ActivityResult: req " + requestCode + ", res: " + resultCode);

		// The head is still queued while its result is handled, so one is subtracted: with three
		// queued intents, a result for the first shows 2 remaining.
		binding.errorRemainingIntents.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.ecmr_remaining_intents), (intentQueue.size() - 1)));

		// The request code is matched to the provider whose range contains it; a code that no
		// provider claims goes to the superclass.
		ECMRIntentInterface intentInterface = ecmrIntentInterfaceFactory.getInterfaceForRequestCode(requestCode);

		if (intentInterface != null) {
			intentInterface.handleActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.ecmr_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		binding = LayoutEcmrActivityBinding.inflate(getLayoutInflater());

		setContentView(binding.getRoot());

		disableAllActionbarButtons();

		// Restored before the queue is used below; after recreation hasFiredOnce is true, so the
		// restored queue continues through onActivityResult rather than being rebuilt.
		if (savedInstanceState != null) {
			hasFiredOnce = savedInstanceState.getBoolean(SAVE_INTENT_FIRED_ONCE);
			intentQueue = savedInstanceState.getParcelableArrayList(SAVE_INTENT_QUEUE);
			binding.errorTextView.setText(savedInstanceState.getString(SAVE_ERROR_TEXT));
			binding.errorRemainingIntents.setText(savedInstanceState.getString(SAVE_REMAINING_INTENTS_TEXT));
		}

		super.onCreate(savedInstanceState);

		// Each provider interface holds a single listener, so this activity must be registered
		// before any result arrives in order to receive the success and error callbacks.
		for (ECMRIntentInterface intentInterface : ecmrIntentInterfaceFactory.getAllIntentInterfaces()) {
			intentInterface.registerListener(this);
		}

		if (!hasFiredOnce) {
			hasFiredOnce = true;

			performRequestOfIntent();
		}
	}

	private void performRequestOfIntent() {
		if (ACTION_SIGN.equals(getIntent().getStringExtra(EXTRA_ACTION_TO_PERFORM))) {
			PlaceActivityBundle placeActivityBundle = (PlaceActivityBundle) getIntent().getSerializableExtra(EXTRA_PLACE_ACTIVITY_BUNDLE);

			for (ECMRIntentInterface intentInterface : ecmrIntentInterfaceFactory.getAllIntentInterfaces()) {
				// Providers are asked in the factory's fixed order, so all intents of the first
				// configured provider come before those of the second.
				intentQueue.addAll(intentInterface.generateSigningIntents(placeActivityBundle, this));

				intentInterface.registerListener(this);
			}

			TourMessage tour = placeActivityBundle.tour;

			writeLog("starting intents for tour " + (tour != null ? tour.number : "") + " place " + placeActivityBundle.selectedPlace);
		}

		startNextIntentFromQueue();
	}

	private void startNextIntentFromQueue() {
		if (intentQueue.size() > 0) {
			ParcelableIntentWithRequestCode nextIntent = intentQueue.get(0);

			// Checking resolveActivity first avoids launching an intent no installed app can
			// handle; the head then stays queued, so retry checks again and continue skips it.
			if (getPackageManager().resolveActivity(nextIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				writeLog("start: req " + nextIntent.getRequestCode());

				startActivityForResult(nextIntent, nextIntent.getRequestCode());
			} else {
				onErrorHappened(MessageFormatWithQuoteEscaping.format(getString(R.string.ecrm_app_not_installed), ECMRIntentInterfaceFactory.intentActionToAppName(nextIntent.getAction())), 0);
			}
		} else {
			// An empty queue, whether nothing was generated or every intent was processed or
			// skipped, ends the activity as successful.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(SAVE_INTENT_FIRED_ONCE, hasFiredOnce);
		outState.putParcelableArrayList(SAVE_INTENT_QUEUE, intentQueue);
		outState.putString(SAVE_ERROR_TEXT, binding.errorTextView.getText().toString());
		outState.putString(SAVE_REMAINING_INTENTS_TEXT, binding.errorRemainingIntents.getText().toString());
	}

	@Override
	public void onDestroy() {
		for (ECMRIntentInterface intentInterface : ecmrIntentInterfaceFactory.getAllIntentInterfaces()) {
			intentInterface.unregisterListener(this);
		}

		super.onDestroy();
	}

	//
	// listener methods
	//

	@Override
	public void intentHasToBeProcessedFirst(ParcelableIntentWithRequestCode programInfoIntent) {
		// A prerequisite intent from a provider jumps ahead of the current head; once it succeeds
		// and is removed, the interrupted intent is the head again and is started next.
		intentQueue.add(0, programInfoIntent);

		startNextIntentFromQueue();
	}

	@Override
	public void onIntentSuccessfulProcessed(int requestCode) {
		binding.errorRemainingIntents.setVisibility(View.GONE);

		if (intentQueue.size() > 0) {
			// Only the head is removed, and only if its request code matches; all signing intents
			// of one provider share a code, so a match removes whichever of them is first.
			if (intentQueue.get(0).getRequestCode() == requestCode) {
				intentQueue.remove(0);
			}
		}

		startNextIntentFromQueue();
	}

	@Override
	public void onErrorHappened(String errorText, int errorCode) {
		binding.errorRemainingIntents.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.ecmr_remaining_intents), intentQueue.size() - 1));

		if (errorText != null) {
			binding.errorTextView.setText(errorText);

			writeLog(errorText);
		} else {
			// Without a text no translated message exists, so the raw code is reported to the
			// crash handler and shown in the generic unknown-error message.
			CrashHandler.getInstance().logException(new Throwable("Unknown eCMR error: " + errorCode));

			binding.errorTextView.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.unknown_ecmr_error), errorCode));
		}

		binding.errorTextView.setVisibility(View.VISIBLE);
	}

	//
	// button methods
	//

	public void onBackClick(View v) {
		// Leaves any remaining intents unprocessed and reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	public void onRetryClick(View v) {
		startNextIntentFromQueue();
	}

	public void onContinueClick(View v) {
		if (intentQueue.size() > 0) {
			// Drops the failed head without processing it and moves on; with an empty queue this
			// finishes with RESULT_OK.
			intentQueue.remove(0);
		}

		startNextIntentFromQueue();
	}

	//
	// other methods
	//

	public static void writeLog(String logText) {
		// Static so that other eCMR screens, such as the inspection activity, write to the same
		// log file.
		LogFileWriter.writeLog(logText, "ECMRLog.txt");
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}
}
