package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparableWithLocalDiffs;
import de.obvitix.mobile.android.spedionapp.util.navigation.etaAttachment.EtaDartAttachment;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.base.utils.serializer.SimpleXmlConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

/**
 * The attachments of a message, written inline in the order of the list. Attachments that hold
 * their data on the device are written as FileAttachment with the data in Base64 (see
 * AttachmentConverter); URL-based attachments only carry their URL.
 */
public class AttachmentList implements Serializable, IEasyComparableWithLocalDiffs<AttachmentList> {

	private static final long serialVersionUID = -3157364215870862301L;

	/**
	 * Classes written and read through AttachmentConverter. The converter is looked up by the exact
	 * class, so every concrete class with data on the device is listed.
	 */
	private static final Class<?>[] CONVERTED_CLASSES = { SQLLiteDBBufferdAttachment.class, FileAttachment.class,
			PictureAttachment.class, TextAttachment.class, PDFAttachment.class, SVGAttachment.class,
			SVGSignatureAttachment.class, NotSupportedAttachmentType.class, SDCardBasedFileAttachment.class,
			SDCardBasedPdfAttachment.class, SDCardBasedPictureAttachment.class, SDCardBasedSVGAttachment.class,
			SDCardBasedTextAttachment.class };

	/**
	 * The union picks the entry by the attachment's class or its nearest listed superclass.
	 */
	@ElementListUnion({
			@ElementList(entry = "FileAttachment", type = SQLLiteDBBufferdAttachment.class, inline = true, required = false),
			@ElementList(entry = "SDCardBasedAttachment", type = SDCardBasedAttachment.class, inline = true, required = false),
			@ElementList(entry = "UrlBasedAttachment", type = UrlBasedAttachment.class, inline = true, required = false),
			@ElementList(entry = "KeyValueAttachment", type = KeyValueAttachment.class, inline = true, required = false),
			@ElementList(entry = "BarcodeScanAttachment", type = BarcodeScanAttachment.class, inline = true, required = false),
			@ElementList(entry = "EtaDartAttachment", type = EtaDartAttachment.class, inline = true, required = false) })
	public ArrayList<IAttachment> attachments = new ArrayList<IAttachment>();

	/**
	 * A converter for each attachment class with data on the device. With a null context the
	 * converter uses the data processing service's context. The list is new on every call, so
	 * callers may add their own converters.
	 */
	public static List<SimpleXmlConverter> getAttachmentConverter(ContextWrapper context) {
		final AttachmentConverter converter = new AttachmentConverter(context);
		final List<SimpleXmlConverter> converters = new ArrayList<SimpleXmlConverter>();
		for (Class<?> clazz : CONVERTED_CLASSES) {
			converters.add(new SimpleXmlConverter(clazz, converter));
		}
		return converters;
	}

	private static boolean containsName(List<IAttachment> list, String name) {
		for (IAttachment attachment : list) {
			if (name == null ? attachment.getName() == null : name.equals(attachment.getName())) {
				return true;
			}
		}
		return false;
	}

	private static void addDiff(List<EasyCompareDiff> diffs, EasyCompareDiff.DiffType type, IAttachment attachment) {
		final EasyCompareDiff diff = new EasyCompareDiff();
		diff.key = "attachments." + attachment.getName();
		diff.xmlAttributeName = "Attachments";
		diff.desc = "Attachment " + type + ": " + attachment.getName();
		diff.diffType = type;
		diffs.add(diff);
	}

	public void add(IAttachment attachment) {
		attachments.add(attachment);
	}

	public void addAll(Collection<? extends IAttachment> list) {
		attachments.addAll(list);
	}

	/**
	 * Attachments are matched by name. One only in this list is reported as Delete, one only in
	 * the other list as Add. The diffs carry the element name Attachments, so a tour entry whose
	 * attachments changed shows as updated.
	 */
	@Override
	public boolean compareEasy(AttachmentList compareObject, List<EasyCompareDiff> diffs) {
		final List<IAttachment> others = (compareObject == null || compareObject.attachments == null)
				? new ArrayList<IAttachment>() : compareObject.attachments;
		final int diffCountBefore = diffs.size();

		for (IAttachment attachment : attachments) {
			if (!containsName(others, attachment.getName())) {
				addDiff(diffs, EasyCompareDiff.DiffType.Delete, attachment);
			}
		}
		for (IAttachment attachment : others) {
			if (!containsName(attachments, attachment.getName())) {
				addDiff(diffs, EasyCompareDiff.DiffType.Add, attachment);
			}
		}
		return diffs.size() == diffCountBefore;
	}

	/**
	 * Deletes the data of every attachment; the entries stay in the list.
	 */
	public void deleteAttachments(ContextWrapper context) {
		for (IAttachment attachment : attachments) {
			attachment.delete(context);
		}
	}

	public IAttachment get(int index) {
		return attachments.get(index);
	}

	public int size() {
		return attachments.size();
	}
}
