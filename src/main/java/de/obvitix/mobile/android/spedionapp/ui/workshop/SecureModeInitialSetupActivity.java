/*
 * Shows a screen of buttons that each launch one or more common system intents, such as home,
 * dial, browser URLs, search, web search, email and the default-apps settings page, so the device
 * can resolve the handler for each action. Every launch goes through startActivityByIntent, which
 * logs and swallows any exception, so an intent with no matching handler leaves the screen
 * running. onCreate wires the buttons and hides some of them depending on the Android version. The
 * data-service hooks from the base class are left empty: no data types, no visitors and no work on
 * connect.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutSecuremodeInitialSetupActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class SecureModeInitialSetupActivity extends AbstractDataServiceClient{

    /**
     * View binding for the setup layout; it is only valid after onCreate has inflated it, and
     * every button handler is wired through it.
     */
    LayoutSecuremodeInitialSetupActivityBinding binding;

    private static Intent getDefaultAppsIntent()
    {
        return new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
    }

    public static Intent getDialIntent()
    {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DIAL);
        return i;
    }

    /**
     * From API levels above S the home-settings screen is opened directly; on S and older a plain
     * MAIN/HOME intent is returned instead, which resolves to a launcher.
     */
    public static Intent getHomeIntent()
    {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.S){
            return new Intent(Settings.ACTION_HOME_SETTINGS);
        }
        else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            return i;
        }
    }

    public static Intent getHttpUrlIntent()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.google.de"));
        return i;
    }

    public static Intent getHttpsUrlIntent()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.google.de"));
        return i;
    }

    public static Intent getMailSendIntent()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, "test@mail.example");
        i.setType("message/rfc822");
        return i;
    }

    public static Intent getMailViewIntent()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("mailto:info@mail.example"));
        return i;
    }

    public static Intent getSearchIntent()
    {
        Intent i = new Intent(Intent.ACTION_SEARCH);
        i.putExtra(SearchManager.QUERY, "test");
        return i;
    }

    public static Intent getSettingsIntent()
    {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    public static Intent getWebSearchIntent()
    {
        Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
        i.putExtra(SearchManager.QUERY, "test");
        return i;
    }

    /**
     * Launches the intent and catches every exception, typically ActivityNotFoundException when
     * nothing handles the action, so callers can fire several intents in a row without guarding
     * each one.
     */
    private void startActivityByIntent(Intent intent)
    {
        try
        {
            startActivity(intent);
        }
        catch (Exception ex)
        {
            LogEx.e("Exception: " ,ex);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_workshop_securemode_setup_activity_title);
    }

    /**
     * An empty list rather than null, so the base class receives no data types for this screen.
     */
    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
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
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is inflated and set as the content view before the base class's onCreate
        // runs.
        binding = LayoutSecuremodeInitialSetupActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);

        binding.btnSecuremodeSetupHome.setOnClickListener(this::onSetupHomeClick);
        // some setup buttons are only offered on older Android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            binding.btnSecuremodeSetupInternet.setOnClickListener(this::onSetupInternetClick);
        } else {
            // On S and newer the internet button is removed from the layout entirely, so
            // onSetupInternetClick is never wired there.
            binding.btnSecuremodeSetupInternet.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Settings setup is offered only below M; from M on the button is hidden.
            binding.btnSecuremodeSetupSettings.setOnClickListener(this::onSetupSettingsClick);
        } else {
            binding.btnSecuremodeSetupSettings.setVisibility(View.GONE);
        }
        binding.btnSecuremodeSetupDial.setOnClickListener(this::onSetupDialClick);
        binding.btnSecuremodeSetupSearch.setOnClickListener(this::onSetupSearchClick);
        binding.btnSecuremodeSetupWebSearch.setOnClickListener(this::onSetupWebSearchClick);
        binding.btnSecuremodeSetupEmail.setOnClickListener(this::onSetupEmailClick);

        binding.btnSecuremodeOpenDefaultAppsSetting.setOnClickListener(this::onDefaultAppsClick);
    }

    public void onDefaultAppsClick(View view){
        startActivityByIntent(getDefaultAppsIntent());
    }

    @Override
    public void onDataServiceConnected() {

    }

    /**
     * Fires three intents one after another: the plain dial intent, then ACTION_CALL_BUTTON, then
     * ACTION_CALL with no number. Each launch is guarded on its own, so a failure in one still
     * lets the later ones start.
     */
    public void onSetupDialClick(View v){
        startActivityByIntent(getDialIntent());

        Intent i = new Intent();
        i.setAction(Intent.ACTION_CALL_BUTTON);
        startActivityByIntent(i);

        i = new Intent();
        i.setAction(Intent.ACTION_CALL);
        startActivityByIntent(i);
    }

    /**
     * Tries four email-style intents in turn: a mailto VIEW, a SEND, a SENDTO and a SEND_MULTIPLE.
     * The last three all use the message/rfc822 type with one recipient extra.
     */
    public void onSetupEmailClick(View v){
        startActivityByIntent(getMailViewIntent());
        startActivityByIntent(getMailSendIntent());

        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.putExtra(Intent.EXTRA_EMAIL, "test@mail.example");
        i.setType("message/rfc822");
        startActivityByIntent(i);

        i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.putExtra(Intent.EXTRA_EMAIL, "test@mail.example");
        i.setType("message/rfc822");
        startActivityByIntent(i);
    }

    public void onSetupHomeClick(View v){
        startActivityByIntent(getHomeIntent());
    }

    /**
     * Opens an http URL and then an https URL, so handlers for both schemes are triggered.
     */
    public void onSetupInternetClick(View v){
            startActivityByIntent(getHttpUrlIntent());
            startActivityByIntent(getHttpsUrlIntent());
    }

    /**
     * The assist intent is always sent; the ACTION_SEARCH intent with a fixed query is added only
     * below P, for example on API 27 both intents start but on API 28 only the assist intent does.
     */
    public void onSetupSearchClick(View v){
        Intent i = new Intent(Intent.ACTION_ASSIST);
        startActivityByIntent(i);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            startActivityByIntent(getSearchIntent());
        }
    }

    /**
     * Opens the main settings screen and then the wireless settings screen, each guarded
     * separately.
     */
    public void onSetupSettingsClick(View v){
        startActivityByIntent(getSettingsIntent());

        Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivityByIntent(i);
    }

    public void onSetupWebSearchClick(View v){
        startActivityByIntent(getWebSearchIntent());
    }

}
