package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

/**
 * Turns the text of a view definition entry into the text shown, e.g. with spans or shortened.
 */
public interface ITextFormat {

	/**
	 * May change and return the given text, or return a new one.
	 */
	SpannableString format(SpannableString text, ContextWrapper context);
}
