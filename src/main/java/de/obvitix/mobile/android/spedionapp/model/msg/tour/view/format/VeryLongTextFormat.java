/*
 * Shows a shortened preview of long text and opens the full text in a separate activity when the
 * preview's link is clicked. format first applies the configured text replacements and keeps the
 * result as the full text. It then cuts that text to the preview length. setLinks and the click
 * listener both use that stored text, so format must run before either of them.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class VeryLongTextFormat extends LinkedTextFormat {
	@Attribute(required = false)
	private int previewTextLength;
	/**
	 * Full text after replacements; it stays null until format has run.
	 */
	private String orginalText;
	@ElementList(name = "TextToReplace", required = false)
	public List<ReplaceObject> textToReplaceList;

	public VeryLongTextFormat() {
		previewTextLength = 100;
		textToReplaceList = new LinkedList<ReplaceObject>();
	}

	/**
	 * A fresh ReplacementTextFormat shares this object's replacement list, so changes to
	 * textToReplaceList apply on the next format.
	 */
	private SpannableString formatWithReplacementTextFormat(SpannableString textToChange, ContextWrapper context) {
		ReplacementTextFormat replacementTextFormat = new ReplacementTextFormat();
		replacementTextFormat.textToReplaceList = textToReplaceList;
		return replacementTextFormat.format(textToChange, context);
	}

	@Override
	public SpannableString format(SpannableString textToChange, ContextWrapper context) {
		textToChange = formatWithReplacementTextFormat(textToChange, context);
		orginalText = textToChange.toString();

		// With the default length of 100, a 150-character text becomes its first 100 characters
		// plus "...", 103 characters in all. A text of exactly 100 characters is returned whole.
		if (textToChange.length() > getPreviewTextLength()) {
			return new SpannableString(textToChange.toString().substring(0, getPreviewTextLength()) + "...");
		}
		return textToChange;
	}

	@Override
	protected IOnLinkClickedListener getOnLinkClickedListener() {
		return new IOnLinkClickedListener() {
			@Override
			public void onLinkClicked(String url, ContextWrapper context) {
				// The stored full text, not the clicked URL, is passed to TextViewActivity.
				Intent intent = new TextIntent(VeryLongTextFormat.this.getOrginalText(), context.getString(R.string.text));
				intent.setClass(context, TextViewActivity.class);
				context.startActivity(intent);
			}
		};
	}

	public String getOrginalText() {
		return orginalText;
	}

	public int getPreviewTextLength() {
		return previewTextLength;
	}

	@Override
	public void setLinks(Spannable textWithLink) {
		// Links are added only when the text was actually shortened, so a preview that shows the
		// whole text gets no link.
		if (orginalText != null && orginalText.length() > getPreviewTextLength()) {
			super.setLinks(textWithLink);
		}
	}

	public void setOrginalText(String orginalText) {
		this.orginalText = orginalText;
	}

	public void setPreviewTextLength(int previewTextLength) {
		this.previewTextLength = previewTextLength;
	}
}
