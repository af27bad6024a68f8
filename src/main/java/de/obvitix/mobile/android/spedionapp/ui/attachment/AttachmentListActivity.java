/*
 * Lists the attachments of a message, and can open a single attachment directly. Attachments come
 * either from a serialized list in the intent or, when the intent carries
 * "CALLED_FROM_MESSAGE_WRITE_ACTIVITY", from a message draft that is loaded on every resume and
 * saved after every change. messageData's attachment list and attachmentsMap are kept
 * index-aligned, so a list position selects the same attachment in both. Download progress arrives
 * as get bundles that the visitor hands to the AttachmentDownloadClient, which reports back
 * through onUrlAttachmentUpdate. After a single attachment has been opened directly, a flag makes
 * the activity finish with RESULT_OK when it is started again, even after being recreated.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer.MessageDraftListener;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer.MessageDraftListener.MessageData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient.DownloadUpdateListener;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment.DialogFragmentListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class shows a list of attachments. It can also show one attachment
 * directly.
 * 
 * 
 */
public class AttachmentListActivity extends AbstractDataServiceClient implements DialogFragmentListener,
		DownloadUpdateListener, MessageDraftListener {

	/**
	 * Returned by getDataTypes. It holds only ATTACHMENT_DOWNLOAD, the type whose get bundle the
	 * visitor below handles.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 1991708713891968403L;

		{
			this.add(DataType.ATTACHMENT_DOWNLOAD);
		}
	};

	/**
	 * Use this to create the Intent to start this Activity
	 *
	 * @param attachments
	 *            list of attachments which should be shown
	 * @param packageContext
	 * @param contextMenu
	 *            if set, this Activity will provide a context menu
	 * @param showSingleDirectly
	 *            if true and attachments has only one attachment, it is shown
	 *            directly once its download has finished and the activity is
	 *            closed on its next start
	 * @param showBackForwardButton
	 *            if true, the button container is shown
	 */
	public static Intent createIntent(ArrayList<IAttachment> attachments, Context packageContext, String actionBarTitle,
			Integer contextMenu, boolean showSingleDirectly, boolean showBackForwardButton) {
		// The attachments travel as a Serializable ArrayList and are read back in setAttachments.
		// The context menu extra is added only when it is non-null, and onCreateContextMenu checks
		// for the key before inflating.
		Intent intent = new Intent(packageContext, AttachmentListActivity.class);

		intent.putExtra(EXTRA_ATTACHMENTS, attachments);
		intent.putExtra(EXTRA_ACTION_BAR_TITLE, actionBarTitle);

		if (contextMenu != null) {
			intent.putExtra(EXTRA_CONTEXT_MENU, contextMenu.intValue());
		}
		intent.putExtra(EXTRA_SHOW_SINGLE_DIRECTLY, showSingleDirectly);
		intent.putExtra(EXTRA_SHOW_BACK_FORWARD_BUTTONS, showBackForwardButton);

		return intent;
	}

	public static final int ATTACHMENT_VIEW_RESULT = 7982;

	private static final String EXTRA_SHOW_SINGLE_DIRECTLY = "EXTRA_SHOW_SINGLE_DIRECTLY";

	public static final String EXTRA_ACTION_BAR_TITLE = "EXTRA_ACTION_BAR_TITLE";

	public static final String EXTRA_ATTACHMENTS = "Attachments";

	public final static String EXTRA_CONTEXT_MENU = "EXTRA_CONTEXT_MENU";
	private static final String EXTRA_SHOW_BACK_FORWARD_BUTTONS = "EXTRA_SHOW_BACK_FORWARD_BUTTONS";

	private final static String TAG_ATT_SEQURITY = "TAG_ATT_SEQURITY";
	/**
	 * Key in the saved instance state, not in the intent. It carries closeActivityOnNextStart
	 * across recreation.
	 */
	private static final String EXTRA_CLOSE_ACTIVITY_ON_NEXT_START = "EXTRA_CLOSE_ACTIVITY_ON_NEXT_START";

	private SimpleAdapter attachmentAdapter = null;

	/**
	 * Key-value maps, one per shown attachment.
	 */
	private final List<Map<String, String>> attachmentsMap = new LinkedList<Map<String, String>>();

	/**
	 * Owns the attachments. Its list must stay the same length and order as attachmentsMap.
	 */
	private MessageData messageData;

	/**
	 * This is needed for downloading attachments on demand.
	 */
	private AttachmentDownloadClient downloadClient;

	/**
	 * Set after a single attachment has been opened directly. onStart, or onCreate after
	 * recreation, then finishes with RESULT_OK.
	 */
	private boolean closeActivityOnNextStart = false;

	/**
	 * When true, messageData comes from the loaded draft, and dataSetChanged writes every change
	 * back to it.
	 */
	private boolean startedFromWriteActivity = false;

	private String actionBarTitle = null;

	/**
	 * The adapter can be created only when the data is received via
	 * setAttachments() or when the MessageData is loaded with onDraftLoaded().
	 */
	private void createAdapter() {
		this.attachmentAdapter = AttachmentViewController.createAdapter(this, this.attachmentsMap,
				R.layout.layout_attachment_list_item);
	}

	/**
	 * Saves the draft first when it comes from the write activity, then refreshes the rows and
	 * both summary labels. The count comes from attachmentsMap and the size from messageData, so
	 * both lists must already agree.
	 */
	private void dataSetChanged() {
		if (this.startedFromWriteActivity) {
			new MessageDataSerializer(this).save(this.messageData);
		}
		this.attachmentAdapter.notifyDataSetChanged();

		TextView sizeView = (TextView) this.findViewById(R.id.tv_size_complete);
		TextView countView = (TextView) this.findViewById(R.id.tv_count_complete);

		countView.setText(MessageFormatWithQuoteEscaping.format(this.getString(R.string.lbl_count),
				this.attachmentsMap.size()));

		String sizeString = AttachmentHelper.getReadableFileSize(this.messageData.getAttachments(), this);
		// The size label is hidden when the helper returns an empty string and shown with the
		// formatted size otherwise.
		if (!sizeString.equals("")) {
			sizeView.setVisibility(View.VISIBLE);
			sizeView.setText(MessageFormatWithQuoteEscaping.format(this.getString(R.string.lbl_size), sizeString));
		} else {
			sizeView.setVisibility(View.GONE);
		}
	}

	private void deleteAllAttachments() {
		// Each attachment is deleted before both lists are cleared, so nothing is left pointing at
		// removed entries.
		for (IAttachment attachment : this.messageData.getAttachments()) {
			attachment.delete(this);
		}
		this.attachmentsMap.clear();
		this.messageData.getAttachments().clear();
		this.dataSetChanged();
	}

	private void deleteAttachment(int position) {
		// The attachment is fetched before removal so it can still be deleted. The same index is
		// removed from both lists, so deleting position 1 of [a, b, c] leaves [a, c] in each.
		IAttachment attachment = this.messageData.getAttachments().get(position);
		this.attachmentsMap.remove(position);
		this.messageData.getAttachments().remove(position);
		attachment.delete(this);
		this.dataSetChanged();
	}

	/**
	 * Returns the downloadable attachment with the given local path, or null
	 * if there is no such attachment.
	 */
	private IDownloadableAttachment getAttachment(String path) {
		// Linear scan that returns the first downloadable attachment whose local path equals the
		// given path. Attachments that are not downloadable are skipped.
		for (IAttachment attachment : this.messageData.getAttachments()) {
			if (attachment instanceof IDownloadableAttachment) {
				IDownloadableAttachment urlAttachment = (IDownloadableAttachment) attachment;
				if (path.equals(urlAttachment.getLocalPath())) {
					return urlAttachment;
				}
			}
		}
		return null;
	}

	private Map<String, String> getAttachmentMap(String path) {
		// Finds the row whose "path" entry equals the given path, or returns null if there is
		// none.
		for (Map<String, String> map : this.attachmentsMap) {
			if (map.get("path").equals(path)) {
				return map;
			}
		}
		return null;
	}

	/**
	 * Builds a new adapter and listeners each time a data source arrives, meaning once from the
	 * intent or after every draft load.
	 */
	private void initAdapter() {
		this.createAdapter();

		ListAdapterHelper.getListView(this).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row position indexes messageData directly, which relies on the two
				// lists being aligned.
				IAttachment att = AttachmentListActivity.this.messageData.getAttachments().get(position);
				att.view(AttachmentListActivity.this, false);
			}
		});

		ListAdapterHelper.setListAdapter(this, this.attachmentAdapter);
		// Enables the context menu whose layout comes from EXTRA_CONTEXT_MENU.
		this.registerForContextMenu(ListAdapterHelper.getListView(this));
	}

	private void reloadAttachment(IAttachment attachment) {
		// Only URL-based attachments can be reloaded; any other attachment type is ignored.
		if (attachment instanceof UrlBasedAttachment) {
			UrlBasedAttachment urlAttachment = (UrlBasedAttachment) attachment;
			this.downloadClient.reloadAttachment(urlAttachment, this, this);
		}
	}

	/**
	 * Display the list of attachments. It is important that an adapter is
	 * setup.
	 */
	private void showAttachments() {
		// Rebuilds every row from messageData in order, which keeps the two lists aligned. Needs
		// initAdapter first, because dataSetChanged uses attachmentAdapter.
		this.attachmentsMap.clear();

		List<IAttachment> attachments = this.messageData.getAttachments();
		for (IAttachment attachment : this.messageData.getAttachments()) {
			this.attachmentsMap.add(AttachmentViewController.createItem(attachment, this, this.downloadClient));
		}
		this.dataSetChanged();
	}

	/**
	 * The dialog's tag is what onDialogPositiveClick matches to delete all attachments.
	 */
	private void showSecurityQuestion() {
		String title = this.getString(R.string.message_security_title);
		String qText = this.getString(R.string.attachment_security_text);
		String delete = this.getString(R.string.delete);
		String cancel = this.getString(R.string.keep);

		ObvitixTextDialogFragment f = ObvitixTextDialogFragment.newInstance(title, qText, delete, cancel);
		f.show(this.getSupportFragmentManager(), TAG_ATT_SEQURITY);
	}

	private void showSingleAttachmentIfAllowed() {
		// Applies only when the flag is set and there is exactly one attachment. For example, one
		// attachment with the flag true is opened here, and the activity closes when it is next
		// started; with two attachments nothing happens.
		if (this.getIntent() != null && this.getIntent().getBooleanExtra(EXTRA_SHOW_SINGLE_DIRECTLY, false)
				&& this.messageData.getAttachments().size() == 1) {
			// Removing the extra makes later download updates skip opening the attachment again.
			this.getIntent().removeExtra(EXTRA_SHOW_SINGLE_DIRECTLY);
			IAttachment att = this.messageData.getAttachments().get(0);
			att.view(this, false);
			this.closeActivityOnNextStart = true;
		}
	}

	protected void setAttachments(Intent intent) {
		if (this.messageData == null) {
			// Without a draft, an empty MessageData only serves as the holder for the intent's
			// attachments.
			this.messageData = new MessageData(null, null, null);
		}
		this.messageData.setAttachments((ArrayList<IAttachment>) intent.getSerializableExtra(EXTRA_ATTACHMENTS));
	}

	@Override
	protected String getActionBarTitle() {
		if (this.actionBarTitle != null) {
			return this.actionBarTitle;
		}
		return this.getString(R.string.lbl_attachments);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		// Only download-update bundles are handled here; they go to the download client with this
		// activity as the listener.
		return new AbstractGetBundleVistor() {
			@Override
			public void visit(AttachmentDownloadUpdateGetBundle bundle) {
				LogEx.v("ADownload: GetVisitorUpdateResult");
				AttachmentListActivity.this.downloadClient.handleUpdateGetBundle(bundle, AttachmentListActivity.this);
			}

		};
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null; // Not needed
	}

	/**
	 * Click handler of the back button.
	 * 
	 * @param view
	 */
	public void onBackClick(View view) {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Unlike onBackClick, this variant also attaches an empty result intent.
		this.setResult(RESULT_CANCELED, new Intent());
		this.finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu position indexes messageData's attachment list, in the same way a row
		// click does.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		int listPosition = menuInfo.position;
		IAttachment attachment = this.messageData.getAttachments().get(listPosition);

		LogEx.v("Gallery: ClickOnContext : " + item.getTitle());

		boolean retVal = false;

		switch (item.getItemId()) {
		case R.id.attachment_context_show:
			LogEx.v("Show attachment: " + attachment + " with position: " + listPosition);
			attachment.view(this, false);
			retVal = true;
			break;
		case R.id.attachment_context_delete:
			LogEx.v("Delete attachment: " + attachment + " with position: " + listPosition);
			this.deleteAttachment(listPosition);
			retVal = true;
			break;
		case R.id.attachment_context_delete_all:
			this.showSecurityQuestion();
			retVal = true;
			break;
		case R.id.context_menu_attachment_reload:
			LogEx.v("Reload attachment: " + attachment + " with position: " + listPosition);
			this.reloadAttachment(this.messageData.getAttachments().get(listPosition));
			retVal = false;
			break;
		default:
			break;
		}
		return retVal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first, because showAttachments passes it to every row it creates.
		this.downloadClient = new AttachmentDownloadClient(this);

		if (savedInstanceState != null) {
			LogEx.v("savedInstanceState containsKey: "
					+ savedInstanceState.containsKey(EXTRA_CLOSE_ACTIVITY_ON_NEXT_START));
			// A recreated activity that had already opened its single attachment finishes with
			// RESULT_OK. finish only schedules closing, so the rest of onCreate still runs.
			if (savedInstanceState.getBoolean(EXTRA_CLOSE_ACTIVITY_ON_NEXT_START)) {
				LogEx.v("savedInstanceState finish");
				this.closeActivityOnNextStart = false;
				this.setResult(RESULT_OK);
				this.finish();
			}
		}

		this.setContentView(R.layout.layout_attachment_list_activity);
		this.startedFromWriteActivity = this.getIntent().hasExtra("CALLED_FROM_MESSAGE_WRITE_ACTIVITY");

		LogEx.v("startedFromWriteActivity = " + this.startedFromWriteActivity);

		// From the write activity, nothing is shown yet; the draft load started in onResume brings
		// the data to onDraftLoaded.
		if (!this.startedFromWriteActivity) {
			this.setAttachments(this.getIntent());
			this.initAdapter();
			this.showAttachments();
		}

		// A title extra overrides the default title, and the button container is shown only when
		// the back/forward flag is true.
		if (this.getIntent().getExtras() != null) {
			String title = this.getIntent().getExtras().getString(EXTRA_ACTION_BAR_TITLE);
			if (title != null) {
				this.actionBarTitle = title;
			}

			boolean showBackForwardButton = this.getIntent().getExtras()
					.getBoolean(EXTRA_SHOW_BACK_FORWARD_BUTTONS);
			View buttonContainer = this.findViewById(R.id.button_container);
			buttonContainer.setVisibility(showBackForwardButton ? View.VISIBLE : View.GONE);
		}

		this.disableAllActionbarButtons();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu resource id comes from the intent, so no menu is shown unless the caller
		// supplied one.
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey(EXTRA_CONTEXT_MENU)) {
			int layout = this.getIntent().getExtras().getInt(EXTRA_CONTEXT_MENU);
			MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(layout, menu);
		}
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// The security dialog's positive button deletes everything. The "not available" dialog
		// carries the attachment in its arguments, and confirming it starts that download.
		if (dialog.getTag().equals(TAG_ATT_SEQURITY)) {
			this.deleteAllAttachments();
		} else if (dialog.getTag().equals("fragment_att_not_available")) {
			Bundle data = dialog.getArguments();
			if (data != null) {
				UrlBasedAttachment attachment = (UrlBasedAttachment) data.getSerializable("EXTRA_ATTACHMENT");
				attachment.initDownload(this, this.downloadClient, this);

				// Asks for download updates for this attachment; getGetBundleVisitor handles this
				// bundle type.
				this.sendGetBundle((new AttachmentDownloadUpdateGetBundle(attachment, null)).buildBundle());
				LogEx.v("BADownload: GetVisitor sent");
			}
		}
	}

	@Override
	public void onDraftLoaded(MessageData messageData) {
		// Each load replaces messageData and rebuilds the adapter and rows from the draft.
		this.messageData = messageData;

		this.initAdapter();
		this.showAttachments();

		LogEx.d("Added messageData.getAttachments(): " + messageData.getAttachments().size());
	}

	@Override
	public void onDraftSaved() {
	}

	@Override
	public void onHomeClick() {
		super.onHomeClick();
	}

	/**
	 * Click handler of the ok button.
	 * 
	 * @param view
	 */
	public void onOkClick(View view) {
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The draft is loaded again on every resume, so changes made elsewhere are picked up.
		if (this.startedFromWriteActivity) {
			new MessageDataSerializer(this).load();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the flag so that a recreated instance finishes in onCreate instead of showing
		// the list.
		outState.putBoolean(EXTRA_CLOSE_ACTIVITY_ON_NEXT_START, this.closeActivityOnNextStart);
		LogEx.v("finishOnNextStart: " + this.closeActivityOnNextStart);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs when the user returns from the directly opened attachment; the flag is cleared so
		// the finish happens only once.
		if (this.closeActivityOnNextStart) {
			this.closeActivityOnNextStart = false;
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	public void onUrlAttachmentUpdate(IDownloadableAttachment attachment, HttpDownloadInformation result) {
		// Updates the row that matches the attachment's local path, then refreshes the list.
		AttachmentViewController.handleAttachmentUpdate(attachment, result, this.getAttachmentMap(attachment
				.getLocalPath()), this);
		LogEx.v("ADownloadUpdate:   " + result.getStatus() + ", " + result.getDownloadProgressInPercent() + "%");
		this.attachmentAdapter.notifyDataSetChanged();

		// The status is copied onto the instance held in messageData, which is found by local
		// path.
		IDownloadableAttachment realAttachment = this.getAttachment(attachment.getLocalPath());
		if (realAttachment != null) {
			realAttachment.setDownloadState(result.getStatus());
		}

		// A finished download, failed or successful, triggers the full refresh, including the
		// draft save and the size label.
		if (result.getStatus().equals(HttpDownloadState.FAILED)
				|| result.getStatus().equals(HttpDownloadState.SUCCESSFUL)) {
			this.dataSetChanged();
		}

		// Only a successful download can open the single attachment directly.
		if (result.getStatus().equals(HttpDownloadState.SUCCESSFUL)) {
			this.showSingleAttachmentIfAllowed();
		}
	}
}
