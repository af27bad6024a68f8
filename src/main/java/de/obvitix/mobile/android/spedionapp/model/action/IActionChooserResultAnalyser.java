package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Intent;

/**
 * Handles the result of an activity that the action chooser started for one input step.
 */
public interface IActionChooserResultAnalyser {

	void analyseResult(int resultCode, Intent data);
}
