/*
 * Queries and clears the per-field update diffs stored on an ITourEntry and walks its child
 * entries recursively through each child's own utility. The diffs sit in the entry's map, keyed by
 * XML attribute name. setLocalDiffs fills that map, isUpdated, isUpdatedKey and getDeletedValues
 * read it, and the clear methods set it to null. A highlight color, read once from preferences, is
 * cached in static fields shared by all instances.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.Holder;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TourUpdateUtility {

    /**
     * Becomes false once the preference is found disabled, which stops further preference reads
     * until resetTourUpdateColor.
     */
    public static boolean tourUpdateColorEnabled = true;
    private static Integer tourUpdateColor = null;
    private final ITourEntry tourEntry;

    public TourUpdateUtility(ITourEntry tourEntry) {
        this.tourEntry = tourEntry;
    }

    /**
     * Returns the cached color, or null when highlighting is off. On first use it reads the
     * preference and either resolves the color attribute or marks the feature disabled.
     */
    public static Integer getTourUpdateColor(ContextWrapper contextWrapper) {
        if (tourUpdateColor == null && tourUpdateColorEnabled)
            if (PrefsHelper.loadBooleanPref(contextWrapper,
                    "TOUR_UPDATE_HIGHLIGHT_CHANGES_ENABLED")) {
                tourUpdateColor = DarkModeHelper.getColorFromAttribute(contextWrapper, R.attr.lightGreen);

            } else tourUpdateColorEnabled = false;

        return tourUpdateColor;
    }

    /**
     * Clears the cache, so the next getTourUpdateColor call reads the preference again.
     */
    public static void resetTourUpdateColor() {
        tourUpdateColor = null;
        tourUpdateColorEnabled = true;
    }

    /**
     * Depth-first search in which the holder carries the newest timestamp across all recursion
     * levels. Diffs without a time are skipped, e.g. 10:00 on this entry and 12:00 on a child
     * leave 12:00.
     */
    private void searchLastUpdateTime(Holder<Date> holder) {

        if (tourEntry.getUpdatedValues() != null) {
            for (EasyCompareDiff diff : tourEntry.getUpdatedValues().values()) {
                if (diff.updateTime == null)
                    continue;

                // The first timestamp found seeds the holder, so the comparison below has a value
                // to compare against.
                if (holder.value == null)
                    holder.value = diff.updateTime;

                if (holder.value.getTime() < diff.updateTime.getTime()) {
                    holder.value = diff.updateTime;
                }
            }
        }

        if (tourEntry.getChilds() != null) {
            for (ITourEntry entry : tourEntry.getChilds()) {
                entry.getTourUpdateUtility().searchLastUpdateTime(holder);
            }
        }
    }

    /**
     * ORs the isUpdated result of each direct child, which itself recurses, so an update anywhere
     * below counts; every child is visited, with no early exit.
     */
    public boolean areChildsUpdated() {
        boolean result = false;

        if (tourEntry.getChilds() != null) {
            for (ITourEntry entry : tourEntry.getChilds()) {
                result |= entry.getTourUpdateUtility().isUpdated();
            }
        }

        return result;
    }

    /**
     * Clears all descendants but leaves this entry's own diffs in place.
     */
    public void clearChildsUpdatedValues() {
        if (tourEntry.getChilds() != null) {
            for (ITourEntry entry : tourEntry.getChilds()) {

                entry.getTourUpdateUtility().clearUpdatedValues();
                entry.getTourUpdateUtility().clearChildsUpdatedValues();

            }
        }
    }

    public void clearUpdatedValues() {
        LogEx.v("UpdatedValues clear  - " + tourEntry);
        // Sets null rather than an empty map; isUpdated treats both as not updated.
        this.tourEntry.setUpdatedValues(null);
    }

    /**
     * Returns only the Delete diffs of this entry, or null rather than an empty list when there
     * are none.
     */
    public List<EasyCompareDiff> getDeletedValues() {

        if (this.tourEntry.getUpdatedValues() != null) {
            List<EasyCompareDiff> filteredDiffs = CollectionHelper
                    .filter(this.tourEntry.getUpdatedValues().values(),
                            new IPredicate<EasyCompareDiff>() {
                                @Override
                                public boolean apply(EasyCompareDiff item) {
                                    return item.diffType == EasyCompareDiff.DiffType.Delete;
                                }
                            });

            if (filteredDiffs.size() > 0)
                return filteredDiffs;
        }

        return null;
    }

    /**
     * Returns the date of the newest update (childs included)
     *
     * @return The date when the newest update was done
     */
    public Date getLastUpdateTime() {
        // The holder stays null when no diff in the tree carries a timestamp.
        Holder<Date> holder = new Holder<Date>();
        searchLastUpdateTime(holder);
        return holder.value;
    }

    public boolean isUpdated() {
        boolean result = false;

        // True when this entry has at least one diff or any descendant does.
        result |= ((tourEntry.getUpdatedValues() != null && tourEntry
                .getUpdatedValues().size() > 0) || areChildsUpdated());

        return result;
    }

    /**
     * Return if the entry is marked as updated and has an update for the given
     * field
     *
     * @param xmlEntryName The name of the field which contains the update
     * @return true if a field represented by xmlEntryName is updated
     */
    public boolean isUpdatedKey(String xmlEntryName) {

        return isUpdatedKey(new String[]{xmlEntryName});
    }

    /**
     * Creates the map on first use. Diffs without an attribute name are dropped, and a later diff
     * for the same name replaces the earlier one.
     */
    public void setLocalDiffs(List<EasyCompareDiff> diffs) {
        if (this.tourEntry.getUpdatedValues() == null) {
            this.tourEntry.setUpdatedValues(new HashMap<String, EasyCompareDiff>());
        }

        for (EasyCompareDiff diff : diffs) {
            if (diff.xmlAttributeName != null) {
                this.tourEntry.getUpdatedValues().put(diff.xmlAttributeName, diff);
            }

        }
    }

    /**
     * Return if the entry is marked as updated and has an update for the given
     * field
     *
     * @param xmlEntryNames The names of the fields for which shall be checked if they
     *                      contain an update
     * @return true if one field represented by xmlEntryNames is updated
     */
    public boolean isUpdatedKey(String[] xmlEntryNames) {

        // Checks only this entry's own diffs, not those of its children.
        if (this.tourEntry.getUpdatedValues() != null) {
            for (String xmlName : xmlEntryNames) {
                if (this.tourEntry.getUpdatedValues().containsKey(xmlName))
                    return true;
            }
        }

        return false;
    }
}
