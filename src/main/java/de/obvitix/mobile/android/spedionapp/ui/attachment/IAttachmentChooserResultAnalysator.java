package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.content.Intent;

/**
 * Reads the result of a screen started by AttachmentChooser.getAttachment itself.
 */
public interface IAttachmentChooserResultAnalysator {

    void OnResultOk(Intent data);

    void OnResultCancel(Intent data);
}
