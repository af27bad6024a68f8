/*
 * Reacts to trailers and load carriers being attached to or detached from the pulling vehicle.
 * Each manual add or remove path updates the VehicleManagementData stored in preferences and
 * publishes an attached or detached event. It then queues any load or unload jobs that the trailer
 * management definitions call for on the action runner, and switches the current action when a
 * definition names one. Names of objects passed through the instance sendEvent collect in
 * changedTrailers, which the confirmation check skips and the status event reports. The
 * "Automatic" methods neither touch stored data nor send events; they only queue jobs and run
 * change activities.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendActionAsTourEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AbstractTrailerManagementObject;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJob;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJobWithAttachedObject;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectChangeType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.ui.IActionStateService;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Controller for managing trailers and load carriers and communication with
 * the server
 */
public class TrailerManagementController {

	/**
	 * Names of trailers and load carriers sent through the instance sendEvent, in call order, with
	 * duplicates allowed. setChangedTrailers can replace it or set it to null, which stops
	 * recording and makes checkForJobsToDoAtConfirmation skip every object.
	 */
	private ArrayList<String> changedTrailers = new ArrayList<String>();

	/**
	 * Static, so it is shared by all instances; each tour event built in getTrailerEvent passes
	 * its current value to generateUIDForMessage and then increments it.
	 */
	private static int trailerEventCounter;

	private IBundlePublisher bundlePublisher;

	private ContextWrapper context;

	private IActionStateService actionStateService;

	/**
	 * executes the queued trailer management actions
	 */
	private ITrailerManagementActionRunner actionRunner;

	public TrailerManagementController(IBundlePublisher bp,
			IActionStateService actionStateService,
			ITrailerManagementActionRunner actionRunner, ContextWrapper context) {
		super();
		this.bundlePublisher = bp;
		this.context = context;
		this.actionStateService = actionStateService;
		this.actionRunner = actionRunner;
	}

	/**
	 * Converts the vehicle, or the type and pin when v is null, to a trailer. It stores the
	 * trailer in vmd and persists vmd before the event is sent, then queues load jobs and runs the
	 * change activity with both flags true. Returns the same vmd it was given.
	 */
	private VehicleManagementData addTrailerToPullingVehicle(Vehicle v,
			VehicleManagementData vmd, boolean isAutomatic,
			AutomaticTrailerAttachmentSource attachSource, String type,
			String pin) {

		Trailer t = convertToTrailer(v, attachSource, type, pin);
		vmd.addTrailer(t, null);
		vmd.saveAsPreference(context);

		sendEvent(false, t, attachSource);
		checkForLoadJobsToDo(t, AttachedObjectChangeType.add, isAutomatic);
		changeActionToCustomTrailerChangeAction(t, true, true);
		TrailerLogHelper.writeLog("Add Trailer - " + t + " automatic? "
				+ isAutomatic + " source: " + attachSource);
		return vmd;
	}

	/**
	 * Publishes a trailer management bundle, then asks for an action change if the definition for
	 * the trailer's type has an activity for these before and after flags. A type without a
	 * definition only publishes the bundle.
	 */
	private void changeActionToCustomTrailerChangeAction(Trailer t,
			boolean isBeforeState, boolean isAfterState) {
		// isBeforeState doubles as the bundle's isAdding flag, so true publishes an add and false
		// a removal.
		sendTrailerChangeBundle(t, isBeforeState);
		final AbstractTrailerManagementObject trailerDefinition = this
				.getVehicleDefinitionsPref().getTrailer(t.getType());
		final ActionTrailerManagementJob doTrailerChangeActivity = trailerDefinition != null ? trailerDefinition
				.getActivity(isBeforeState, isAfterState) : null;
		LogEx.v("doTrailerChangeActivity" + doTrailerChangeActivity);
		if (doTrailerChangeActivity != null) {
			this.sendActionMessage(doTrailerChangeActivity);
		}
	}

