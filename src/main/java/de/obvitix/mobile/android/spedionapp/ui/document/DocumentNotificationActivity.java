/*
 * Lists the documents that still have an open read confirmation or notification, and sends a
 * received-notification action for the new ones. Each onResume rebuilds the list from the content
 * provider and finishes at once if the list is empty. Otherwise it sets a header with the count
 * and posts a runnable that sends one ReceivedDocumentNotification action per document flagged as
 * needing driver notification, but only while the SIGNEDIN preference is true. Rows are drawn by a
 * custom view binder. Tapping a row walks the document's parents to build a folder path and opens
 * the document management screen filtered to that name.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.document.CursorBasedDocumentList;
import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentConfirmationMessageBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.NestedSetNode;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationContent;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DocumentNotificationActivity extends AbstractActionDataServiceClient {

	/**
	 * Map key under which each row stores its Document, and the only key the adapter binds, to
	 * R.id.notificationContentView.
	 */
	public static final String CONTENT = "CONTENT";

	private SimpleAdapter adapter = null;
	/**
	 * Backing list of the adapter, one map per document; onResume clears and refills it.
	 */
	private final List<Map<String, Object>> map = new LinkedList<Map<String, Object>>();

	private SimpleAdapter.ViewBinder viewBinder = createViewBinder();

	/**
	 * Forwards each ActionGetBundle to the inherited processActionGetBundle.
	 */
	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

		@Override
		public void visit(ActionGetBundle getBundle) {
			LogEx.v("Get Action Bundle;");

			processActionGetBundle(getBundle);
		}

	};
	
	/**
	 * No entries are added to this list in this class, so getDataTypes hands out an empty list.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
	
		private static final long serialVersionUID = 7502183679063594063L;
	};

	/**
	 * Sends one received-notification action per document, building a fresh action for each one
	 * and processing it through the enclosing activity.
	 */
	private class SendNotificationResponseRunnable implements Runnable {

		private final List<Document> documents;
		private final ContextWrapper context;

		@Override
		public void run() {
			boolean loadBooleanPref = PrefsHelper.loadBooleanPref(context,
					"SIGNEDIN");
			// Nothing is sent unless the SIGNEDIN preference is true.
			if (loadBooleanPref && documents != null) {
				for (Document d : documents) {
					try {
						DocumentManagementLogFileWriter
								.writeLog("send Document notification response: "
										+ d.getName());
						LogEx.i("send Document notification response: "
								+ d.getName());
						Action action = ActionDefinitionBuilder.getInstance(
								context).getStaticActionDefinition(
								StaticActionDefinitionTypes.ReceivedDocumentNotification)
								.getAction(context);
						DocumentConfirmationMessageBuilder documentConfirmationMessageBuilder = new DocumentConfirmationMessageBuilder(
								action);
						DocumentNotificationActivity.this
								.process(new SendProcessBundle(documentConfirmationMessageBuilder
										.fillActionWithInformation(d)).buildBundle());
					} catch (IOException e) {
						DocumentManagementLogFileWriter.writeLog("Error: "
								+ d.getName() + " " + e.getMessage());
						LogEx.e(e);
					}
				}
			}

		}

		private SendNotificationResponseRunnable(List<Document> documents,
				ContextWrapper context) {
			super();
			this.documents = documents;
			this.context = context;
		}
	}

	@Override
	protected String getActionBarTitle() {

		return getString(R.string.document_notification_title);

	}

	@Override
	public List<DataType> getDataTypes() {
		return DocumentNotificationActivity.dataTypes;
	}

	protected void setIcon(View view, NotificationContent notificationContent) {
		ImageView imageView = (ImageView) view
				.findViewById(R.id.imageView1);
		// A null or empty icon name hides the image with GONE so it takes no layout space;
		// otherwise the drawable is resolved by name.
		if (notificationContent.getIcon() != null
				&& !notificationContent.getIcon().equals("")) {
			imageView.setImageResource(RessourcesHelper
					.getDrawableIdByName(notificationContent.getIcon(), this));
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	protected void setText(View view, NotificationContent notificationContent) {
		((TextView) view.findViewById(R.id.textView1)).setText(notificationContent.getText());
	}

	protected void setTextSize(View view, float textSize) {
		((TextView) view.findViewById(R.id.textView1))
				.setTextSize(textSize);
	}
	
	/**
	 * Reuses the row whose stored Document equals the given one, so a duplicate in the source list
	 * updates that row instead of adding a second one; new documents are appended at the end.
	 */
	private void addItem(final Document notificationContent) {

		Map<String, Object> findMapByContent = findMapByContent(notificationContent);
		if (findMapByContent == null) {
			findMapByContent = new HashMap<String, Object>();

			map.add(findMapByContent);
		}
		findMapByContent.put(CONTENT, notificationContent);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds only Document values and returns true for them so SimpleAdapter skips its default
	 * binding; for any other value it returns false.
	 */
	private SimpleAdapter.ViewBinder createViewBinder() {
		return new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
			    boolean viewWasProcessed = false;
				if (data instanceof Document) {
					final Document notificationContent = (Document) data;
					
					TextView textView = (TextView) view.findViewById(R.id.textViewDocumentName);
					textView.setText(notificationContent.getName());
					
					// This text is set when the flag is true and cleared otherwise.
					textView = (TextView) view.findViewById(R.id.textViewReadConfirmation);
					// The confirmation text must be cleared explicitly because list rows can be
					// reused for other documents.
					if (notificationContent.hasUndoneAcknowledgeAction()) {
						textView.setText(R.string.document_notification_text_confirmation_requested);
					} else {
						textView.setText("");
					}
					
					View.OnClickListener onClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NestedSetNode documentIntern = notificationContent;
							
							// Ordering by lft ascending lists the ancestors from the outermost
							// node inward, as in a nested set.
							Cursor parents = documentIntern.getParents(
									DocumentNotificationActivity.this,
									DocumentContentProvider.CONTENT_URI_BASE, 
									null, 
									"lft ASC");
							
							StringBuilder pathBuilder = new StringBuilder(32);
							Document currentDocument = null;
							if (parents.moveToFirst()) {
								do {
									// After the loop currentDocument holds the last row, the
									// innermost ancestor, which becomes PARENT_ID; with no rows it
									// stays null.
									currentDocument = new Document(parents);
									pathBuilder.append(currentDocument.getName()).append("/");
									
								} while (parents.moveToNext());
							}
							parents.close();
							
							// Example: parents Root, Tours, Week give "Root/Tours/Week/"; "/" is
							// at index 4, so deleting up to index 5 leaves "Tours/Week/". An empty
							// builder gives -1 and an empty first name gives 0, and both leave the
							// path unchanged.
							int index = pathBuilder.indexOf("/");
							if (index > 0) {
								// drop the first (root) path segment
								pathBuilder.delete(0, index + 1);
							}
							
							Intent intent = new Intent(DocumentNotificationActivity.this, DocumentManagementActivity.class);
							intent.putExtra("PARENT_ID", currentDocument);
							intent.putExtra("PATHNAME", pathBuilder.toString());
							intent.putExtra("EXTRA_FILTER_FOR_NAME", notificationContent.getName());
							DocumentNotificationActivity.this.startActivity(intent);
						}
					};
					
					view.setOnClickListener(onClickListener);
					viewWasProcessed = true;
					
				}
				return viewWasProcessed;
			}

		};
	}

	private Map<String, Object> findMapByContent(NestedSetNode content) {
		for (Map<String, Object> m : map) {
			Object srcContent = m.get(CONTENT);
			// Every entry got CONTENT from addItem before it was added, so srcContent is not null
			// here.
			if (srcContent.equals(content)) {
				return m;
			}
		}

		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {

		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {

		return getBundleVistor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DocumentManagementLogFileWriter
				.writeLog("NotificationActivity created:" + this);
		setContentView(R.layout.layout_document_notification_activity);

		// The adapter, its binder and the list are set up before the superclass onCreate runs.
		adapter = new SimpleAdapter(this, map,
				R.layout.layout_document_notification_activity_list_item,
				new String[] { CONTENT }, new int[] { R.id.notificationContentView });
		adapter.setViewBinder(viewBinder);
		ListAdapterHelper.setListAdapter(this, adapter);

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is rebuilt from the provider on each resume, so rows always reflect current
		// data.
		map.clear();

		CursorBasedDocumentList docsWithOpenConfNot = DocumentContentProvider
				.getDocumentsWithOpenReadConfirmationOrNotification(
						this.getContentResolver());
		// A null result leaves the list empty without finishing the activity.
		if (docsWithOpenConfNot != null) {
			if (docsWithOpenConfNot.getSize() == 0) {
				// if no notifications are available call finish
				finish();
				return;
			}

			Iterator<Document> iterator = docsWithOpenConfNot.iterator();
			while (iterator.hasNext()) {
				addItem(iterator.next());
			}

			setHeaderText(docsWithOpenConfNot);
			sendNotificationResponseForNewDocuments(docsWithOpenConfNot);
		}


		adapter.notifyDataSetChanged();
	}

	private void setHeaderText(CursorBasedDocumentList docsWithOpenConfNot) {
		TextView header = (TextView) findViewById(R.id.header_new_documents);
		int size = docsWithOpenConfNot.getSize();
		// A count of 1 uses the singular header; 0 never gets here because onResume finishes
		// first.
		if (size > 1) {
			header.setText(MessageFormatWithQuoteEscaping.format(
					getString(R.string.document_notification_header_multiple),
					size));
		} else {
			header.setText(R.string.document_notification_header_single);
		}
	}

	public void onOkClick(View v) {
		finish();
	}

	private void sendNotificationResponseForNewDocuments(
			CursorBasedDocumentList docsWithOpenConfNot) {
		List<Document> loadedElements = docsWithOpenConfNot
				.getLoadedElements();

		// Removes, in place, every loaded document that does not need a driver notification, so
		// only those that do are sent.
		Iterator<Document> iterator = loadedElements.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().needsDriverNotification() == false) {
				iterator.remove();
			}
		}

		// A Handler created without a Looper uses the current thread's Looper, so the sends run
		// after onResume returns.
		Handler handler = new Handler();
		handler.post(new SendNotificationResponseRunnable(loadedElements, this));

	}

	@Override
	public void onDataServiceConnected() {
		// nothing to do
	}
}
