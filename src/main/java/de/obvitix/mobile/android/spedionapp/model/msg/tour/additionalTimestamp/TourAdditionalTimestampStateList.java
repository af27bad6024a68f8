/*
 * Holds the State elements, which Simple XML maps inline under the parent element, and reports
 * whether a given state value is listed among them, meaning an additional timestamp is required.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class TourAdditionalTimestampStateList {

    @ElementList(entry = "State", inline = true)
    public List<TourAdditionalTimestampState> states;


    public boolean isAdditionalTimestampRequired(int newState) {

        // With no State elements the list is null and the answer is false. For example, states 3
        // and 5 with newState 5 give true.
        if (this.states != null) {
            return CollectionHelper.IsTrueForAny(
                    this.states, s -> {
                        if (s.value == newState) {
                            return true;
                        }
                        return false;
                    });
        }

        return false;
    }
}
