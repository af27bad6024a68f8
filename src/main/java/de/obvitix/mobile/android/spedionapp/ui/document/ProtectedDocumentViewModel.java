/*
 * Keeps the protected-document screen's state in a ViewModel so it outlives activity recreation.
 * It holds the document, the driver's inputs, a deferred dialog, the shown and input-started
 * flags, and three LiveData that the activity observes. Its setters update the LiveData with
 * postValue, so the activity's worker thread can call them.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.util.Pair;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;

import java.util.HashMap;

public class ProtectedDocumentViewModel extends ViewModel {
    private DocumentFile document;
    /**
     * Set after a download or display has started; the activity finishes on its next resume.
     */
    private boolean documentShown = false;
    private MutableLiveData<String> downloadState;
    private MutableLiveData<Boolean> isDownloadRunning;
    /**
     * Last inputs the driver entered; null until the first answer and again after a retry-inputs
     * reset.
     */
    private HashMap<String, String> driverInputs;

    /**
     * Exposed as getDownloadInfo; null until the first progress report arrives.
     */
    private MutableLiveData<DownloadInfo> downloadPercentage;

    /**
     * Dialog and fragment tag that could not be shown at once; onResume shows it.
     */
    private Pair<DialogFragment, String> dialogToShowInOnResume;

    private boolean isDriverInputAlreadyStarted = false;

    public ProtectedDocumentViewModel() {
        this.downloadState = new MutableLiveData<>(null);
        this.isDownloadRunning = new MutableLiveData<>(false);
        this.downloadPercentage = new MutableLiveData<>(null);
    }

    public Pair<DialogFragment, String> getDialogToShowInOnResume() {
        return dialogToShowInOnResume;
    }

    public DocumentFile getDocument() {
        return document;
    }

    public MutableLiveData<DownloadInfo> getDownloadInfo() {
        return downloadPercentage;
    }

    public MutableLiveData<String> getDownloadState() {
        return this.downloadState;
    }

    public HashMap<String, String> getDriverInputs() {
        return this.driverInputs;
    }

    public MutableLiveData<Boolean> getIsDownloadRunning() {
        return this.isDownloadRunning;
    }

    public boolean isDocumentShown() {
        return this.documentShown;
    }

    public boolean isDriverInputAlreadyStarted() {
        return isDriverInputAlreadyStarted;
    }

    public void setDialogToShowInOnResume(DialogFragment dialogToShowInOnResume, String tag) {
        this.dialogToShowInOnResume = new Pair<>(dialogToShowInOnResume, tag);
    }

    public void setDocument(DocumentFile document) {
        this.document = document;
    }

    public void setDocumentShown(boolean documentShown) {
        this.documentShown = documentShown;
    }

    /**
     * Also posts running=true, so every state message, including the error text, shows the
     * progress container until a later setIsDownloadRunning(false) posts false.
     */
    public void setDownloadState(String downloadState) {
        this.downloadState.postValue(downloadState);
        this.isDownloadRunning.postValue(true);
    }

    public void setDriverInput(HashMap<String, String> driverInputs) {
        this.driverInputs = driverInputs;
    }

    public void setDriverInputAlreadyStarted(boolean driverInputAlreadyStarted) {
        isDriverInputAlreadyStarted = driverInputAlreadyStarted;
    }

    public void setIsDownloadRunning(boolean isDownloadRunning) {
        this.isDownloadRunning.postValue(isDownloadRunning);
    }
}