	/**
	 * checks for initial events to be done on connecting a trailer
	 * 
	 * 
	 * @param t
	 *            trailer modified
	 * @param changeType
	 *            if the trailer is added or removed
	 */
	private void checkForLoadJobsToDo(IisTypeable t,
			AttachedObjectChangeType changeType, boolean isAutomatic) {
		// Trailers and load carriers use different helper overloads, so the instanceof check picks
		// the lookup; anything that is not a Trailer goes through the LoadCarrier overload.
		ActionTrailerManagementJobWithAttachedObject activityToDo = t instanceof Trailer ? TrailerManagementDefinitionHelper
				.getActionTrailerManagementLoadJob((Trailer) t,
						getVehicleDefinitionsPref(), changeType, isAutomatic)
				: TrailerManagementDefinitionHelper
						.getActionTrailerManagementLoadJob((LoadCarrier) t,
								getVehicleDefinitionsPref(), changeType,
								isAutomatic);
		if (activityToDo != null) {
			LogEx.v("Load Job = " + activityToDo.getActionLabel());
			List<ActionTrailerManagementJobWithAttachedObject> list = new ArrayList<ActionTrailerManagementJobWithAttachedObject>();
			list.add(activityToDo);
			// Without an action runner the job found is only logged, not queued.
			if (this.actionRunner != null) {
				this.actionRunner.enqueActions(list);
			}
		}
	}

	/**
	 * Collects unload jobs in queue order: for a trailer, its own job comes first, then one per
	 * carried load carrier in list order; a load carrier yields at most one job.
	 */
	private void checkForUnloadJobsToDo(IisTypeable t,
			AttachedObjectChangeType changeType, boolean isAutomatic) {
		List<ActionTrailerManagementJobWithAttachedObject> activitiesToDo = new ArrayList<ActionTrailerManagementJobWithAttachedObject>();
		if (t instanceof Trailer) {
			Trailer trailer = (Trailer) t;
			ActionTrailerManagementJobWithAttachedObject activityToDo = TrailerManagementDefinitionHelper
					.getActionTrailerManagementUnloadJob(trailer,
							getVehicleDefinitionsPref(), changeType,
							isAutomatic);
			if (activityToDo != null) {
				LogEx.v("UnLoad Job 1 = " + activityToDo.getActionLabel());
				activitiesToDo.add(activityToDo);
			}
			for (final LoadCarrier lc : trailer.getLoadCarriers()) {
				activityToDo = TrailerManagementDefinitionHelper
						.getActionTrailerManagementUnloadJob(lc,
								getVehicleDefinitionsPref(), changeType,
								isAutomatic);
				if (activityToDo != null) {
					LogEx.v("UnLoad Job 2 = " + activityToDo.getActionLabel());
					activitiesToDo.add(activityToDo);
				}
			}
		} else {
			LoadCarrier c = (LoadCarrier) t;
			ActionTrailerManagementJobWithAttachedObject activityToDo = TrailerManagementDefinitionHelper
					.getActionTrailerManagementUnloadJob(c,
							getVehicleDefinitionsPref(), changeType,
							isAutomatic);
			if (activityToDo != null) {
				LogEx.v("UnLoad Job 3 = " + activityToDo.getActionLabel());
				activitiesToDo.add(activityToDo);
			}
		}
		// Unlike the load case, the list goes to the runner even when it is empty.
		if (this.actionRunner != null) {
			this.actionRunner.enqueActions(activitiesToDo);
		}
	}

	/**
	 * Builds a trailer stamped with the current time. With a vehicle, the id, type (from the
	 * subcategory), name (from the pin), number plate, hardware tag, settings and attach source
	 * come from it. Without one, only type and name are set from the arguments, and attachSource
	 * is ignored.
	 */
	public static Trailer convertToTrailer(Vehicle v,
			AutomaticTrailerAttachmentSource attachSource, String type,
			String pin) {
		Trailer t = new Trailer();
		t.setAttachedTimestamp(DateUtilities.getActDateTime());
		if (v != null) {
			t.setId(v.getID());
			t.setType(v.getSubCategory());
			t.setName(v.getPin());
			t.setNumberPlate(v.getNumberPlate());
			t.setHardwareTag(v.getHardwareTag());
			t.setSettings(v.getSettings());
			t.setAutomaticAttachSource(attachSource);
		} else {
			t.setType(type);
			t.setName(pin);
		}
		return t;
	}

