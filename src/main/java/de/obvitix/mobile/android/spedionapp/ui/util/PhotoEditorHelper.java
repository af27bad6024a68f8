/*
 * Prepares picture attachments for the photo editor. It finds the single picture attached to an
 * action input and either returns it or copies it into a temporary attachment file. It also loads
 * a picture by name from document management into a temporary attachment. Finally, it builds a
 * gallery file name with an edit counter that does not clash with an existing file, and has a
 * helper for a translucent variant of a color.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.VariableChoicesNotDefinedException;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentQueryHelper;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.sensor.ExifHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PhotoEditorHelper {
	/**
	 * Serves both as the offset past the last underscore and as the first edit number.
	 */
	private static final int EDIT_COUNT_INDICATOR = 1;

	/**
	 * The loop has no break, so when several inputs share the id the last one wins. A picture is
	 * returned only when that input has exactly one attachment and it is a picture. Otherwise null
	 * is returned, as it is after a logged VariableChoicesNotDefinedException. The copy path casts
	 * the context to ContextWrapper.
	 */
	public static IPictureAttachment getAttachmentFromActionDefinitionByActionInputId(ActionDefinition actionDefinition, int actionInputId, Context ctxt, boolean asAlreadySavedImage) {
		try {
			Iterator<ActionInput> inputs = actionDefinition.getInputs(ActionDefinitionBuilder
					.getInstance(ctxt).getActionInputProcedureDefintions()).iterator();
			ActionInput returnActionInput = null;
			while (inputs.hasNext()) {
				ActionInput input = inputs.next();
				if (input.id == actionInputId) {
					returnActionInput = input;
				}
			}
			if (returnActionInput != null) {
				List<IAttachment> attachments = returnActionInput.attachments;
				if (attachments != null && attachments.size() == 1
						&& returnActionInput.attachments.get(0) instanceof IPictureAttachment) {
					IPictureAttachment attachment = (IPictureAttachment) returnActionInput.attachments.get(0);
					if(asAlreadySavedImage)
						return attachment;
					else{
						// For editing, the bitmap is copied into a temp file named after the
						// original, and the EXIF rotation is carried over after conversion from
						// degrees, so the copy keeps its orientation.
						String newAttachmentName = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(attachment.getName()).getAbsolutePath();
						SDCardBasedPictureAttachment editExpandedPhotoAttachment = new SDCardBasedPictureAttachment(attachment.getBitmap((ContextWrapper) ctxt), newAttachmentName, attachment.getName(), (ContextWrapper) ctxt, false, true);
						editExpandedPhotoAttachment.setExifRotation(ExifHelper.convertDegreesToExifRotation(attachment.getExifRotationInDegrees(ctxt)));
						return editExpandedPhotoAttachment;
					}
				}
			}
		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e.getMessage());
		}

		return null;
	}

	/**
	 * Appends or increments an _eN counter before the extension and repeats until no file of that
	 * name exists in the gallery path. For IMG_e2.jpg the part after the last underscore is
	 * e2.jpg, which matches the pattern, so the count becomes 3 and the name IMG_e3.jpg. For
	 * photo.jpg there is no underscore, so the whole name is tested, fails the pattern and becomes
	 * photo_e1.jpg. A name without a dot makes substring throw.
	 */
	public static String getPhotoNameWithEditingCount(ContextWrapper ctxt, String attachmentName){
		int updateCount;
		String filename;
		String attachmentNameWithoutEditingCount;
		do {
			filename = attachmentName.substring(attachmentName.lastIndexOf("_") + EDIT_COUNT_INDICATOR);
			String fileExtension = attachmentName.substring(attachmentName.lastIndexOf("."));
			if (filename.matches("e\\d+\\.[^.]*")) {
				updateCount = Integer.parseInt(filename.replaceAll("[\\D]", "")) + 1;
				// Removing the old counter and extension keeps the underscore, so the new counter
				// attaches right after it.
				attachmentNameWithoutEditingCount = attachmentName.replace(filename, "").replace(fileExtension, "");
				attachmentName = attachmentNameWithoutEditingCount + "e" + updateCount + fileExtension;
			} else {
				attachmentName = attachmentName.replace(fileExtension, "") + "_e" + EDIT_COUNT_INDICATOR + fileExtension;
			}
		} while( new SDCardBasedPictureAttachment(
				GalleryHelper.getGalleryPath(ctxt) + File.separator + attachmentName,
				attachmentName, false, true).IsAvailable());

		return attachmentName;
	}

	// keeps the RGB part of the color and replaces its alpha with 0xA6
	public static int getTransparentColorFromColor(int color) {
		return (color & 0xffffff) | 0xa6000000;
	}

	/**
	 * Returns null when the document is unknown, when decoding throws, or when BitmapFactory
	 * cannot decode the file and returns null. Otherwise the bitmap is placed in a temp attachment
	 * file named after the document, which keeps the document name as its attachment name.
	 */
	public static SDCardBasedPictureAttachment loadAttachmentFromDocumentManagement(ContextWrapper ctxt, String documentName) {
		DocumentFile document = DocumentQueryHelper.findDocument(documentName, ctxt);
		Bitmap originalImage = null;
		if (document != null) {
			try {
				originalImage = BitmapFactory.decodeFile(document.getFileInStoage().getAbsolutePath());
			} catch (Exception e) {
				LogEx.e("Can't load Picture from DocumentManagement. Exception: ", e);
			}
		} else {
			LogEx.e("Document with name " + documentName + " not found in DocumentManagement");
		}

		if (originalImage != null) {
			String attachmentName = document.getName();
			String newAttachmentName = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(attachmentName)
					.getAbsolutePath();
			return new SDCardBasedPictureAttachment(originalImage, newAttachmentName, attachmentName, ctxt, true);
		}
		return null;
	}
}
