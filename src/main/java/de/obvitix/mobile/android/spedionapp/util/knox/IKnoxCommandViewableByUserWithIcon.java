package de.obvitix.mobile.android.spedionapp.util.knox;

/**
 * A user-visible Knox command that also has an icon of its own.
 */
public interface IKnoxCommandViewableByUserWithIcon extends IKnoxCommandViewableByUser {

    /**
     * Drawable resource of the command's icon.
     */
    int getIcon();
}
