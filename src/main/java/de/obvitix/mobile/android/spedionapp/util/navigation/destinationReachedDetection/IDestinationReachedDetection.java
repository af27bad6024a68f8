package de.obvitix.mobile.android.spedionapp.util.navigation.destinationReachedDetection;

import de.obvitix.mobile.navigation.base.destination.ETAInfo;

/**
 * Decides from the ETA updates of the navigation whether the destination was reached or a new
 * destination set.
 */
public interface IDestinationReachedDetection {

    boolean isDestinationReached(ETAInfo etaInfo);

    boolean isNewDestination(ETAInfo etaInfo);

    /**
     * Forgets the ETA updates seen so far (e.g. for a new route).
     */
    void reset();
}
