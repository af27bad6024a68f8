/*
 * Applies actions to the incoming attachments of a tour entry and, on request, of every entry
 * below it. walkOverTourEntries runs an ITourEntryWalker callback on an entry and then on each
 * child at every depth. The factory methods build callbacks that delete attachments or start
 * downloads. deleteAttachments and initAttachmentDownloads either walk the whole subtree or call
 * the callback on the given entry alone.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;

import java.util.ArrayList;
import java.util.List;

/**
 * handles all actions that go over the tour entry (tourmessage and places) and do something with the attachments
 */
public class TourEntryRecursiveAttachmentWalker {
	/**
	 * With recursive false, only the given entry's own attachments are deleted and its children
	 * are left alone.
	 */
	public void deleteAttachments(Context context, ITourEntry tourEntry, boolean recursive) {
		ITourEntryWalker walker = createAttachmentDeleteWalker(context);
		if (recursive) {
			walkOverTourEntries(tourEntry, walker);
		}
		else {
			walker.doActionOnTourEntry(tourEntry);
		}
	}

	/**
	 * Collects incoming attachments from the entry and all its descendants in visiting order.
	 * Entries with no attachment list add nothing.
	 */
	public List<IAttachment> getIncomingAttachmentsRecursive(ITourEntry tourEntry) {
		final List<IAttachment> attachments = new ArrayList<IAttachment>(8);
		walkOverTourEntries(tourEntry, new ITourEntryWalker() {
			public void doActionOnTourEntry(ITourEntry entry) {
				AttachmentList attachmentList = entry.getIncomingAttachments();
				if (attachmentList != null) {
					attachments.addAll(attachmentList.attachments);
				}
			}
		});
		return attachments;
	}

	public void initAttachmentDownloads(ContextWrapper context, IAttachmentDownloadInitiator attachmentDownloader, ITourEntry tour, boolean recursive) {
		ITourEntryWalker walker = createDownloadInitatorWalker(context, attachmentDownloader);
		if (recursive) {
			walkOverTourEntries(tour, walker);
		}
		else {
			walker.doActionOnTourEntry(tour);
		}
	}

	/**
	 * Visits depth-first with the parent before its children. For a tour with places A and B,
	 * where A has order a1, the order is tour, A, a1, B. A null child list ends the descent at
	 * that entry.
	 */
	public void walkOverTourEntries(ITourEntry tourEntry, ITourEntryWalker walker) {
		walker.doActionOnTourEntry(tourEntry);
		if (tourEntry.getChilds() != null) {
			for (ITourEntry child : tourEntry.getChilds()) {
				walkOverTourEntries(child, walker);
			}
		}
	}

	/**
	 * Only UrlBasedAttachment instances get a download started. Other attachment types are
	 * skipped.
	 */
	public static ITourEntryWalker createDownloadInitatorWalker(final ContextWrapper context, final IAttachmentDownloadInitiator attachmentDownloader) {
		return new ITourEntryWalker() {
			public void doActionOnTourEntry(ITourEntry entry) {
				if (entry.getIncomingAttachments() != null) {
					for (IAttachment attachment : entry.getIncomingAttachments().attachments) {
						if (attachment instanceof UrlBasedAttachment) {
							((UrlBasedAttachment) attachment).initDownload(context, attachmentDownloader, null);
						}
					}
				}
			}
		};
	}

	/**
	 * Calls delete with the given context on every incoming attachment of a visited entry. A null
	 * list is skipped.
	 */
	public static ITourEntryWalker createAttachmentDeleteWalker(final Context context) {
		return new ITourEntryWalker() {
			public void doActionOnTourEntry(ITourEntry entry) {
				if (entry.getIncomingAttachments() != null) {
					for (IAttachment attachment : entry.getIncomingAttachments().attachments) {
						attachment.delete(context);
					}
				}
			}
		};
	}

	public interface ITourEntryWalker {
		public void doActionOnTourEntry(ITourEntry entry);
	}
}
