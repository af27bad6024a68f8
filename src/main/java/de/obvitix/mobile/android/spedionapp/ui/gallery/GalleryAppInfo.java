/*
 * Provides the gallery's section for an app info screen: a localized title and two items, picture
 * count and folder size. Each item has an English title, a localized label and the preformatted
 * string passed to the constructor.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.info.AppInfoItem;
import de.obvitix.mobile.android.spedionapp.ui.info.IAppInfoWithEnglishTitle;

import java.util.ArrayList;
import java.util.List;

public class GalleryAppInfo implements IAppInfoWithEnglishTitle {

    private String folderSize;
    private String numberOfPictures;

    public GalleryAppInfo(String folderSize, String numberOfPictures) {
        this.folderSize = folderSize;
        this.numberOfPictures = numberOfPictures;
    }

    @Override
    public List<AppInfoItem> getInfos(ContextWrapper context) {
        // Values are shown exactly as given; no formatting or unit conversion happens here.
        List<AppInfoItem> infos = new ArrayList<>(2);
        infos.add(new AppInfoItem("Number of Pictures", context.getString(R.string.lbl_info_gallery_count), numberOfPictures));
        infos.add(new AppInfoItem("Size", context.getString(R.string.lbl_document_size), this.folderSize));

        return infos;
    }

    @Override
    public String getTitle(ContextWrapper context) {
        return context.getString(R.string.lbl_info_gallery);
    }
}
