/*
 * Replaces local data attachments of an outgoing message with URL-based attachments by uploading
 * them through a PresignedUrlAttachmentService. convertOutgoingAttachments picks the attachment
 * lists of the message by its type and passes each list to convertAttachmentList. That method
 * swaps uploaded entries in place in the list, reuses uploads of identical content, and drops
 * permanently failing entries. It also moves or deletes the local files that back the uploaded
 * entries. Within one call, it counts uploads and cache hits.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment.converter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.acceptance.DiagnosticAcceptanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.SentAttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.AttachmentUploadException;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.IExternalAttachmentService;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.PresignedUrlAttachmentService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ExternalAttachmentConverter {

	private final ContextWrapper context;
	private final IExternalAttachmentService externalAttachmentService;

	public ExternalAttachmentConverter(ContextWrapper context) {
        this.context = context;
        this.externalAttachmentService = new PresignedUrlAttachmentService();
    }

    /**
	 * @return Converted Attachemt Number
	 */
	private int convertAttachmentList(AttachmentList attachmentList, IAttachment mainAttachment, IMessage message, boolean isTextMessage) throws AttachmentUploadException {
        // Cache keyed by MD5 of the content, valid only for this call. It avoids uploading the
        // same data twice within one list.
        HashMap<String, UrlBasedAttachment> uploadedAttachments = new HashMap<String, UrlBasedAttachment>();
        int uploadedAttachmentsCount = 0;
        int nrOfAttachmentThatHaveToBeUploaded = 0;
        List<IAttachment> attachmentThatMustBeDeleted;

        try{
            if (!hasAttachments(attachmentList)) {
				return 0;
			}

            nrOfAttachmentThatHaveToBeUploaded = attachmentList.attachments.size();
            uploadedAttachmentsCount = 0;
			attachmentThatMustBeDeleted = new LinkedList<IAttachment>();

			LogEx.v("Nr Of Attachments  = " + nrOfAttachmentThatHaveToBeUploaded);

			AttachmentList errorAttachments = new AttachmentList();

			// The bound is re-read on every pass because a removal lowers it.
			for (int j = 0; j < nrOfAttachmentThatHaveToBeUploaded; j++) {
				IAttachment attachment = attachmentList.attachments.get(j);

				// Already-uploaded entries are skipped, which is what makes a retry after a thrown
				// exception resume where it stopped.
				if (attachment instanceof UrlBasedAttachment) {
					// nothing to do
				}
                else if (attachment instanceof IAttachmentWithData) {
					UrlBasedAttachment externalAttachment = null;
					IAttachmentWithData imageAttachment = (IAttachmentWithData) attachment;

					try {
						String hashMd5 = imageAttachment.getHashMD5(context);
						UrlBasedAttachment attachmentFromCache = uploadedAttachments.get(hashMd5);

						// A hit requires the same hash and the same name. For example, two entries
						// with equal content named "a.jpg" cause one upload and a count of 2. If
						// the second is named "b.jpg", it is uploaded again and replaces the cache
						// entry.
						if(attachmentFromCache != null && attachmentFromCache.getName().equals(imageAttachment.getName())){
							// if two Attachments have the same hash (e.g two times the same picture from attachment)
							// then we don't upload it again
							externalAttachment = uploadedAttachments.get(hashMd5);
						}
                        else {
							// Type and metadata are copied only on a fresh upload. A cache hit
							// shares the very same UrlBasedAttachment object, so both entries
							// carry the first entry's values.
							externalAttachment = externalAttachmentService.upload(imageAttachment, message, isTextMessage);
							externalAttachment.setType(imageAttachment.getAttachmentViewAction());
							externalAttachment.setMetaData(imageAttachment.getMetaData());

							// delete local attachment only if it is not the main attachment
							if (mainAttachment == null || !attachment.equals(mainAttachment)) {
								attachmentThatMustBeDeleted.add(imageAttachment);
							}
							uploadedAttachments.put(hashMd5, externalAttachment);
						}

						attachmentList.attachments.set(j, externalAttachment);
						LogEx.v("ConvertAttachmentWithData finished " + uploadedAttachmentsCount);
						uploadedAttachmentsCount++;
					}
                    catch (AttachmentUploadException e) {
						// Rethrowing aborts the whole list. Entries before this one are already
						// swapped in the list and are skipped on retry, so for non-text messages
						// their temporary local files are deleted before rethrowing.
						if (e.isTemporaryFailure()) {
							if (!isTextMessage) {
								deleteAttachments(attachmentThatMustBeDeleted);
							}
							throw e;
						}
                        else { // permanent failure, drop the attachment
							// j-- keeps the index on the element that slid into this slot. Without
							// it, the entry after a dropped one would be skipped.
							attachmentList.attachments.remove(j--);
							nrOfAttachmentThatHaveToBeUploaded--; // reduce count because we have removed an attachment
							errorAttachments.add(attachment);
						}
					}
				}
			}

			// Dropped attachments are thrown together only after the loop, so the others are still
			// uploaded. The swapped entries are skipped on retry, so for non-text messages their
			// temporary local files are deleted before this throw.
			if (errorAttachments.size() > 0) {
				if (!isTextMessage) {
					deleteAttachments(attachmentThatMustBeDeleted);
				}
				AttachmentUploadException exception = new AttachmentUploadException(errorAttachments.size() + " Attachment(s) missing", true);
				exception.setAbortedAttachments(errorAttachments);
				throw exception;
			}

			if (isTextMessage){
				// keep the local files of uploaded attachments in the sent-attachment storage of this message
                for (IAttachment a : attachmentList.attachments) {
					if(a instanceof UrlBasedAttachment){
						// The target path depends on the message, so each message gets its own
						// folder for its sent files.
						File pathForAttachment = SentAttachmentFileStorage.getPathForAttachment(message, (IAttachmentWithData) a, this.context);
						((UrlBasedAttachment) a).moveLocalFile(pathForAttachment);
					}
                }
			}

			// delete all temporary attachment , not main-Attachments
	        for (IAttachment a : attachmentThatMustBeDeleted) {
	            LogEx.v("delete Attachment:" + a.getClass().getSimpleName()+" - "+a.getName());
	            if (a instanceof SDCardBasedAttachment) {
	                ((SDCardBasedAttachment) a).setDeletable(true);
	            }
	            a.delete(context);
	        }

			LogEx.v("ConvertAttachmentWithData finished all");
			return uploadedAttachmentsCount;
		}
        catch (Exception e) {
			LogEx.e(e);
			throw e;
		}
	}

	/**
	 * @return the number of uploaded or cached Attachments
	 *
	 */
	public int convertOutgoingAttachments(IMessage message) throws AttachmentUploadException {

        int nrOfUploadedAttachments = 0;
        if (message == null) {
			return 0;
		}

        if (message instanceof AbstractMessage) {
			AbstractMessage abstractMessage = (AbstractMessage) message;
			nrOfUploadedAttachments = convertAttachmentList(
					abstractMessage.getAttachments(), abstractMessage.getAttachmentInDeprecatedFormat(), message,
					message instanceof AbstractTextMessage);
		}

        // This is not an else branch, so a message that is both an AbstractMessage and a
        // WorkflowAction has both kinds of list converted.
        if (message instanceof WorkflowAction) {
			WorkflowAction workflowAction = (WorkflowAction) message;
            for (ActionInputResult actionInputResult : workflowAction.actionInputResults) {
                nrOfUploadedAttachments += convertAttachmentList(actionInputResult.attachments, null, message, false);
            }
        }
        else if(message instanceof DiagnosticAcceptanceMessage){
			DiagnosticAcceptanceMessage diagnosticAcceptanceMessage = (DiagnosticAcceptanceMessage) message;

            for (ActionInputResult actionInputResult : diagnosticAcceptanceMessage.getServicePartnerInfos()) {
                nrOfUploadedAttachments += convertAttachmentList(actionInputResult.attachments, null, message, false);
			}
		}
		return nrOfUploadedAttachments;
	}

	/**
	 * SD card attachments are marked deletable before delete is called. The same two steps appear
	 * in the cleanup loop of convertAttachmentList.
	 */
	private void deleteAttachments(List<IAttachment> attachments) {
		for (IAttachment a : attachments) {
			if (a instanceof SDCardBasedAttachment) {
				((SDCardBasedAttachment) a).setDeletable(true);
			}
			a.delete(context);
		}
	}

	/**
	 * False for a null list, a list without an attachments collection, or an empty collection.
	 */
	protected boolean hasAttachments(AttachmentList attachmentList){
        return attachmentList != null && attachmentList.attachments != null && attachmentList.attachments.size() > 0;
	}
}
