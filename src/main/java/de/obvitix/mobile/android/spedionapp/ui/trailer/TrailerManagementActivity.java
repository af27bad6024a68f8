/*
 * Shows the towing vehicle together with its attached trailers and load carriers, and changes that
 * set of attached objects. Changes come from intent extras on first creation (automatic log-in,
 * automatic log-off, prefill from a requested list, remove all), from tapping an entry to remove
 * it, from the add dialog, or from an NFC tag. TrailerManagementController does the changes, and
 * every list on screen is rebuilt from VehicleManagementData loaded from preferences. Follow-up
 * action jobs handed to enqueActions wait in actionFiFo and run one at a time through
 * ActionChooser. Each job is removed in onActionChosen before the next one is posted. OK checks
 * the requirements, and the screen then finishes either at once or when the queue is empty. A
 * shutdown timer closes automatically opened screens, but it keeps waiting while doNotClose is
 * set.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTrailerManagementActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionLabelReplacementStorage;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.NFCBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.RequestedTrailerUtil;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJobWithAttachedObject;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ConcurrentTrailerChangeException;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.CustomerSpecificLabelKeys;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementLoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenHandler;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcActivity;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcForegroundDispatchFragment;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AbstractTrailerManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddTrailerByFreeTextManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddTrailerByTrailerIdentificationManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddTrailerByTrailerNameManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.SeparatedListAdapter;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentIntegrator;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentResult;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextDialogWithNegativeButton;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Serves as the ITrailerManagementActionRunner, the NFC tag listener and the action-chosen
 * handler. It passes itself for these roles to both the controller and ActionChooser.
 */
public class TrailerManagementActivity extends AbstractActionDataServiceClient implements ITrailerManagementActionRunner, NfcForegroundDispatchFragment.OnNfcTagDetectedListener, IOnActionChosenHandler {

	/**
	 * Saved-state key for the controller's list of changed trailers. The list is stored as a
	 * string array list and given back to the controller in onRestoreInstanceState.
	 */
	private static final String SAVE_CHANGED_TRAILERS = "SAVE_CHANGED_TRAILERS";

	/**
	 * Saved-state key for the whole requirementsChecker, which is stored as a Serializable.
	 */
	private static final String SAVE_REQUIREMENTS = "requirements";

	/**
	 * Saved-state key for finishActivityAfterActionsDone. This flag must survive recreation so
	 * that a pending OK can still finish the screen once the queue is empty.
	 */
	public static final String SAVE_FINISH_ACTIVITY_AFTER_ACTIONS_DONE = "finishActivityAfterActionsDone";

	/**
	 * Saved-state key for actionFiFo. The queue is stored as a Serializable ArrayList so that
	 * unfinished jobs survive recreation.
	 */
	private static final String SAVE_ACTION_FIFO = "actionFiFo";

	/**
	 * Intent extra holding a PlaceActivityBundle. It is read with getSerializableExtra and handed
	 * to trailerManager.tourInfos.
	 */
	public static final String OPTIONAL_TOUR_INFOS = "OPTIONAL_TOUR_INFOS";

	/**
	 * Boolean intent extra. It is checked after the main branch of onCreate, so it can be combined
	 * with any of the log-in, log-off, prefill or remove-all extras.
	 */
	public static final String REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS = "REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS";

	/**
	 * The MIN_* extras are not read directly in this class. The whole intent is passed to
	 * requirementsChecker.loadFromIntent in onCreate.
	 */
	public static final String MIN_ATTACHED_OBJECTS = "MIN_ATTACHED_OBJECTS";

	public static final String MIN_LOAD_CARRIERS = "MIN_LOAD_CARRIERS";

	public static final String MIN_TRAILERS = "MIN_TRAILERS";

	/**
	 * The key string differs from the constant name. Its value is a single string that
	 * RequestedTrailerUtil splits into the list of names or numberplates used by preFill.
	 */
	public static final String REQUESTED_TRAILER_OR_LOADCARRIER = "REQUESTED_TRAILER";

	/**
	 * Boolean extra that decides whether preFill matches and looks up vehicles by numberplate
	 * (true) or by name (false).
	 */
	public static final String USE_NUMBERPLATE_AS_IDENTIFIER = "USE_NUMBERPLATE_AS_IDENTIFIER";

	/**
	 * Prefilling runs only when this extra is true and neither LOG_IN_AUTOMATIC nor
	 * LOG_OFF_AUTOMATIC is present.
	 */
	public static final String PREFILLED = "PREFILLED";

	/**
	 * Checked last in the else-if chain, so it takes effect only when none of the log-in, log-off
	 * or prefill branches was chosen.
	 */
	public static final String REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS = "REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS";

	/**
	 * Its mere presence shows the OK button and disables the action bar buttons. When it is true
	 * and ADD_BACK_BUTTON is not, the back key is ignored.
	 */
	public static final String START_FROM_ACTION_DEFINTION = "START_FROM_ACTION_DEFINTION";

	public static final String ADD_BACK_BUTTON = "ADD_BACK_BUTTON";

	/**
	 * When true, onOKClick asks the controller for confirmation jobs before it finishes.
	 */
	public static final String RUN_ON_CONFIRMATION_ACTIONS = "RUN_ON_CONFIRMATION_ACTIONS";

	/**
	 * Parcelable ArrayList of Trailer objects. Both automatic log-in and automatic log-off read
	 * it.
	 */
	public static final String TRAILER_PARCELABLE = "TRAILER_PARCELABLE";
	
	/**
	 * Parcelable ArrayList of LoadCarrier objects. Only the automatic log-off branch reads it.
	 */
	public static final String LOAD_CARRIER_PARCELABLE = "LOAD_CARRIER_PARCELABLE";

	/**
	 * Only the presence of the key matters, not its value. The list to attach is read from
	 * TRAILER_PARCELABLE.
	 */
	public static final String LOG_IN_AUTOMATIC = "LOG_IN_AUTOMATIC";

	/**
	 * Only the presence of the key matters. Either of the two parcelable lists may be absent.
	 */
	public static final String LOG_OFF_AUTOMATIC = "LOG_OFF_AUTOMATIC";

	/**
	 * Root adapter of the list view. It holds, in order of addition, any automatic-change message
	 * views, the heading, the vehicle view, and finally separatedListAdapter, which onCreate
	 * appends only once.
	 */
	MergeAdapter mergeAdapter = null;

	/**
	 * Holds one section for trailers and one for load carriers. Each section is keyed by its
	 * customer-specific label string, and a section is removed when its list is empty.
	 */
	SeparatedListAdapter separatedListAdapter = null;

