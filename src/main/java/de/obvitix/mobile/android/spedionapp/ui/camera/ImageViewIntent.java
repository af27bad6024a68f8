package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Intent that carries a picture and editor flags; the getters read them back on the receiving
 * side.
 */
public class ImageViewIntent extends Intent {

    /**
     * Konstruktor
     *
     * @param picture Das Bild das im Editor angezeigt werden soll
     * @param editAllowed Das Editieren von Bildern erlauben
     * @param fromGallery Das Bild stammt aus der Gallerie
     */
    public ImageViewIntent(IAttachment picture, boolean editAllowed, boolean fromGallery) {
        putExtra(IntentExtras.PICTURE, picture);
        putExtra(IntentExtras.PHOTOEDITOR_ENABLED, editAllowed);
        putExtra(IntentExtras.FROM_GALLERY, fromGallery);
        // Gallery save is not set here, so saveImageIntoGallery() falls back to true.
        putExtra(IntentExtras.PHOTOEDITOR_SAVE_AS_COPY_ON_SAVE, false);
    }

    /**
     * Konstruktor
     *
     * @param picture Das Bild das im Editor angezeigt werden soll
     * @param editAllowed Das Editieren von Bildern erlauben
     * @param fromGallery Das Bild stammt aus der Gallerie
     * @param saveAsCopy Eine Kopie speichern
     * @param saveImageIntoGallery Das Bild in der Gallerie speichern
     */
    public ImageViewIntent(IAttachment picture, boolean editAllowed, boolean fromGallery, boolean saveAsCopy, boolean saveImageIntoGallery) {
        putExtra(IntentExtras.PICTURE, picture);
        putExtra(IntentExtras.PHOTOEDITOR_ENABLED, editAllowed);
        putExtra(IntentExtras.FROM_GALLERY, fromGallery);
        putExtra(IntentExtras.PHOTOEDITOR_SAVE_AS_COPY_ON_SAVE, saveAsCopy);
        putExtra(IntentExtras.EXTRA_SAVE_IMAGE_INTO_GALLERY, saveImageIntoGallery);
    }

    public ImageViewIntent(Intent intent) {
        // Copies only the extras, not the action or target component.
        putExtras(intent);
    }

    public boolean canBeEdited() {
        return getBooleanExtra(IntentExtras.PHOTOEDITOR_ENABLED, false);
    }

    public boolean isFromGallery() {
        return getBooleanExtra(IntentExtras.FROM_GALLERY, false);
    }

    public boolean saveCopyOnSave() {
        return getBooleanExtra(IntentExtras.PHOTOEDITOR_SAVE_AS_COPY_ON_SAVE, false);
    }

    /**
     * Returns null when the extra is missing or cannot be read as an IAttachment; read failures
     * are logged.
     */
    public IAttachment getPicture() {
        try {
            return (IAttachment) getSerializableExtra(IntentExtras.PICTURE);
        } catch (Exception e) {
            LogEx.e("Bild konnte nicht erzeugt werden", e);
        }
        return null;
    }

    public boolean saveImageIntoGallery() {
        // Defaults to true, unlike the other flags, which default to false.
        return getBooleanExtra(IntentExtras.EXTRA_SAVE_IMAGE_INTO_GALLERY, true);
    }
}
