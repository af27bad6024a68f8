/*
 * Holds the result of an action input, keyed by an XML attribute name with optional attachments,
 * and can be compared with another result while recording the difference found.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparable;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ActionInputResult", strict = false)
public class ActionInputResult implements Serializable, IEasyComparable<ActionInputResult> {
	private static final long serialVersionUID = -2041905895038969795L;

	@Attribute
	public String attribute;

	@Element(name = "Attachments", required = false)
	public AttachmentList attachments;

	public boolean doNotSendAttachments = false;

	public boolean exportKeyValuesToTourEntity = false;

	/**
	 * Compares the attribute first and stops at the first mismatch, adding one diff entry;
	 * attachments are compared only when this result has any, and that comparison's outcome
	 * becomes the result.
	 */
	@Override
	public boolean compareEasy(ActionInputResult pairToCompare, List<EasyCompareDiff> diffs) {

		if (attribute != null) {
			if (!attribute.equals(pairToCompare.attribute)) {

				EasyCompareDiff diff = new EasyCompareDiff();
				diff.key = "attribute";
				diff.desc = "attribute falsch: " + attribute + " ist: " + pairToCompare.attribute;
				diff.diffType = EasyCompareDiff.DiffType.Update;

				diffs.add(diff);
				return false;
			}
		} else if (pairToCompare.attribute != null) {
			EasyCompareDiff diff = new EasyCompareDiff();
			diff.key = "attribute";
			diff.desc = "attribute falsch: " + attribute + " ist: " + pairToCompare.attribute;
			diff.diffType = EasyCompareDiff.DiffType.Add;

			diffs.add(diff);
			return false;
		}

		if (attachments != null)
			return attachments.compareEasy(pairToCompare.attachments, diffs);

		return true;
	}
}
