/*
 * Shows a help screen with two jobs: downloading and opening an instruction document, and jumping
 * to this app's system settings page. AbstractHelpDownloadActivity runs the download flow and
 * calls back into this class for the layout, the button and status labels, and the URL. The URL is
 * taken from an embedded XML config that is parsed again on every call. The "settings changed"
 * button only closes the screen.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.HelpDownloadUrlConfig;
import de.obvitix.mobile.android.spedionapp.ui.tools.AbstractHelpDownloadActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class HuaweiSettingsActivity extends AbstractHelpDownloadActivity {

	
	/**
	 * XML that getDownloadUrl parses into a HelpDownloadUrlConfig. It holds a single Url entry
	 * with lang "default".
	 */
	private static final String HUAWEI_HELP_URL_CONFIG =   "<HelpDownloadUrlConfig>"
        		                                    	 + "<Url lang=\"default\">https://cf.example/App/documentation/App_Huawei-Hintergrundbetrieb_de.pdf</Url>"
				                                         + "</HelpDownloadUrlConfig>";
	
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_huawei_activity_title);
	}

	@Override
	public String getDownloadButtonString() {
		return getString(R.string.lbl_huawei_activity_download_and_show_instructions);
	}
	
	@Override
	public String getDownloadUrl() {
		// Parsing happens on each call. If it throws, the error is logged and an empty config is
		// used, so getUrlForLanguage is still reached with the current language instead of the
		// exception propagating.
		HelpDownloadUrlConfig config = null;
		try {
			config = SimpleXMLSerializer.deserializeFromString(HelpDownloadUrlConfig.class, HUAWEI_HELP_URL_CONFIG);
		} catch (Exception e) {
			LogEx.e(e);
		}
		if (config == null) {
			config = new HelpDownloadUrlConfig();
		}
		return config.getUrlForLanguage(getLang());
	}

	@Override
	public String getDownloadingString() {
		return getString(R.string.downloading);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_huawei_settings_activity;
	}

	@Override
	public String getShowDownloadedFileString() {
		return getString(R.string.lbl_huawei_activity_show_instructions);
	}

	@Override
	public String getTryAgainString() {
		return getString(R.string.try_again);
	}
	
	/**
	 * Closes the screen and returns to the caller without recording anything.
	 */
	public void onClickSettingsChanged(View view) {
		finish();
	}
	
	/**
	 * Targets this app's details page with a "package:" URI. If no activity resolves that intent,
	 * the general application list is opened instead.
	 */
	public void onClickShowSettings(View view) {
	    try {
	        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        intent.setData(Uri.parse("package:" + getPackageName()));
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	LogEx.e(e);
	        // fall back to the general application list
	        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
	        startActivity(intent);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base class setup in super.onCreate, so the action bar buttons are
		// disabled after they exist.
		disableAllActionbarButtons();
	}
}
