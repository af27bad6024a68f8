package de.obvitix.mobile.android.spedionapp.ui.camera;

/**
 * Extra keys shared by sender and receiver of the camera and image intents. Each value must stay
 * unique, or two extras overwrite each other in the same intent.
 */
public class IntentExtras {
    /**
     * "picture" and "PICTURE_PICTURE" are distinct keys; keys are case-sensitive.
     */
    public static final String PICTURE = "picture";
    public static final String PICTURE_CHANGED = "picture_changed";
    public static final String PICTURE_NAME = "PICTURE_NAME";
    public static final String PICTURE_DATE = "PICTURE_DATE";
    public static final String PICTURE_DATE_OBJECT = "PICTURE_DATE_OBJECT";
    public static final String PICTURE_SIZE = "PICTURE_SIZE";
    public static final String PICTURE_PICTURE = "PICTURE_PICTURE";

    /**
     * Editieren von Bildern erlauben.
     */
    public static final String PHOTOEDITOR_ENABLED = "PHOTOEDITOR_ENABLED";

    /**
     * Beim Speichern eine Kopie anlegen.
     */
    public static final String PHOTOEDITOR_SAVE_AS_COPY_ON_SAVE = "PHOTOEDITOR_SAVE_AS_COPY_ON_SAVE";

    /**
     * Das Bild stammt aus der Gallerie.
     */
    public static final String FROM_GALLERY = "FROM_GALLERY";

    public static final String URL = "url";
    public static final String HASURL = "hasUrl";
    public static final String VIEWATTACHMENT = "viewAttachment";
    public static final String LEFTBUTTONLABEL = "leftbuttonlabel";
    public static final String RIGHTBUTTONLABEL = "rightbuttonlabel";
    public static final String HASTURNBUTTON = "hasTurnButton";

    /**
     * Das Bild in der Gallerie speichern. Ist das Flag nicht gesetzt, wird standardmäßig gespeichert.
     */
    public static final String EXTRA_SAVE_IMAGE_INTO_GALLERY = "EXTRA_SAVE_IMAGE_INTO_GALLERY";
}
