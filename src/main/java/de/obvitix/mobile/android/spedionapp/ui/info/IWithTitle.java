package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

/**
 * Something shown under a section title.
 */
public interface IWithTitle {

    String getTitle(ContextWrapper context);
}
