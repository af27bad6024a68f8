package de.obvitix.mobile.android.spedionapp.ui.info;

/**
 * One row of the info screen: the title in English (the same in every language, e.g. for
 * support), the title in the app's language and the value.
 */
public class AppInfoItem {

    private final String englishTitle;
    private final String title;
    private final String value;

    public AppInfoItem(String englishTitle, String title, String value) {
        this.englishTitle = englishTitle;
        this.title = title;
        this.value = value;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
