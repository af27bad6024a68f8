/*
 * Lets callers ask an activity to open an action chooser.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

public interface IActionChooserControlActivity {

	void startActionChooser(String actionTourType,
			String actionChoosenFromWorkflowActionLabel);

}
