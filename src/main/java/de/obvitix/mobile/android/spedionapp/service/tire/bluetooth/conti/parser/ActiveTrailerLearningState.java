package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser;

/**
 * State of the CPC's active trailer learning (search for the trailer's tire sensors).
 */
public enum ActiveTrailerLearningState {
	Off,
	LearningOngoing,
	LearningFinished
}
