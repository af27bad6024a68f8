/*
 * Decides whether two tour places match by combining a list of matching entries with either AND or
 * OR logic. The entries are read from XML as a union of four entry kinds. The result of isMatch is
 * used to pick places for automatic editing; with no entries it never matches.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.EqualMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.IMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.OtherMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.SelfMatchingEntry;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PlaceProcessingMatching {

    @ElementListUnion({
            @ElementList(entry = "EqualMatchingEntry", type = EqualMatchingEntry.class, inline = true, required = false),
            @ElementList(entry = "SelfMatchingEntry", type = SelfMatchingEntry.class, inline = true, required = false),
            @ElementList(entry = "OtherMatchingEntry", type = OtherMatchingEntry.class, inline = true, required = false),
            @ElementList(entry = "OrdersMatchingEntry", type = OrdersMatchingEntry.class, inline = true, required = false)})
    private ArrayList<IMatchingEntry> entries;

    /**
     * Defaults to false, so entries are combined with AND unless the XML sets useOrLogic.
     */
    @Attribute(name = "useOrLogic", required = false)
    private boolean useOrLogic = false;

    public PlaceProcessingMatching() {
    }

    public PlaceProcessingMatching(ArrayList<IMatchingEntry> entries, boolean useOrLogic) {
        this.entries = entries;
        this.useOrLogic = useOrLogic;
    }

    public boolean isMatch(Place place1, Place place2, ContextWrapper context) {
        // With a second place, every entry is evaluated against the pair, and a match is logged
        // with both IDs and place types.
        if (entries != null && entries.size() > 0 && place2 != null) {
            boolean match = CollectionHelper.IsTrueWithOperator(entries, te -> te.isMatch(place1, place2, context), CollectionHelper.Operator.useOrLogic(useOrLogic));
            if (match) {
                LogEx.v("Match of ID:" + place1.ID + "- Typ:" + place1.getTypeOfPlace() + " with ID:" + place2.ID + "- Typ:" + place2.getTypeOfPlace());
            }
            return match;
        } else if (entries != null && entries.size() > 0 && place2 == null) {
            return CollectionHelper.IsTrueWithOperator(entries, te -> {
                if (te instanceof SelfMatchingEntry || te instanceof OrdersMatchingEntry) {
                    return te.isMatch(place1, null, context);
                } else {
                    return !useOrLogic;
                }
            }, CollectionHelper.Operator.useOrLogic(useOrLogic));
        } else {
            return false;
        }
    }
}
