/*
 * Turns a text that holds a URL into a clickable link and decides how a click opens it. format
 * shows linkText when it is set and keeps the original text as the link target. On click, the URL
 * is checked first. With no WebsiteDefinition, opening is left to
 * InternalAndExternalUrlsController, which needs the activity from setActivity. Otherwise, the
 * definition is adjusted and passed to WebBrowserActivity.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.URLSpan;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.web.InternalAndExternalUrlsController;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinition;
import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteOpenResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class WebUrlTextFormat extends LinkedTextFormat implements ITextFormatWithRequiredActivity {
	@Attribute(name = "linkText", required = false)
	public String linkText;

	/**
	 * When true, the clicked URL replaces the definition's start URL.
	 */
	@Attribute(name = "overrideURL", required = false)
	public boolean overrideURL = true;

	/**
	 * When true, the definition's host list is replaced by the host of the clicked URL alone.
	 */
	@Attribute(name = "autogenerateWhiteList", required = false)
	public boolean autogenerateWhiteList = false;

	@Element(name = "WebsiteDefinition", required = false)
	public WebsiteDefinition websiteDefinition;

	@Override
	public void setActivity(AppCompatActivity act) {
		this.act = act;
	}

	/**
	 * Used only on the path without a WebsiteDefinition, so setActivity must be called before such
	 * a link is clicked.
	 */
	private AppCompatActivity act;

	private void openUrlWithLocalWebsiteDefinition(final ContextWrapper context, final WebsiteDefinition webSite) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.putExtra("INTENT_EXTRA_WEBSITE", webSite);
		context.startActivity(intent);
	}

	private void showError(ContextWrapper context, final String text) {
		TextDialog.show(context, context.getString(R.string.error),
				CompanyBrandingHelper.replaceAppName(context, text),
				context.getString(R.string.ok));
	}

	@Override
	public SpannableString format(SpannableString textToChange, ContextWrapper context) {
		if (linkText != null) {
			SpannableString result = new SpannableString(linkText);
			// The whole linkText carries a URLSpan whose target is the original text.
			result.setSpan(new URLSpan(textToChange.toString()), 0, result.length(), 0);
			return result;
		}
		return textToChange;
	}

	@Override
	protected IOnLinkClickedListener getOnLinkClickedListener() {
		return new IOnLinkClickedListener() {

			@Override
			public void onLinkClicked(String url, ContextWrapper context) {
				if (url == null) {
					showError(context, context.getString(R.string.weburl_text_format_invalid_url) + "\r" + url);
					return;
				}

				if (!InternalAndExternalUrlsController.isValidURL(url)) {
					showError(context, context.getString(R.string.weburl_text_format_invalid_url) + "\r" + url);
					return;
				}

				// The controller opens the URL only if its own rules allow it, and shows an error
				// fragment when it does not.
				if (websiteDefinition == null) {
					WebsiteOpenResult websiteOpenResult = InternalAndExternalUrlsController.openUrlInObvitixAppIfAllowedByWebsiteDefinition(url,
							act);
					if (!websiteOpenResult.getSuccessful()) {
						InternalAndExternalUrlsController.showErrorFragment(act,
								websiteOpenResult);
					}
				} else {
					try {
						LogEx.v("WebSiteDef = " + SimpleXMLSerializer.serializeToString(websiteDefinition));
					} catch (Exception e) {
						LogEx.e(e);
					}
					// These changes are made on the held definition object itself, so they stay in
					// place for later clicks.
					if (overrideURL) {
						websiteDefinition.setStartURL(url);
					}

					if (autogenerateWhiteList) {
						URL mUrl = null;
						try {
							mUrl = new URL(url);
							// Only the host is kept, without scheme, port or path. A URL that
							// java.net.URL cannot parse stops the click with an error.
							String hostname = mUrl.getHost();
							List<String> hostList = new ArrayList<String>();
							hostList.add(hostname);
							websiteDefinition.setWriteList(hostList);
						} catch (MalformedURLException e) {
							LogEx.e(e);
							showError(context, context.getString(R.string.weburl_text_format_invalid_url) + "\r" + url);
							return;
						}
					}

					// The definition is passed to WebBrowserActivity as the extra
					// "INTENT_EXTRA_WEBSITE".
					openUrlWithLocalWebsiteDefinition(context, websiteDefinition);
				}
			}
		};
	}
}
