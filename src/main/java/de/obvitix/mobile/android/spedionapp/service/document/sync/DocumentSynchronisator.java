/*
 * Keeps the document tree stored in DocumentContentProvider in step with the server's tree for the
 * stored vehicle and driver. doSync first compares an MD5 built from the local rows with the
 * server's tree hash, and only fetches the full tree when they differ. The fetched tree is merged
 * one level at a time: new entries are inserted, matching files are updated, directories are
 * recursed into, and leftover local entries are deleted. Entries that need driver attention are
 * collected during the merge and trigger the notification activity, which is retried every minute
 * through a Handler while it is not allowed. Listeners are told after every doSync run that does
 * not throw.
 */
package de.obvitix.mobile.android.spedionapp.service.document.sync;

import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.document.Directory;
import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.WebserviceErrorLogger;
import de.obvitix.mobile.android.spedionapp.service.communication.timeout.IncreaseHttpTimeoutAlgo;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentTreeHash;
import de.obvitix.mobile.android.spedionapp.service.document.NestedSetNode;
import de.obvitix.mobile.android.spedionapp.service.document.provider.CursorBasedStringList;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentNotificationActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentSynchronisator implements IDocumentSynchronisator
{

	private RestfulSimpexClient restfulSimpexClient;
	/**
	 * Copy-on-write, so notifyListeners can iterate while listeners are added or removed,
	 * including from inside a callback.
	 */
	private final List<IDocumentSyncListener> listeners = new CopyOnWriteArrayList<IDocumentSyncListener>();
	private IncreaseHttpTimeoutAlgo httpTimeoutAlgo;
	/**
	 * Passed as the first argument to IncreaseHttpTimeoutAlgo, ahead of the read and connect
	 * timeouts stored in preferences.
	 */
	private final int MIN_READ_TIMEOUT = 20000;
	private final ContextWrapper context;
	private final IDataProcessingServiceInterface dataProcessingService;
	/**
	 * When true, a sync that finds an unchanged tree still shows open read confirmations once; it
	 * is then cleared until setShouldPerformReadConfirmationCheck sets it again.
	 */
	private boolean performReadConfirmationCheck;
	/**
	 * A Handler created with no Looper argument binds to the constructing thread's Looper, so this
	 * object must be built on a thread that has one, and the delayed retries run on that thread.
	 */
	private Handler showNotificationHandler = new Handler();
	private final Runnable startNotificationActivityIfAllowedRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startDocumentNotificationActivityAndDelayIfNeeded();
		}
	};

	/**
	 * Builds the REST client right away, so the timeout preferences are read once at construction.
	 */
	public DocumentSynchronisator(ContextWrapper context, IDataProcessingServiceInterface dataProcessingService,
			boolean performReadConfirmationCheck)
	{
		super();
		this.context = context;
		this.dataProcessingService = dataProcessingService;
		this.performReadConfirmationCheck = performReadConfirmationCheck;
		buildRestfulSimpexClient(context);
	}

	private void buildRestfulSimpexClient(ContextWrapper context)
	{
		restfulSimpexClient = RestfulSimpexClient.createClient(context);

		httpTimeoutAlgo = new IncreaseHttpTimeoutAlgo(MIN_READ_TIMEOUT,
				PrefsHelper.loadIntPref(context, "WEBSERVICE_HTTP_READ_TIMEOUT"),
				PrefsHelper.loadIntPref(context, "WEBSERVICE_HTTP_CONNECT_TIMEOUT"));

		// Timeouts are taken from httpTimeoutAlgo, whose counter resetSyncCounters clears.
		restfulSimpexClient.overrideTimeouts(httpTimeoutAlgo);
	}

	@Override
	public void addListener(IDocumentSyncListener listener)
	{
		// Skips a listener that is already registered, so it is not called twice per sync.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void doSync()
	{
		try
		{
			Driver driver = Driver.loadFromPreference(context);
			Vehicle vehicle = Vehicle.loadFromPreference(context);
			if (vehicle != null)
			{
				// A missing driver is sent to the server as id 0.
				int driverId = (driver == null) ? 0 : driver.Id;

				if (!isDocumentTreeHashEqual(vehicle, driverId))
				{
					Directory directory = restfulSimpexClient.getDocumentTree(vehicle.Id, driverId,
							isIncludeProtectedDocuments());

					NestedSetNode rootNode = NestedSetNode.getRootAsNode(context,
							DocumentContentProvider.CONTENT_URI_BASE);
					Uri contentProviderUriBase = DocumentContentProvider.CONTENT_URI_BASE;
					// With no root row in the provider yet, the fetched root directory is inserted
					// first and the returned URI becomes the parent for the merge.
					if (rootNode == null)
					{
						contentProviderUriBase = context.getContentResolver().insert(
								DocumentContentProvider.CONTENT_URI_INSERT_ROOT, directory.getValues());
					}
					else
					{
						contentProviderUriBase = rootNode
								.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE);
					}

					insertDocumentsToContentProvider(contentProviderUriBase, directory);
					DocumentManagementLogFileWriter.writeLog("Inserted changes to ContentProvider");
				}
				else
				{
					LogEx.v("No Sync required - Hash is identical");
					// Only reached when the hashes match, so open confirmations still get a
					// reminder even though nothing changed.
					if (performReadConfirmationCheck)
					{
						notifyForOpenReadConfirmations();
						performReadConfirmationCheck = false;
					}
				}

			}
			else
			{
				LogEx.w("Kein Vehicle definiert");
			}

			// Runs whether or not a vehicle exists or the tree changed; an exception above skips
			// it and is only logged.
			notifyListeners();
		}
		catch (Exception e)
		{
			DocumentManagementLogFileWriter.writeLog("DocumentSynchronisator.doSync() error + " + e.getMessage());
			WebserviceErrorLogger.logError("DocumentSynchronisator.doSync()", e);
		}
	}

	public void insertDocumentsToContentProvider(Uri parentUri, Directory directory)
	{
		ArrayList<Document> toNotify = new ArrayList<Document>(2);

		insertDocumentsToContentProvider(parentUri, directory, toNotify);

		if (toNotify.size() > 0)
		{
			DocumentManagementLogFileWriter.writeLog("Notify for " + toNotify.size() + " new documents");
			LogEx.v("Notify:" + toNotify.size() + " New Documents");
			// One notification start covers all collected documents, however many there are.
			startDocumentNotificationActivityAndDelayIfNeeded();
			// notify only once
			performReadConfirmationCheck = false;
		}
		else
		{
			LogEx.v("No Documents to notify");
		}
	}

	/**
	 * Calls each listener's onSuccessfulFinished in registration order; with no listeners it only
	 * writes a log line.
	 */
	public void notifyListeners()
	{
		if (listeners.isEmpty())
		{
			DocumentManagementLogFileWriter.writeLog("Sync finished but no listeners added");
		}
		for (IDocumentSyncListener listener : listeners)
		{
			listener.onSuccessfulFinished();
		}
	}

	@Override
	public void removeListener(IDocumentSyncListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void resetSyncCounters()
	{
		httpTimeoutAlgo.resetCounter();
	}

	@Override
	public void setShouldPerformReadConfirmationCheck(boolean doIt)
	{
		performReadConfirmationCheck = doIt;

	}

	/**
	 * Removes the provider row; for a DocumentFile it also sets the stored file's last-modified
	 * time to now, logging any error instead of passing it on.
	 */
	private void deleteDocument(Document document)
	{
		DocumentManagementLogFileWriter.writeLog("delete Doc " + document.getName());
		ContentResolver cr = context.getContentResolver();
		cr.delete(document.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE), null, null);
		if (document instanceof DocumentFile)
		{
			try
			{
				File fileInStoage = ((DocumentFile) document).getFileInStoage();
				fileInStoage.setLastModified(DateUtilities.getActDateTime().getTime());
			}
			catch (Exception e)
			{
				DocumentManagementLogFileWriter.writeLog("errorWhileDeleting: " + e.getMessage());
				LogEx.e(e);
			}
		}
	}

	/**
	 * Loads the parent row by pid and returns its direct children in lft order, as Directory or
	 * DocumentFile depending on the row. The order matters, because the merge matches children by
	 * position.
	 */
	private List<Document> getCurrentSubDocuments(int parentPid)
	{
		List<Document> retVal = new ArrayList<Document>();
		Cursor nodeCursor = context.getContentResolver().query(DocumentContentProvider.getSingleFileURI(parentPid),
				null, null, null, "lft ASC");
		try
		{
			if (nodeCursor.moveToFirst())
			{
				NestedSetNode parentNode = new NestedSetNode(nodeCursor);
				Cursor subCursor = parentNode.getChildren(context, DocumentContentProvider.CONTENT_URI_BASE,
						"lft ASC");
				try
				{
					if (subCursor.moveToFirst())
					{
						do
						{
							if (Document.isDir(subCursor))
							{
								retVal.add(new Directory(subCursor));
							}
							else
							{
								retVal.add(new DocumentFile(subCursor));
							}
						}
						while (subCursor.moveToNext());
					}
				}
				finally
				{
					subCursor.close();
				}
			}
		}
		finally
		{
			nodeCursor.close();
		}
		return retVal;
	}

	/**
	 * Builds the local side of the hash check by walking all rows in lft order and appending name,
	 * level and hash. For files it also appends markUnread, ackActionPerformed and ackAction when
	 * present, so the hash changes when read or acknowledge state changes. A null cursor returns
	 * null, which never equals the remote hash, so a full sync follows.
	 */
	private String getDBBasedDirHash()
	{
		Cursor c = context.getContentResolver().query(DocumentContentProvider.CONTENT_URI_BASE, null, null, null,
				"lft ASC");
		if (c != null)
		{
			try
			{
				StringBuilder strB = new StringBuilder();
				if (c.moveToFirst())
				{
					do
					{
						String name = c.getString(c.getColumnIndex("name"));
						String level = c.getString(c.getColumnIndex("level"));
						String hash = c.getString(c.getColumnIndex("hash"));
						strB.append(name).append(level);
						if (hash != null)
						{
							strB.append(hash);
						}
						if (!Document.isDir(c))
						{
							int markUnreadElementIndex = c.getColumnIndex("markUnread");
							int ackActionPerformedElementIndex = c.getColumnIndex("ackActionPerformed");
							int ackActionElementIndex = c.getColumnIndex("ackAction");

							if (!c.isNull(markUnreadElementIndex) || !c.isNull(ackActionPerformedElementIndex)
									|| !c.isNull(ackActionElementIndex))
							{
								// Booleans append as "true" or "false"; null columns add nothing.
								Boolean markUnread = loadBoolean(c, markUnreadElementIndex);
								Boolean ackActionPerformed = loadBoolean(c, ackActionPerformedElementIndex);
								String ackAction = c.getString(ackActionElementIndex);
								if(markUnread != null){
									strB.append(markUnread);
								}
								if(ackActionPerformed != null){
									strB.append(ackActionPerformed);
								}
								if(ackAction != null){
									strB.append(ackAction);
								}
							}
						}
					}
					while (c.moveToNext());
				}
				return HashBuilder.getHashMD5(strB.toString());
			}
			finally
			{
				c.close();
			}
		}
		return null;

	}

	private boolean isCurrentlyAllowedToShowDocumentNotification()
	{
		// Allowed only when signed in and the action chooser is not in use, and either
		// notifications while driving are enabled or the vehicle is not currently driving.
		return PrefsHelper.loadBooleanPref(context, "SIGNEDIN")
				&& !PrefsHelper.loadBooleanPref(context, "ACTION_CHOOSER_CURRENTLY_IN_USE")
				&& (PrefsHelper.loadBooleanPref(context, "DOCUMENT_MANAGEMENT_SHOW_NOTIFICATION_WHILE_DRIVING") || !dataProcessingService
						.isDriving());
	}

	private boolean isDocumentTreeHashEqual(Vehicle vehicle, int driverId)
	{
		String dbBasedHash = getDBBasedDirHash();
		DocumentTreeHash docTreeHash = restfulSimpexClient.getDocumentTreeHash(vehicle.Id, driverId,
				isIncludeProtectedDocuments());
		// A null remote hash counts as different, so a failed hash request leads to a full tree
		// fetch.
		boolean equal = (docTreeHash != null && docTreeHash.getHash().equals(dbBasedHash));
		if (!equal)
		{
			DocumentManagementLogFileWriter.writeLog("TreeHash different Local:" + dbBasedHash + " - Remote:"
					+ (docTreeHash == null ? null : docTreeHash.getHash()));
		}

		return equal;
	}

	private boolean isIncludeProtectedDocuments()
	{
		return PrefsHelper.loadBooleanPref(context, "DOCUMENT_MANAGEMENT_PROTECTED_DOCUMENTS_ENABLED");
	}

	/**
	 * Keeps SQL NULL as null instead of false; any non-zero int is true.
	 */
	private Boolean loadBoolean(Cursor cursor, int index)
	{
		if (cursor.isNull(index))
		{
			return null;
		}
		return cursor.getInt(index) != 0;
	}

	private void notifyForOpenReadConfirmations()
	{
		CursorBasedStringList docsWithReadConfirmation = DocumentContentProvider
				.getDocumentsNamesWithReadConfirmationOrNotification(context.getContentResolver());
		// Starts at most one notification no matter how many documents are listed; the list is
		// closed afterwards.
		if (docsWithReadConfirmation.getSize() > 0)
		{
			startDocumentNotificationActivityAndDelayIfNeeded();
		}
		else
		{
			LogEx.v("No Documents with Read Confirmation1");
		}
		docsWithReadConfirmation.close();
	}

	/**
	 * Matches only the stored document at the same position with the same name, not anywhere in
	 * the list.
	 */
	private Document searchDocument(List<Document> orgList, String documentName, int index)
	{
		if (orgList != null && orgList.size() > index)
		{
			Document document = orgList.get(index);
			if (document != null && document.getName() != null && document.getName().equals(documentName))
			{
				return document;
			}
		}
		LogEx.v("DocumentManager: document wrong position: " + documentName);
		return null;
	}

	/**
	 * Merges one directory level and recurses into subdirectories, reading the parent pid from the
	 * second path segment of parentUri. Because matching is positional, local [A, B, C] against
	 * remote [A, X, B] keeps A, inserts X and B as new rows, then deletes the old B and C.
	 */
	private void insertDocumentsToContentProvider(Uri parentUri, Directory dir, List<Document> toNotify)
	{
		int parentPid = Integer.parseInt(parentUri.getPathSegments().get(1));
		List<Document> orgDocList = getCurrentSubDocuments(parentPid);
		List<Document> newDocsList = new ArrayList<Document>();
		List<Document> subDocuments = dir.getSubDocumentsSortedByHashSortId();
		Iterator<Document> subDocIterator = subDocuments.iterator();
		int index = 0;
		while (subDocIterator.hasNext())
		{
			Document subDoc = subDocIterator.next();
			Document orgDoc = searchDocument(orgDocList, subDoc.getName(), index);
			if (orgDoc == null)
			{
				ContentResolver cr = context.getContentResolver();
				// A new directory's children are all inserted in the recursive call below, since
				// its freshly inserted row has no children to match.
				Uri insert = cr.insert(DocumentContentProvider.getInsertAsChrildURI(parentPid), subDoc.getValues());
				if (subDoc instanceof Directory)
				{
					DocumentManagementLogFileWriter.writeLog("insertDirectory " + subDoc.getName()
							+ " to ContentProvider");
					insertDocumentsToContentProvider(insert, (Directory) subDoc, toNotify);
				}
			}
			else
			{
				// Recorded as matched so that it survives the deletion pass after the loop.
				newDocsList.add(orgDoc);
				if (subDoc instanceof Directory)
				{
					DocumentManagementLogFileWriter.writeLog("insertDirectory " + subDoc.getName()
							+ " to ContentProvider");
					insertDocumentsToContentProvider(
							orgDoc.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE),
							(Directory) subDoc,
							toNotify);
				}
				else
				{
					// The server entry takes local values from the stored entry before its values
					// are written back to that stored row.
					subDoc.takeLocalValuesFromOtherDocument(orgDoc);
					ContentResolver cr = context.getContentResolver();
					cr.update(orgDoc.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE),
							subDoc.getValues(),
							"documentId = " + orgDoc.getCustomerTreeEntryId(), null);

				}
			}
			index++;

			// Checked for every remote entry, new or existing, and also for entries in
			// subdirectories, through the shared toNotify list.
			if (subDoc.needsDriverNotification() || subDoc.hasUndoneAcknowledgeAction())
			{
				toNotify.add(subDoc);
			}
		}
		// Whatever local entries were not matched at this level are deleted with their rows.
		orgDocList.removeAll(newDocsList);
		Iterator<Document> it = orgDocList.iterator();
		while (it.hasNext())
		{
			Document docToDelete = it.next();
			LogEx.v("Docs To Delete= " + docToDelete.getName());
			deleteDocument(docToDelete);
		}
	}

	private void startDocumentNotificationActivityAndDelayIfNeeded()
	{
		// Cancels any pending retry first, so at most one delayed attempt is queued.
		showNotificationHandler.removeCallbacks(startNotificationActivityIfAllowedRunnable);

		if (isCurrentlyAllowedToShowDocumentNotification())
		{
			Intent deIntent = new Intent();
			deIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			deIntent.setClass(context, DocumentNotificationActivity.class);
			context.startActivity(deIntent);
		}
		else
		{
			DocumentManagementLogFileWriter.writeLog("Postpone Document Notification");
			// Tries again after 60000 ms (one minute), repeating until notifications are allowed.
			showNotificationHandler.postDelayed(startNotificationActivityIfAllowedRunnable, 60000);
		}
	}

}
