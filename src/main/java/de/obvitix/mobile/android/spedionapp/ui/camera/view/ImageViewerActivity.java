/*
 * Read-only image view screen with no right button text. Left and back both save through the base
 * class, and onPictureSaved then sets a cancelled result carrying the incoming intent.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import de.obvitix.mobile.android.spedionapp.R;

public class ImageViewerActivity extends AbstractImageViewActivity {
    @Override
    protected String getLeftButtonText() {
        return getString(R.string.back);
    }

    @Override
    protected String getRightButtonText() {
        return null;
    }

    @Override
    protected void onRightButtonClick() {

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
        // The result is cancelled even after a turn was saved, since this screen hands no picture
        // back.
        setResult(RESULT_CANCELED, getIntent());
        if (!close) {
            finish();
        }
    }
}
