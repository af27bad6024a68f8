/*
 * Collects DriveAndRestTimesSummaryItem rows and finds a row by its SummaryType. The list is
 * created lazily by addItem, so getItems returns null until an item is added or read from XML.
 */
package de.obvitix.mobile.dtco.analysis.data.result.summary;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DriveAndRestTimesSummaryResult implements Serializable {

    private static final long serialVersionUID = -6277330624755283601L;

    /**
     * Inline list, so each item is written as a repeated DriveAndRestTimesSummaryItem element
     * directly under the root, with no wrapping element.
     */
    @ElementList(entry = "DriveAndRestTimesSummaryItem", inline = true, required = false)
    private ArrayList<DriveAndRestTimesSummaryItem> items;


    /**
     * fügt das angegebene DriveAndRestTimesSummaryItem ans internen Array an
     */
    public void addItem(DriveAndRestTimesSummaryItem item) {
        if (this.items == null) {
            this.items = new ArrayList<DriveAndRestTimesSummaryItem>();
        }
        this.items.add(item);
    }


    /**
     * löscht alle Items
     */
    public void clear() {
        if (this.items != null) {
            items.clear();
        }
    }


    public ArrayList<DriveAndRestTimesSummaryItem> getItems() {
        return items;
    }

    /**
     * Linear scan that compares types with == and returns the first match, or null when the list
     * is null, empty or has no item of that type.
     */
    public DriveAndRestTimesSummaryItem getSummaryForType(SummaryType summaryType) {
        if (this.items != null) {
            for (DriveAndRestTimesSummaryItem i : this.items) {
                if (i.getSummaryType() == summaryType) {
                    return i;
                }
            }
        }
        return null;
    }

}