	/**
	 * Works like the definition lookup in changeActionToCustomTrailerChangeAction but uses the
	 * load carrier definition, and it publishes no trailer change bundle.
	 */
	private void doLoadCarrierChangeActivity(LoadCarrier t, boolean isBeforeState,
			boolean isAfterState) {
		final AbstractTrailerManagementObject loadCarrierDefinition = this
				.getVehicleDefinitionsPref().getLoadCarrier(t.getType());
		final ActionTrailerManagementJob doTrailerChangeActivity = loadCarrierDefinition != null ? loadCarrierDefinition
				.getActivity(isBeforeState, isAfterState) : null;
		LogEx.v("doTrailerChangeActivity" + doTrailerChangeActivity);
		if (doTrailerChangeActivity != null) {
			this.sendActionMessage(doTrailerChangeActivity);
		}
	}

	/**
	 * Maps true to rem and false to add; this method never yields AttachedObjectChangeType.no.
	 */
	private static AttachedObjectChangeType getChangeType(boolean remove) {
		if (remove) {
			return AttachedObjectChangeType.rem;
		}
		return AttachedObjectChangeType.add;
	}

	/**
	 * Without tour info, the event is whatever the action definition builder makes available for
	 * the type. With it, a new TourEventMessage gets a unique id from the counter, the form number
	 * of the type as its event code, and the tour and selected place ids where these are present.
	 */
	private static Action getTrailerEvent(final StaticActionDefinitionTypes type,
			final PlaceActivityBundle tourInfos, ContextWrapper context) {
		if (tourInfos == null) {
			return ActionDefinitionBuilder.getActionIfAvailable(type, context);
		}
		final TourEventMessage event = new TourEventMessage();
		event.generateUIDForMessage(trailerEventCounter++);
		event.eventcode = ActionDefinitionBuilder.getInstance(context)
				.getStaticActionDefinitionFormNr(type);
		final AbstractMessage tour = tourInfos.tour;
		if (tour != null) {
			event.tourID = tour.getID();
		}
		final Place place = tourInfos.getSelectedPlace();
		if (place != null) {
			event.placeID = place.ID;
		}
		return event;
	}

	/**
	 * Every definition lookup in this class goes through here, so all of them use what the loader
	 * returns for the current context.
	 */
	private TrailerManagementDefinitions getVehicleDefinitionsPref() {
		return TrailerManagementDefinitionsPrefLoader
				.getTrailerManagementDefinitions(context);
	}

	/**
	 * Does nothing when there is no action state service or action processing is disabled. An
	 * unknown action label shows an error dialog naming the label and stops there. Otherwise the
	 * matching action is flagged as requiring a change while driving and passed to changeAction.
	 */
	private void sendActionMessage(ActionTrailerManagementJob d) {
		LogEx.v("sendActionMessage1" + d.getActionLabel());
		if (this.actionStateService != null
				&& this.actionStateService.isActionProcessingEnabled()) {
			LogEx.v("sendActionMessage2" + d.getActionLabel());
			final ActionDefinition def = ActionDefinitionBuilder
					.getInstance(context).getStaticActionDefinitionByLabel(
							d.getActionLabel());
			LogEx.v("sendActionMessage3" + d.getActionLabel());
			if (def == null) {
				TextDialog.show(context, context.getString(R.string.error),
						MessageFormatWithQuoteEscaping.format(context
								.getString(R.string.lbl_task_error_desc), d
								.getActionLabel()), context
								.getString(R.string.ok));
				return;
			}
			final Action action = def.getAction(context);
			action.isActionChangeWhileDrivingRequired = true;
			this.actionStateService.changeAction(action);

			LogEx.v("sendActionMessage4" + d.getActionLabel() + " - " + action);
		}

	}

	/**
	 * Records the object's name if the list exists, then sends the attached or detached event with
	 * the current tourInfos. It returns the matching change type, so remove paths can feed it
	 * straight into checkForUnloadJobsToDo.
	 */
	private AttachedObjectChangeType sendEvent(boolean isRemove,
			ILoadCarrierOrTrailer t, AutomaticTrailerAttachmentSource attachSource) {
		if (changedTrailers != null) {
			changedTrailers.add(t.getName());
		}
		sendEvent(isRemove, t, tourInfos, context, bundlePublisher,
				attachSource);
		return getChangeType(isRemove);
	}

