package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.tour;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Header of a tour in the tour list: a format with {attribute} placeholders filled from the tour,
 * optionally only for tours of one workflow.
 */
@Root(name = "TourSectionHeader", strict = false)
public class TourSectionHeader {

	@Attribute(required = false)
	public String onWorkflow;

	@Attribute
	public String format;

	/**
	 * The format is translated first; literal backslash-n pairs become line breaks.
	 */
	public SpannableStringBuilder getHeader(TourMessage tour, LanguageTranslator translator, Context context) {
		String text = XmlValueBaseFormater.format(tour, translator.translate(format).replace("\\n", "\n"), context);
		return new SpannableStringBuilder(text != null ? text : "");
	}
}
