/*
 * Base for login screens. onCreate applies secure mode and restores the input-enabled flag and the
 * status text and colour from instance state, which onSaveInstanceState writes. Subclasses supply
 * the status TextView, how input is enabled or disabled, and startNavi. Shared helpers cover the
 * network check, the PIN presence check, showing error text, and opening the external apps list or
 * the Knox activity. The action bar is configured once the options menu is created.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.InternetConnectionNotAvailableRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.SecureModeManager;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinitionList;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsFromLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

/**
 * Abstract LoginActivity for subclasses that provide the login screen.
 */
public abstract class LoginActivity extends ActivityWithStartFunctionality {

	/**
	 * Saved under "enableLogin" and read back in onCreate, where it decides whether
	 * enableUserInput or disableUserInput runs.
	 */
	boolean enableUserInput = true;
	/**
	 * Created at the start of onCreate. onKeyDown and onKeyLongPress depend on it being set.
	 */
	private SecureModeManager secureModeManager;

	/**
	 * Reads the boolean pref that setUpActionBar uses to show or hide the navigation button.
	 */
	private boolean isNaviStartButtonOnLoginScreenEnabled() {
    	return PrefsHelper.loadBooleanPref(this, "LOGIN_IS_NAVI_START_BUTTON_ENABLED");
	}

	private void setAppBranding() {
		ImageView logoView = (ImageView) findViewById(R.id.iv_main_login_logo);
		// The subclass layout may have no logo view, so the logo is set only when the lookup finds
		// one.
		if (logoView != null) {
			logoView.setImageResource(getLoginLogo(this));
		}
	}

	/**
	 * Hides home, refresh and camera, and shows navigation only when the pref allows it.
	 */
	private void setUpActionBar() {
    	getActionBarManager().setHome(this, false);
    	getActionBarManager().setRefresh(false);
    	getActionBarManager().setCamera(false);
    	getActionBarManager().setNavigation(isNaviStartButtonOnLoginScreenEnabled());
    	getActionBarManager().setTitle(this, getActionBarTitle());
	}

	protected void checkInterNetConnection() throws InternetConnectionNotAvailableRestfulSimpexException {
    	NetworkInfo info = NetworkInfoHelper.getNetworkInfo(this);
    	// Throws both when no network info is available and when a network exists but is not
    	// connected.
    	if (info == null || !info.isConnected()) {
    		throw new InternetConnectionNotAvailableRestfulSimpexException();
    	}
	}

	protected boolean checkUserInput(String pin) {
    	boolean result = true;
    	// Logs only whether a PIN was given, never its value.
    	LogEx.v("Pin entered = " + (pin != null && !pin.equals("")));
    	// Null or "" counts as missing. Whitespace such as " " counts as entered.
    	if ((pin == null) || (pin.equals(""))) {
    		result = false;
    	}

    	return result;
	}

	protected abstract void disableUserInput();

	@Override
	public void onCameraClick() {
		// empty by default
	}

	protected abstract void enableUserInput();

	protected String getActionBarTitle() {
    	return getString(R.string.login);
	}

	protected String getLoginText(int textResource) {
    	// Turns each "|" into a line break, so "Enter|PIN" becomes two lines.
    	return getString(textResource).replace("|", "\n");
	}
	
	protected String getLoginText(String text) {
		return text.replace("|", "\n");
	}

	protected abstract TextView getLoginTextView();

