/*
 * Detects arrival at a destination by watching the reported distance to it rise again after coming
 * close. A reading closer than the activation distance arms the detector by storing it in
 * lastEtaInfo. A later reading for the same destination that is farther than activation distance
 * plus allowed increase reports arrival once and disarms. A reading for another destination
 * disarms without reporting. The reported reading is kept so isNewDestination can tell whether
 * later readings still target it, and reset clears both pieces of state.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.destinationReachedDetection;

import de.obvitix.mobile.navigation.base.destination.ETAInfo;

public class ETAIncreaseDestinationReachedDetection implements IDestinationReachedDetection {

	private final double minDistanceToDestinationForActivation;
	private final double maxIncreaseOfDistanceTODestination;

	/**
	 * Null while disarmed; otherwise the reading that armed the detector. It is not updated while
	 * armed, so it serves only for the destination comparison.
	 */
	private ETAInfo lastEtaInfo;
	/**
	 * Last reading reported as reached; only reset clears it.
	 */
	private ETAInfo reachedDestination;

	/**
	 * Defaults for the no-arg constructor: arm below 3, report once the distance exceeds 3 + 2 =
	 * 5.
	 */
	private static final double MIN_DISTIANCE_TO_DESTINATION_FOR_ACTIVATION = 3; 
	private static final double MAX_INCREASE_OF_DISTIANCE_TO_DESTINATION = 2; 

	public ETAIncreaseDestinationReachedDetection() {
		this.minDistanceToDestinationForActivation = MIN_DISTIANCE_TO_DESTINATION_FOR_ACTIVATION;
		this.maxIncreaseOfDistanceTODestination = MAX_INCREASE_OF_DISTIANCE_TO_DESTINATION;
	}

	public ETAIncreaseDestinationReachedDetection(double minDistanceToDestinationForActivation, double maxIncreaseOfDistanceTODestination) {
		this.minDistanceToDestinationForActivation = minDistanceToDestinationForActivation;
		this.maxIncreaseOfDistanceTODestination = maxIncreaseOfDistanceTODestination;
	}

	public boolean isDestinationReached(ETAInfo etaInfo) {

		if(lastEtaInfo == null){
			// Strict comparison: a distance of exactly 3 with the defaults does not arm.
			if(etaInfo.getDistance() < minDistanceToDestinationForActivation){
				lastEtaInfo = etaInfo;
			}
		}else{
			if(lastEtaInfo.isDestinationEqual(etaInfo)){
				// The threshold is fixed at activation plus increase, not measured from the arming
				// reading. With defaults, arming at 2.5 and then reading 4 returns false and stays
				// armed; a later reading of 5.5 exceeds 5 and returns true.
				if(etaInfo.getDistance() > (minDistanceToDestinationForActivation + maxIncreaseOfDistanceTODestination)){
					lastEtaInfo = null;
					reachedDestination = etaInfo;
					return true;
				}
			}else{
				// A changed destination disarms and returns false; the new destination must first
				// come closer than the activation distance again.
				lastEtaInfo = null;
			}
		}

		return false;
	}

	public boolean isNewDestination(ETAInfo etaInfo) {
		// With nothing reached yet, every destination counts as new.
		return (reachedDestination == null) ? true : !reachedDestination.isDestinationEqual(etaInfo);
	}
	
	public void reset(){
		lastEtaInfo = null;
		reachedDestination = null;
	}

}
