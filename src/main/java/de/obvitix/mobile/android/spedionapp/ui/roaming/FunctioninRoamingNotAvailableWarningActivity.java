/*
 * Shows a warning that a function is not available while roaming. onCreate reads the function name
 * from the launching intent, puts it into the localized warning text and shows that text in the
 * warning label. The activity registers no data types or bundle visitors, and its data-service
 * callback does nothing.
 */
package de.obvitix.mobile.android.spedionapp.ui.roaming;

import android.os.Bundle;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.List;

public class FunctioninRoamingNotAvailableWarningActivity extends AbstractDataServiceClient {

	/**
	 * Intent extra key for the name of the blocked function. When the extra is absent, an empty
	 * string goes into the message.
	 */
	public static final String NAME_OF_NOT_ALLOWED_FUNCTION = "NAME_OF_NOT_ALLOWED_FUNCTION";

	private void setWarning(String warning) {

		TextView lblWarning = (TextView) findViewById(R.id.warning);

		lblWarning.setText(warning);
	}

	@Override
	protected String getActionBarTitle() {

		return getString(R.string.fuction_in_raoming_not_available_title);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before setWarning runs, because findViewById finds no warning
		// label without it.
		setContentView(R.layout.layout_roaming_warning_activity);

		String messageFunctionNameNotAvailable = "";

		if (getIntent() != null && getIntent().hasExtra(NAME_OF_NOT_ALLOWED_FUNCTION))
			messageFunctionNameNotAvailable = getIntent().getStringExtra(NAME_OF_NOT_ALLOWED_FUNCTION);

		setWarning(MessageFormatWithQuoteEscaping.format(getString(R.string.roaming_funktion_not_available_warning),
				messageFunctionNameNotAvailable));

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDataServiceConnected() {

	}
}
