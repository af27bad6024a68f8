/*
 * Holds the NFC screen state across configuration changes. Only the tag id is LiveData, observed
 * by the list adapter; the attribute name, the additional data and the show flag are plain fields
 * that notify nobody. Callers therefore set the additional data before the id so the observer sees
 * both.
 */
package de.obvitix.mobile.android.spedionapp.ui.nfc;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NfcViewModel extends ViewModel {

    private final MutableLiveData<String> nfcTagId = new MutableLiveData<>();
    private String nfcTagIdAttributeName;
    private String nfcTagAdditionalData;
    private boolean showNFCAdditionalData;

    public String getNfcTagIdAttributeName() {
        return nfcTagIdAttributeName;
    }

    public void setNfcTagIdAttributeName(String nfcTagIdAttributeName) {
        this.nfcTagIdAttributeName = nfcTagIdAttributeName;
    }

    public String getNfcTagId() {
        // Null until a tag is stored or after clearNFCData; the activity uses this null to keep
        // Done disabled and to accept the first scan.
        return nfcTagId.getValue();
    }

    public void setNfcTagId(String nfcTagId) {
        this.nfcTagId.setValue(nfcTagId);
    }

    public String getNfcTagAdditionalData() {
        // Hides stored additional data unless the show flag is set, so both the adapter and the
        // result bundle see null when it is off.
        if (nfcTagAdditionalData != null && showNFCAdditionalData){
            return nfcTagAdditionalData;
        } else {
            return null;
        }
    }

    public void setNfcTagAdditionalData(String nfcTagAdditionalData) {
        this.nfcTagAdditionalData = nfcTagAdditionalData;
    }

    public boolean showNFCAdditionalData() {
        return showNFCAdditionalData;
    }

    public void setShowNFCAdditionalData(boolean showNFCAdditionalData) {
        this.showNFCAdditionalData = showNFCAdditionalData;
    }

    /**
     * Clears the additional data first so the observer, run by the id change, already sees it
     * empty.
     */
    public void clearNFCData(){
        nfcTagAdditionalData = null;
        nfcTagId.setValue(null);
    }

    public MutableLiveData<String> getNfcTagIdMutableLiveData(){
        return nfcTagId;
    }

}
