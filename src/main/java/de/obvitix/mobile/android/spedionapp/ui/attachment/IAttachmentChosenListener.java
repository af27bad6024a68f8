package de.obvitix.mobile.android.spedionapp.ui.attachment;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;

import java.util.List;

/**
 * Receives the attachments of a capture screen started by AttachmentChooser.getAttachment.
 */
public interface IAttachmentChosenListener {

    /**
     * The screen ended with OK; the list holds what it returned (may be empty).
     */
    void onAttachmentChoosen(List<IAttachment> attachments);

    /**
     * The screen was left without OK; the list holds what it returned anyway, or is null.
     */
    void onAttachmentCanceled(List<IAttachment> attachments);

    /**
     * The screen changed the place (e.g. packaging or trailers); called before the two above.
     */
    void onPlaceActivtiyBundleUpdate(PlaceActivityBundle placeActivityBundle);
}