	protected ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.progress_large);
	}

	protected View getProgressContainer() {
		return findViewById(R.id.progress_container);
	}

	protected TextView getProgressDesc() {
		return (TextView) findViewById(R.id.progress_desc);
	}

	protected SecureModeManager getSecureModeManager() {
    	return secureModeManager;
	}

	protected boolean handleDefaultRestfulSimpexExceptions(RestfulSimpexException exception) {
    	// Shows the exception's translated message in the theme's darkOrange colour, passed as a
    	// resource id. Always returns true.
    	setErrorText(exception.getTranslatedMessage(this), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);
    	return true;
	}

	@Override
	public void onHomeClick() {
    	// empty by default
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// When secure mode disables the key, the method returns true and consumes the event;
    	// because of short-circuiting, super is not called.
    	return secureModeManager.isKeyDisabled(keyCode, false) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	return secureModeManager.isKeyDisabled(keyCode, false) || super.onKeyLongPress(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Secure mode is applied before anything else so the notification bar is handled for the
    	// window first.
    	secureModeManager = new SecureModeManager(this);
    	secureModeManager.disableNotificationBarIfSecureModeIsEnabled(getWindow());

    	if (savedInstanceState != null) {
    		enableUserInput = savedInstanceState.getBoolean("enableLogin");
    		// Passes false because the saved colour is a raw colour value taken from the text
    		// view, not a resource id.
    		setErrorText(savedInstanceState.getString("text"), savedInstanceState.getInt("textColor"), false);
    	}

    	if (enableUserInput) {
    		enableUserInput();
    	} else {
    		disableUserInput();
    	}

    	super.onCreate(savedInstanceState);

    	// Branding and status bar colour are applied after super.onCreate.
    	setAppBranding();
    	setStatusBarColor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Calls super first so the menu exists before the action bar is configured.
    	boolean result = super.onCreateOptionsMenu(menu);

    	setUpActionBar();

    	return result;
	}

	@Override
	public void onNavigationClick() {
		startNavi();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Knox item starts its activity, but the item is still passed to super, whose result
		// is returned.
		case R.id.login_open_knox:
			startKnoxActivity();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefreshClick() {
    	// empty by default
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
    	// These keys must match the ones onCreate reads. Only the default colour of the text's
    	// ColorStateList is kept.
    	savedInstanceState.putBoolean("enableLogin", enableUserInput);
    	savedInstanceState.putString("text", getLoginTextView().getText().toString());
    	savedInstanceState.putInt("textColor", getLoginTextView().getTextColors().getDefaultColor());

    	super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onSearchRequested() {
		// Returns false so the search UI is never started from this screen.
		return false;
	}

	protected void setErrorText(String errorText, int colorRessourceOrValue, boolean isColorRessource) {
    	getLoginTextView().setText(errorText);
    	// With true, colorRessourceOrValue is resolved as a colour resource id; with false, it is
    	// used directly as an ARGB value.
    	if (isColorRessource) {
    		getLoginTextView().setTextColor(getResources().getColor(colorRessourceOrValue));
    	} else {
    		getLoginTextView().setTextColor(colorRessourceOrValue);
    	}
	}
	
	protected boolean showKnoxContextMenu() {
    	return showKnoxContextMenu(this);
	}
	
	protected void startDeveloperActivity(@SuppressWarnings("unused") Class<?> cls, Intent intent, int resultCode) {
		// cls is ignored. The intent is started through the date/PIN check with resultCode as the
		// request code.
		startActivityWithDatePINCheck(intent, resultCode);
	}

	protected void startExternalApps() {
    	boolean appsConfigured = false;
    	try {
    		LogEx.v("LoadExternalApps");
    		// Reads the app list as XML from the "EXTERNAL_APPS_DEFINITION" pref. Any failure,
    		// including an unparsable or absent value, is logged and treated as no apps
    		// configured.
    		ExternalAppsDefinitionList list = SimpleXMLSerializer.deserializeFromString(ExternalAppsDefinitionList.class,
    				PrefsHelper.loadPref(this, "EXTERNAL_APPS_DEFINITION"));
    		// The list screen opens only when at least one app needs no login. Otherwise the info
    		// dialog below is shown.
    		appsConfigured = list != null && list.getExternalAppsNoLoginNeeded().size() != 0;
    	} catch (Exception e) { // NOSONAR
    		LogEx.e(e);
    	}

    	if (appsConfigured) {
    		Intent intent = new Intent();
    		intent.setClass(this, ExternalAppsFromLoginActivity.class);
    		LogEx.v("start ExternalApps");
    		startActivity(intent);
    		return;
    	}

    	// if no apps configured
    	TextDialog.show(this, getString(R.string.lbl_securemode_setup_no_external_apps_title),
    			getString(R.string.lbl_securemode_setup_no_external_apps_text), getString(R.string.ok));
	}

	protected void startKnoxActivity() {
    	KnoxCommandActivity.startKnoxActivityWithPinDialog(this, true);
	}

	/**
	 * Static so callers outside this activity can check it. Returns true when the Knox pref is set
	 * or the app is registered as a device admin.
	 */
	public static boolean showKnoxContextMenu(Context context) {
    	return PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE")
    			|| KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context);
	}

	/**
	 * Called from onNavigationClick when the navigation button is pressed.
	 */
	public abstract void startNavi();

}
