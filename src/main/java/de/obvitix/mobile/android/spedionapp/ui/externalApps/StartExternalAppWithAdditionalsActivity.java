/*
 * Launches another app from an intent carried in this activity's launching intent, after filling
 * placeholders in that intent's string extras and data URI with current driver, vehicle, tour and
 * FMS values. onCreate hands an FMS bundle to get, and the visitor from getGetBundleVisitor builds
 * the filled intent when it receives that bundle, then starts it for a result. Optional tour
 * selector parameters also come from the launching intent. The external app's result code and data
 * are passed back to this activity's caller before it finishes.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelectorParameters;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.ui.GeneralExtraAttributeSelector;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class StartExternalAppWithAdditionalsActivity extends AbstractDataServiceClient {
	/**
	 * onActivityResult never checks this code, so any returned result is forwarded.
	 */
	private static final int REQUEST_CODE = 7312;
	public static final String EXTRA_TOUR_XML_ATTRIBUTE_SELECTOR_PARAMETERS = "EXTRA_TOUR_XML_ATTRIBUTE_SELECTOR_PARAMETERS";
	public static final String EXTRA_INTENT = "EXTRA_INTENT";

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.external_app_start_with_additional_title);
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return new AbstractGetBundleVistor() {
			@Override
			public void visit(FmsGetBundle fmsBundle) {
				super.visit(fmsBundle);
				// With no FMS summary the app is still started, with null FMS data, so only
				// driver, vehicle and tour values can fill placeholders; any exception is only
				// logged, leaving the activity open with no result set.
				try {
					FmsSummary summary = fmsBundle.getSummary();
					if (summary != null) {
						FmsData fmsData = summary.fmsdata;
						startActivityForResult(createIntentWithCurrentAdditionals(fmsData), REQUEST_CODE);
					} else {
						startActivityForResult(createIntentWithCurrentAdditionals(null), REQUEST_CODE);
					}
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		};
	}

	private Intent createIntentWithCurrentAdditionals(FmsData fmsData) {
		Driver driver = Driver.loadFromPreference(this);
		Vehicle vehicle = Vehicle.loadFromPreference(this);
		TourXmlAttributeSelector tourSelector;
		TourXmlAttributeSelectorParameters tourSelectorParameters;

		tourSelectorParameters = (TourXmlAttributeSelectorParameters) getIntent().getSerializableExtra(EXTRA_TOUR_XML_ATTRIBUTE_SELECTOR_PARAMETERS);
		// Without selector parameters the tour selector stays null, so the formatter gets no tour
		// to read from.
		if (tourSelectorParameters != null) {
			tourSelector = new TourXmlAttributeSelector(tourSelectorParameters.baseTourElement, tourSelectorParameters.place, tourSelectorParameters.tour);
		} else {
			tourSelector = null;
		}
		GeneralExtraAttributeSelector attrSelector = new GeneralExtraAttributeSelector(fmsData, driver, vehicle, tourSelector, null, false);
		// If no intent was supplied this stays null and is returned as is; starting it then throws
		// inside the visitor, where it is caught and logged.
		Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Every key is read as a string and written back as a string, so a non-string
				// extra reads as null, goes to the formatter as null, and is replaced by whatever
				// the formatter returns.
				for (String key : extras.keySet()) {
					String data = translateIntentValue(intent.getStringExtra(key), attrSelector);
					intent.putExtra(key, data);
				}
			}
			try {
				// Use the data from originIntent instead of tempIntent
				Uri originIntentData = getIntent().getData();
				Uri tempIntentData = null;
				if (originIntentData == null)
					tempIntentData = intent.getData();
				// The launching intent's data URI wins; the embedded intent's own URI is used only
				// when the launching intent has none.
				Uri data = originIntentData != null ? originIntentData : tempIntentData;
				if (data != null) {
					String dataStr;
					dataStr = data.toString();
					// The URI is formatted as text and parsed again; setDataAndType keeps the
					// embedded intent's MIME type, which setData alone would clear.
					intent.setDataAndType(Uri.parse(translateIntentValue(dataStr, attrSelector)), intent.getType());
				}
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
		return intent;
	}

	private String translateIntentValue(String value, GeneralExtraAttributeSelector attrSelector) {
		return XmlValueBaseFormater.format(attrSelector, value, this);
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code and data pass through unchanged, whichever request produced them.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onDataServiceConnected() {
		// Nothing to do here
	}

	public void onBackButtonClicked(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start_external_app_with_additionals_activity);
		get(new FmsGetBundle().buildBundle());
	}
}
