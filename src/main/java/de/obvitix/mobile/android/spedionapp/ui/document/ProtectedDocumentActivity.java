/*
 * Lets the driver open a protected document. It collects the driver's answers through the
 * ActionChooser input flow and sends them, with the stored vehicle and driver ids, to the server
 * to get a download URL. It then downloads the file on a worker thread and hands it to
 * DocumentShowDialog. ProtectedDocumentViewModel holds the shared state: the document, the entered
 * inputs, progress LiveData that the layout observes, and flags that stop onResume from restarting
 * the input flow or that finish the screen once the document was shown. Server errors become
 * tagged dialogs, and onDialogPositiveClick uses the tag to retry the request, ask for inputs
 * again or close.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.ActivityProtectedDocumentBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.download.DocumentDownloader;
import de.obvitix.mobile.android.spedionapp.service.document.download.DocumentStreamDownloader;
import de.obvitix.mobile.android.spedionapp.service.document.download.IDocumentDownloadProgressListener;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentCheckConfig;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlRequest;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlResponse;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenOrAbortedHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Opened with a serialized DocumentFile under EXTRA_DOCUMENT; the activity implements both the
 * input-chooser callbacks and the text-dialog button callbacks itself.
 */
@Deprecated
public class ProtectedDocumentActivity
        extends AbstractActionDataServiceClient
        implements IOnActionChosenOrAbortedHandler, ObvitixTextDialogFragment.DialogFragmentListener {
    /**
     * Intent extra key; onCreate casts its value to DocumentFile, so a caller must put a
     * serializable DocumentFile there.
     */
    public static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";


    /**
     * Request code passed to DocumentShowDialog when the downloaded file is shown.
     */
    private static final int REQUEST_CODE_DOCUMENT_SHOW = 453;
    /**
     * Dialog tags; onDialogPositiveClick compares the clicked dialog's tag against them to choose
     * between retrying the request, asking for inputs again and finishing.
     */
    private static final String DIALOG_TAG_CONFIG_ERROR = "DIALOG_TAG_CONFIG_ERROR";
    private static final String DIALOG_TAG_INPUT_MISSING = "TAG_INPUT_MISSING";
    private static final String DIALOG_TAG_RETRY_INPUTS = "TAG_RETRY_INPUTS";
    private static final String DIALOG_TAG_PASSWORD_CHANGE = "TAG_PASSWORD_CHANGE";
    private static final String DIALOG_TAG_RETRY_REQUEST = "TAG_RETRY_REQUEST";
    /**
     * Holds all state that must survive recreation of the activity; obtained in onCreate.
     */
    private ProtectedDocumentViewModel protectedDocumentViewModel;

    private ActivityProtectedDocumentBinding binding;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * download thread run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Lifecycle-bound observers; the view model posts values from the worker thread and these
     * observers apply them to the views on the main thread.
     */
    private void initViewModelObservers() {
        this.protectedDocumentViewModel.getIsDownloadRunning().observe(this, isDownloadRunning -> {
            if (isDownloadRunning) {
                this.binding.containerProgress.setVisibility(View.VISIBLE);
            } else {
                this.binding.containerProgress.setVisibility(View.GONE);
            }
        });

        this.protectedDocumentViewModel.getDownloadState().observe(this, downloadState -> {
            this.binding.textViewProgress.setText(downloadState);
        });

        this.protectedDocumentViewModel.getDownloadInfo().observe(this, downloadInfo -> {
            // The initial value is null, so the bar stays indeterminate until the first progress
            // report switches it to a determinate percentage.
            if (downloadInfo != null) {
                this.binding.progressBarAuthentication.setIndeterminate(false);
                this.binding.progressBarAuthentication.setProgress(downloadInfo.progressInPercent);

                LogEx.v("DownloadedBytes: " + downloadInfo.downloadedBytes);

                // Shows downloaded size over total size, both formatted by FileSizePrinter.
                this.binding.textViewDownloadedBytes.setText(FileSizePrinter.getFileSize(downloadInfo.downloadedBytes) +
                        "/" + FileSizePrinter.getFileSize(downloadInfo.sizeInBytes));
            }
        });
    }

    /**
     * When the activity is finishing, or show throws IllegalStateException (as the fragment
     * manager does once state was saved), the dialog is parked in the view model and onResume
     * shows it instead.
     */
    private void showErrorDialog(String title, String message, String positiveText, String negativeText, String tag) {
        DialogFragment dialog = ObvitixTextDialogFragment.newInstance(title, message, positiveText, negativeText);

        if (!isFinishing()) {
            try {
                dialog.show(this.getSupportFragmentManager(), tag);
            } catch (IllegalStateException e) {
                this.protectedDocumentViewModel.setDialogToShowInOnResume(dialog, tag);
            }
        } else {
            this.protectedDocumentViewModel.setDialogToShowInOnResume(dialog, tag);
        }
    }

    /**
     * Generic failure dialog whose positive button resends the same request with the stored driver
     * inputs.
     */
    private void showRetryRequestDialog(String errorMessage) {
        this.showErrorDialog(this.getString(R.string.unknown_error),
                MessageFormat.format(this.getString(R.string.unknown_error_text), errorMessage),
                this.getString(R.string.try_again),
                this.getString(R.string.cancel),
                DIALOG_TAG_RETRY_REQUEST);
    }

    /**
     * Runs the whole server exchange on a new thread because the REST calls block; results reach
     * the UI only through LiveData postValue and the handler. The inputs are the driver's answers
     * and are sent in the URL request.
     */
    private void startDownload(final HashMap<String, String> inputs) {
        DocumentManagementLogFileWriter.writeLog("Start authentication for protected document");

        // setDownloadState also marks the download as running, which makes the progress container
        // visible.
        this.protectedDocumentViewModel.setDownloadState(this.getString(R.string.protected_document_download_state_authenticating));

        Runnable r = new Runnable() {
            @Override
            public void run() {
                int vehicleId = Vehicle.loadFromPreference(ProtectedDocumentActivity.this).Id;
                int driverId = Driver.loadFromPreference(ProtectedDocumentActivity.this).Id;

                ProtectedDocumentUrlRequest protectedDocumentUrlRequest = new ProtectedDocumentUrlRequest(inputs);
                try {
                    DocumentFile f = ProtectedDocumentActivity.this.protectedDocumentViewModel.getDocument();
                    // Resets the byte counter so that progress on a retry starts from zero.
                    f.setDownloadedBytes(0);

                    // Asks the server for a download URL for this tree entry, using the stored
                    // vehicle and driver ids and the inputs; an input or password problem comes
                    // back as a RestfulSimpexException carrying an error code.
                    ProtectedDocumentUrlResponse response = RestfulSimpexClient.createClient(ProtectedDocumentActivity.this).
                            getProtectedDocumentUrl(vehicleId, driverId, f.getCustomerTreeEntryId(), protectedDocumentUrlRequest);

                    DocumentManagementLogFileWriter.writeLog("Start download for protected document: " + f.getCustomerTreeEntryId());
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setDownloadState(ProtectedDocumentActivity.this.getString(R.string.attachment_dl_title));
                    // The returned URL becomes the file's download location for the transfer
                    // below.
                    f.setUrl(response.downloadUrl);

                    DocumentDownloader downloader = new DocumentDownloader(ProtectedDocumentActivity.this);
                    downloader.addListener(new IDocumentDownloadProgressListener() {
                        @Override
                        public void onProgressChange(DocumentFile documentFile) {
                            // Progress events for other documents are ignored; only events whose
                            // id matches the view model's document update the bar.
                            if (documentFile.getDocumentId() == ProtectedDocumentActivity.this.protectedDocumentViewModel.getDocument().getDocumentId()) {
                                ProtectedDocumentActivity.this.protectedDocumentViewModel.getDownloadInfo().postValue(new DownloadInfo(
                                        documentFile.getDownloadProgress(),
                                        documentFile.getDownloadedBytes(),
                                        documentFile.getSize()
                                ));
                            }
                        }

                        @Override
                        public void onSuccessfulFinished() {
                            // Posted to the handler so the dialog is shown on the UI thread.
                            ProtectedDocumentActivity.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DocumentShowDialog.getInstance(ProtectedDocumentActivity.this).show(f, 1, REQUEST_CODE_DOCUMENT_SHOW);
                                }
                            });
                        }
                    });

                    // A file that has already been downloaded skips the transfer and is shown at
                    // once.
                    if (!f.isDownloadFinished()) {
                        RestfulSimpexClient.createClient(ProtectedDocumentActivity.this).downloadUrlBasedFile(f, new DocumentStreamDownloader(downloader, f));
                    } else {
                        ProtectedDocumentActivity.this.handler.post(() ->
                                DocumentShowDialog.getInstance(ProtectedDocumentActivity.this).show(f, 1, REQUEST_CODE_DOCUMENT_SHOW));
                    }

                    // Marks the document as shown, so the next onResume, for example after
                    // returning from the viewer, finishes this activity.
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setDocumentShown(true);
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setDownloadState(ProtectedDocumentActivity.this.getString(R.string.protected_document_download_state_finished));
                } catch (RestfulSimpexException e) {
                    DocumentManagementLogFileWriter.writeLog("Error at downloading protected document: " + e.getErrorCode());

                    // Order matters here: setDownloadState posts running=true, so false has to be
                    // posted after it. The value posted last wins, which hides the progress
                    // container.
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setDownloadState(ProtectedDocumentActivity.this.getString(R.string.error));
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setIsDownloadRunning(false);
                    LogEx.e(e);

                    // The error code picks the dialog. For 860 the driver can enter the inputs
                    // again. For 861 and 862 only OK is offered, and it finishes the activity. Any
                    // other code offers a plain retry of the request.
                    if (e.getErrorCode() == 860) { // Wrong input
                        showErrorDialog(getString(R.string.protected_document_input_error_title),
                                getString(R.string.protected_document_input_error_text),
                                getString(R.string.try_again),
                                getString(R.string.cancel),
                                DIALOG_TAG_RETRY_INPUTS);
                    } else if (e.getErrorCode() == 862) { // Password has to be changed
                        showErrorDialog(getString(R.string.protected_document_password_change_error_title),
                                getString(R.string.protected_document_password_change_error_text),
                                getString(R.string.ok),
                                null, DIALOG_TAG_PASSWORD_CHANGE);
                    } else if (e.getErrorCode() == 861) {  // One or more inputs are missing
                        showErrorDialog(getString(R.string.protected_document_missing_input_error_title),
                                getString(R.string.protected_document_missing_input_error_text),
                                getString(R.string.ok),
                                null, DIALOG_TAG_INPUT_MISSING);
                    } else {
                        showRetryRequestDialog(e.getMessage());
                    }
                } catch (Exception e) {
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setDownloadState(ProtectedDocumentActivity.this.getString(R.string.error));
                    ProtectedDocumentActivity.this.protectedDocumentViewModel.setIsDownloadRunning(false);
                    ProtectedDocumentActivity.this.showRetryRequestDialog(e.getMessage());
                }
            }
        };

        // No reference to the thread is kept; a retry simply starts another one.
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Starts the driver input flow described by the stored check config; the chosen values come
     * back in onActionChosen, and an abort comes back in onActionDefintionAborted.
     */
    private void startDriverInputs() {
        ActionChooserInfos i = ActionChooserInfos.getDefaultActionChooserInfos();
        // Lets the driver cancel the first step of the input flow.
        i.isFirstActionCancelable = true;

        try {
            // If the preference is missing and config is null, the next line throws, and the catch
            // shows the config error dialog, whose OK finishes the activity.
            ProtectedDocumentCheckConfig config = PrefsHelper.loadXmlPref(
                    this, "DOCUMENT_MANAGEMENT_PROTECTED_DOCUMENT_CHECK_CONFIG", ProtectedDocumentCheckConfig.class);

            ActionDefinition actionDef = config.driverInputProtectedDocumentCheck.buildActionDefinition(this);

            if (actionDef != null) {
                ActionChooser.getInstance(this, this, this).processActionDefinition(
                        null, actionDef, "1", 0, this, null, i, true);
            } else {
                // Thrown so that an empty definition takes the same config-error path as a load
                // failure.
                throw new IllegalStateException("Invalid or empty ActionDefinition for ProtectedDocuments");
            }
        } catch (Exception e) {
            LogEx.e(e);
            showErrorDialog(getString(R.string.error),
                    getString(R.string.protected_document_config_error),
                    getString(R.string.ok),
                    null, DIALOG_TAG_CONFIG_ERROR);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.protected_document_title);
    }

    /**
     * This screen gives the base class no data types and no bundle visitors.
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

    @Override
    public void onActionChosen(Action action, ActionDefinition actionDefinition) {
        // Stored so the retry dialog can resend the same inputs without asking the driver again.
        this.protectedDocumentViewModel.setDriverInput(action.additionalValues);
        this.startDownload(action.additionalValues);
    }

    @Override
    public void onActionDefinitionChosen
            (ActionDefinition actionDefinition, Activity activity, ActionChooserInfos infos) {

    }

    /**
     * Cancelling the input flow closes the screen.
     */
    @Override
    public void onActionDefintionAborted(ActionDefinition actionDefinition, Activity activity) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of screens started by the input flow go to ActionChooser before the base class
        // sees them.
        ActionChooser.getInstance(this, this, this).analyseActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityProtectedDocumentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DocumentFile documentFile = (DocumentFile) this.getIntent().getSerializableExtra(EXTRA_DOCUMENT);

        this.protectedDocumentViewModel = new ViewModelProvider(this).get(ProtectedDocumentViewModel.class);
        // Runs on every creation, also after rotation, and sets the same document from the intent
        // again.
        this.protectedDocumentViewModel.setDocument(documentFile);
        this.initViewModelObservers();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs requested by id come from ActionChooser first; ids it does not know fall back to
        // the default.
        Dialog dialog = ActionChooser.getInstance(this, this, this).getDialoge(id);
        if (dialog != null) {
            return dialog;
        }

        return super.onCreateDialog(id);
    }

    /**
     * Every negative button ends the activity, whatever its tag.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        this.finish();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Retries the server request with the inputs already stored in the view model.
        if (DIALOG_TAG_RETRY_REQUEST.equals(dialog.getTag())) {
            this.startDownload(this.protectedDocumentViewModel.getDriverInputs());
        } else if (DIALOG_TAG_RETRY_INPUTS.equals(dialog.getTag())) {
            // Old inputs are cleared before asking again, so a stale set is not resent.
            this.protectedDocumentViewModel.setDriverInput(null);
            this.startDriverInputs();
        } else if (DIALOG_TAG_PASSWORD_CHANGE.equals(dialog.getTag()) || DIALOG_TAG_CONFIG_ERROR.equals(dialog.getTag()) ||
                DIALOG_TAG_INPUT_MISSING.equals(dialog.getTag())) {
            this.finish();
        }

        // The dialog is dismissed in every case, also after finish was requested.
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // There are three cases on resume. If the document was already shown, the screen closes.
        // If an earlier dialog could not be shown, it is shown now. Otherwise the input flow
        // starts, but only once.
        if (this.protectedDocumentViewModel.isDocumentShown()) {
            this.finish();
        } else {
            if (this.protectedDocumentViewModel.getDialogToShowInOnResume() != null) {
                Pair<DialogFragment, String> data = this.protectedDocumentViewModel.getDialogToShowInOnResume();
                data.first.show(this.getSupportFragmentManager(), data.second);
            } else {
                // The flag lives in the view model, so rotation or returning from an input screen
                // does not start the flow a second time.
                if (!this.protectedDocumentViewModel.isDriverInputAlreadyStarted()) {
                    this.protectedDocumentViewModel.setDriverInputAlreadyStarted(true);
                    this.startDriverInputs();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removeReferencesToActivity call in onStop.
        ActionChooser.getInstance(this, this, null);
    }

    @Override
    protected void onStop() {
        ActionChooser.removeReferencesToActivity(this);
        super.onStop();
    }
}
