/*
 * Adds color, underline, bold/italic and relative-size spans to a range of Android text, with the
 * style values read from XML attributes by Simple XML. The two interface methods only choose the
 * range, either the whole SpannableString or just the part appended to a builder. Both then pass
 * that range to the public range-based format, which adds each span.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SimpleTextFormat implements ISpannableBuilderTextFormat {
	/**
	 * Factor for a RelativeSizeSpan; null, the default, leaves the text size unchanged. For
	 * example, 1.5 makes the range one and a half times the size of the surrounding text.
	 */
	@Attribute(required = false)
	private Float textSizeMultiplicator;

	/**
	 * Defaults used when attributes are absent: red text, no underline, no bold or italic, and no
	 * size change.
	 */
	public SimpleTextFormat() {
		color = Color.RED;
		this.underline = false;
		this.bold = false;
		this.italic = false;
	}

	@Attribute(required = false)
	private boolean bold;

	@Attribute(required = false)
	private boolean underline;

	@Attribute(required = false)
	private boolean italic;

	/**
	 * Bold and italic are merged into a single StyleSpan, because Typeface has one combined
	 * constant for both.
	 */
	private void setBoldAndItalic(Spannable spanText, int firstCharOfChange, int lastCharOfChange) {
		int styleBoldOrItalic = Typeface.NORMAL;
		if (bold && italic) {
			styleBoldOrItalic = Typeface.BOLD_ITALIC;
		} else if (bold) {
			styleBoldOrItalic = Typeface.BOLD;
		} else if (italic) {
			styleBoldOrItalic = Typeface.ITALIC;
		}
		// Typeface.NORMAL is 0, so a plain style adds no span at all.
		if (styleBoldOrItalic > 0) {
			spanText.setSpan(new StyleSpan(styleBoldOrItalic), firstCharOfChange, lastCharOfChange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private void setTextSize(Spannable spanText, int firstCharOfChange, int lastCharOfChange) {
		if (textSizeMultiplicator != null) {
			spanText.setSpan(new RelativeSizeSpan(textSizeMultiplicator), firstCharOfChange, lastCharOfChange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private void setUnterline(Spannable spanText, int firstCharOfChange, int lastCharOfChange) {
		if (underline) {
			spanText.setSpan(new UnderlineSpan(), firstCharOfChange, lastCharOfChange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Spans are added to the given object itself, so the returned value is that same instance.
	 */
	@Override
	public SpannableString format(SpannableString text, ContextWrapper context) {
		format(text, 0, text.length());
		return text;
	}

	@Override
	public void formatAndAppend(String textToAppend, ContextWrapper context, SpannableStringBuilder textBuilder) {
		// The range is computed before appending: with a 10-character builder and 5 new
		// characters, it covers 10 to 15.
		int firstCharOfChange = textBuilder.length();
		int lastCharOfChange = textBuilder.length() + textToAppend.length();

		textBuilder.append(textToAppend);

		// EXCLUSIVE_EXCLUSIVE spans do not grow when text is inserted at their edges, so text
		// appended later does not pick up this format.
		format(textBuilder, firstCharOfChange, lastCharOfChange);
	}

	/**
	 * Held as a packed ARGB integer; null means no color span is added.
	 */
	private Integer color;

	public Integer getColor() {
		return color;
	}

	/**
	 * Written to XML as a decimal integer, so the default red is stored as -65536.
	 */
	@Attribute(name = "color", required = false)
	public String getColorCode() {
		return getColor() + "";
	}

	protected void setColor(Spannable spanText, int firstCharOfChange, int lastCharOfChange) {
		if (getColor() != null) {
			spanText.setSpan(new ForegroundColorSpan(getColor()), firstCharOfChange, lastCharOfChange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The color attribute is read and written through these string accessors. A decimal color
	 * integer, as written by getColorCode, is read directly. If Color.parseColor rejects any other
	 * value, it is logged and the previous color, red by default, stays in place.
	 */
	@Attribute(name = "color", required = false)
	public void setColorCode(String color) {
		try {
			if (color != null && color.matches("-?\\d+")) {
				setColor(Integer.valueOf(color));
			} else {
				setColor(Color.parseColor(color));
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * Each helper checks its own setting, so only the styles that are switched on become spans on
	 * the range.
	 */
	public void format(Spannable textToChange, int firstCharOfChange, int lastCharOfChange) {
		setColor(textToChange, firstCharOfChange, lastCharOfChange);
		setUnterline(textToChange, firstCharOfChange, lastCharOfChange);
		setBoldAndItalic(textToChange, firstCharOfChange, lastCharOfChange);
		setTextSize(textToChange, firstCharOfChange, lastCharOfChange);
	}

	public void setColor(Integer color) {
		this.color = color;
	}
}
