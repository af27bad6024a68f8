package de.obvitix.mobile.android.spedionapp.model.login.singleTour;

/**
 * What an administrator login request logged in as: an administrator, or a single tour (tour
 * number and PIN) whose driver and vehicle come with the answer.
 */
public enum RestfulSimpexLoginType {
	Administrator,
	SingleTour
}
