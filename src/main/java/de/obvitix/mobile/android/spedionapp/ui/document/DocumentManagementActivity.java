/*
 * Lists one level of a document tree from a content provider and lets the driver open files, go
 * into directories, search by name and send read confirmations. Each directory level is a new
 * instance of this activity, started with the parent node and the path so far as intent extras.
 * The list comes from a loader that reads either the parent's direct children or, while search
 * text is present, every descendant whose name matches. A confirmation starts in
 * onDocumentDeliveryReceiptClicked, runs through the ActionChooser and ends in onActionChosen,
 * which sends a bundle and marks the document acknowledged. Two document fields are kept across
 * recreation in the saved-instance bundle.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.document.Directory;
import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentConfirmationMessageBuilder;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.document.ReadConfirmationActionDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.document.ReadConfirmationInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.NestedSetNode;
import de.obvitix.mobile.android.spedionapp.service.document.cleanup.DocumentCleaner;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenHandler;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListenerWithFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ParcelableSingleChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class DocumentManagementActivity extends AbstractActionDataServiceClient implements
        LoaderManager.LoaderCallbacks<Cursor>, IDocumentActivity,
        IOnActionChosenHandler,
        OnSingleChoiceDialogListenerWithFragment,
        ObvitixTextDialogFragment.DialogFragmentListener {

    private static final long serialVersionUID = 4685955063675825691L;
    private static final String TAG_START_READ_RECEIPT_DIALOG = "START_READ_RECEIPT_DIALOG";
    /**
     * Loader ids that onCreateLoader switches on: DEFAULT_LOADER reads direct children and
     * FILTER_LOADER reads matching descendants.
     */
    private static final int DEFAULT_LOADER = 11;
    private static final int FILTER_LOADER = 12;
    /**
     * Bundle key that setFilteredLoader uses to pass the search text to onCreateLoader.
     */
    private static final String FILTER = "Filter";
    /**
     * Intent extra holding the serialized NestedSetNode of the directory to show; if it is absent,
     * the root level is shown.
     */
    public static final String PARENT = "PARENT_ID";
    public static final String EXTRA_OPEN_PARENT_OF_DOCUMENT = "EXTRA_OPEN_PARENT_OF_DOCUMENT";
    public static final String EXTRA_FILTER_FOR_NAME = "EXTRA_FILTER_FOR_NAME";
    /**
     * Intent extra holding the path prefix ending in "/"; setPathName appends it to currentPath.
     */
    public static final String PATHNAME = "PATHNAME";
    public static final String EXTRA_FILE_TO_OPEN = "FILE_NAME";
    private CursorAdapter adapter;
    /**
     * Empty at the root; otherwise each segment is followed by "/", e.g. "a/b/". isInRoot and the
     * visibility of the back row depend on it being empty.
     */
    private String currentPath = "";
    public static final int FILE_OPEN_DIALOG_ID = 123;
    /**
     * Document whose read confirmation is in progress, set in onDocumentDeliveryReceiptClicked and
     * read in onActionChosen. It is saved in onSaveInstanceState so the confirmation can finish
     * after recreation.
     */
    private DocumentFile documentForConfirmationAction;
    /**
     * Last document opened. onResumeFragments checks it once to offer the read confirmation and
     * then clears it.
     */
    private Document documentCurrentlyOpened;
    private final String TAG_READ_OR_CONFIRM = "ReadOrConfirm";

    private static final String SAVE_DOCUMENT_ID_CONFIRMATION_ACTION = "SAVE_DOCUMENT_ID_CONFIRMATION_ACTION";
    private static final String SAVE_DOCUMENT_ID_CURRENTLY_OPENED = "SAVE_DOCUMENT_ID_CURRENTLY_OPENED";

    /**
     * Sort order: directories first (isDirectory descending), then alphabetically by name.
     */
    private final static String DOCUMENT_ORDER = "isDirectory DESC, name ASC";

    /**
     * Returns the second-to-last segment of currentPath. For "a/b/", split gives ["a","b"] because
     * trailing empty strings are dropped, so the result is "a". For "a/", split gives ["a"], so
     * the result is null.
     */
    public String getCurrentDirectoryParentName() {
        if (currentPath != null && currentPath.contains("/")) {
            String[] pathNames = currentPath.split("/");
            if (pathNames.length > 1) {
                return pathNames[pathNames.length - 2];
            }
        }

        return null;
    }

    /**
     * Only reveals the warning; without storage the view keeps the visibility set in the layout.
     */
    private void checkSDCard() {
        if (!DeviceInfoHelper.hasSDStorage()) {
            findViewById(R.id.no_sd_card_warning).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The root level uses the static root-children loader and deeper levels use the parent node's
     * children loader. Both query the all-files URI in DOCUMENT_ORDER.
     */
    private CursorLoader getDefaultCursor() {
        CursorLoader cursorLoader;
        NestedSetNode parent = this.getParentNode();

        if (parent == null) {
            cursorLoader = NestedSetNode.getChildrenOfRoot(this,
                    DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, DOCUMENT_ORDER);
        } else {
            cursorLoader = parent.getChildrenLoader(this,
                    DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, DOCUMENT_ORDER);
        }

        return cursorLoader;
    }

    private EditText getEditTextSearch() {
        return (EditText) this.findViewById(R.id.et_search);
    }

    /**
     * A null or empty filter falls back to the default children list, so clearing the search box
     * restores the normal view. A non-empty filter matches names containing the text anywhere in
     * the subtree below the current node, or in the whole tree at the root. For example, "ab"
     * becomes name LIKE '%ab%'.
     */
    private CursorLoader getFilterCursor(String filter) {
        if (filter != null && !filter.equals("")) {
            NestedSetNode nestedSetNode = this.getParentNode();

            // quotes are doubled so the typed text stays inside the SQL string literal
            String selection = "name LIKE '%" + filter.replace("'", "''") + "%'";
            LogEx.v("getFilterCursor - Where " + selection);

            if (nestedSetNode == null) {
                return NestedSetNode.getAllDescendantsOfRootLoader(this,
                        DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, selection, DOCUMENT_ORDER);
            } else {
                return nestedSetNode.getAllDescendantsLoader(this,
                        DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, selection, DOCUMENT_ORDER);
            }
        } else {
            LogEx.v("getFilterCursor - Default");
            return this.getDefaultCursor();
        }

    }

    /**
     * A null result means this instance shows the root level.
     */
    private NestedSetNode getParentNode() {
        if (getIntent() != null && getIntent().hasExtra(PARENT)) {
            return (NestedSetNode) getIntent().getSerializableExtra(PARENT);
        } else {
            return null;
        }
    }

    private void initDocumentAdapter() {
        // The adapter starts without a cursor; onLoadFinished swaps in each cursor the loader
        // delivers.
        getSupportLoaderManager().initLoader(DEFAULT_LOADER, null, this);
        adapter = new DocumentCursorAdapter(this, null);
        ListAdapterHelper.setListAdapter(this, adapter);

        ListView lv = ListAdapterHelper.getListView(this);
        lv.setTextFilterEnabled(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The id is the row id from the cursor adapter and is used as the document id for
                // a fresh single-row query.
                onDocumentClick(id);
            }

        });
        // The search watcher is attached only after the adapter exists, because setFilteredLoader
        // ignores changes while the adapter is null.
        this.setTextFilter();
    }

    /**
     * Queries the single row by id instead of reading the list cursor. A directory opens a new
     * level, with the path extended by its name and "/". A file goes through showDocument. If no
     * row is found, nothing happens. The cursor is closed in finally on every path.
     */
    private void onDocumentClick(long documentId) {

        Cursor documentCursor = getContentResolver().query(DocumentContentProvider.getSingleFileURI(documentId), null, null, null, null);
        if (documentCursor != null) {
            try {
                if (documentCursor.moveToFirst()) {
                    if (Document.isDir(documentCursor)) {
                        Directory d = new Directory(documentCursor);
                        showChildren(d, currentPath + d.getName() + "/");
                    } else {
                        showDocument(new DocumentFile(documentCursor));
                    }
                }
            } finally {
                documentCursor.close();
            }
        }
    }

    /**
     * Records the document so onResumeFragments can offer a read confirmation on return. On the
     * first open only, it sets the opened flag, clears the notify-driver flag and writes both to
     * the provider by updating the row whose documentId equals the customer tree entry id. Later
     * opens skip the write.
     */
    private void openDocument(final DocumentFile document) {
        documentCurrentlyOpened = document;
        if (!document.isOpenedOnceAtLeast()) {
            document.setOpenedOnceAtLeast(true);
            ReadConfirmationInfo info = document.getReadConfirmationInfo();
            if (info != null) {
                info.setNotifyDriver(false);
            }
            this.getContentResolver().update(document.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE), document.getValues(), "documentId = " + document.getCustomerTreeEntryId(), null);
        }
        DocumentShowDialog.getInstance(this).show(document, FILE_OPEN_DIALOG_ID, null);
    }

    /**
     * restartLoader discards the previous filter results and rebuilds them with the new text.
     * Calls made before the adapter exists are dropped.
     */
    private void setFilteredLoader(String filter) {

        if (adapter == null) {
            return;
        } else {
            Bundle params = new Bundle();
            params.putString(FILTER, filter);
            getSupportLoaderManager().restartLoader(FILTER_LOADER, params, this);
        }
    }

    /**
     * Appends the PATHNAME extra to currentPath. At the root the back row is hidden; otherwise the
     * path is shown as text.
     */
    private void setPathName() {
        if (getIntent() != null && (getIntent().hasExtra(PATHNAME) && getIntent().getStringExtra(PATHNAME) != null)) {
            currentPath += getIntent().getStringExtra(PATHNAME);
        }

        if (currentPath == null || currentPath.length() == 0) {
            (this.findViewById(R.id.document_layout_directory_back)).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) findViewById(R.id.txt_document_path);
            txt.setText(currentPath);
        }
    }

    private void setTextFilter() {

        ListView lv = ListAdapterHelper.getListView(this);
        // The list's own text filtering stays off; searching goes through the filter loader
        // instead.
        lv.setTextFilterEnabled(false);

        EditText filterTextBox = this.getEditTextSearch();
        filterTextBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit restarts the filter loader, including deleting back to empty, which
                // loads the default children list.
                setFilteredLoader(s.toString());
            }
        });
    }

    /**
     * Each directory opens a new activity instance instead of reloading this one; onClickBack
     * finishes it to return to the previous level.
     */
    private void showChildren(NestedSetNode parent, String pathName) {
        Intent intent = new Intent();
        intent.putExtra(PARENT, parent);
        intent.putExtra(PATHNAME, pathName);
        this.startActivity(DocumentManagementActivity.class, intent);
    }

    /**
     * If the document was opened before and still has an outstanding acknowledge action, the
     * driver chooses between opening it and confirming it. Both entries carry the document, and
     * onChoice tells them apart by the confirmation label. Otherwise the document opens directly.
     */
    private void showDocument(final DocumentFile doc) {
        if (doc.hasUndoneAcknowledgeAction() && doc.isOpenedOnceAtLeast()) {
            final String[] options = {getString(R.string.document_read_confirmation_open_document),
                    getString(R.string.document_read_confirmation_read_confirmation)};
            SingleChoiceDialogFragment.newInstance(getString(R.string.document_read_confirmation_choice_title), new ParcelableSingleChoiceElement[]{new ParcelableSingleChoiceElement(options[0], doc),
                    new ParcelableSingleChoiceElement(options[1], doc)}).show(getSupportFragmentManager(), TAG_READ_OR_CONFIRM);
        } else {
            openDocument(doc);
        }
    }

    private void triggerProtectedDocumentCleanup() {
        DocumentCleaner cleaner = new DocumentCleaner(this);
        cleaner.doCleanupOfProtectedDocuments(true);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_title_activity_documents);
    }

    @Override
    public ContextWrapper getContext() {
        return this;
    }

    /**
     * Builds the confirmation message for documentForConfirmationAction, sends it as a process
     * bundle and logs it. If building or sending throws IOException, the method returns before the
     * update, so ackActionPerformed is set only after a successful send.
     */
    @Override
    public void onActionChosen(Action act, ActionDefinition actionDefinition) {
        LogEx.v("ActionChosen");
        try {
            DocumentConfirmationMessageBuilder builder = new DocumentConfirmationMessageBuilder(act);
            process(new SendProcessBundle(builder.fillActionWithInformation(this.documentForConfirmationAction)).buildBundle());
            DocumentManagementLogFileWriter.writeLog("send Document read confirmation: " + documentForConfirmationAction.getName());
        } catch (IOException e) {
            LogEx.e(e);
            return;
        }
        // save to database
        ContentValues value = new ContentValues();
        value.put("ackActionPerformed", true);
        this.getContentResolver().update(documentForConfirmationAction.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE), value, null, null);
    }

    @Override
    public void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity context, ActionChooserInfos actionChooserInfos) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        final ActionChooser ac = ActionChooser.getInstance(this, this, this);
        // The ActionChooser inspects the result before the superclass sees it.
        ac.analyseActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The confirmation entry starts the confirmation flow; any other choice opens the document.
     */
    @Override
    public void onChoice(String dialogId, Object data, String tag) {

        if (dialogId.equals(getString(R.string.document_read_confirmation_read_confirmation))) {
            onDocumentDeliveryReceiptClicked((DocumentFile) data);
        } else {
            openDocument((DocumentFile) data);
        }
    }

    @Override
    public void onClick(String dialogId, Object data, String tag) {

    }

    public void onClickBack(View v) {
        this.finish();
    }

    /**
     * A file named in EXTRA_FILE_TO_OPEN is opened before the layout is set. setPathName runs
     * before the adapter is set up. On restore, if the saved value for the opened document is not
     * a Document, the cast fails. The exception is reported with the node's id and class, and the
     * field stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nameOfFileToOpen = getIntent().getStringExtra(EXTRA_FILE_TO_OPEN);
        if (nameOfFileToOpen != null && !nameOfFileToOpen.isEmpty()) {
            DocumentManagementFileOpenHelper.openDocumentWithName(this, nameOfFileToOpen, 3027, true);
        }
        this.setContentView(R.layout.layout_document_management_activity);

        checkSDCard();
        setPathName();
        initDocumentAdapter();

        // restore field members
        if (savedInstanceState != null) {
            documentForConfirmationAction = (DocumentFile) savedInstanceState.get(SAVE_DOCUMENT_ID_CONFIRMATION_ACTION);
            try {
                documentCurrentlyOpened = (Document) savedInstanceState.getSerializable(SAVE_DOCUMENT_ID_CURRENTLY_OPENED);
            } catch (ClassCastException e) {
                NestedSetNode nested = (NestedSetNode) savedInstanceState.getSerializable(SAVE_DOCUMENT_ID_CURRENTLY_OPENED);
                if (nested != null) {
                    CrashHandler.getInstance().logException(new ClassCastException("Could not cast nestedSetNode " + nested.id + " " + nested.getClass().getName()));
                } else {
                    CrashHandler.getInstance().logException(new ClassCastException("Could not cast nestedSetNode null"));
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // FILE_OPEN_DIALOG_ID yields a progress dialog that cannot be cancelled. Other ids are
        // offered to the ActionChooser, and if it has no dialog for the id, the superclass handles
        // it.
        if (id == FILE_OPEN_DIALOG_ID) {
            final DocumentShowDialog documentShowDialog = DocumentShowDialog.getInstance(this);
            ProgressDialog progress = new ProgressDialog(this);
            progress.isIndeterminate();
            //noinspection deprecation
            progress.setTitle("Bitte warten...");
            //noinspection deprecation
            progress.setMessage("Die Datei wird geöffnet.");
            progress.setCancelable(false);
            return progress;
        } else {
            final ActionChooser actionChooser = ActionChooser.getInstance(this, this, this);
            final Dialog dialog = actionChooser.getDialoge(id);
            if (dialog != null) {
                return dialog;
            } else {
                return super.onCreateDialog(id);
            }
        }
    }

    /**
     * FILTER_LOADER reads its text from params, which setFilteredLoader always supplies. Any
     * unknown id falls back to the default list.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle params) {
        if (loaderId == DEFAULT_LOADER) {
            return this.getDefaultCursor();
        } else if (loaderId == FILTER_LOADER) {
            return this.getFilterCursor(params.getString(FILTER));
        } else {
            return this.getDefaultCursor();
        }
    }

    @Override
    public void onDataServiceConnected() {
        //NOOP
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * The document comes from the fragment arguments rather than a field, because
     * onResumeFragments cleared the field before showing the dialog.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (dialog.getTag().equals(TAG_START_READ_RECEIPT_DIALOG)) {
            Bundle arguments = dialog.getArguments();
            onDocumentDeliveryReceiptClicked((DocumentFile) arguments.getSerializable(SAVE_DOCUMENT_ID_CURRENTLY_OPENED));
        }
    }

    /**
     * Proceeds only if the acknowledge action is outstanding and the document was opened before;
     * otherwise the request falls back to showDocument. The action definition is looked up by the
     * document's acknowledge label in an XML list stored in preferences. If there is no stored
     * list or no matching label, an error dialog names the action and nothing is sent. Any
     * exception is logged and nothing is sent.
     */
    @Override
    public void onDocumentDeliveryReceiptClicked(DocumentFile document) {
        if (document.hasUndoneAcknowledgeAction() && document.isOpenedOnceAtLeast()) {
            try {
                ActionChooser actionChooser = ActionChooser.getInstance(this, this, this);
                String action = document.getAcknowledgeAction();
                String xml = PrefsHelper.loadPref(this, "DOCUMENT_MANAGEMENT_READ_CONFIRMATION_ACTION_DEFINITION");
                ActionDefinition definition = null;
                try {
                    if (xml != null && xml.length() > 0) {
                        ReadConfirmationActionDefinitionList definitionList = SimpleXMLSerializer.deserializeFromString(ReadConfirmationActionDefinitionList.class, xml);
                        definition = definitionList.loadDefinitionWithLabel(action);
                    }
                    if (definition == null) {
                        String text = MessageFormatWithQuoteEscaping.format(getString(R.string.document_read_confirmation_definition_not_found), action);
                        final TextDialog dialog = TextDialog.get(this, getString(R.string.error), text, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.show();
                        return;
                    }
                } catch (Exception e) {
                    LogEx.e(e);
                    return;
                }
                this.documentForConfirmationAction = document;
                final HashMap<String, String> extraVariables = new HashMap<String, String>();
                // The document name is passed in double quotes as the signature variable, e.g.
                // report.pdf becomes "report.pdf" including the quotes.
                extraVariables.put("EXTRA_SIGNATURE_CONTENT_VARIABLE", "\"" + document.getName() + "\"");
                ActionChooserInfos chooserInfos = ActionChooserInfos.getDefaultActionChooserInfos();
                // The chooser later calls onActionChosen, which reads
                // documentForConfirmationAction as set just above.
                actionChooser.processActionDefinition(null, definition, "1", 0, this, extraVariables, chooserInfos, false);
            } catch (Exception e) {
                LogEx.e(e);
            }
        } else {
            this.showDocument(document);
        }
    }

    @Override
    public void onHomeClick() {
        super.onHomeClick();
        triggerProtectedDocumentCleanup();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Clears the adapter's cursor when the loader's data is reset.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    /**
     * The extra stays in the intent, so each resume fills the search box with that name and
     * filters the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_FILTER_FOR_NAME)) {
            String filterName = intent.getStringExtra(EXTRA_FILTER_FOR_NAME);
            EditText editText = findViewById(R.id.et_search);
            editText.setText(filterName);
            if (filterName != null) {
                setFilteredLoader(filterName);
            }
        }
    }

    /**
     * Dialog fragments are shown here, once fragment state is resumed. The field is cleared first
     * so the same document is not offered again on the next resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (documentCurrentlyOpened != null && documentCurrentlyOpened.hasUndoneAcknowledgeAction()) {
            Bundle args = new Bundle();
            args.putSerializable(SAVE_DOCUMENT_ID_CURRENTLY_OPENED, documentCurrentlyOpened);
            DialogFragment dialog = ObvitixTextDialogFragment.newInstance(getString(R.string.document_read_confirmation_read_confirmation), MessageFormatWithQuoteEscaping.format(getString(R.string.document_read_confirmation_text), documentCurrentlyOpened.getName()),
                    getString(R.string.document_read_confirmation_now), getString(R.string.document_read_confirmation_later), args);
            // reset member variable to not confirm the deliver receipt again
            documentCurrentlyOpened = null;
            dialog.show(getSupportFragmentManager(), TAG_START_READ_RECEIPT_DIALOG);
        }
    }

    /**
     * Both document fields are written so onCreate can restore them after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SAVE_DOCUMENT_ID_CONFIRMATION_ACTION, documentForConfirmationAction);
        outState.putSerializable(SAVE_DOCUMENT_ID_CURRENTLY_OPENED, documentCurrentlyOpened);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSingleChoiceDialogBackPressed(String dialogId) {
        //NOOP
    }

    @Override
    protected void onStart() {
        // Binds the ActionChooser to this activity before starting; onStop releases those
        // references.
        ActionChooser.getInstance(this, this, this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActionChooser.removeReferencesToActivity(this);
        // Cleanup runs only when a root-level instance is finishing, not for subdirectory levels
        // or a stop without finishing.
        if (isInRoot() && isFinishing()) {
            triggerProtectedDocumentCleanup();
        }
    }

    public boolean isInRoot() {
        return currentPath == null || currentPath.length() == 0;
    }

    /**
     * This activity requests no data types and supplies no bundle visitors, so the three hooks
     * return null.
     */
    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

}
