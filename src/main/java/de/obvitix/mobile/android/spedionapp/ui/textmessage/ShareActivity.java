/*
 * Receives files shared from other apps through send intents, copies each one that fits the size
 * limit into local attachment storage, merges them into the saved message draft and then opens the
 * message editor. Loading the draft and copying the files run asynchronously. Each callback (draft
 * loaded, file copied, file too big, stream unreadable) runs the completion check, which acts only
 * once the draft is present and every expected stream is either copied or rejected as too big.
 * Saving the draft triggers onDraftSaved, which checks the sign-in flag, warns about rejected
 * files through a dialog and then starts the editor or finishes.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentLogger;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.util.file.AsyncFileCopyTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the copy, draft and dialog listener interfaces so that the copy task, the draft
 * serializer and the dialogs all report back to this activity.
 */
public class ShareActivity extends FragmentActivity
        implements AsyncFileCopyTask.OnFilesCopiedListener,
        MessageDataSerializer.MessageDraftListener,
        ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick {

    /**
     * Boolean extra set to true on the intent that opens MessageWriteActivity, marking that the
     * editor was started from a share.
     */
    public final static String CALLED_FROM_SHARE_ACTIVITY = "CALLED_FROM_SHARE_ACTIVITY";
    private final static String LOADER_ARG_ATTACHMENT = "attachment";

    /**
     * Request codes matched in onActivityResult: the login result reruns the completion check, and
     * the write result finishes this activity.
     */
    private final static int LOGIN_RESULT = 1345;
    private final static int MESSAGE_WRITE_RESULT = 1457;

    /**
     * Fragment tags of the two dialogs; onDialogAction tells them apart by tag, so any action on
     * the logged-off dialog finishes and any action on the size warning opens the editor.
     */
    private final static String TAG_LOGGED_OFF = "TAG_LOGGED_OFF";
    private final static String TAG_TOO_BIG_FILES = "TAG_TOO_BIG_FILES";

    /**
     * Number of shared streams still expected; set from the intent and lowered by one for each
     * stream that cannot be opened, so the completion check can compare it with copied plus
     * rejected files.
     */
    private volatile int fileLoaders = 0;
    /**
     * Attachments rejected for exceeding the size limit; they count as handled in the completion
     * check, and their names go into the warning dialog.
     */
    private volatile ArrayList<LocalAttachment> tooBigFiles = new ArrayList<>();
    /**
     * Attachments copied to local storage, one per file reported by the copy task.
     */
    private volatile ArrayList<IAttachment> attachmentsFromShare = new ArrayList<>();
    /**
     * Stays null until onDraftLoaded; while it is null the completion check does nothing.
     */
    private volatile MessageDataSerializer.MessageDraftListener.MessageData draft = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // try to load draft
        new MessageDataSerializer(this).load();

        // Shared streams are read from the intent only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            addSharedAttachmentsFromIntent(getIntent());
        }

        // Runs the check here as well; it returns at once while draft is still null.
        checkStartMessageWriteActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // the current state is saved into outState
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogEx.d("ShareActivity onActivityResult() with requestCode: " + requestCode + " and resultCode: " + resultCode);

        switch (requestCode) {
            case LOGIN_RESULT:
                // A retry happens only with a positive result and the stored sign-in flag set;
                // otherwise the activity is left as it is.
                if (resultCode == RESULT_OK && isLoggedIn()) {
                    LogEx.d("ShareActivity started and user is logged in!");
                    checkStartMessageWriteActivity();
                } else {
                    LogEx.d("Login not successful!");
                }
                break;

            case MESSAGE_WRITE_RESULT:
                // Whatever the result, returning from the message editor closes this activity.
                finish();
                break;
        }
    }

    /**
     * Wraps the URI in a LocalAttachment in URI_ONLY state and starts a loader, whose result is
     * read in onLoadFinished for its name and size.
     */
    private void addAttachment(Uri localUri, String contentType) {
        LocalAttachment attachment = new LocalAttachment();
        attachment.state = LocalAttachment.LoadingState.URI_ONLY;
        attachment.uri = localUri;

        attachment.contentType = contentType;
        // The attachment's hash code serves as loader id, so each attachment is registered under
        // its own id.
        attachment.loaderId = attachment.hashCode();

        initAttachmentInfoLoader(attachment);
    }

    /**
     * Returns true for ACTION_SEND and ACTION_SEND_MULTIPLE even when no stream extra is present;
     * onCreate ignores the return value. Other actions leave fileLoaders at 0.
     */
    private boolean addSharedAttachmentsFromIntent(Intent intent) {
        boolean result = false;

        String action = intent.getAction();
        if (isSendAction(action)) {
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action)) {
                // ACTION_SEND carries at most one stream, so one result is expected if it is set.
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    fileLoaders = 1;
                    addAttachment(uri, type);
                }
            } else {
                // Multiple files
                List<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    // The expected count is the list size and is set before the loaders are
                    // started, so results are compared against the full count.
                    fileLoaders = imageUris.size();
                    for (Uri uri : imageUris) {
                        if (uri != null) {
                            addAttachment(uri, type);
                        }
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Proceeds only when the draft is loaded and every expected stream is settled. For example,
     * with 3 shared files of which 1 was too big, it proceeds once 2 copies have arrived (2 == 3 -
     * 1). Shared attachments not yet in the draft are appended to the draft's attachment list, and
     * the draft is saved, which leads to onDraftSaved. With no shared streams the counts match at
     * 0 as soon as the draft loads.
     */
    private void checkStartMessageWriteActivity() {
        if (draft != null) {
            if (attachmentsFromShare.size() == (fileLoaders-tooBigFiles.size())) {
                // Shared files have been copied to the SDCard
                ArrayList<IAttachment> attachments = draft.getAttachments();
                for (IAttachment sharedAttachment : attachmentsFromShare) {
                    // check if the attachment is already in the list
                    if (!sharedAttachment.isAttachmentInList(this, attachments)) {
                        attachments.add(sharedAttachment);
                    }
                }

                // Write the draft.
                new MessageDataSerializer(this).save(draft);
            }
        }
    }

    /**
     * initLoader calls onCreateLoader, with the attachment in the args bundle, only if no loader
     * exists under this id; an existing loader under the id is reused.
     */
    private Loader<LocalAttachment> initAttachmentInfoLoader(LocalAttachment attachment) {
        LoaderManager mgr = getLoaderManager();

        Bundle args = new Bundle();
        args.putParcelable(LOADER_ARG_ATTACHMENT, attachment);

        Loader<LocalAttachment> loader = mgr.initLoader(
                attachment.loaderId, args, mAttachmentInfoLoaderCallback);

        return loader;
    }

    /**
     * Keeps only the last path segment, e.g. "dir/photo.jpg" becomes "photo.jpg", so only the file
     * name is used for the target file; null stays null.
     */
    private static String lastPathSegment(String name) {
        return name != null ? new File(name).getName() : null;
    }

    private boolean isSendAction(String action) {
        return Intent.ACTION_SEND.equals(action)
                || Intent.ACTION_SEND_MULTIPLE.equals(action);
    }

    /**
     * Positive, negative and back actions all end up here, so each dialog has a single outcome;
     * null or unknown tags are ignored.
     */
    private void onDialogAction(DialogFragment dialog) {
        if (dialog.getTag() != null) {
            switch (dialog.getTag()) {
                case TAG_LOGGED_OFF:
                    finish();
                    break;
                case TAG_TOO_BIG_FILES:
                    startMessageWriteActivity();
                    break;
            }
        }
    }

    private void startMessageWriteActivity() {
        // The editor is opened only when at least one shared file was copied; in every case this
        // activity finishes.
        if (attachmentsFromShare != null && attachmentsFromShare.size() > 0) {
            Intent dlgIntent = new Intent();
            dlgIntent.putExtra(CALLED_FROM_SHARE_ACTIVITY, true);
            dlgIntent.setClass(this, MessageWriteActivity.class);
            startActivity(dlgIntent);
        }
        finish();
    }

    /**
     * Reads the stored boolean sign-in preference.
     */
    public boolean isLoggedIn() {
        return PrefsHelper.loadBooleanPref(this, "SIGNEDIN");
    }

    @Override
    public void onDraftSaved() {
        // The sign-in flag is checked only after saving, so the draft with the new attachments is
        // written even when the user is signed out.
        if (isLoggedIn()) {
            if (tooBigFiles.size() > 0) {

                String dialogTitle = getString(R.string.max_attachment_size_reached_title);

                // The limit is stored in MiB and is only inserted into the message text here.
                Integer maxAttachmentSizeInMiB = PrefsHelper.loadIntPref(
                        this, "TEXTMESSAGE_MAX_SIZE_OF_ALL_ATTACHMENTS_IN_MB");

                String fileNames = "";
                for (LocalAttachment attachment : tooBigFiles) {
                    // Names are joined with ", " and the trailing separator is cut off;
                    // tooBigFiles is non-empty here, so the cut stays in range. For example, a.pdf
                    // and b.png give "a.pdf, b.png".
                    fileNames += attachment.name + ", ";
                }
                fileNames = fileNames.substring(0, fileNames.length() - 2);

                // Chooses the plural or singular text by the number of rejected files; both texts
                // receive the names and the limit as arguments.
                String dialogMessage =
                        tooBigFiles.size() > 1 ?
                                MessageFormatWithQuoteEscaping.format(
                                        getString(R.string.shared_files_were_too_big_description),
                                        fileNames, maxAttachmentSizeInMiB) :
                                MessageFormatWithQuoteEscaping.format(
                                        getString(R.string.shared_file_was_too_big_description),
                                        fileNames, maxAttachmentSizeInMiB);

                ObvitixTextDialogFragment warningDialog = ObvitixTextDialogFragment.newInstance(
                        dialogTitle, dialogMessage, getString(R.string.ok), null);
                // The warning comes before the editor; any action on it reaches onDialogAction
                // with TAG_TOO_BIG_FILES, which then opens the editor.
                warningDialog.show(getSupportFragmentManager(), TAG_TOO_BIG_FILES);
            } else {
                startMessageWriteActivity();
            }
        } else {
            // user is not logged in anymore -> show a dialog
            LogEx.d("No user logged in -> start LoginActivity");
            // The user is signed out, so no editor is opened; the dialog's tag makes any of its
            // actions finish this activity.
            ObvitixTextDialogFragment messageDialog = ObvitixTextDialogFragment.newInstance(
                    getString(R.string.lbl_alert_already_logged_out_title),
                    getString(R.string.lbl_alert_already_logged_out), getString(R.string.ok), null);
            messageDialog.onAttach(this);   // add this Activity as listener
            messageDialog.show(getSupportFragmentManager(), TAG_LOGGED_OFF);
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        onDialogAction(dialog);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        onDialogAction(dialog);
    }

    @Override
    public void onDialogBackPressed(DialogFragment dialog) {
        onDialogAction(dialog);
    }

    /**
     * Called back by the serializer started in onCreate; setting the draft is what allows the
     * completion check to proceed.
     */
    @Override
    public void onDraftLoaded(MessageData draft) {
        // remember the draft
        this.draft = draft;

        checkStartMessageWriteActivity();
    }

    @Override
    public void onFilesCopied(File[] files) {
        // Each copied file becomes an attachment built from its absolute path and name; the check
        // runs once, after the whole batch has been added.
        for (File file: files) {
            SDCardBasedAttachment att =
                    SDCardBasedAttachment.createSDCardBasedAttachment(
                            file.getAbsolutePath(), file.getName(), true, true);
            this.attachmentsFromShare.add(att);
        }

        checkStartMessageWriteActivity();
    }

    private LoaderManager.LoaderCallbacks<LocalAttachment> mAttachmentInfoLoaderCallback = new LoaderManager.LoaderCallbacks<LocalAttachment>() {

        @Override
        public Loader<LocalAttachment> onCreateLoader(int id, Bundle args) {

            // The attachment comes back out of the args bundle filled in initAttachmentInfoLoader.
            LocalAttachment attachment = args.getParcelable(LOADER_ARG_ATTACHMENT);
            return new AttachmentInfoLoader(ShareActivity.this, attachment);
        }

        @Override
        public void onLoadFinished(Loader<LocalAttachment> loader, LocalAttachment data) {

            int loaderId = loader.getId();
            LocalAttachment remoteAtt = data;
            // Only results whose state is not COMPLETE go through the size check and copy; any
            // other result just has its loader destroyed.
            if (remoteAtt.state != LocalAttachment.LoadingState.COMPLETE) {

                // Now we can check, if the file is too big
                int maxBytes = PrefsHelper.loadIntPref(
                        ShareActivity.this, "TEXTMESSAGE_MAX_SIZE_OF_ALL_ATTACHMENTS_IN_MB");
                // The preference holds MiB, so it is scaled to bytes. A limit of 10 gives 10 *
                // 1024 * 1024 = 10485760 bytes, and a file of exactly that size is still accepted.
                if (remoteAtt.size <= maxBytes * 1024 * 1024) {

                    // The file is not too big.
                    try {
                        // read the local content and write to the SDCard
                        ContentResolver cr = getContentResolver();

                        // The target is a temp attachment file named after the last path segment
                        // of the shared name.
                        File targetFile = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(lastPathSegment(remoteAtt.name));
                        AttachmentLogger.writeAttachmentMoveLog("Move Shared File from " + remoteAtt.uri + " to " + targetFile.getAbsolutePath());
                        // The stream opened here is handed to the copy task, which is built with
                        // this activity as its OnFilesCopiedListener.
                        InputStream inputStream = cr.openInputStream(remoteAtt.uri);

                        new AsyncFileCopyTask(ShareActivity.this).executeOnThreadPool(
                                new AsyncFileCopyTask.Params(ShareActivity.this, inputStream, targetFile)
                        );
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The stream cannot be read, so it is no longer expected.
                        fileLoaders--;
                        // Rechecking with the lowered count lets the share complete without this
                        // file.
                        checkStartMessageWriteActivity();
                    }

                } else {

                    // The file IS too big!
                    tooBigFiles.add(remoteAtt);
                    // The rejected file now counts as handled. The log shows its size in whole
                    // MiB, e.g. 15728640 bytes as 15.
                    checkStartMessageWriteActivity();
                    LogEx.d("File with URI " + remoteAtt.uri + " was too big. Size is "
                            + remoteAtt.size / 1024 / 1024 + " and allowed are " + maxBytes);
                }
            }

            // Destroying the loader once its result is handled keeps the same result from being
            // delivered again.
            getLoaderManager().destroyLoader(loaderId);
        }

        @Override
        public void onLoaderReset(Loader<LocalAttachment> loader) {
            // ignore
        }
    };
}
