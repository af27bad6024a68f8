package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * Driving status of an activity. With the card inserted it is Single or Crew (multi-manning);
 * with the card withdrawn, Known means the activity was entered manually and Unknown that it is
 * not known.
 */
public enum DrivingState {
	Single, Crew, Known, Unknown
}