	/**
	 * Backing list of simpleTrailerAdapter. It is changed in place with clear and addAll so the
	 * adapter keeps pointing at the same list. It is also the list that onOKClick checks against
	 * the requirements.
	 */
	List<Trailer> trailerList = new ArrayList<Trailer>(2);
	/**
	 * Backing list of simpleLoadCarrierAdapter. It holds the vehicle's own load carriers followed
	 * by those on each trailer in trailerList.
	 */
	List<LoadCarrier> loadCarrierList = new ArrayList<LoadCarrier> (2);

	TrailerListAdapter simpleTrailerAdapter = null;

	LoadCarrierListAdapter simpleLoadCarrierAdapter = null;

	private static final String SAVE_DIALOG_STACK = "dialogStack";

	private static final String SAVE_DIALOG_RESULTS = "dialogResults";

	/**
	 * Queue of pending action jobs. The job at index 0 is the one in progress, and it stays there
	 * until onActionChosen removes it. While the queue is not empty, onActivityResult routes every
	 * result to ActionChooser.
	 */
	ArrayList<ActionTrailerManagementJobWithAttachedObject> actionFiFo = new ArrayList<ActionTrailerManagementJobWithAttachedObject>();

	/**
	 * Set to true when an action starts and back to false when the queue runs empty. While it is
	 * true, shutdownRunnable keeps postponing the finish instead of closing the screen.
	 */
	private boolean doNotClose = false;

	private TrailerManagementController trailerManager;

	/**
	 * Set by onOKClick when confirmation jobs remain. The posted runnable in onActionChosen reads
	 * it to decide whether to finish with RESULT_OK once the last job is done.
	 */
	private boolean finishActivityAfterActionsDone = false;

	private boolean runOnConfirmationActions = false;

	/**
	 * Set in onRestoreInstanceState and cleared in onResume, so a restored dialog stack is shown
	 * again exactly once after recreation.
	 */
	private boolean showNextDialogInOnResume = false;

	/**
	 * Created in onCreate. It posts the queued actions, the finish that follows the last action,
	 * and the shutdown timer, so none of these may run before onCreate.
	 */
	private Handler handler;

	/**
	 * Null until the add button, the NFC path or a state restore creates it. Each of these
	 * replaces any previous helper with a new one.
	 */
	private AddTrailerDialogHelper dialogHelper;

	/**
	 * Filled from the intent in onCreate. On recreation, onRestoreInstanceState later replaces it
	 * with the saved copy.
	 */
	private TrailerManagementRequirementsChecker requirementsChecker = new TrailerManagementRequirementsChecker();

	LayoutTrailerManagementActivityBinding binding;

	private LanguageTranslator translator;

	public TrailerManagementActivity() {
		super();
		// The controller is built in the constructor, before onCreate, so onRestoreInstanceState
		// and onSaveInstanceState always find it non-null.
		trailerManager = new TrailerManagementController(this, this, this, this);
	}

	/**
	 * Inflates a header view without attaching it to the list view and appends it to mergeAdapter.
	 * Its position therefore depends on when this method is called.
	 */
	private void addHeader(String header) {
		// Add Heading
		HeaderView newHV = (HeaderView) getLayoutInflater().inflate(R.layout.layout_include_header_with_border, ListAdapterHelper.getListView(this), false);
		newHV.setTitle(header);
		mergeAdapter.addView(newHV);
	}

	/**
	 * Does nothing if the key is absent or false. Otherwise it detaches every load carrier,
	 * marking the source as a requested trailer from a tour.
	 */
	private void checkIfAllAttachedLoadCarriesShouldBeRemovedAndRemoveThem(Bundle extras) {
		if (extras.containsKey(REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS)) {
			if(extras.getBoolean(REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS)){
				setRemoveAllCurrentlyAttachedLoadCarriers(AutomaticTrailerAttachmentSource.RequestedTrailerFromTour);
			}
		}
	}

	/**
	 * Must run after trailerList has been refreshed. For example, a vehicle carrying one load
	 * carrier plus trailers that carry two and zero yields 1 + 2 + 0 = 3 entries.
	 */
	private void createLoadCarrierList(VehicleManagementData vmd) {
		loadCarrierList.clear();

		loadCarrierList.addAll(vmd.getLoadCarriers());

		if(trailerList != null) {
			for (Trailer t : trailerList) {
				loadCarrierList.addAll(t.getLoadCarriers());
			}

		}
	}

	/**
	 * Looks up the static action definition named by the job's label. If none is found, it shows
	 * the missing-definition dialog and returns, leaving the job at the head of actionFiFo and
	 * doNotClose unchanged. Otherwise it resets the chooser, makes the first step non-cancelable,
	 * and registers "AttachedObject" as a label replacement holding the object's name. It sets
	 * doNotClose before it starts processing.
	 */
	private void doAction(final ActionTrailerManagementJobWithAttachedObject ajob) {
		ActionDefinition ad = ActionDefinitionBuilder.getInstance(TrailerManagementActivity.this).getStaticActionDefinitionByLabel(ajob.getActionLabel());
		if (ad == null) {
			ActionDefinitionBuilder.showMissingActionDefinitionDialog(ajob.getActionLabel(), TrailerManagementActivity.this);
			return;
		}

		ActionChooser ac = ActionChooser.getInstance(TrailerManagementActivity.this, TrailerManagementActivity.this, TrailerManagementActivity.this);
		ac.resetAllChoices(ad);

		ActionChooserInfos aci = ActionChooserInfos.getDefaultActionChooserInfos();
		aci.isFirstActionCancelable = false;
		if (ajob.getAttachedObject() != null) {
			aci.actionLabelReplacementStorage = new ActionLabelReplacementStorage();
			aci.actionLabelReplacementStorage.add("AttachedObject", ajob.getAttachedObject().getName());
		}

		doNotClose = true;
		ActionChooser.getInstance(TrailerManagementActivity.this, TrailerManagementActivity.this, TrailerManagementActivity.this).processActionDefinition(null, ad, "1", 0,
				TrailerManagementActivity.this, null, aci, true);
	}

