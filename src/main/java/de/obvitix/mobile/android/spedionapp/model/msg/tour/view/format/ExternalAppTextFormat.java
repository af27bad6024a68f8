/*
 * Links message text to an external app definition stored in preferences and launches that app on
 * click. format can swap the visible text for linkText while keeping the original text as the span
 * URL. The view binder then calls setActivity and setLinks. The click listener uses the injected
 * activity both to load the definitions and to start the intent.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.URLSpan;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinitionList;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExternalAppTextFormat extends LinkedTextFormat implements ITextFormatWithRequiredActivity {

    @Attribute(required = false, name = "externalAppDefinitionName")
    public String externalAppDefinitionName;
    @Attribute(required = false, name = "linkText")
    public String linkText;
    @Attribute(required = false, name = "setTextAsIntentUriData")
    public boolean setTextAsIntentUriData = false;
    private AppCompatActivity activity;

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String text, ContextWrapper contextWrapper) {
                // Definitions are reloaded from preferences on every click, then looked up by
                // externalAppDefinitionName.
                ExternalAppsDefinition externalAppsDefinition = ExternalAppsDefinitionList.loadFromPref(activity).getAppWithName(externalAppDefinitionName);
                if (externalAppsDefinition == null) {
                    // The unknown definition name is appended on its own line, so the dialog shows
                    // which entry was not found.
                    showError(contextWrapper, contextWrapper.getString(R.string.app_not_found_in_external_app_definition) + "\r\n" + externalAppDefinitionName);
                } else {
                    Intent intent = externalAppsDefinition.createIntentWithAdditionals(activity);
                    if (intent != null) {
                        // When the flag is set, the clicked link string is parsed as a Uri and
                        // becomes the intent data.
                        if (setTextAsIntentUriData) {
                            intent.setData(Uri.parse(text));
                        }
                        activity.startActivity(intent);
                    } else {
                        // A null intent from the definition is reported as no matching app being
                        // installed.
                        showError(contextWrapper, contextWrapper.getString(R.string.no_matching_app_installed));
                    }
                }
            }
        };
    }

    private void showError(ContextWrapper contextWrapper, String message) {
        // The message is passed through CompanyBrandingHelper.replaceAppName before it is shown
        // under the error title.
        TextDialog.show(contextWrapper, contextWrapper.getString(R.string.error), CompanyBrandingHelper.replaceAppName(contextWrapper, message), contextWrapper.getString(R.string.ok));
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // Example: text "ABC123" with linkText "Open" is shown as "Open", carrying one URLSpan
        // over all four characters whose URL is "ABC123". Without linkText, the same instance is
        // returned unchanged.
        if (linkText != null) {
            SpannableString link = new SpannableString(linkText);
            URLSpan span = new URLSpan(spannableString.toString());
            link.setSpan(span, 0, link.length(), 0);
            return link;
        } else {
            return spannableString;
        }
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
