/*
 * Groups POI entries under a label and icon, with a radius and an amount that limit which entries
 * the distance view keeps. Derived groups are always new objects. The copy constructor and clone
 * share the entries but not the list. The text filter removes non-matching entries from such a
 * copy, and the distance view copies the settings and adds only the entries that pass.
 */
package de.obvitix.mobile.android.spedionapp.model.poi;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PoiListGroup", strict = false)
public class PoiListGroup implements Serializable, Cloneable {
    private static final long serialVersionUID = 1990631577221123897L;

    @Attribute(name = "label", required = true)
    public String label;

    @Attribute(name = "icon", required = false)
    public String icon;

    /**
     * Both radius, which is compared with distanceInKm, and amount default to 50 unless the XML
     * attribute supplies a value.
     */
    @Attribute(name = "radius", required = false)
    public Integer radius = 50;

    @Attribute(name = "amount", required = false)
    public Integer amount = 50;

    @ElementList(inline = true, name = "PoiEntry", required = false)
    public List<PoiEntry> poiEntryList = new ArrayList<>();

    public PoiListGroup() {
    }

    public void copyAllValuesWithoutList(PoiListGroup poiListGroup) {
        label = poiListGroup.label;
        icon = poiListGroup.icon;
        radius = poiListGroup.radius;
        amount = poiListGroup.amount;
    }

    public Bitmap getIcon(ContextWrapper contextWrapper) {
        return PoiDefinitionBuilder.getInstance(contextWrapper).getPoiIcons().getIconByName(icon);
    }

    /**
     * Works on a copy, so removing entries leaves this group's list untouched while the entries
     * themselves stay shared. The filter is lowered once here because passesFilter expects it
     * lower-cased.
     */
    public PoiListGroup getPoiListGroupWithFilter(String filter) {
        final String lowerCaseFilter = filter.toLowerCase();

        PoiListGroup poiListGroup = this.clone();

        Iterator<PoiEntry> iterator = poiListGroup.poiEntryList.iterator();

        while (iterator.hasNext()) {
            PoiEntry poiEntry = iterator.next();
            if (!poiEntry.passesFilter(lowerCaseFilter)) {
                iterator.remove();
            }
        }

        return poiListGroup;
    }

    /**
     * Sorts this group's own list in place before copying from it, so the receiver's order changes
     * as well.
     */
    public PoiListGroup getSortedAndTruncatedListByDistance() {
        PoiListGroup poiListGroup = new PoiListGroup();

        poiListGroup.copyAllValuesWithoutList(this);

        // entries without a distance come first
        Collections.sort(this.poiEntryList, (p1, p2) -> {
            if (p1.distanceInKm == null && p2.distanceInKm == null) {
                return 0;
            } else if (p2.distanceInKm == null) {
                return 1;
            } else if (p1.distanceInKm == null) {
                return -1;
            }
            // Distances are compared by their exact value.
            return Double.compare(p1.distanceInKm, p2.distanceInKm);
        });

        // i counts list positions, not added entries. Because sorting puts every null or in-radius
        // entry before any entry beyond the radius, the result holds the first amount of those.
        // Example: radius 50, amount 2, distances 60, null, 10 sort to null, 10, 60 and yield null
        // and 10.
        int i = 1;

        for (PoiEntry poiEntry : this.poiEntryList) {
            if (i <= amount) {
                if (poiEntry.distanceInKm == null || poiEntry.distanceInKm <= radius) {
                    poiListGroup.poiEntryList.add(poiEntry);
                }
            }

            i++;
        }

        return poiListGroup;
    }

    /**
     * Copy constructor: copies label, icon, radius and amount, plus a new list holding the same
     * PoiEntry objects.
     */
    public PoiListGroup(PoiListGroup poiListGroup) {
        copyAllValuesWithoutList(poiListGroup);

        poiEntryList = new ArrayList<>((poiListGroup.poiEntryList));
    }

    @Override
    protected PoiListGroup clone() {
        return new PoiListGroup(this);
    }
}
