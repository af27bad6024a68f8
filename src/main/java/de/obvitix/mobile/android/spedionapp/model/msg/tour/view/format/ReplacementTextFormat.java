/*
 * Applies the pairs one after another, each to the result of the ones before. For example, pairs a
 * to b, then b to c, turn "a" into "c".
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Replaces every occurrence of each textToReplace, in list order. The result is plain text.
 */
@Root(strict = false)
public class ReplacementTextFormat implements ITextFormat {

	@ElementList(name = "TextToReplace", required = false)
	public List<ReplaceObject> textToReplaceList = new LinkedList<ReplaceObject>();

	@Override
	public SpannableString format(SpannableString text, ContextWrapper context) {
		// With no pairs the same object is returned, so its spans are kept.
		if (textToReplaceList == null || textToReplaceList.isEmpty()) {
			return text;
		}
		String result = text.toString();
		for (ReplaceObject replaceObject : textToReplaceList) {
			// Empty search texts are skipped, because String.replace with an empty target would
			// insert the replacement between every character.
			if (replaceObject.textToReplace != null && replaceObject.textToReplace.length() > 0) {
				result = result.replace(replaceObject.textToReplace, replaceObject.replacement != null ? replaceObject.replacement : "");
			}
		}
		return new SpannableString(result);
	}
}
