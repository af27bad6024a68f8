package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Shows a date value in the given SimpleDateFormat pattern, e.g. "dd.MM. HH:mm". A text that is no
 * date is shown unchanged.
 */
@Root(strict = false)
public class TimeTextFormat implements ITextFormat {

	@Attribute(required = false)
	private String format = "dd.MM.yyyy HH:mm";

	@Override
	public SpannableString format(SpannableString text, ContextWrapper context) {
		try {
			Date date = DateUtilities.toDate(text.toString());
			if (date != null) {
				return new SpannableString(DateUtilities.toString(date, format));
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		return text;
	}
}
