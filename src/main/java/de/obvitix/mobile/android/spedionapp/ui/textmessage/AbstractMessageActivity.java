/*
 * Base for message screens that show a message with an attachment area and a history list beneath
 * it. Data service bundles arrive through the visitor from getGetBundleVisitor: download bundles
 * go to the AttachmentDownloadClient, which reports back through onUrlAttachmentUpdate, and by-id
 * bundles hand the message to the subclass's updateMessage. Subclasses fill attachments and
 * messageHistoryEntries and then call updateAttachmentView and updateHistoryView. downloadManager
 * is created in onStart and attachmentViewController only in updateAttachmentView, so download
 * callbacks and the dialog handler depend on both having run.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ByIdGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.MessageHistoryEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.text.TextMessageType;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentListActivity;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentViewController;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractMessageActivity extends AbstractDataServiceClient implements AttachmentDownloadClient.DownloadUpdateListener, ObvitixTextDialogFragment.DialogFragmentListener {
	/**
	 * configuration must be checked only once!
	 */
	private Boolean EXTENDED_MESSAGING_ENABLED = null;
	protected ArrayList<IAttachment> attachments = new ArrayList<IAttachment>(10);
	/**
	 * controller to be used for the attachment layout
	 */
	protected AttachmentViewController attachmentViewController;
	protected AttachmentDownloadClient downloadManager;
	protected ArrayList<MessageHistoryEntry> messageHistoryEntries = new ArrayList<MessageHistoryEntry>(3);

	/**
	 * @return the held downloadable attachment with the given local path, or null
	 */
	private IDownloadableAttachment getAttachment(String localPath) {
		// Returns the first downloadable attachment whose local path matches; attachments that are
		// not downloadable are skipped.
		for(IAttachment att : attachments) {
			if(att instanceof IDownloadableAttachment && localPath.equals(((IDownloadableAttachment)att).getLocalPath())) {
				return (IDownloadableAttachment) att;
			}
		}
		return null;
	}

	private String getAttachmentsSizeInKB() {
		return AttachmentHelper.getReadableFileSize(attachments, this);
	}

	/**
	 * Sums the given list, not the field, and divides twice by 1024 with integer division, so the
	 * result is truncated: 3,000,000 gives 2929 and then 2.
	 */
	public int calculateAttachmentsSizeInMB(ContextWrapper context, ArrayList<IAttachment> attachments) {
		int fileSize = 0;
		for(IAttachment attachment : attachments) {
			fileSize += attachment.getSize(context);
		}
		return fileSize / 1024 / 1024;
	}

	@Override
	public final IGetBundleVisitor getGetBundleVisitor() {
		// The method is final, so every message screen handles bundles through this one visitor.
		return new AbstractGetBundleVistor() {
			@Override
			public void visit(AttachmentDownloadUpdateGetBundle attachmentDownloadUpdateGetBundle) {
				LogEx.v("AttachmentDownloadUpdateGetBundle received");

				// Passes this activity as the listener, so progress comes back through
				// onUrlAttachmentUpdate.
				downloadManager.handleUpdateGetBundle(attachmentDownloadUpdateGetBundle, AbstractMessageActivity.this);

				// Keeps the base visitor's default handling for this bundle after the download
				// client has seen it.
				super.visit(attachmentDownloadUpdateGetBundle);
			}

			@Override
			public void visit(ByIdGetBundle byIdGetBundle) {
				IMessage msg = null;
				try {
					// If reading the message fails, the error is logged and the screen is not
					// updated.
					msg = byIdGetBundle.getMsg();
					updateMessage(msg);
				} catch (IOException | ClassNotFoundException e) {
					LogEx.e(e);
				}
			}

		};
	}

	/**
	 * is extended text messaging enabled in configuration?
	 */
	protected boolean isExtendedTextMessageEnabled() {
		// Reads the configuration once; later calls return the cached value.
		if(EXTENDED_MESSAGING_ENABLED == null) {
			EXTENDED_MESSAGING_ENABLED = AbstractTextMessage.isExtendedTextMessageEnabled(this);
		}
		return EXTENDED_MESSAGING_ENABLED;
	}

	public void onAttachmentViewClick(View view) {
		if(attachments != null) {
			// Exactly one attachment opens directly; any other count, including zero, opens the
			// attachment list for a result.
			if(attachments.size() == 1) {
				LogEx.v("attachment view");
				attachments.get(0).view(this, false);
			} else {
				startActivityForResult(AttachmentListActivity.createIntent(attachments, this, getString(R.string.lbl_attachment_list_txtmsg_title), getContextMenuForAttachmentItem(), false, false), AttachmentListActivity.ATTACHMENT_VIEW_RESULT);
			}
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {

		// Only the attachment-not-available dialog, matched by its tag, triggers an action.
		if("fragment_att_not_available".equals(dialog.getTag())) {
			attachmentViewController.handleAttachmentNotAvailableDialogClick(this, dialog, this.downloadManager);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new download client is created each time the activity starts.
		downloadManager = new AttachmentDownloadClient(this);
	}

	@Override
	public void onUrlAttachmentUpdate(IDownloadableAttachment attachment, HttpDownloadInformation downloadInfo) {
		LogEx.v("ADownload update: " + downloadInfo.getStatus());

		attachmentViewController.handleAttachmentUpdate(attachment, downloadInfo);

		// The reported attachment may be a different object from the one in the list, so the held
		// copy is found by local path and its download state kept in step.
		IDownloadableAttachment attWeHold = getAttachment(attachment.getLocalPath());
		if(attWeHold != null) {
			attWeHold.setDownloadState(downloadInfo.getStatus());
		}
	}

	protected void updateAttachmentView() {
		LogEx.v("UpdateAttachmentView");
		LinearLayout attachmentContainer = (LinearLayout) findViewById(R.id.attachment_container);
		// A new controller is built on every call and replaces the previous one.
		attachmentViewController = new AttachmentViewController(attachmentContainer, this);

		if(attachments != null && attachments.size() > 0) {
			attachmentContainer.setVisibility(View.VISIBLE);
			if(attachments.size() == 1) {
				((TextView) attachmentContainer.findViewById(R.id.attachment_name)).setText(attachments.get(0).getName());
				((TextView) attachmentContainer.findViewById(R.id.attachment_size)).setText(getAttachmentsSizeInKB());
				final IAttachment attachment = attachments.get(0);
				// Only a single URL-based attachment gets download handling and a context menu on
				// the container's first child.
				if(attachment instanceof UrlBasedAttachment) {
					attachmentViewController.setAttachment((UrlBasedAttachment) attachment, downloadManager);
					// add context menu to the view
					LogEx.v("registeredForContext");
					registerForContextMenu(attachmentContainer.getChildAt(0));
				}
			} else if(attachments.size() > 1) {
				LogEx.v("unregisteredForContext");
				// is a link to multiple attachments
				attachmentViewController.setAttachments(attachments, this);
				// With several attachments the first child opens the list, so its context menu is
				// removed.
				unregisterForContextMenu(attachmentContainer.getChildAt(0));
			}
		} else {
			// The container is hidden when there are no attachments.
			attachmentContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * if there is at least one message in history, it is displayed under the normal text
	 */
	protected void updateHistoryView() {
		// With no entries the container's visibility is left as the layout defines it.
		if(messageHistoryEntries != null && messageHistoryEntries.size() > 0) {
			findViewById(R.id.messagewrite_history_container).setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for(MessageHistoryEntry entry : messageHistoryEntries) {
				sb.append("• ");
				sb.append(DateUtilities.toString(entry.date));
				sb.append(" - ");
				sb.append(CompanyBrandingHelper.replaceAppName(this, TextMessageType.getResourceId(entry.state)));
				sb.append(" ");
				sb.append(entry.from);
				sb.append("\n");
			}
			// The loop ran at least once, so a trailing newline always exists; two entries give "•
			// d1 - s1 f1\n• d2 - s2 f2" with no final break.
			sb.deleteCharAt(sb.length() - 1);// remove \n at last entry
			((TextView) findViewById(R.id.messagewrite_history_text)).setText(sb.toString());
		}
	}

	/**
	 * @return a context menu res id for an item of type {@link IAttachment}, or null
	 */
	protected abstract Integer getContextMenuForAttachmentItem();

	/**
	 * updates the activity with the given message
	 */
	protected abstract void updateMessage(IMessage msg);
}
