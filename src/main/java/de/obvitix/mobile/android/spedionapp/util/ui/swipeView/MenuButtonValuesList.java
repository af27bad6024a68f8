package de.obvitix.mobile.android.spedionapp.util.ui.swipeView;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.ui.IFavoriteModule;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of a swipe menu, in the order they are added.
 */
public class MenuButtonValuesList {

    private final List<MenuButtonValues> values = new ArrayList<>();

    public void add(MenuButtonValues menuButtonValues) {
        values.add(menuButtonValues);
    }

    /**
     * Adds the button only when the boolean preference prefKey is set.
     */
    public void addPrefBased(MenuButtonValues menuButtonValues, String prefKey, Context context) {
        if (PrefsHelper.loadBooleanPref(context, prefKey)) {
            add(menuButtonValues);
        }
    }

    public MenuButtonValues get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }

    /**
     * True when a button of the list stands for the given module.
     */
    public boolean contains(IFavoriteModule module) {
        for (MenuButtonValues value : values) {
            if (module != null && module.equals(value.module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cuts the list into pages of at most buttonsPerPage buttons; an empty list gives no page.
     */
    public List<MenuButtonValuesList> split(int buttonsPerPage) {
        List<MenuButtonValuesList> pages = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (i % buttonsPerPage == 0) {
                pages.add(new MenuButtonValuesList());
            }
            pages.get(pages.size() - 1).add(values.get(i));
        }
        return pages;
    }
}
