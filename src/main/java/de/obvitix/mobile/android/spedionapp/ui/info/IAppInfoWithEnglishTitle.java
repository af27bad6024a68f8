package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.ContextWrapper;

import java.util.List;

/**
 * A section of the info screen: a title and its rows, each row also with an English title.
 */
public interface IAppInfoWithEnglishTitle extends IWithTitle {

    List<AppInfoItem> getInfos(ContextWrapper context);
}
