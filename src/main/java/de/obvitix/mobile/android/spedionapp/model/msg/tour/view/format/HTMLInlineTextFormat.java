package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.Html;
import android.text.SpannableString;

import org.simpleframework.xml.Root;

/**
 * Renders simple HTML (bold, italic, colors, line breaks) directly in the text view.
 */
@Root(strict = false)
public class HTMLInlineTextFormat implements ITextFormat {

	@Override
	public SpannableString format(SpannableString text, ContextWrapper context) {
		return new SpannableString(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
	}
}
