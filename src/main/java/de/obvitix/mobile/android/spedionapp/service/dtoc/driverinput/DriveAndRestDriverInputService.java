/*
 * Driver declarations live as one serialized list in the app preferences.
 * saveDriverInputAndSendEvent loads that list, keeps only the entries younger than MAX_AGE,
 * appends the new one, writes it back and then reports it. getDriverInputs reads the same list and
 * returns only one driver card number's entries. Both methods are synchronized on the instance, so
 * a save's read-modify-write does not interleave with another call on the same object. Old entries
 * leave only during a save, so a read can still return one older than MAX_AGE until the next save.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.driverinput;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput.DriveAndRestDriverInput;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.model.driverInput.DriveAndRestDriverInputType;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInput;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;
import de.obvitix.mobile.dtco.model.driverInput.SimpleDriveAndRestDriverInput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the declarations drivers make for the drive and rest analysis (e.g. driving longer to reach
 * the weekly rest), reports each one to the server as a DriveAndRestDriverInput action and gives
 * them to the analysis. Declarations older than MAX_AGE are dropped.
 */
public class DriveAndRestDriverInputService implements IServiceWorker, IDriveAndRestDriverInputRepository {

	/**
	 * Key of the serialized StoredInput list; changing it leaves declarations already stored
	 * unread.
	 */
	private static final String PREF_KEY = "DRIVE_AND_REST_DRIVER_INPUTS";
	/**
	 * 28 days: the analysis looks back two weeks at most.
	 */
	private static final long MAX_AGE = 28L * 24 * 60 * 60 * 1000;

	private final ContextWrapper context;
	private final IMainProcessingLogic mainProcessingLogic;

	/**
	 * Stored form of one declaration (Java-serialized list in the preferences).
	 */
	private static class StoredInput implements Serializable {
		/**
		 * The fields are written by Java serialization, so changing their types or this uid
		 * affects lists already stored under PREF_KEY.
		 */
		private static final long serialVersionUID = 1L;
		Date timestamp;
		DriveAndRestDriverInputType inputType;
		String driverDin;
	}

	public DriveAndRestDriverInputService(ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
		this.context = context;
		this.mainProcessingLogic = mainProcessingLogic;
	}

	private ArrayList<StoredInput> load() {
		// An empty list is passed as the default for when nothing has been stored yet.
		return PrefsHelper.loadObject(context, PREF_KEY, new ArrayList<StoredInput>());
	}

	@Override
	public synchronized List<IDriveAndRestDriverInput> getDriverInputs(String driverDin) {
		List<IDriveAndRestDriverInput> result = new ArrayList<IDriveAndRestDriverInput>();
		for (StoredInput stored : load()) {
			// Stored entries without a card number never match, and a null argument matches
			// nothing.
			if (stored.driverDin != null && stored.driverDin.equals(driverDin)) {
				result.add(new SimpleDriveAndRestDriverInput(stored.timestamp, stored.inputType, stored.driverDin));
			}
		}
		return result;
	}

	public synchronized void saveDriverInputAndSendEvent(DriveAndRestDriverInput input) {
		// A fresh list is built instead of editing the loaded one, and only entries younger than
		// MAX_AGE are copied into it.
		ArrayList<StoredInput> inputs = new ArrayList<StoredInput>();
		for (StoredInput stored : load()) {
			if (!DateUtilities.isOlderThan(stored.timestamp, MAX_AGE)) {
				inputs.add(stored);
			}
		}
		StoredInput stored = new StoredInput();
		stored.timestamp = input.getTimestamp();
		stored.inputType = input.getInputType();
		stored.driverDin = input.getDriverDin();
		// There is no duplicate check: saving the same declaration twice stores it twice.
		inputs.add(stored);
		PrefsHelper.saveObject(context, PREF_KEY, inputs);
		LogEx.i("DriveAndRestDriverInput saved: " + input.getInputType() + " for " + input.getDriverDin());

		// The declaration is already saved at this point; if no action definition is available it
		// stays local and nothing is sent.
		Action action = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.DriveAndRestDriverInput, context);
		if (action != null) {
			// String.valueOf turns a null type or destination into the text null instead of
			// failing.
			action.addAnyAttribute("InputType", String.valueOf(input.getInputType()));
			action.addAnyAttribute("DriverDin", input.getDriverDin());
			action.addAnyAttribute("InputTimestamp", DateUtilities.toString(input.getTimestamp()));
			action.addAnyAttribute("Reason", input.getReason());
			action.addAnyAttribute("Destination", String.valueOf(input.getDestination()));
			mainProcessingLogic.send(action);
		}
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(context, "DRIVE_AND_REST_TIMES_MODUL_ENABLED");
	}

	/**
	 * There are no resources to manage: the service works only when its methods are called.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void dispose() {
	}
}
