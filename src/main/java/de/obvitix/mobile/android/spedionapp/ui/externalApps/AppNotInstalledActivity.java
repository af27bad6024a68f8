/*
 * Shows an error screen naming an external app that is not installed. The name comes from the
 * EXTRA_APP_NAME intent extra and is inserted into a branded message, and OK closes the screen
 * with RESULT_OK. The data-service hooks return null or do nothing, so the screen loads no data.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutAppNotInstalledActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.List;

public class AppNotInstalledActivity extends AbstractDataServiceClient{
	/**
	 * Callers put the app name under this key in the intent that starts this screen.
	 */
	public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
	private LayoutAppNotInstalledActivityBinding binding;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = LayoutAppNotInstalledActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		
		String appName = getIntent().getStringExtra(EXTRA_APP_NAME);
		// CompanyBrandingHelper first replaces the app name in the message template; the extra is
		// then substituted as the format argument.
		binding.errorTextView.setText(MessageFormatWithQuoteEscaping.format(CompanyBrandingHelper.replaceAppName(this, R.string.external_app_action_not_installed), appName));
		disableAllActionbarButtons();
	}

	public void onOkClick(View v){
		// RESULT_OK is set before finish() so that a caller that started this screen for a result
		// receives it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_not_installed_app_title);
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
	public void onDataServiceConnected() {
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

}