	/**
	 * Returns true only if a job is waiting. The job starts on a later pass of the message loop,
	 * and the head of the queue is read when the runnable runs, not when it is posted.
	 */
	private boolean doActionsAsync() {
		if (actionFiFo != null && actionFiFo.size() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					doAction(actionFiFo.get(0));
				}
			});
			return true;
		}
		return false;
	}

	private TrailerManagementDefinitions getVehicleDefinitionsPref() {
		return TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(this);
	}

	/**
	 * Must run before loadCurrentState, because showCurrentTrailers calls notifyDataSetChanged on
	 * the two simple adapters created here. A tapped row is cast to ILoadCarrierOrTrailer and goes
	 * to the removal question.
	 */
	private void initList() {
		ListAdapterHelper.getListView(this).setOnItemClickListener(
			new android.widget.AdapterView.OnItemClickListener(){

				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {

					ILoadCarrierOrTrailer loadCarrierOrTrailer = (ILoadCarrierOrTrailer) mergeAdapter.getItem(position);
					showRemoveTrailerSecurityQuestion(loadCarrierOrTrailer);
				}
			}
		);

		ListAdapterHelper.setListAdapter(this, mergeAdapter);

		simpleTrailerAdapter = new TrailerListAdapter(this, trailerList);
		simpleLoadCarrierAdapter = new LoadCarrierListAdapter(this, loadCarrierList);
	}

	/**
	 * Adds the heading and the vehicle view. If no Vehicle is stored, only the heading is added,
	 * and the trailer sections are filled later by onResume.
	 */
	private void loadCurrentState() {
		addHeader(getVehicleDefinitionsPref().getLabel(this, R.string.trailer_management_towing_vehicle, CustomerSpecificLabelKeys.trailer_management_towing_vehicle));

		// Add VehicleHeader
		TrailerManagementVehicleView newvehicle = (TrailerManagementVehicleView) getLayoutInflater().inflate(R.layout.layout_include_trailer_management_vehicle_view,
				ListAdapterHelper.getListView(this), false);
		// Load Vehicle Preferences
		Vehicle vehicle = Vehicle.loadFromPreference(this);
		VehicleManagementData vehicleData = VehicleManagementData.loadFromPreference(this);
		if (vehicle != null) {
			newvehicle.setVehicle(vehicle);
			mergeAdapter.addView(newvehicle);
			showCurrentTrailers(vehicleData);
		} else {
			LogEx.e("Vehicle == null");
		}
	}

	/**
	 * Works in three passes against the requested list. It first removes the trailers and then the
	 * load carriers that are not requested, and then adds each requested entry that is not yet
	 * attached. For example, with a request for [A, B] and trailers A and C attached: C is
	 * removed, A is skipped as already attached, and B is looked up in the preloaded list and
	 * added.
	 */
	private void preFill(String requestedTrailerAsString, boolean useNumberplate) {
		VehicleList possibleTrailerAndLoadCarriers = VehicleList.loadTrailersAndLoadcarieresFromPreference(this);

		if (possibleTrailerAndLoadCarriers == null) {
			LogEx.e("PREFILLED - Not possible because possibleTrailerAndLoadCarriers is null");
			TrailerLogHelper.writeLog("PREFILLED - Not possible because possibleTrailerAndLoadCarriers is null");
			return;
		}
		
		List<String> requestedTrailersAsList = RequestedTrailerUtil.splitRequestedTrailerOrLoadCarrierString(requestedTrailerAsString);
		
		TrailerManagementDefinitions tmd = getVehicleDefinitionsPref();
		
		// Attached objects are compared by getNameOrNumberplate(useNumberplate), the same key
		// later used for lookup, so matching and lookup agree on names versus numberplates.
		List<Trailer> trailersToRemove = CollectionHelper.filter(VehicleManagementData.loadFromPreference(this).getTrailers(), t -> !requestedTrailersAsList.contains(t.getNameOrNumberplate(useNumberplate)));
		
		for(Trailer t: trailersToRemove){
			LogEx.v("PREFILLED - Remove trailer: " + t.getName());
			
			// Stored data is reloaded for every removal so each call sees the result of the
			// previous one.
			trailerManager.removeTrailerFromVehicle(t, VehicleManagementData.loadFromPreference(this), true, AutomaticTrailerAttachmentSource.RequestedTrailerFromTour);
		}
		
		List<LoadCarrier> loadCarriersToRemove = CollectionHelper.filter(VehicleManagementData.loadFromPreference(this).getAllLoadCarriers(), lc -> !requestedTrailersAsList.contains(lc.getNameOrNumberplate(useNumberplate)));
		
		for(LoadCarrier lc : loadCarriersToRemove){
			LogEx.v("PREFILLED - Remove Loadcarrier: " + lc.getName());
			
			trailerManager.removeLoadCarrierFromVehicle(lc, VehicleManagementData.loadFromPreference(this), true, AutomaticTrailerAttachmentSource.RequestedTrailerFromTour);
		}
		
		for (String requestedTrailerAsStringItem : requestedTrailersAsList) {
			// Reloaded on each iteration so that already-attached checks and free capacity reflect
			// the additions made earlier in this loop.
			VehicleManagementData vmd = VehicleManagementData.loadFromPreference(this);
			
			if(vmd.isNameOrNumberplateAlreadyAttached(requestedTrailerAsStringItem, useNumberplate)){
				LogEx.v("PREFILLED - Trailer or Loadcarrier already attached: " + requestedTrailerAsStringItem);
				
				continue;
				
			}

			Vehicle vehicleToAdd = useNumberplate ? possibleTrailerAndLoadCarriers.getVehicleByNumberplate(requestedTrailerAsStringItem) : possibleTrailerAndLoadCarriers.getVehicleByName(requestedTrailerAsStringItem);

			if (vehicleToAdd == null) {
				String msg = "PREFILLED - requested vehicle " + requestedTrailerAsStringItem + " not found in preloaded list.";
				LogEx.e(msg);
				
				TrailerLogHelper.writeLog(msg);
				continue;
			}

			// The sub-category decides the type. If it is allowed both as a trailer and as a load
			// carrier, the login type is NewTrailer, yet the load-carrier block below still runs
			// and may skip the entry for lack of capacity.
			boolean isAllowedTrailer = tmd.getTrailer(vehicleToAdd.getSubCategory()) != null;
			boolean isAllowedLoadcarrier = tmd.getLoadCarrier(vehicleToAdd.getSubCategory()) != null;
			
			if (!isAllowedTrailer && !isAllowedLoadcarrier) {
				String msg = "PREFILLED - Not allowed vehicle sub cat:" + vehicleToAdd.getSubCategory();
				LogEx.e(msg);
				
				TrailerLogHelper.writeLog(msg);
				
				continue;
			}
			
			Map<String, String> results = new HashMap<>();
			
			results.put("TRAILER_OR_LOAD_CARRIER", isAllowedTrailer ? LoginData.LoginType.NewTrailer.name() : LoginData.LoginType.NewLoadCarrier.name());
			
			String towingCar = null;
			
			if(isAllowedLoadcarrier){
				
				// The first vehicle or trailer with free capacity is taken as the carrier. Its
				// built description is the value stored under CarrierForLoadCarrier.
				List<ITrailerOrVehicle> attachedVehiclesWithFreeCapasitiy = TrailerManagementDefinitionHelper.getAllITrailerOrVehicleWithFreeCapacity(vmd.getAllITrailerOrVehicle(), tmd);
				
				if(attachedVehiclesWithFreeCapasitiy == null || attachedVehiclesWithFreeCapasitiy.size() == 0){
					LogEx.v("PREFILLED - No free capacity for loadcarrier: " + requestedTrailerAsStringItem);
					
					continue;
				}
				
				towingCar = attachedVehiclesWithFreeCapasitiy.get(0).buildDescription(this, translator);
				
				results.put("CarrierForLoadCarrier", towingCar);
			}

			try {
				LogEx.v("PREFILLED - addSomething : " + vehicleToAdd.getName());
				// The true flag together with the tour source marks this as an automatic change. A
				// ConcurrentTrailerChangeException is only logged, and the loop goes on with the
				// next requested entry.
				trailerManager.addSomething(vehicleToAdd, results, true, AutomaticTrailerAttachmentSource.RequestedTrailerFromTour);
			} catch (ConcurrentTrailerChangeException e) {
				LogEx.e(e);
			}
		}
	}

	private void refreshTrailers(VehicleManagementData vehicle) {
		showCurrentTrailers(vehicle);
	}

	/**
	 * Iterates over one loaded copy of the trailers but passes freshly loaded data to each
	 * removal, so every call starts from the state left by the previous one.
	 */
	private void removeAllCurrentlyAttachedTrailers(AutomaticTrailerAttachmentSource source){
		
		for(Trailer t: VehicleManagementData.loadFromPreference(this).getTrailers()){
			LogEx.v("REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS - Remove trailer: " + t.getName());
			
			trailerManager.removeTrailerFromVehicle(t, VehicleManagementData.loadFromPreference(this), true, source);
		}
	}

	/**
	 * Same pattern as removeAllCurrentlyAttachedTrailers, applied to all load carriers, including
	 * those sitting on trailers.
	 */
	private void setRemoveAllCurrentlyAttachedLoadCarriers(AutomaticTrailerAttachmentSource source){
		
		for(LoadCarrier lc: VehicleManagementData.loadFromPreference(this).getAllLoadCarriers()){
			LogEx.v("REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS - Remove Loadcarrier: " + lc.getName());
			
			trailerManager.removeLoadCarrierFromVehicle(lc, VehicleManagementData.loadFromPreference(this), true, source);
		}
	}

	/**
	 * Builds one line per detached object from the log-off text resource, filled with the
	 * translated type and the name, and joins the lines with newlines into a single text view. The
	 * view is added to mergeAdapter before loadCurrentState adds the heading, the vehicle view and
	 * the sections.
	 */
	private void showAutomaticLogoffMessage(ArrayList<ILoadCarrierOrTrailer> logedOffBundlesAsParcelable) {
		TextView ttv = new TrailerManagementTextView(this);
		
		String textMessage = 
				TextUtils.join("\n", 
					CollectionHelper.convert(logedOffBundlesAsParcelable, trailerOrLoadCarrier -> 
				MessageFormatWithQuoteEscaping.format(
						getString(R.string.trailer_management_log_off_automatic), 
						trailerOrLoadCarrier.getTranslatedType(translator), 
						trailerOrLoadCarrier.getName())));
		
		LogEx.v("showAutomaticLogoffMessage: " + textMessage);
		
		ttv.setText(textMessage);
		
		mergeAdapter.addView(ttv);
	}

	/**
	 * Shares its section name with the lookup, so updateSection and removeSection affect the same
	 * section. The adapter is notified before the section is added or removed.
	 */
	private void showCurrentLoadCarriers(VehicleManagementData vehicle) {
		final String sectionName = getVehicleDefinitionsPref().getLabel(this, R.string.trailer_management_load_carrier, CustomerSpecificLabelKeys.trailer_management_load_carrier);

		createLoadCarrierList(vehicle);
		simpleLoadCarrierAdapter.notifyDataSetChanged();

		if (loadCarrierList.size() > 0) {
			separatedListAdapter.updateSection(sectionName, simpleLoadCarrierAdapter);
		} else {
			separatedListAdapter.removeSection(sectionName);
		}

		mergeAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes trailers first and load carriers last, because createLoadCarrierList reads the
	 * trailerList that was just refilled here.
	 */
	private void showCurrentTrailers(VehicleManagementData vehicle) {
		final String sectionName = getVehicleDefinitionsPref().getLabel(this, R.string.trailer_management_trailer, CustomerSpecificLabelKeys.trailer_management_trailer);

		trailerList.clear();
		trailerList.addAll(vehicle.getTrailers());

		LogEx.v("trailerList size = " + trailerList.size());

		simpleTrailerAdapter.notifyDataSetChanged();

		if (trailerList.size() > 0) {
			separatedListAdapter.updateSection(sectionName, simpleTrailerAdapter);
		} else {
			separatedListAdapter.removeSection(sectionName);
		}

		mergeAdapter.notifyDataSetChanged();
		
		showCurrentLoadCarriers(vehicle);
	}

	/**
	 * Stored data is loaded when the dialog is built, not when the button is clicked, and that
	 * same object is used for both removal and refresh. For a trailer, its load carriers are
	 * listed after the second text resource, each on a line starting with a dash. The positive
	 * button removes the object as a manual change with no automatic source.
	 */
	private void showRemoveTrailerSecurityQuestion(final ILoadCarrierOrTrailer loadCarrierOrTrailer) {
		if(loadCarrierOrTrailer == null) {
			LogEx.e("loadCarrierOrTrailer == null");
			
			return;
		}
		
		final VehicleManagementData vmd = VehicleManagementData.loadFromPreference(this);
		
		android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				trailerManager.removeLoadCarrierOrTrailerFromVehicle(loadCarrierOrTrailer, vmd, false, null);
				refreshTrailers(vmd);
			}
		};
		
		String title = MessageFormatWithQuoteEscaping.format(
				getString(R.string.trailer_management_remove_title), 
				translator.translate(
						loadCarrierOrTrailer.getType()));
		
		StringBuilder loadCarriersontent = new StringBuilder();
		
		if(loadCarrierOrTrailer instanceof Trailer){
			for(LoadCarrier loadCarrier : ((Trailer)loadCarrierOrTrailer).getLoadCarriers()){
				
				loadCarriersontent.append("- ").append(loadCarrier.buildDescription(this, translator)).append("\n");
			}
		}
		
		String text = MessageFormatWithQuoteEscaping.format(
				getString(R.string.trailer_management_remove_text), 
				loadCarrierOrTrailer.buildDescription(this, translator)
				);
		
		if(loadCarriersontent.length() > 0) {
			text += getString(R.string.trailer_management_remove_text_2) + loadCarriersontent;
		}
		
		TextDialogWithNegativeButton.get(this, 
				title, 
				text, 
				getString(R.string.lbl_packaging_remove), getString(R.string.trailer_management_remove_btn2), listener, null).show();
	}

	/**
	 * Delays the finish by the given number of milliseconds. If the timer is started twice, two
	 * pending posts of the same runnable are queued.
	 */
	private void startShutDownTimer(long time) {
		handler.postDelayed(shutdownRunnable, time);
	}
	
	private static void startShutDownTimerFor(TrailerManagementActivity activity, long time){
		activity.startShutDownTimer(time);
	}

	/**
	 * Checks whether the screen may close. While an action is running it reschedules itself every
	 * 2000 ms. For example, with an open duration of 5000 ms and an action running until 8000 ms,
	 * the checks at 5000 and 7000 reschedule and the check at 9000 finishes the screen.
	 */
	private final Runnable shutdownRunnable = new Runnable() {

		@Override
		public void run() {
			if (isDoNotClose(TrailerManagementActivity.this)) {
				startShutDownTimerFor(TrailerManagementActivity.this, 2000);
			} else {
				finish();
			}
		}
	};

	@Override
	public PendingIntent createPendingIntent() {
		// The NFC foreground dispatch targets this activity, so detected tags arrive through
		// onNewIntent.
		return NfcForegroundDispatchFragment.createPendingIntent(this, TrailerManagementActivity.class);
	}

	/**
	 * Starts processing only if the queue was empty beforehand. Otherwise the running chain
	 * reaches the appended jobs through onActionChosen. For example, if [J1] is running and [J2,
	 * J3] are added, nothing new starts, and J2 is started once J1 has been chosen.
	 */
	@Override
	public void enqueActions(List<ActionTrailerManagementJobWithAttachedObject> jobs) {
		boolean wasEmpty = actionFiFo.isEmpty();

		LogEx.v("actionFiFo size =" + actionFiFo.size());

		actionFiFo.addAll(jobs);
		LogEx.v("actionFiFo size =" + actionFiFo.size());
		if (wasEmpty) {
			doActionsAsync();
		}

	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.trailer_management);
	}

	@Override
	public List<DataType> getDataTypes() {
		// The activity registers only for trailer data.
		return Collections.singletonList(DataType.TRAILER);
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		// When a TrailerManagementProcessBundle is processed, the screen is rebuilt from freshly
		// loaded stored data before the base visitor handles it.
		IProcessBundleVisitor pbv = new AbstractProcessBundleVistor() {

			@Override
			public void visit(TrailerManagementProcessBundle pbv) {
				VehicleManagementData vehicle = VehicleManagementData.loadFromPreference(TrailerManagementActivity.this);
				refreshTrailers(vehicle);
				super.visit(pbv);
			}

		};

		return pbv;

	}

	/**
	 * Both NFC ID reversal options are off, so tag IDs are passed on as read.
	 */
	@Override
	public boolean isBlockwiseReverseNFCIDEnabled() {
		return false;
	}

	@Override
	public boolean isReverseNFCIDEnabled() {
		return false;
	}

	/**
	 * Completes the job at the head of the queue. It first records the performed action with the
	 * job's attached object and change type, and only logs a failure there. It then sends the
	 * action as a SendProcessBundle, removes the head, and either starts the next job or, if none
	 * is left, clears doNotClose and posts the optional finish. With an empty queue, get(0) fails
	 * in the first block, and the later check throws an IllegalStateException that the IOException
	 * handler does not catch.
	 */
	@Override
	public void onActionChosen(Action chosenAction, ActionDefinition externalInitiatedActionDefinition) {
		LogEx.v("actionFiFo onActionChosen size =" + actionFiFo.size());
		
		LogEx.v("instance: " + this);
		
		try{
			ActionTrailerManagementJobWithAttachedObject t = actionFiFo.get(0);
			
			VehicleManagementData vehicle = VehicleManagementData.loadFromPreference(TrailerManagementActivity.this);

			vehicle.addAttachedObjectsWithPerformedAction(chosenAction, t.getAttachedObject(), t.getChangeType());
		}
		catch(Exception e){
			LogEx.e("Failed to set AttachedObjectsWithPerformedAction", e);
		}

		try {

			process(new SendProcessBundle(chosenAction).buildBundle());

			LogEx.v("remove First");
			if(actionFiFo.size() == 0){
				LogEx.e("ActionFifo empty");

				throw new IllegalStateException("ActionFiFo is empty. Action: " + chosenAction + ", " + chosenAction.name);
			}
			
			actionFiFo.remove(0);

			LogEx.v("actionFiFo size =" + actionFiFo.size());

			if (doActionsAsync() == false) {
				LogEx.v("All Actions Done");
				doNotClose = false;

				// The finish is posted and reads the flag when it runs, so an OK that was set
				// after the last action was chosen still takes effect.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isFinishActivityAfterActionsDone(TrailerManagementActivity.this)) {
							setResult(RESULT_OK);
							finish();
						}

					}
				});

			}
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	/**
	 * Only logs. Progress through the queue depends solely on onActionChosen.
	 */
	@Override
	public void onActionDefinitionChosen(ActionDefinition action, Activity activity, ActionChooserInfos aci) {
		LogEx.v("onActionDefinitionChosen");
	}

	/**
	 * Static accessor used from the posted anonymous runnables.
	 */
	private static boolean isFinishActivityAfterActionsDone(TrailerManagementActivity activity) {
		return activity.finishActivityAfterActionsDone;

	}
	
	private static boolean isDoNotClose(TrailerManagementActivity activity) {
		return activity.doNotClose;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// While any job is queued, every result goes to ActionChooser, including barcode and NFC
		// request codes. The add-dialog branches below apply only to an empty queue and need
		// dialogHelper to be set.
		if (actionFiFo.size() > 0) {
			ActionChooser.getInstance(TrailerManagementActivity.this, TrailerManagementActivity.this, TrailerManagementActivity.this).analyseActivityResult(requestCode, resultCode, data);
		}
		else if (requestCode == AttachmentChooser.REQUEST_CODE_BARCODE_SCAN && resultCode == Activity.RESULT_OK) {
			// The scanned text is handed to the add dialog, which goes on with the next dialog
			// step.
			IntentResult intentResult = IntentIntegrator.getBarcodeScanResult(data);
			LogEx.v("Barcode: " + intentResult.getContents());
			dialogHelper.onBarcodeScanned(intentResult.getContents());

		} else if (requestCode == AttachmentChooser.REQUEST_CODE_BARCODE_SCAN && resultCode == Activity.RESULT_CANCELED) {
			dialogHelper.onBarcodeCanceled();
		} else if (requestCode == AttachmentChooser.REQUEST_CODE_NFC && resultCode == Activity.RESULT_OK) {
			// A result without a bundle or without a tag ID is ignored.
			NFCBundle bundle = data.getParcelableExtra(NfcActivity.NFC_RESULT);
			if (bundle != null && bundle.valueTagId != null) {
				dialogHelper.onNFCScanned(bundle.valueTagId);
			}
		} else if (requestCode == AttachmentChooser.REQUEST_CODE_NFC && resultCode == Activity.RESULT_CANCELED) {
			// A cancelled NFC scan is reported to the dialog helper in the same way as a cancelled
			// barcode scan.
			dialogHelper.onBarcodeCanceled();
		}
	}

	/**
	 * Each click starts a new helper with fresh dialog state. It also stops the shutdown timer, so
	 * an automatically opened screen stays open while the user adds something.
	 */
	public void onAddSomethingClick(View v) {
		dialogHelper = new AddTrailerDialogHelper(this, this, getVehicleDefinitionsPref());
		dialogHelper.startDialog();
		stopShutDownTimer();
	}
	
	public void onBackClick(View v) {
		// Leaves with RESULT_CANCELED, even if changes were already made.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		// started from an action definition without back button: back is ignored
		if (!getIntent().getBooleanExtra(ADD_BACK_BUTTON, false) && getIntent().getBooleanExtra(START_FROM_ACTION_DEFINTION, false)) {
			return;
		}
		super.onBackPressed();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler, the adapters and the translator are created before the extras are handled,
		// because the automatic branches add views and start the shutdown timer. The automatic
		// changes run only when savedInstanceState is null, so recreating the activity does not
		// repeat them.
		super.onCreate(savedInstanceState);

		translator = new LanguageTranslator(this);

		binding = LayoutTrailerManagementActivityBinding.inflate(getLayoutInflater());

		setContentView(binding.getRoot());

		if (getVehicleDefinitionsPref().isAnyManualAdditionAllowed() == false) {
			binding.bttAddSomething.setVisibility(View.GONE);
		}

		mergeAdapter = new MergeAdapter();
		separatedListAdapter = new SeparatedListAdapter(this);

		handler = new Handler();

		ActionChooser.getInstance(this, this, this);

		if (savedInstanceState == null) {
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle extras = getIntent().getExtras();

				// Each trailer gets a message row and is attached through the controller. After
				// the loop, the configured sound is played if one is set, and the timer closes the
				// screen after the configured open duration.
				if (extras.containsKey(LOG_IN_AUTOMATIC)) {
					ArrayList<Trailer> logedInBundlesAsParcelable = getIntent().getParcelableArrayListExtra(TRAILER_PARCELABLE);
					for (Trailer b : logedInBundlesAsParcelable) {
						TextView ttv = new TrailerManagementTextView(this);
						ttv.setText(MessageFormatWithQuoteEscaping.format(
								getString(R.string.trailer_management_log_in_automatic), 
								b.getTranslatedType(translator), 
								b.getName()));
						mergeAdapter.addView(ttv);

						trailerManager.addTrailerAutomatic(b);
					}

					if (getVehicleDefinitionsPref().getAutomaticAttachSettings().getSound() != null) {
						MediaPlayerHelper.playSound(getVehicleDefinitionsPref().getAutomaticAttachSettings().getSound(), this, false);
					}
					startShutDownTimer(getVehicleDefinitionsPref().getAutomaticAttachSettings().getTrailerManagementOpenDuration());
				} else if (extras.containsKey(LOG_OFF_AUTOMATIC)) {
					// Collects both kinds of detached objects so they can share a single message
					// view. Each kind is removed only if its extra is present.
					ArrayList<ILoadCarrierOrTrailer> logedOffBundles = new ArrayList<>();

					if(getIntent().hasExtra(TRAILER_PARCELABLE)){
						ArrayList<Trailer> logedOffBundlesAsParcelableTrailer = getIntent().getParcelableArrayListExtra(TRAILER_PARCELABLE);

						logedOffBundles.addAll(logedOffBundlesAsParcelableTrailer);

						for (Trailer b : logedOffBundlesAsParcelableTrailer) {
							trailerManager.removeTrailerAutomatic(b);
						}
					}


					if(getIntent().hasExtra(LOAD_CARRIER_PARCELABLE)){
						ArrayList<LoadCarrier> logedOffBundlesAsParcelableLOadCarrier = getIntent().getParcelableArrayListExtra(LOAD_CARRIER_PARCELABLE);

						logedOffBundles.addAll(logedOffBundlesAsParcelableLOadCarrier);


						for (LoadCarrier lc : logedOffBundlesAsParcelableLOadCarrier) {
							trailerManager.removeLoadCarrierAutomatic(lc);
						}
					}


					if (logedOffBundles.size() > 0) {
						showAutomaticLogoffMessage(logedOffBundles);
					}

					if (getVehicleDefinitionsPref().getAutomaticAttachSettings().getSound() != null) {

						MediaPlayerHelper.playSound(getVehicleDefinitionsPref().getAutomaticAttachSettings().getSound(), this, false);
					}
					startShutDownTimer(getVehicleDefinitionsPref().getAutomaticAttachSettings().getTrailerManagementOpenDuration());
				} else if (extras.containsKey(PREFILLED) && extras.getBoolean(PREFILLED)) {
					// A missing request string skips prefilling without any message.
					String prefilledTrailer = extras.getString(REQUESTED_TRAILER_OR_LOADCARRIER);
					if (prefilledTrailer != null) {
						preFill(prefilledTrailer, extras.getBoolean(USE_NUMBERPLATE_AS_IDENTIFIER));
					}
				}else if(extras.containsKey(REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS) && extras.getBoolean(REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS)){ 
					removeAllCurrentlyAttachedTrailers(AutomaticTrailerAttachmentSource.RequestedTrailerFromTour);
				}
				
				checkIfAllAttachedLoadCarriesShouldBeRemovedAndRemoveThem(extras);
			}
		}

		// These flags are applied on every creation, including recreation, because the views and
		// the back-key handling depend on them each time.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().hasExtra(START_FROM_ACTION_DEFINTION)) {
				findViewById(R.id.bttOk).setVisibility(View.VISIBLE);
				disableAllActionbarButtons();
			}

			if (getIntent().getBooleanExtra(ADD_BACK_BUTTON, false)) {
				findViewById(R.id.bttBack).setVisibility(View.VISIBLE);
			}

			if (getIntent().hasExtra(OPTIONAL_TOUR_INFOS)) {
				trailerManager.tourInfos = (PlaceActivityBundle) getIntent().getSerializableExtra(OPTIONAL_TOUR_INFOS);
			}

			if (getIntent().hasExtra(RUN_ON_CONFIRMATION_ACTIONS)) {
				runOnConfirmationActions = getIntent().getBooleanExtra(RUN_ON_CONFIRMATION_ACTIONS, false);
			}
		}

		// Runs before onRestoreInstanceState, which afterwards replaces the checker with the saved
		// one on recreation.
		requirementsChecker.loadFromIntent(getIntent());

		// initList creates the simple adapters that loadCurrentState uses through
		// showCurrentTrailers.
		initList();
		loadCurrentState();

		// Appending the sections last puts them below the heading and the vehicle view. The check
		// keeps the adapter from being added twice.
		if (mergeAdapter.hasAdapter(separatedListAdapter) == false) {
			mergeAdapter.addAdapter(separatedListAdapter);
		}

		if (dialogHelper != null){
			dialogHelper.showNextDialog();
		}

		// The NFC dispatch fragment is added only when NFC PIN input is configured and the device
		// has an NFC sensor.
		if (getVehicleDefinitionsPref().isTrailerManagementOnlinePinInputModeEnabled(TrailerManagementDefinitions.TrailerManagementOnlinePinInputMode.NFC) && DeviceEnvironmentHelper.hasNFCSensor(this)) {
			NfcForegroundDispatchFragment.show(getSupportFragmentManager());
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		LogEx.v("create Dialog: id: " + id);

		// Dialog IDs are first offered to ActionChooser. Only IDs it does not know fall back to
		// the default handling.
		Dialog d = ActionChooser.getInstance(TrailerManagementActivity.this, TrailerManagementActivity.this, TrailerManagementActivity.this).getDialoge(id);
		if (d != null) {
			LogEx.v("createDialog: d = " + d);

			return d;
		}
		d = super.onCreateDialog(id);
		LogEx.v("createDialog: super = " + d);

		return d;
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDestroy() {
		// Removes any pending shutdown post so finish is not called on a destroyed instance.
		stopShutDownTimer();

		super.onDestroy();
		LogEx.v("onDestroy end");
	}

	@SuppressWarnings("unchecked")
	public void onDialogFinished(final Map<String, String> results, final Vehicle vehicleToAdd) {
		// The results map must contain the "Art der Eingabe" key. Its value is compared with the
		// FreeText input mode name.
		boolean isFreeTextAdd = results.get("Art der Eingabe").equals(TrailerManagementDefinitions.TrailerManagementInputMode.FreeText.name());

		final LoginData loginData = new LoginData(results, vehicleToAdd, getVehicleDefinitionsPref());

		IOnTrailerLoginFinishedListener socialService = new IOnTrailerLoginFinishedListener() {

			@Override
			public void loginFailed(LoginException error, AbstractTrailerManagementWorker worker) {
				LogEx.e(error);

			}

			@Override
			public void onLoginFinished(Vehicle vehicle, VehicleManagementData davon) {
				try {
					// A manual addition, with no automatic source. A concurrent change is written
					// to both logs and the screen is not refreshed.
					VehicleManagementData newVmd = trailerManager.addSomething(vehicle, results, false, null);

					refreshTrailers(newVmd);
				} catch (ConcurrentTrailerChangeException e) {
					LogEx.e(e);
					TrailerLogHelper.writeLog(e.getMessage());
				}

			}
		};

		if (vehicleToAdd != null) {
			AbstractTrailerManagementWorker task = new AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker(this, socialService, false, this, null);
			task.executeTask(loginData, false);
		} else if (isFreeTextAdd) {
			AbstractTrailerManagementWorker task = new AddTrailerByFreeTextManagementWorker(this, socialService);
			task.executeTask(loginData, false);
		} else if (results.containsKey("TRAILER_TAG")) {
			// The tag becomes the identification. For load carriers, the chosen carrier
			// description is taken from CarrierForLoadCarrier.
			loginData.trailerIdentification = results.get("TRAILER_TAG");
			
			if(results.get("TRAILER_OR_LOAD_CARRIER").equals(LoginData.LoginType.NewTrailer.name())){
				loginData.loginType = LoginData.LoginType.NewTrailer;
			}
			else{
				loginData.loginType = LoginData.LoginType.NewLoadCarrier;
				loginData.chosenITrailerOrVehicle = results.get("CarrierForLoadCarrier");
			}
			

			AbstractTrailerManagementWorker task = new AddTrailerByTrailerIdentificationManagementWorker(this, socialService, false, this, null);
			task.executeTask(loginData, false);
		} else {
			AbstractTrailerManagementWorker task = new AddTrailerByTrailerNameManagementWorker(this, socialService);
			task.executeTask(loginData, false);
		}
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		LogEx.v("onNewIntent");

		NfcForegroundDispatchFragment.onNewIntent(newIntent, getSupportFragmentManager());
	}

	/**
	 * A tag cannot tell whether it belongs to a trailer or a load carrier. When both could be
	 * added, the user is asked to choose through the add dialog instead. When neither can be
	 * added, the no-capacity dialog is shown. Otherwise the tag is
	 * submitted like an online PIN check input, with the towing vehicle as the carrier.
	 */
	@Override
	public void onNfcTagDetected(String nfcTagId, List<String> techList) {
		LogEx.v("OnNFCTagDetected= " + nfcTagId);

		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(this);

		// Capacity is checked against freshly loaded data, so changes made earlier on this screen
		// are taken into account.
		boolean trailerCanBeAdded = TrailerManagementDefinitionHelper.canAddTrailers(vehicleManagementData, getVehicleDefinitionsPref());
		boolean loadCarrierCanBeAdded = TrailerManagementDefinitionHelper.canAddLoadcarriers(vehicleManagementData, getVehicleDefinitionsPref());

		if(loadCarrierCanBeAdded && trailerCanBeAdded) {
			//@formatter:off
			ObvitixTextDialogFragment.newInstance(
					getVehicleDefinitionsPref().getLabel(this, R.string.trailer_management_via_nfc, CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_NFC),
					getVehicleDefinitionsPref().getLabel(this, R.string.trailer_management_via_nfc, CustomerSpecificLabelKeys.trailer_management_nfc_scan_not_possible_seletion_of_type_required),
					getString(R.string.trailer_management_nfc_scan_not_possible_seletion_of_type_required),
					getString(R.string.ok),
					null)
			.show(getSupportFragmentManager(), "DIRECT_NFC_SCAN_NOT_POSSIBLE");
			//@formatter:on

			return;
		}

		List<TrailerManagementTrailer> allowedTrailers = TrailerManagementDefinitionHelper.getAllowedTrailers(vehicleManagementData, getVehicleDefinitionsPref());
		List<TrailerManagementLoadCarrier> allowedLoadCarriers = TrailerManagementDefinitionHelper.getAllowedLoadCarriers(vehicleManagementData, getVehicleDefinitionsPref());

		// Trailer wins when only it can be added. The check on both allowed lists makes sure
		// something of that kind is allowed before the tag is submitted.
		Map<String, String> results = new HashMap<>();

		if (trailerCanBeAdded) {
			results.put("TRAILER_OR_LOAD_CARRIER", LoginData.LoginType.NewTrailer.name());

			if (allowedTrailers == null || allowedTrailers.size() == 0) {
				dialogHelper = new AddTrailerDialogHelper(this, this, getVehicleDefinitionsPref());
				dialogHelper.pushAndShowNoCapacityDialog();

				return;
			}
		} else if (loadCarrierCanBeAdded) {
			results.put("TRAILER_OR_LOAD_CARRIER", LoginData.LoginType.NewLoadCarrier.name());

			if(allowedLoadCarriers.size() == 0){
				dialogHelper = new AddTrailerDialogHelper(this, this, getVehicleDefinitionsPref());
				dialogHelper.pushAndShowNoCapacityDialog();

				return;
			}
		} else {
			dialogHelper = new AddTrailerDialogHelper(this, this, getVehicleDefinitionsPref());
			dialogHelper.pushAndShowNoCapacityDialog();

			return;
		}

		// These keys mimic the add dialog's results. Because the vehicle is null, the mode is not
		// FreeText and TRAILER_TAG is set, onDialogFinished chooses the identification worker.
		results.put("Art der Eingabe", TrailerManagementDefinitions.TrailerManagementInputMode.OnlinePinCheck.name());
		results.put("TRAILER_TAG", nfcTagId);
		// The towing vehicle's description is read only when the login type is NewLoadCarrier.
		results.put("CarrierForLoadCarrier", vehicleManagementData.buildDescription(this, translator));

		onDialogFinished(results, null);
	}

	/**
	 * First checks the displayed lists against the requirements taken from the intent and shows
	 * the error text if they are not met. Then it counts the confirmation jobs, if enabled, and
	 * sends the status event if configured. With zero jobs it finishes at once. Otherwise, for
	 * example with 2 jobs, it sets the flag, and onActionChosen finishes the screen after the
	 * second job empties the queue.
	 */
	public void onOKClick(View v) {

		TrailerManagementRequirementsChecker.TrailerManagementRequirementsResult areRequirementsFulfilled = requirementsChecker.areRequirementsFulfilled(trailerList, loadCarrierList, this);

		if (areRequirementsFulfilled.requirementsFulfilled == false) {

			TextDialog.show(this, getString(R.string.trailer_management_requirements_error_title), areRequirementsFulfilled.errorMessage, getString(R.string.ok));
			return;
		}

		int numberOfJobsToProcess = 0;
		if (runOnConfirmationActions) {
			VehicleManagementData vehicle =	VehicleManagementData.loadFromPreference(this);
			numberOfJobsToProcess = trailerManager.checkForJobsToDoAtConfirmation(vehicle);
		}

		if (getVehicleDefinitionsPref().isSendTrailerStatusEvent()) {
			trailerManager.sendTrailerStatusEvent();
		}

		if (numberOfJobsToProcess == 0) {
			finishActivityAfterActionsDone = false;
			setResult(RESULT_OK);
			finish();
		} else {
			finishActivityAfterActionsDone = true;
		}
	}

	@Override
	protected void onPause() {
		// Drops ActionChooser's references to this instance. onResume registers the instance again
		// through getInstance.
		ActionChooser.removeReferencesToActivity(this);

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Dialog stack, dialog results and the action queue are read as Serializable and cast back
		// to their types.
		Serializable dialogStack = savedInstanceState.getSerializable(SAVE_DIALOG_STACK);
		Serializable dialogResults = savedInstanceState.getSerializable(SAVE_DIALOG_RESULTS);
		Serializable actions = savedInstanceState.getSerializable(SAVE_ACTION_FIFO);

		// A helper is created here if needed, so that onResume can call showNextDialog on it after
		// recreation.
		if (dialogHelper == null) {
			dialogHelper = new AddTrailerDialogHelper(this, this, getVehicleDefinitionsPref());
		}

		if (dialogStack != null) {
			// The stack is rebuilt as a new Stack from the saved collection, in its saved order.
			dialogHelper.dialogStack = new Stack<>();
			dialogHelper.dialogStack.addAll((Collection) dialogStack);
		}
		if (dialogResults != null) {
			dialogHelper.results = (HashMap) (dialogResults);
		}
		if (actions != null) {
			// Replaces the queue instance. Nothing else holds a reference to the old list.
			actionFiFo = (ArrayList<ActionTrailerManagementJobWithAttachedObject>) (actions);
		}

		if(trailerManager != null) {
			trailerManager.setChangedTrailers(savedInstanceState.getStringArrayList(SAVE_CHANGED_TRAILERS));
		}

		finishActivityAfterActionsDone = savedInstanceState.getBoolean(SAVE_FINISH_ACTIVITY_AFTER_ACTIONS_DONE);

		requirementsChecker = (TrailerManagementRequirementsChecker) savedInstanceState.getSerializable(SAVE_REQUIREMENTS);

		// onResume reads this flag and shows the restored dialog step once.
		showNextDialogInOnResume = true;

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {

		LogEx.v("resume" + this);

		// Registers this instance with ActionChooser again after onPause removed it.
		ActionChooser.getInstance(this, this, this);
		VehicleManagementData vehicle = VehicleManagementData.loadFromPreference(this);
		// Rebuilds the lists from stored data on every resume, so changes made while the screen
		// was in the background appear.
		showCurrentTrailers(vehicle);

		if (showNextDialogInOnResume) {
			showNextDialogInOnResume = false;
			dialogHelper.showNextDialog();
		}

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Dialog state is saved only while a helper exists. Otherwise nothing is stored and no
		// helper state is restored.
		if (dialogHelper != null) {
			outState.putSerializable(SAVE_DIALOG_STACK, dialogHelper.dialogStack);
			outState.putSerializable(SAVE_DIALOG_RESULTS, dialogHelper.results);
		}

		if (actionFiFo != null) {
			outState.putSerializable(SAVE_ACTION_FIFO, actionFiFo);
		}

		if(trailerManager.getChangedTrailers() != null) {
			outState.putStringArrayList(SAVE_CHANGED_TRAILERS, trailerManager.getChangedTrailers());
		}

		outState.putBoolean(SAVE_FINISH_ACTIVITY_AFTER_ACTIONS_DONE, finishActivityAfterActionsDone);
		// The checker is saved whole, so its requirement values are kept even though the intent is
		// read again on recreation.
		outState.putSerializable(SAVE_REQUIREMENTS, requirementsChecker);


		super.onSaveInstanceState(outState);
	}

	/**
	 * Public so that other code can keep an automatically opened screen open. It has no effect if
	 * no shutdown is pending.
	 */
	public void stopShutDownTimer() {
		handler.removeCallbacks(shutdownRunnable);
	}
}
