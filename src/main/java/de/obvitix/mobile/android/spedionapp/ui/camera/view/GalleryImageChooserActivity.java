/*
 * Image view screen whose right button accepts the picture: it raises a flag and saves through the
 * base class, and when the save is reported back to onPictureSaved it returns the picture in an OK
 * result. Its metadata is looked up by the picture's name. The left and back buttons also save,
 * but the result is then cancelled and carries the incoming intent.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaDataStorage;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureResultIntent;

public class GalleryImageChooserActivity extends AbstractImageViewActivity {
    /**
     * Set only by the right button and never reset. It makes onPictureSaved choose between an OK
     * result with the picture and a cancelled one.
     */
    private boolean sendPictureResultIntent = false;

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.back);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.lbl_imageview_take);
    }

    @Override
    protected void onRightButtonClick() {
        // The flag must be set before saveChanges, because onPictureSaved reads it once the save
        // is reported.
        sendPictureResultIntent = true;
        saveChanges(false);
    }

    @Override
    protected boolean isTurnButtonEnabled() {
        return true;
    }

    @Override
    protected void onLeftButtonClick() {
        saveChanges(false);
    }

    @Override
    protected void onBackClick() {
        saveChanges(false);
    }

    @Override
    public void onPictureSaved(boolean close) {
        if (sendPictureResultIntent) {
            PictureResultIntent resultIntent = new PictureResultIntent(getIntent());
            IPictureAttachment pictureAttachment = getPicture();
            // Metadata is attached only when a picture exists; a null picture is still put on the
            // OK result.
            if(pictureAttachment != null) {
                pictureAttachment.setMetaData(MetaDataStorage.get(pictureAttachment.getName(), this));
            }
            resultIntent.setPictureAttachment(pictureAttachment);
            setResult(RESULT_OK, resultIntent);
        } else
            setResult(RESULT_CANCELED, getIntent());
        // This method finishes the activity only when close is false; with close true it sets the
        // result and leaves the activity open.
        if (!close) {
            finish();
        }
    }
}
