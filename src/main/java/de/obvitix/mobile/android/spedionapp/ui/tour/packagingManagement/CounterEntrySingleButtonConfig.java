package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One quick-selection button: its label and the states it presets on all imported entries after
 * the click.
 */
@Root(strict = false)
public class CounterEntrySingleButtonConfig {

	@Attribute(required = false)
	public String label;

	/**
	 * Name of the state set at load, unload or load/unload; null leaves it untouched.
	 */
	@Attribute(required = false)
	public String selectLoadState;

	@Attribute(required = false)
	public String selectUnloadState;

	@Attribute(required = false)
	public String selectLoadUnloadState;

	/**
	 * Whether a preset state replaces a state already chosen.
	 */
	@Attribute(required = false)
	public boolean overrideExistingState = false;

	/**
	 * Opens the state pickers after the click; the state picked applies to all imported entries.
	 */
	@Attribute(required = false)
	public boolean startDriverStateInputs = false;
}
