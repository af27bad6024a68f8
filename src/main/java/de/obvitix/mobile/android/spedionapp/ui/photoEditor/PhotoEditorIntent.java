package de.obvitix.mobile.android.spedionapp.ui.photoEditor;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;

/**
 * Carries a PhotoEditorBundle to and from PhotoEditorActivity.
 */
public class PhotoEditorIntent extends IntentWithRequestCode {

    private static final String EXTRA_PHOTO_EDITOR_BUNDLE = "EXTRA_PHOTO_EDITOR_BUNDLE";

    public PhotoEditorIntent(PhotoEditorBundle photoEditorBundle) {
        super();
        putExtra(EXTRA_PHOTO_EDITOR_BUNDLE, photoEditorBundle);
    }

    /**
     * Wraps a received intent to read its bundle.
     */
    public PhotoEditorIntent(Intent intent) {
        super(intent, 0);
    }

    /**
     * Null when the intent carries no bundle.
     */
    public PhotoEditorBundle getPhotoEditorBundle() {
        return getParcelableExtra(EXTRA_PHOTO_EDITOR_BUNDLE);
    }
}
