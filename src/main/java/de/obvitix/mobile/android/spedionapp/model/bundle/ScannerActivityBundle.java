/*
 * Collects SD-card-based attachments for passing between screens, either as a Parcelable or as a
 * Serializable. The list is filled in one of two ways. One takes the user-selected scanned files,
 * checking that each one exists and is not empty. The other takes a mixed attachment list and
 * keeps only its PDF and picture attachments. For a Parcel, the whole list is written and read
 * back as one serialized object.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPdfAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.ui.scan.ScannedFile;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("java:S1948")
public class ScannerActivityBundle implements Parcelable, Serializable {
    public ArrayList<SDCardBasedAttachment> contentList = new ArrayList<>();

    public ScannerActivityBundle() {
    }

    /**
     * Adds every selected file that exists and has non-zero length. When ignoreFileNotAvailable is
     * false, the first missing or empty selected file throws, and files before it stay added.
     * Returns this so calls can be chained.
     */
    public ScannerActivityBundle addFilesToBundle(List<ScannedFile> selectedFiles, boolean ignoreFileNotAvailable) throws FileNotFoundException {
        LogEx.v("DocumentScanActivity: Button Select clicked");
        for (ScannedFile scannedFile : selectedFiles) {
            if (scannedFile.isSelected()) {
                LogEx.v("DocumentScanActivity: " + scannedFile.getName() + scannedFile.getPath());
                SDCardBasedAttachment selectedAttachment = scannedFile.getAsAttachment();
                if (selectedAttachment.getFile().exists() && selectedAttachment.getFile().length() != 0) {
                    contentList.add(selectedAttachment);
                } else if (!ignoreFileNotAvailable) {
                    throw new FileNotFoundException("Attachment File not available");
                }
            }
        }
        return this;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(contentList);
    }

    @SuppressWarnings("unchecked")
    protected ScannerActivityBundle(Parcel in) {
        // Without a Parcel the list keeps its initial empty value.
        if (in != null) contentList = (ArrayList<SDCardBasedAttachment>) in.readSerializable();
    }

    public static final Parcelable.Creator<ScannerActivityBundle> CREATOR = new Parcelable.Creator<>() {
        public ScannerActivityBundle createFromParcel(Parcel in) {
            return new ScannerActivityBundle(in);
        }

        public ScannerActivityBundle[] newArray(int size) {
            return new ScannerActivityBundle[size];
        }
    };

    /**
     * Keeps only PDF and picture attachments, in input order, and a null list leaves the bundle
     * empty. Example: [pdf, picture, other attachment] gives two entries.
     */
    public ScannerActivityBundle(List<IAttachment> scanedFileList) {
        if (scanedFileList != null) {
            for (IAttachment attachment : scanedFileList) {
                if (attachment instanceof SDCardBasedPdfAttachment) {
                    SDCardBasedPdfAttachment sDCardBasedPdfAttachment = (SDCardBasedPdfAttachment) attachment;
                    contentList.add(sDCardBasedPdfAttachment);
                } else if (attachment instanceof SDCardBasedPictureAttachment) {
                    SDCardBasedPictureAttachment pictureAttachment = (SDCardBasedPictureAttachment) attachment;
                    contentList.add(pictureAttachment);
                }
            }
        }
    }
}