	/**
	 * The definitions flag picks the bundle: an action sent as a tour event, or a plain send
	 * process bundle. An IOException from this block is logged and not rethrown.
	 */
	private static void sendEventAsTourOrNormalBundle(final Action event,
			ContextWrapper context, PlaceActivityBundle infos,
			IBundlePublisher bundlePublisher) {
		try {
			if (TrailerManagementDefinitionsPrefLoader
					.getTrailerManagementDefinitions(context)
					.isSendTrailerEventsAsTourEvents()) {
				final AbstractBundle b = new SendActionAsTourEventProcessBundle(
						event);
				bundlePublisher.sendProcessBundle(b.buildBundle());
			} else {
				final AbstractBundle b = new SendProcessBundle(event);
				bundlePublisher.sendProcessBundle(b.buildBundle());
			}
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	private void sendTrailerChangeBundle(final ILoadCarrierOrTrailer event,
			boolean isAdding) {
		// The bundle takes a removal flag, hence the negation: isAdding true passes false.
		final AbstractBundle process = new TrailerManagementProcessBundle(event,
				!isAdding);

		bundlePublisher.sendProcessBundle(process.buildBundle());
	}

	/**
	 * Dispatches on the TRAILER_OR_LOAD_CARRIER entry, so the map must contain that key because
	 * equals is called on its value. NewTrailer goes to addTrailerToPullingVehicle, and
	 * NewLoadCarrier builds and attaches a load carrier here. Any other value only logs an error
	 * and returns the freshly loaded vmd unchanged.
	 */
	public VehicleManagementData addSomething(Vehicle v,
			Map<String, String> info, boolean isAutomatic,
			AutomaticTrailerAttachmentSource attachSource) {

		VehicleManagementData vmd = VehicleManagementData
				.loadFromPreference(this.context);
		if (info.get("TRAILER_OR_LOAD_CARRIER").equals(
				LoginData.LoginType.NewTrailer.name()))
			return addTrailerToPullingVehicle(v, vmd, isAutomatic,
					attachSource, info.get("type"), info.get("PIN"));
		else if (info.get("TRAILER_OR_LOAD_CARRIER").equals(
				LoginData.LoginType.NewLoadCarrier.name())) {
			// Unlike convertToTrailer, no hardware tag, settings or attach source are copied from
			// the vehicle.
			LoadCarrier lc = new LoadCarrier();
			lc.setAttachedTimestamp(DateUtilities.getActDateTime());
			if (v != null) {
				lc.setId(v.getID());
				lc.setType(v.getSubCategory());
				lc.setName(v.getPin());
				lc.setNumberPlate(v.getNumberPlate());
			} else {
				lc.setType(info.get("type"));
				lc.setName(info.get("PIN"));
			}

			// The object returned for the CarrierForLoadCarrier name receives the carrier, and vmd
			// is saved only afterwards so the stored state includes it.
			vmd.getLoadCarrier(info.get("CarrierForLoadCarrier"),
					this.context).addLoadCarrier(lc, vmd);

			vmd.saveAsPreference(this.context);

			sendEvent(false, lc, attachSource);
			checkForLoadJobsToDo(lc, AttachedObjectChangeType.add, isAutomatic);
			// Both flags are true, as in the trailer add path, but no trailer change bundle is
			// published for a load carrier.
			doLoadCarrierChangeActivity(lc, true, true);
			TrailerLogHelper.writeLog("Add Loadcarrier - " + lc
					+ " automatic? " + isAutomatic);

			return vmd;
		}
		LogEx.e("Neither Trailer or Loadcarrier chosen");

		return vmd;
	}

	/**
	 * Automatic attach: the trailer is not stored, and no event is sent or recorded. Only load
	 * jobs are queued, and the change activity runs with before true and after false, which also
	 * publishes an add bundle.
	 */
	public void addTrailerAutomatic(Trailer t) {
		TrailerLogHelper.writeLog("Added via automatic - " + t);
		checkForLoadJobsToDo(t, getChangeType(false), true);
		changeActionToCustomTrailerChangeAction(t, true, false);
	}

	/**
	 * Queues on-confirmation jobs for each trailer and load carrier in vmd whose name is not in
	 * changedTrailers, trailers first. It returns how many jobs were found, even when no runner
	 * takes them. Example: trailers A and B, changedTrailers [A], and a job defined only for B
	 * give 1.
	 */
	public int checkForJobsToDoAtConfirmation(VehicleManagementData vmd) {
		List<ActionTrailerManagementJobWithAttachedObject> activitiesToDo = new ArrayList<ActionTrailerManagementJobWithAttachedObject>();
		for (Trailer t : vmd.getTrailers()) {
			// A null list skips every object, so the result is then 0.
			if (changedTrailers == null
					|| changedTrailers.contains(t.getName())) {
				continue;
			}
			ActionTrailerManagementJobWithAttachedObject activityToDo = TrailerManagementDefinitionHelper
					.getActionTrailerManagementOnConfirmation(t,
							getVehicleDefinitionsPref(),
							AttachedObjectChangeType.no);
			if (activityToDo != null) {
				activitiesToDo.add(activityToDo);
			}
		}
		for (final LoadCarrier lc : vmd.getAllLoadCarriers()) {
			if (changedTrailers == null
					|| changedTrailers.contains(lc.getName())) {
				continue;
			}
			ActionTrailerManagementJobWithAttachedObject activityToDo = TrailerManagementDefinitionHelper
					.getActionTrailerManagementOnConfirmation(lc,
							getVehicleDefinitionsPref(),
							AttachedObjectChangeType.no);
			if (activityToDo != null) {
				activitiesToDo.add(activityToDo);
			}
		}
		if (activitiesToDo.size() > 0 && this.actionRunner != null) {
			this.actionRunner.enqueActions(activitiesToDo);
		}
		return activitiesToDo.size();
	}

	/**
	 * Returns the live list itself, so the caller's changes affect later recording and checks.
	 */
	public ArrayList<String> getChangedTrailers() {
		return changedTrailers;
	}

	/**
	 * Automatic detach of a load carrier: vmd is untouched and no detached event is sent. Unload
	 * jobs are queued, a removal bundle is published, and the change activity runs with both flags
	 * false.
	 */
	public void removeLoadCarrierAutomatic(LoadCarrier lc) {
		TrailerLogHelper.writeLog("Remove via automatic - " + lc);
		checkForUnloadJobsToDo(lc, getChangeType(true), true);
		sendTrailerChangeBundle(lc, false);
		doLoadCarrierChangeActivity(lc, false, false);
	}

	/**
	 * Removes the carrier by name and saves before sending the detached event, so the event's info
	 * is built from the reloaded, updated data. sendEvent runs within the argument list, so the
	 * event goes out before the unload jobs are queued.
	 */
	public void removeLoadCarrierFromVehicle(LoadCarrier lc,
			VehicleManagementData vmd, boolean isAutomatic,
			AutomaticTrailerAttachmentSource attachSource) {
		vmd.removeLoadCarrierFromVehicleOrTrailer(lc.getName());
		LogEx.v("remove: " + lc.getType() + " " + lc.getName());
		vmd.saveAsPreference(this.context);
		checkForUnloadJobsToDo(lc, sendEvent(true, lc, attachSource),
				isAutomatic);
		doLoadCarrierChangeActivity(lc, false, true);
		TrailerLogHelper.writeLog("Remove LoadCarrier - " + lc
				+ " - automatic? " + isAutomatic);
	}

	/**
	 * Dispatches on the runtime type. For a trailer with an id, the copy stored in vmd replaces
	 * the argument, so removeTrailerFromVehicle walks the stored load carriers.
	 */
	public void removeLoadCarrierOrTrailerFromVehicle(ILoadCarrierOrTrailer t,
			VehicleManagementData vmd, boolean isAutomatic,
			AutomaticTrailerAttachmentSource attachSource) {
		if (t instanceof Trailer) {
			Trailer at = (Trailer) t;
			if (at.getId() != null) {
				Trailer storedTr = vmd.getTrailer(at.getId());
				if (storedTr != null) {
					// prefer the stored trailer with its complete data
					at = storedTr;
				}

			}
			removeTrailerFromVehicle(at, vmd, isAutomatic, attachSource);

		} else {
			removeLoadCarrierFromVehicle((LoadCarrier) t, vmd, isAutomatic,
					attachSource);

		}
	}

	/**
	 * Automatic detach of a trailer: vmd is untouched and no event is sent. Unload jobs for the
	 * trailer and its carriers are queued, and the false flags make the change step publish a
	 * removal bundle.
	 */
	public void removeTrailerAutomatic(Trailer t) {
		TrailerLogHelper.writeLog("Remove via automatic - " + t);
		checkForUnloadJobsToDo(t, getChangeType(true), true);
		changeActionToCustomTrailerChangeAction(t, false, false);
	}

	/**
	 * Detaches each carried load carrier first, each with its own save, event and jobs. Then it
	 * removes the trailer by name, saves, sends its detached event, queues unload jobs and runs
	 * the change activity with before false and after true.
	 */
	public void removeTrailerFromVehicle(Trailer t, VehicleManagementData vmd,
			boolean isAutomatic, AutomaticTrailerAttachmentSource attachSource) {
		for (final LoadCarrier lc : t.getLoadCarriers()) {
			removeLoadCarrierFromVehicle(lc, vmd, isAutomatic, attachSource);
		}
		vmd.removeTrailer(t.getName());
		LogEx.v("remove: " + t.getName());
		vmd.saveAsPreference(this.context);
		checkForUnloadJobsToDo(t, sendEvent(true, t, attachSource),
				isAutomatic);
		changeActionToCustomTrailerChangeAction(t, false, true);

		TrailerLogHelper.writeLog("Remove Trailer - " + t + " - automatic? "
				+ isAutomatic);
	}

	/**
	 * Builds a status event, which becomes a tour event when tourInfos is set. The stored vmd then
	 * adds the attached objects' state against changedTrailers, and the event is sent as a tour
	 * event or plain bundle according to the definitions.
	 */
	public void sendTrailerStatusEvent() {
		final Action event = getTrailerEvent(
				StaticActionDefinitionTypes.TrailerOrLoadCarrierStatusEvent,
				tourInfos, context);
		VehicleManagementData.loadFromPreference(context)
				.addAttachedObjectsChangedState(event, changedTrailers);
		sendEventAsTourOrNormalBundle(event, context, tourInfos,
				bundlePublisher);
	}

	/**
	 * Replaces the recording list; null stops recording in sendEvent and makes the confirmation
	 * check skip all objects.
	 */
	public void setChangedTrailers(ArrayList<String> changedTrailers) {
		this.changedTrailers = changedTrailers;
	}

	/**
	 * Read when each event is sent. When it is null, events are plain actions, so set it before
	 * add or remove calls whose events should carry tour and place ids.
	 */
	public PlaceActivityBundle tourInfos;

	/**
	 * Static variant usable without a controller instance; it records nothing in changedTrailers.
	 * isRemove selects the detached event type, otherwise the attached type is used.
	 */
	public static void sendEvent(boolean isRemove, ILoadCarrierOrTrailer t,
			PlaceActivityBundle tourInfos, ContextWrapper context,
			IBundlePublisher bundlePublisher,
			AutomaticTrailerAttachmentSource attachSource) {
		StaticActionDefinitionTypes type = isRemove ? StaticActionDefinitionTypes.TrailerOrLoadCarrierDetached
				: StaticActionDefinitionTypes.TrailerOrLoadCarrierAttached;
		final Action event = getTrailerEvent(type, tourInfos, context);
		// Reloaded from preferences here, so the caller must save vmd first for the info to
		// reflect the change.
		VehicleManagementData.loadFromPreference(context)
				.addAttachedObjectsInfoToMsg(event, t,
						getChangeType(isRemove), attachSource);
		sendEventAsTourOrNormalBundle(event, context, tourInfos,
				bundlePublisher);

	}
}
