/*
 * Shows the website from the launching intent in web tabs, and refuses to open it when its start
 * URL is empty, off the whitelist or on the blacklist. After setup it requests vehicle data every
 * 2000 ticks of the timeout helper. While the vehicle is connected and faster than 5, it overlays
 * a warning and pauses all web view timers, unless the website may be shown while driving. With an
 * action input bundle it shows done and back buttons, validates the selected tab's URL and returns
 * it as the activity result. Dialog callbacks are routed by fragment tag: access-denied dialogs
 * finish, validation dialogs return or dismiss, and all others answer the pending JavaScript
 * result kept in the dialogs view model.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutWebBrowserActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationResultDialogBuilder;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.SimpleFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.SimpleFmsData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.about.ConfigurableWebViewUrlConfig;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryListResult;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogFragment;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class WebBrowserActivity extends AbstractDataServiceClient implements IWebBrowserWarningPublisher, TextEditDialogFragment.DialogFragmentListenerWithBackClick, ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick {

    /**
     * Intent extra keys; INTENT_EXTRA_LAST_OPENED_WEBSITE is also the key of the returned URL in
     * result intents and in the validation dialog's arguments.
     */
    public static final String INTENT_EXTRA_WEBSITE = "INTENT_EXTRA_WEBSITE";
    public static final String INTENT_EXTRA_ACTION_INPUT_BUNDLE = "INTENT_EXTRA_ACTION_INPUT_BUNDLE";
    public static final String INTENT_EXTRA_MULTI_TAB_ENABLED = "INTENT_EXTRA_MULTI_TAB_ENABLED";
    public static final String INTENT_EXTRA_LAST_OPENED_WEBSITE = "INTENT_EXTRA_LAST_OPENED_WEBSITE";
    public static final String INTENT_EXTRA_FILTER_DISABLED = "INTENT_EXTRA_FILTER_DISABLED";

    /**
     * Delay handed to the timeout helper each time checkSpeedRunnable re-arms itself.
     */
    private static final int VEHICLE_SPEED_CHECK_INTERVALL = 2000;

    public static final String TAG_VALIDATION_FAILED_DIALOG = "TAG_VALIDATION_FAILED_DIALOG";
    /**
     * Created in onCreate only when the start URL passes the access checks; otherwise it stays
     * null, which is why onDestroy checks it first.
     */
    public WebViewAndCustomTabController webViewAndCustomTabController;

    private LayoutWebBrowserActivityBinding binding;

    private WebViewFilePathCallbackViewModel filePathCallbackViewModel;
    private WebsiteDialogsViewModel webviewPopUpDialogsViewModel;

    /**
     * Checks the final URL on the done button and in onLastTabClosed; entries are added only from
     * the action input bundle's validators, so it has none without such a bundle.
     */
    private final ValidationManager<String> validationManagerForActionInputEndUrl = new ValidationManager<>("");

    /**
     * Returns null when the config has no URL for the current language; otherwise the intent opens
     * that URL with the config's label and whitelist, no blacklist, and multi-tab disabled.
     */
    public static Intent buildIntentForConfigurableWebViewUrlConfig(ConfigurableWebViewUrlConfig url, ContextWrapper context) {

        String urlForCurrentLanguage = url.getUrlForCurrentLanguage(context);
        if (urlForCurrentLanguage != null) {
            Intent webBrowserIntent = new Intent();
            webBrowserIntent.setClass(context, WebBrowserActivity.class);
            webBrowserIntent.putExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE,
                    new WebsiteDefinition(url.label, urlForCurrentLanguage, url.getWhiteList(), null));
            webBrowserIntent.putExtra(WebBrowserActivity.INTENT_EXTRA_MULTI_TAB_ENABLED, false);
            return webBrowserIntent;
        } else {
            return null;
        }
    }

    /**
     * Static list shared by all instances and returned by getDataTypes; it only ever holds INFO.
     */
    private static ArrayList<DataType> dataTypes = new ArrayList<>();

    static {
        dataTypes.add(DataType.INFO);
    }

    // Requests the current vehicle data and schedules the next speed check
    private final Runnable checkSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            WebBrowserActivity.this.get(new SimpleFmsGetBundle().buildBundle());
            helper.stopLastAndSetNewTimeout( //
                    VEHICLE_SPEED_CHECK_INTERVALL, //
                    checkSpeedRunnable);
        }
    };

    /*
    * Used for actionbar settings
    * */
    @Override
    public String getActionBarTitle() {

        // Title priority: the action input bundle's title, then a non-empty website name, then the
        // default chooser label.
        OpenWebsiteViaActionInputInfos websiteActionInputBundle = getWebsiteActionInputBundle();
        if (websiteActionInputBundle != null && websiteActionInputBundle.title != null) {
            return websiteActionInputBundle.title;
        } else if (getWebsite() != null && !StringHelper.isNullOrEmpty(getWebsite().getName())) {
            return getWebsite().getName();
        } else {
            return getString(R.string.lbl_action_bar_website_chooser_activity);
        }
    }

    private ProgressBar getProgressBar() {
        return binding.progressbar;
    }

    /**
     * Cached after the first successful read from the intent; if reading throws, the error is
     * logged, null is returned and the next call tries again.
     */
    private WebsiteDefinition webSite;
    private WebsiteDefinition getWebsite() {
        if (webSite == null)
            try {
                webSite = getIntent().getParcelableExtra(INTENT_EXTRA_WEBSITE);
                LogEx.v("Website = " + webSite);
            } catch (Exception ex) {
                LogEx.e("WebsiteDefinition couldn't be retrieved from Intent", ex);
            }
        return webSite;
    }

    /**
     * Not cached: each call reads the intent again, and it is null when the extra is absent.
     */
    private OpenWebsiteViaActionInputInfos getWebsiteActionInputBundle() {
        if (getIntent().hasExtra(INTENT_EXTRA_ACTION_INPUT_BUNDLE)) {
            return getIntent().getParcelableExtra(INTENT_EXTRA_ACTION_INPUT_BUNDLE);
        } else {
            return null;
        }
    }

    private SameThreadTimeoutHelper helper;

    /**
     * Warnings currently shown; the text view always shows the last element in the set's ordering,
     * so the greatest warning wins while several are active.
     */
    private final SortedSet<WebBrowserWarning> activeWarnings = new TreeSet<>();

    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

        @Override
        public void visit(SimpleFmsGetBundle simpleFmsBundle) {
            try {
                SimpleFmsData data = simpleFmsBundle.getData();
                // When the vehicle is not connected nothing changes, so a warning already shown
                // stays until a connected reading at 5 or below removes it.
                if (data.isConnected()) {
                    if (getWebsite() != null && getWebsite().isShowWhileDriving()) {
                        LogEx.v("Website " + webSite.getName() + " is allowed to show while driving.");
                    } else {
                        // Example: a speed of 6.2 shows the warning and pauses web view timers; a
                        // speed of 4.0 removes it and, if no other warning is active, resumes
                        // them.
                        if (data.getVehicleSpeed() > 5d) {
                            showWarning(getNoBrowsingWhileDrivingWarning(data.getVehicleSpeed()));
                        } else {
                            disableWarning(getNoBrowsingWhileDrivingWarning(data.getVehicleSpeed()));
                        }
                    }
                }
            } catch (Exception e) {
                LogEx.e(e);
            }
        }

    };
    /**
     * One reused instance with id 1, so showWarning and disableWarning always add and remove the
     * same object; only its text changes between readings.
     */
    private final WebBrowserWarning noBrowsingWhileDrivingWarning = new WebBrowserWarning(1, "");

    private WebBrowserWarning getNoBrowsingWhileDrivingWarning(double vehicleSpeed) {
        // Rewrites the shared instance's text with the current speed before it is handed to
        // showWarning or disableWarning.
        noBrowsingWhileDrivingWarning.text = MessageFormatWithQuoteEscaping.format(getString(R.string.no_browsing_while_driving_warning), vehicleSpeed);
        return noBrowsingWhileDrivingWarning;
    }

    private TextView getDrivingWarningTextView() {
        return binding.drivingWarning;
    }

    private Intent buildResultIntent(String url) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_LAST_OPENED_WEBSITE, url);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A waiting callback gets the selected picture URIs on RESULT_OK with a selection, and
        // null otherwise.
        if (requestCode == WebViewManager.CHOOSE_FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("EXTRA_SELECTED_ITEMS")) {

            // The selection is read as a serialized GalleryListResult, and its picture URIs go to
            // the waiting callback.
            GalleryListResult galleryListResult = (GalleryListResult) data.getSerializableExtra("EXTRA_SELECTED_ITEMS");

            if (filePathCallbackViewModel.getFilePathCallback() != null) {
                filePathCallbackViewModel.getFilePathCallback().onReceiveValue(galleryListResult.getPicturesURIs());
            }
        } else if (requestCode == WebViewManager.CHOOSE_FILE_REQUEST_CODE && filePathCallbackViewModel.getFilePathCallback() != null) {
            // Any other result for the file request, such as a cancel, answers the waiting
            // callback with null, so the web view's file chooser is still completed.
            filePathCallbackViewModel.getFilePathCallback().onReceiveValue(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the access check, so the denied dialog has an activity to show
        // over even when setup stops there.
        binding = LayoutWebBrowserActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (showDialogIfStartUrlNotAllowedToOpen(getWebsite())) {
            // Early return leaves the view models, controller and timeout helper unset; the denied
            // dialog then finishes the activity.
            return;
        }

        filePathCallbackViewModel = new ViewModelProvider(this).get(WebViewFilePathCallbackViewModel.class);

        webviewPopUpDialogsViewModel = new ViewModelProvider(this).get(WebsiteDialogsViewModel.class);

        // Multi-tab mode defaults to true when the extra is absent.
        boolean multiTabEnabled = getIntent().getBooleanExtra(INTENT_EXTRA_MULTI_TAB_ENABLED, true);

        webViewAndCustomTabController = new WebViewAndCustomTabController(this, binding, getWebsite(), multiTabEnabled);

        // Only a fresh start opens the start tab; with no connected network a dialog is shown and
        // no tab is created. On recreation the progress bar is just hidden.
        if (savedInstanceState == null) {
            if (NetworkInfoHelper.getNetworkInfo(this) != null && NetworkInfoHelper.getNetworkInfo(this).isConnected()) {
                webViewAndCustomTabController.createStartWebTab(getWebsite().getStartURL());
            } else {
                TextDialog.show(this, getString(R.string.lbl_no_connection_title),
                        getStringWithBranding(R.string.lbl_no_connection_desc), getString(R.string.ok));
            }
        } else {
            getProgressBar().setVisibility(View.GONE);
        }

        //setup action input
        OpenWebsiteViaActionInputInfos webSiteActionInputBundle = getWebsiteActionInputBundle();

        // Action input mode: the normal action bar buttons are disabled except refresh, and the
        // bottom container with done and back is shown.
        if (webSiteActionInputBundle != null) {
            //disable normal action bar items
            disableAllActionbarButtons();
            getActionBarManager().setRefresh(true);
            // manage buttons
            binding.bottomContainer.setVisibility(View.VISIBLE);

            // Missing button labels fall back to the default done and back strings.
            String doneLabel = webSiteActionInputBundle.doneButtonLabel == null ? getString(R.string.done) : webSiteActionInputBundle.doneButtonLabel;
            String backLabel = webSiteActionInputBundle.backButtonLabel == null ? getString(R.string.back) : webSiteActionInputBundle.backButtonLabel;

            binding.doneButton.setText(doneLabel);
            binding.backButton.setText(backLabel);
            //validation
            if (webSiteActionInputBundle.validators != null) {
                // Validators from the bundle become entries of the manager, with texts translated
                // by a LanguageTranslator for this context.
                validationManagerForActionInputEndUrl.addAllEntries(webSiteActionInputBundle.validators.buildSimpleEntries(new LanguageTranslator(this), this));
            } else {
                validationManagerForActionInputEndUrl.stopAndClear();
            }

            binding.doneButton.setOnClickListener(v -> {
                // The URL is null when no tab is selected, and null is then validated and returned
                // as is.
                WebTab webtab = webViewAndCustomTabController.getCurrentSelectedWebTab();
                String url = null;

                if (webtab != null) {
                    url = webtab.tabWebView.getUrl();
                }

                Intent resultIntent = new Intent();
                resultIntent.putExtra(INTENT_EXTRA_LAST_OPENED_WEBSITE, url);

                // On failure the result intent's extras become the dialog's arguments, so
                // onDialogPositiveClick can read the URL back and still return it.
                ValidationSummary summary = validationManagerForActionInputEndUrl.validate(url);
                if (!summary.wasSuccessful()) {
                    new ValidationResultDialogBuilder()
                            .buildValidationErrorDialogFragment(summary, this, resultIntent.getExtras(), getString(R.string.back))
                            .show(getSupportFragmentManager(), TAG_VALIDATION_FAILED_DIALOG);
                } else {
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });

            // Back ends with RESULT_CANCELED and no result data.
            binding.backButton.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });

        } else {
            binding.bottomContainer.setVisibility(View.GONE);
        }

        // The Handler uses the looper of the thread running onCreate, so speed checks and warnings
        // run on that thread; the first check runs 100 after start.
        helper = new SameThreadTimeoutHelper(new Handler());
        helper.stopLastAndSetNewTimeout(100, checkSpeedRunnable);
        NetworkInfoHelper.writeNetworkTrafficLog("WebBrowserActivity - Started");
    }

    /**
     * Returns true and adds an access-denied dialog when the start URL is null or empty, not on
     * the whitelist, or on the blacklist. The whitelist test comes first, so a URL missing from
     * the whitelist gets the whitelist message whether or not it is blacklisted.
     */
    protected boolean showDialogIfStartUrlNotAllowedToOpen(WebsiteDefinition webSite) {

        ObvitixTextDialogFragment txtDialogFragment = null;

        if (StringHelper.isNullOrEmpty(webSite.getStartURL()) || !webSite.isURLOnWhiteList(webSite.getStartURL())) {

            txtDialogFragment = ObvitixTextDialogFragment.newInstance(getString(R.string.access_denied),
                    MessageFormatWithQuoteEscaping.format(getString(R.string.website_not_in_whitelist), webSite.getStartURL()),
                    getString(R.string.ok), null, false, null);

        } else if (webSite.isURLOnBlackList(webSite.getStartURL())) {

            txtDialogFragment = ObvitixTextDialogFragment.newInstance(getString(R.string.access_denied),
                    MessageFormatWithQuoteEscaping.format(getString(R.string.website_in_blacklist), webSite.getStartURL()),
                    getString(R.string.ok), null, false, null);
        }

        if (txtDialogFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This tag is what onDialogBackPressed and onDialogPositiveClick match to finish the
            // activity.
            transaction.add(txtDialogFragment, "WEBSITE_ACCESS_DENIED_FRAGMENT_TAG");
            transaction.commit();
        }

        return (txtDialogFragment != null);
    }

    @Override
    public void onDestroy() {

        // Stopping the speed timer before the tabs are destroyed keeps a late check from showing
        // warnings or pausing timers on destroyed web views.
        if (helper != null) {
            helper.stopTimeout(checkSpeedRunnable);
        }

        if (webViewAndCustomTabController != null) {
            webViewAndCustomTabController.destroyAllWebTabs();
        }

        // Clears the validators so the manager holds no entries after the activity ends.
        validationManagerForActionInputEndUrl.stopAndClear();

        super.onDestroy();
        NetworkInfoHelper.writeNetworkTrafficLog("WebBrowserActivity - Stopped");
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVistor;
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        // No process bundles are handled by this client.
        return null;
    }

    @Override
    public void showWarning(WebBrowserWarning warning) {
        // Adding a warning always pauses every web view's timers and shows the text of the highest
        // active warning.
        activeWarnings.add(warning);
        getDrivingWarningTextView().setVisibility(View.VISIBLE);
        webViewAndCustomTabController.pauseTimersForAllWebViews();
        getDrivingWarningTextView().setText(activeWarnings.last().text);
    }

    @Override
    public void disableWarning(WebBrowserWarning warning) {
        // After removal, other active warnings keep the overlay and paused timers, and the highest
        // one's text is shown. Only an empty set hides the overlay and resumes timers.
        activeWarnings.remove(warning);
        if (activeWarnings.size() > 0) {
            getDrivingWarningTextView().setVisibility(View.VISIBLE);
            webViewAndCustomTabController.pauseTimersForAllWebViews();
            getDrivingWarningTextView().setText(activeWarnings.last().text);
        } else {
            getDrivingWarningTextView().setVisibility(View.GONE);
            webViewAndCustomTabController.resumeTimersForAllWebViews();
        }
    }

    @Override
    public void onRefreshClick() {
        // The selected tab is reloaded before the base class handles the refresh click.
        webViewAndCustomTabController.refreshSelectedWebTab();
        super.onRefreshClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Back is handled only by the controller, and its return value decides whether the
                // key event is consumed; the base class never sees it.
                return webViewAndCustomTabController.onBackPressed();
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //Dialog Stuff

    /**
     * Callback: Back Button pressed.
     */
    @Override
    public void onDialogBackPressed(DialogFragment dialog) {
        /*
         * Process the various dialogues based on their tags.
         */
        if ("WEBSITE_ACCESS_DENIED_FRAGMENT_TAG".equals(dialog.getTag())) {
            // Backing out of the access-denied dialog ends the activity, since no page may be
            // shown.
            dialog.dismiss();
            finish();
        } else if (TAG_VALIDATION_FAILED_DIALOG.equals(dialog.getTag())) {
            dialog.dismiss();
        } else {
            // Dialogs with other tags are taken to be page JavaScript dialogs, whose pending
            // result kept in the view model must be cancelled so the page is not left waiting.
            webviewPopUpDialogsViewModel.getJsResult().cancel();
            dialog.dismiss();
        }
    }

    /**
     * Callback: Dialogue rejected.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        /*
         * Process the various dialogues based on their tags.
         */
        if (TAG_VALIDATION_FAILED_DIALOG.equals(dialog.getTag())) {
            // A declined validation dialog only closes, leaving the user on the current page.
            dialog.dismiss();
        } else {
            webviewPopUpDialogsViewModel.getJsResult().cancel();
            dialog.dismiss();
        }
    }

    /**
     * Callback: dialogue confirmed.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        /*
         * Process the various dialogues based on their tags.
         */
        if ("WEBSITE_ACCESS_DENIED_FRAGMENT_TAG".equals(dialog.getTag())) {
            dialog.dismiss();
            finish();
        } else if (TAG_VALIDATION_FAILED_DIALOG.equals(dialog.getTag())) {
            // Confirming the validation dialog returns the URL from its arguments with RESULT_OK
            // even though validation failed; missing arguments give a null URL.
            String url = null;
            if (dialog.getArguments() != null) {
                url = dialog.getArguments().getString(INTENT_EXTRA_LAST_OPENED_WEBSITE);
            }
            setResult(RESULT_OK, buildResultIntent(url));
            finish();
        } else {
            // Confirms the pending JavaScript result without a value, as for an alert or confirm
            // dialog.
            webviewPopUpDialogsViewModel.getJsResult().confirm();
            dialog.dismiss();
        }
    }

    //Finishes with the last url as result if it passes validation, otherwise as canceled
    public void onLastTabClosed(String lastUrl) {
        Intent intent = null;
        // The last tab's URL is validated the same way as on the done button, and null is passed
        // through unchanged.
        ValidationSummary summary = validationManagerForActionInputEndUrl.validate(lastUrl);

        if (summary.wasSuccessful()) {
            intent = buildResultIntent(lastUrl);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    @Override
    public void onTextEdit(String text, TextEditDialogFragment dialog) {
        // Only a prompt result receives the entered text; an empty or null entry is replaced by
        // the prompt's default message, e.g. an empty field with default "abc" confirms "abc".
        // Other result types are not answered here, and the dialog is dismissed either way.
        if (webviewPopUpDialogsViewModel.getJsResult() instanceof JsPromptResult) {
            ((JsPromptResult) webviewPopUpDialogsViewModel.getJsResult()).confirm(StringHelper.isNullOrEmpty(text) ? webviewPopUpDialogsViewModel.getDefaultMessage() : text);
        }
        dialog.dismiss();
    }

}
