/*
 * Keeps, in an AndroidViewModel so it outlives activity re-creation, the list of place state
 * transition checks the user chose to skip.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.PlaceStateTransitionCheckType;

import java.util.ArrayList;
import java.util.List;

public class PlaceActivityViewModel extends AndroidViewModel {

    private final List<PlaceStateTransitionCheckType> ignoredStateTransitionChecks = new ArrayList<>();

    public PlaceActivityViewModel(Application application) {
        super(application);
    }

    public void addIgnoredStateTransitionCheck(PlaceStateTransitionCheckType checkType) {
        // Duplicates are not filtered, so the same type can appear more than once until
        // clearIgnoredChecks.
        this.ignoredStateTransitionChecks.add(checkType);
    }

    public void clearIgnoredChecks() {
        this.ignoredStateTransitionChecks.clear();
    }

    public List<PlaceStateTransitionCheckType> getIgnoredStateTransitionChecks() {
        // Returns the live backing list, so changes made by the caller affect later
        // isStateTransitionCheckIgnored results.
        return ignoredStateTransitionChecks;
    }

    public boolean isStateTransitionCheckIgnored(PlaceStateTransitionCheckType type) {
        return this.ignoredStateTransitionChecks.contains(type);
    }
}
