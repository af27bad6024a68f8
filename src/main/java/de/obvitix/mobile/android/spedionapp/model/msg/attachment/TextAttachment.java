/*
 * Holds a text attachment as UTF-8 bytes in the `uuid`-keyed storage of
 * `SQLLiteDBBufferdAttachment`. Both content constructors set the name before writing, because the
 * generated id includes it. `equals` compares decoded text when both sides are `TextAttachment`.
 * One `view` shows the text read-only; the other sends the name and an edit request id to
 * `TextViewActivity`.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.UnsupportedEncodingException;

import org.simpleframework.xml.Root;

@Root(name = "TextAttachment", strict = false)
public class TextAttachment extends SQLLiteDBBufferdAttachment {

	private static final long serialVersionUID = -128998360914104902L;

	public TextAttachment() {
		super();
	}

	public TextAttachment(String name, byte[] text, ContextWrapper context) {
		this.name = name;
		setData(text, context);
	}

	public TextAttachment(String name, String text, ContextWrapper context) {
		this.name = name;
		setText(text, context);
	}

	@Override
	public boolean equals(ContextWrapper actAndroidContext, IAttachment at) {

		if (at instanceof TextAttachment) {
			// Compares content, reading both texts from storage, instead of the superclass check.
			return ((TextAttachment)at).getText(actAndroidContext).equals(getText(actAndroidContext));
		} else {
			return super.equals(actAndroidContext, at);
		}
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.textView;
	}

	public String getText(ContextWrapper actAndroidContext) {
		try {
			// "UTF8" is a Java alias for UTF-8; if it were unsupported, "" would be returned.
			return new String(getData(actAndroidContext), "UTF8");
		} catch (final UnsupportedEncodingException e) {
			LogEx.e("Exception: ", e);
		}
		return "";
	}

	public void setText(String text, ContextWrapper actAndroidContext) {
		try {
			// Encodes as UTF-8 so that `getText` decodes the same bytes back.
			setData(text.getBytes("UTF8"), actAndroidContext);
		} catch (final UnsupportedEncodingException e) {
			LogEx.e("Exception: ", e);
		}
	}

	@Override
	public void view(AbstractDataServiceClient dataServiceClient, boolean isEncrypted) {

		// The client serves as the context for reading, and no name is passed to the intent.
		dataServiceClient.startActivity(TextViewActivity.class, new TextIntent(getText(dataServiceClient)));

	}

	public void view(ContextWrapper actAndroidContext, int editRequestId) {
		final Intent editTextActivityIntent = new TextIntent(getText(actAndroidContext), getName(), editRequestId);
		editTextActivityIntent.setClass(actAndroidContext, TextViewActivity.class);
		// Started with plain `startActivity`, so `editRequestId` only travels inside the intent.
		actAndroidContext.startActivity(editTextActivityIntent);
	}
}
