/*
 * Builds the implicit intent that launches the external document-scanner app through its action
 * string. The three overloads all end in the four-argument method. That method adds the stored
 * customer and vehicle and the branding theme, then either the settings of an action input or
 * fixed defaults when there is none. It then merges the JSON scanner configuration and adds the
 * license key and the configuration last. The Activity overload that takes an action input also
 * assigns a session id that doubles as the scan identifier.
 */
package de.obvitix.mobile.android.spedionapp.ui.docscanner;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.docscanner.DocScannerConfigCreator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.ui.AutomaticChoiceAttributeSelector;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.Random;

public class DocumentScannerIntentGenerator {

    /**
     * No component is set on the intent, so it resolves to whichever installed app handles this
     * action.
     */
    public static final String DOC_SCANNER_PACKAGE_NAME = "de.obvitix.mobile.android.docscanner";
    public static final String DOC_SCANNER_ACTION = DOC_SCANNER_PACKAGE_NAME + ".SCAN_ACTION";
    /**
     * Extra names written onto the intent. Changing one of these strings changes what the
     * receiving app is given.
     */
    private static final String SHOW_SETTINGS = "SHOW_SETTINGS";
    public static final String SDK_LICENSE_KEY = "SDK_LICENSE_KEY";
    private static final String APP_TITLE = "APP_TITLE";
    private static final String IMAGE_COLOR_MODE = "IMAGE_COLOR_MODE";
    private static final String BASE_FOLDER = "BASE_FOLDER";
    private static final String APP_BRAND = "APP_BRAND";
    private static final String IMAGE_PREPROCESSOR_MODE = "PREPROCESSOR_MODE";
    private static final String PDF_PAGES_MIN = "PDF_PAGES_MIN";
    private static final String PDF_PAGES_MAX = "PDF_PAGES_MAX";
    private static final String PDF_FILE_NAME = "PDF_FILE_NAME";
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String VEHICLE_ID = "VEHICLE_ID";
    private static final String IDENTIFIER = "IDENTIFIER";
    public static final String JSON_CONFIG = "JSON_CONFIG";
    private static final String COMMENT_TEXT = "COMMENT_TEXT";
    private static final String IMAGE_QUALITY_VALUE = "IMAGE_QUALITY_VALUE";
    private static final String IMAGE_QUALITY_MODE = "IMAGE_QUALITY_MODE";
    private static final String PDF_DPI = "PDF_DPI";
    private static final String FORCE_FLASH_LIGHT_ON_AT_START = "FORCE_FLASH_LIGHT_ON_AT_START";
    private static final String FORCE_FLASH_LIGHT_ALWAYS_ON = "FORCE_FLASH_LIGHT_ALWAYS_ON";
    private static final String ENABLE_SCAN_BUTTON_AFTER_X_SECONDS = "ENABLE_SCAN_BUTTON_AFTER_X_SECONDS";
    private static final String LOCK_COLOR_MODE = "LOCK_COLOR_MODE";

