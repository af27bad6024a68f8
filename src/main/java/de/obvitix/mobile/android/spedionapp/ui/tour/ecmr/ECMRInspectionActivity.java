/*
 * Shows one button per entry of the inspection config and launches the inspection app of the
 * provider the driver picks, starting it at once when exactly one entry exists. The launched
 * intent is remembered in intentToFire. Results are routed by request code to the owning provider
 * interface, which reports back through the listener methods. A success for the remembered intent
 * finishes the activity, while a success for another request code (a prerequisite the provider
 * started first) fires the remembered intent again. Errors only update the error text and leave
 * the activity open.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutEcmrInspectionActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRInspectionConfig;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRInspectionConfigEntry;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.List;

public class ECMRInspectionActivity extends AbstractDataServiceClient implements IECMRInterfaceListener {

	private LayoutEcmrInspectionActivityBinding binding;

	private ParcelableIntentWithRequestCode intentToFire;

	/**
	 * Created at construction with this activity as context; its interfaces are the ones whose
	 * listener is registered in onCreate, so results must be routed through this same instance.
	 */
	ECMRIntentInterfaceFactory factory = new ECMRIntentInterfaceFactory(this);

	@Override
	public void intentHasToBeProcessedFirst(ParcelableIntentWithRequestCode intent) {
		// Prerequisite intents are started directly without replacing intentToFire, so the
		// original inspection is fired again once the prerequisite succeeds.
		startActivityForResult(intent, intent.getRequestCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		ECMRIntentInterface intentInterface = factory.getInterfaceForRequestCode(requestCode);

		intentInterface.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.ecmr_inspection_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = LayoutEcmrInspectionActivityBinding.inflate(getLayoutInflater());

		setContentView(binding.getRoot());

		for (ECMRIntentInterface intentInterface : factory.getAllIntentInterfaces()) {
			intentInterface.registerListener(this);
		}

		ECMRInspectionConfig ecmrInspectionConfig = ECMRInspectionConfig.loadFromConfig(this);

		if (ecmrInspectionConfig != null) {
			// Each entry's intent is built only when its button is clicked; a null result is shown
			// as an invalid-configuration error instead of launching anything.
			for (final ECMRInspectionConfigEntry ecmrInspectionConfigEntry : ecmrInspectionConfig.getEntries()) {
				Button button = new Button(this);
				button.setText(ecmrInspectionConfigEntry.getEcmrProvider().toString());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableIntentWithRequestCode intent = ecmrInspectionConfigEntry.createIntent(ECMRInspectionActivity.this, factory);

						if (intent != null) {
							startIntent(intent);
						} else {
							binding.errorTextView.setText(getString(R.string.ecmr_invalid_config));
						}
					}
				});

				binding.container.addView(button);
			}

			// With exactly one entry there is no choice to make, so its inspection starts without
			// a click; the button stays available for starting it again.
			if (ecmrInspectionConfig.getEntries().size() == 1) {
				ParcelableIntentWithRequestCode singleIntent = ecmrInspectionConfig.getEntries().get(0).createIntent(this, factory);

				if (singleIntent != null) {
					startIntent(singleIntent);
				} else {
					binding.errorTextView.setText(getString(R.string.ecmr_invalid_config));
				}
			}
		}
	}

	private void startIntent(ParcelableIntentWithRequestCode intent) {
		// Remembered before the resolve check, so onIntentSuccessfulProcessed can compare request
		// codes and fire this intent again after a prerequisite.
		intentToFire = intent;

		if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
			ECMRActivity.writeLog("startInspection: req:" + intent.getRequestCode());

			startActivityForResult(intent, intent.getRequestCode());
		} else {
			binding.errorTextView.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.ecrm_app_not_installed), ECMRIntentInterfaceFactory.intentActionToAppName(intent.getAction())));
		}
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onIntentSuccessfulProcessed(int requestCode) {
		if (intentToFire != null) {
			// A matching code means the inspection itself succeeded; any other successful code
			// came from a prerequisite, after which the inspection is launched again.
			if (requestCode == intentToFire.getRequestCode()) {
				intentToFire = null;

				finish();
			} else {
				startIntent(intentToFire);
			}
		}
	}

	@Override
	public void onErrorHappened(String errorText, int errorCode) {
		// Only the message changes; intentToFire is kept, so the driver can press the provider
		// button again.
		binding.errorTextView.setText(errorText);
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
