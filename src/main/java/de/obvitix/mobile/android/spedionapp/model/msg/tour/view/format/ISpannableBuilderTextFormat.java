package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableStringBuilder;

/**
 * A format that can also append its text, formatted, to a builder holding other text.
 */
public interface ISpannableBuilderTextFormat extends ITextFormat {

	void formatAndAppend(String textToAppend, ContextWrapper context, SpannableStringBuilder textBuilder);
}
