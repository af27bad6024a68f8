/*
 * Decides where a URL is opened: in the app's own WebBrowserActivity, in the device's default
 * browser, or nowhere. Each outcome comes back as a WebsiteOpenResult, which showErrorFragment can
 * show as a dialog. Boolean preferences choose the route. The in-app route is taken only when the
 * URL matches a stored website definition. That definition, with the URL set as its start URL,
 * travels to the browser activity in the intent. Every decision is written both to logcat and to a
 * website access log file, so denied attempts can be traced afterwards.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import java.util.regex.Pattern;

import java.util.function.Function;

public class InternalAndExternalUrlsController {

    public static final String WEBSITE_ACCESS_DENIED_FRAGMENT_TAG = "WEBSITE_ACCESS_DENIED_FRAGMENT_TAG";

    private static String addProtocolToUrlIfNotFound(String url){
        if(url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
            LogEx.v("Added Protocol to url");
        }
        return url;
    }

    public static boolean isValidURL(String url) {

        if (StringHelper.isNullOrEmpty(url)) return false;
        Pattern pattern = Patterns.WEB_URL;
        // matches() requires the whole string to fit Patterns.WEB_URL, not just part of it; null
        // or empty input gives false.
        return pattern.matcher(url).matches();
    }

    /**
     * The work-profile flag routes straight to the internal-link rules. Without it, opening needs
     * the external-links preference and a matching website definition; if the preference is off,
     * an access-denied error is returned.
     */
    public static WebsiteOpenResult openExternalUrl(String url, boolean openExternalToWorkProfile, ContextWrapper context) {
        writeLog("openExternalUrl - "+url);

        if(openExternalToWorkProfile) {
            return openInternalUrl(url, context);
        } else if(PrefsHelper.loadBooleanPref(context, "WEBSITE_OPEN_EXTERNAL_LINKS")) {
            return openUrlInObvitixAppIfAllowedByWebsiteDefinition(url, context);
        } else {
            return new WebsiteOpenResult.Error(
                    context.getString(R.string.access_denied),
                    context.getString(R.string.not_allowed_to_open_external_links)
            );
        }
    }

    public static WebsiteOpenResult openInternalUrl(String url, ContextWrapper context){
        writeLog("openInternalUrl - "+url);

        url = addProtocolToUrlIfNotFound(url);

        // With internal links allowed, a matching website definition is still required. The denial
        // branch applies when secure mode is on and text message linkify is not allowed. In every
        // other case the default browser is used and Ok is returned, even if launching fails,
        // because those failures are reported by toast instead.
        if(PrefsHelper.loadBooleanPref(context, "WEBSITE_OPEN_APP_INTERNAL_LINKS")) {
            return openUrlInObvitixAppIfAllowedByWebsiteDefinition(url, context);
        } else if(PrefsHelper.loadBooleanPref(context, "SECUREMODE_ENABLED") && !(PrefsHelper.loadBooleanPref(context, "SECUREMODE_ENABLED") && PrefsHelper.loadBooleanPref(context, "SECUREMODE_ALLOW_TEXTMESSAGE_LINKIFY"))) {
            writeLog("openInternalUrl - access denied - should not happen");
            return new WebsiteOpenResult.Error(
                    context.getString(R.string.access_denied),
                    "Access to the website not allowed. (SecureMode)"
            );
        } else {
            startUrlWithDefaultBrowser(url, context);
            return new WebsiteOpenResult.Ok();
        }
    }

    /**
     * Plain launch: the browser intent is started from the given context, and no result is
     * expected.
     */
    public static WebsiteOpenResult openUrlInObvitixAppIfAllowedByWebsiteDefinition(String url, ContextWrapper context) {
        return openUrlInObvitixAppIfAllowedByWebsiteDefinition(url, context, intent -> {
            context.startActivity(intent);
            return null;
        });
    }
    /**
     * Launches for a result: the action input infos ride along in the intent, and their
     * requestCode is used so that the caller's onActivityResult can recognise the reply.
     */
    public static WebsiteOpenResult openUrlInObvitixAppIfAllowedByWebsiteDefinition(String url, Activity callerActivity, OpenWebsiteViaActionInputInfos actionInputInfos) {
        return openUrlInObvitixAppIfAllowedByWebsiteDefinition(url, callerActivity, intent -> {
            intent.putExtra("INTENT_EXTRA_ACTION_INPUT_BUNDLE", actionInputInfos);
            callerActivity.startActivityForResult(intent, actionInputInfos.requestCode);
            return null;
        });
    }

    /**
     * Shared path of both public overloads; the konfigurator receives the ready intent and is
     * responsible for starting it, and its return value is ignored.
     */
    private static WebsiteOpenResult openUrlInObvitixAppIfAllowedByWebsiteDefinition(String url, ContextWrapper context,
             Function<Intent, Void> konfigurator
            ) {
        writeLog("openUrlInObvitixAppIfAllowedByWebsiteDefinition - "+url);

        url = addProtocolToUrlIfNotFound(url);

        WebsiteDefinitionList websiteDefinitions = WebsiteDefinitionList.load(context);
        WebsiteDefinition websiteMatchingUrl = null;
        // A definition list that fails to load is handled like one with no matching entry, so
        // access is denied.
        if (websiteDefinitions != null) {
            websiteMatchingUrl = websiteDefinitions.findWebsiteDefinitionByUrl(url);
        }

        if (websiteMatchingUrl == null) {
            writeLog("openUrlInObvitixAppIfAllowedByWebsiteDefinition - access denied - no matching website definition found");
            return new WebsiteOpenResult.Error(
                    context.getString(R.string.access_denied),
                    MessageFormatWithQuoteEscaping.format(context.getString(R.string.url_not_found_in_website_definitions_list), url)
            );

        } else {
            // we found a url matching with the definitions
            // so we open the website in our WebBrowserActivity
            websiteMatchingUrl.setStartURL(url);
            Intent browserIntent = new Intent(context, WebBrowserActivity.class);
            browserIntent.putExtra("INTENT_EXTRA_WEBSITE", websiteMatchingUrl);

            konfigurator.apply(browserIntent);
            writeLog("openWebsiteInObvitixUsingURL - started WebBrowserActivity");
            return new WebsiteOpenResult.Ok();
        }
    }
    private static void startUrlWithDefaultBrowser(String url, Context context) {
        try {
            if (url == null || url.isEmpty()) {
                writeLog("startUrlWithDefaultBrowser - url empty");
                Toast toast = Toast.makeText(context, "url null or empty", Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else {
                writeLog("startUrlWithDefaultBrowser - show url in default browser");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // ActivityNotFoundException means no installed app handles the URL; every other
            // failure gets a generic toast, and both kinds are logged.
            if (e instanceof ActivityNotFoundException) {
                Toast toast = Toast.makeText(context, R.string.no_matching_app_installed, Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(context, "Unknown error happened opening website", Toast.LENGTH_LONG);
                toast.show();
            }
            writeLog("startUrlWithDefaultBrowser - " + e.getMessage());

            LogEx.e(e);
        }
    }
    public static void showErrorFragment(FragmentActivity activity, WebsiteOpenResult error) {
        // Shows a single OK button with no further listeners; the tag lets the dialog be found in
        // the fragment manager later.
        ObvitixTextDialogFragment denieDialog = ObvitixTextDialogFragment.newInstance(error.getErrorDialogTitle(), error.getErrorDialogMessage(),
                activity.getString(R.string.ok), null, null);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(denieDialog, WEBSITE_ACCESS_DENIED_FRAGMENT_TAG);
        transaction.commit();
    }

    public static void writeLog(String text) {
        LogEx.v(text);
        // Each entry is also appended to WebsiteAccessLog.txt, which gives a lasting record of URL
        // access decisions.
        LogFileWriter.writeLog(text, "WebsiteAccessLog.txt");
    }

}