    /**
     * The basic configuration is loaded before the branch, and each branch replaces it with a
     * merged version. If merging throws, the error is logged and the basic configuration is sent
     * unchanged.
     */
    public static Intent generateIntent(final ActionInput actionInput, final ContextWrapper contextWrapper, final String rfFieldIdentifier, final ActionChooserInfos actionChooserInfos) {
        final Intent intent = new Intent();
        intent.setAction(DOC_SCANNER_ACTION);
        intent.putExtra(SHOW_SETTINGS, false);

        // Customer and vehicle IDs are added only when a value is stored, so the receiver may get
        // neither extra.
        final Customer c = Customer.loadFromPreference(contextWrapper);
        if (c != null) {
            intent.putExtra(CUSTOMER_ID, c.getID());
        }

        final Vehicle vehicle = Vehicle.loadFromPreference(contextWrapper);
        if (vehicle != null) {
            intent.putExtra(VEHICLE_ID, vehicle.getID());
        }
        intent.putExtra(APP_BRAND, CompanyBrandingHelper.getBrandingThemeName(contextWrapper));
        intent.putExtra(IMAGE_PREPROCESSOR_MODE, 1);
        // May be null, for example when the Activity overload without an action input is called
        // with a null identifier.
        intent.putExtra(IDENTIFIER, rfFieldIdentifier);
        String docScannerConfig = PrefsHelper.loadPref(contextWrapper, "DOCSCAN_BASIC_CONFIG");
        if (actionInput != null) {
            intent.putExtra(APP_TITLE, actionInput.getTranslatedTitle(contextWrapper));
            intent.putExtra(COMMENT_TEXT, actionInput.getTranslatedTextWithInsertedVariables(contextWrapper, actionChooserInfos));

            intent.putExtra(IMAGE_COLOR_MODE, actionInput.colorMode);
            intent.putExtra(LOCK_COLOR_MODE, actionInput.lockColorMode);

            intent.putExtra(PDF_DPI, actionInput.pdfDpi);
            intent.putExtra(IMAGE_QUALITY_VALUE, actionInput.imageQuality);

            intent.putExtra(PDF_PAGES_MIN, actionInput.minFotos);
            intent.putExtra(PDF_PAGES_MAX, actionInput.maxFotos);
            intent.putExtra(BASE_FOLDER, actionInput.baseFolder);

            intent.putExtra(FORCE_FLASH_LIGHT_ON_AT_START, actionInput.forceFlashLightOnAtStart);
            intent.putExtra(FORCE_FLASH_LIGHT_ALWAYS_ON, actionInput.forceFlashLightAlwaysOn);
            intent.putExtra(ENABLE_SCAN_BUTTON_AFTER_X_SECONDS, actionInput.enableScanButtonAfterXSeconds);

            // The selector lets the filename formatter resolve XML-attribute placeholders from the
            // chooser infos and the vehicle. The driver is passed as null, so the formatter falls
            // back to the stored driver.
            final TourXmlAttributeSelector selector = TourXmlAttributeSelector.create(actionChooserInfos);
            final AutomaticChoiceAttributeSelector automaticChoiceAttributeSelector = new AutomaticChoiceAttributeSelector(contextWrapper, selector, vehicle);

            // The filename comes from the action's own pattern, with its vehicle, driver and
            // attribute placeholders filled in.
            intent.putExtra(PDF_FILE_NAME, DocScanFilenameFormatter.Companion.replacePlaceHolders(contextWrapper, actionInput.attachmentFileName, vehicle, null, automaticChoiceAttributeSelector));


            // merge the basic and action specific config
            try {
                docScannerConfig = new DocScannerConfigCreator().createConfig(docScannerConfig, contextWrapper, actionInput, actionChooserInfos);
            } catch (Exception e) {
                LogEx.e(e);
            }

        } else {
            // Fixed defaults apply when there is no action input: colour mode, quality 80, 150 dpi
            // and 1 to 10 pages. No lock, flash, scan-delay, comment or base-folder extras are
            // added in this case.
            intent.putExtra(APP_TITLE, contextWrapper.getString(R.string.scan_attachment));
            intent.putExtra(IMAGE_COLOR_MODE, "COLOR");
            intent.putExtra(IMAGE_QUALITY_VALUE, 80);
            intent.putExtra(PDF_DPI, 150);

            intent.putExtra(PDF_PAGES_MIN, 1);
            intent.putExtra(PDF_PAGES_MAX, 10);

            // No selector is passed, so only the vehicle placeholder is substituted here.
            intent.putExtra(PDF_FILE_NAME, DocScanFilenameFormatter.Companion.replacePlaceHolders(contextWrapper, "{Vehicle}_Anhang_{yyyy-MM-dd'T'HHmmss}.pdf", vehicle, null, null));

            // merge the base config with the general DOCSCAN_TEXT_MESSAGE_CONFIG
            try {
                final String pref = PrefsHelper.loadPref(contextWrapper, "DOCSCAN_TEXT_MESSAGE_CONFIG");
                // Merges the basic configuration with the text-message configuration instead of
                // any action-specific settings.
                docScannerConfig = new DocScannerConfigCreator().mergeConfigsWithoutActionInput(docScannerConfig, pref, contextWrapper);
            } catch (Exception e) {
                LogEx.e(e);
            }
        }

        intent.putExtra(SDK_LICENSE_KEY, PrefsHelper.loadPref(contextWrapper, "DOCSCAN_APP_LICENSE"));
        // Set after the branch, so it carries the merged result, or the basic configuration if
        // merging failed.
        intent.putExtra(JSON_CONFIG, docScannerConfig);

        return intent;
    }

    /**
     * Runs the default-settings path, with the caller supplying the identifier.
     */
    public static Intent generateIntent(final Activity targetActivity, final String rfFieldIdentifier, ActionChooserInfos actionChooserInfos) {
        return generateIntent(null, targetActivity, rfFieldIdentifier, actionChooserInfos);
    }

    public static Intent generateIntent(final ActionInput actionInput, final Activity targetActivity, ActionChooserInfos actionChooserInfos) {
        // Expects a non-null actionInput. A missing session id is filled with a random number from
        // 0 to 9999 as text, for example 42 becomes "42", and is stored on the input so later
        // rescans reuse it.
        if (actionInput.cameraDocScannerSessionId == null) {
            actionInput.cameraDocScannerSessionId = "" + new Random().nextInt(10000);
        }
        return generateIntent(actionInput, targetActivity, actionInput.cameraDocScannerSessionId, actionChooserInfos);
    }
}
