/*
 * Runs a multi-step wizard of Android dialogs for adding a trailer or load carrier to the current
 * vehicle. It collects the user's answers in a string map and hands them, plus an optional picked
 * Vehicle, to the owning activity at the end. Each step is an integer ID on a stack: a pushAndShow
 * method pushes an ID, and showNextDialog shows whichever ID is on top. Back and cancel handlers
 * pop the top and re-show the step below, so the stack doubles as navigation history. Barcode and
 * NFC steps leave the app through startActivityForResult, so the activity must later call
 * onBarcodeScanned, onNFCScanned or onBarcodeCanceled to finish or resume.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.CustomerSpecificLabelKeys;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions.TrailerManagementInputMode;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions.TrailerManagementOnlinePinInputMode;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementLoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.IBackButtonListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SearchableSingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogeWithBackButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class AddTrailerDialogHelper {
	/**
	 * Keys used in the results map handed to onDialogFinished. CARRIER_FOR_LOAD_CARRIER,
	 * TRAILER_OR_LOAD_CARRIER and TYPE are filled by keyed choice dialogs. PIN is filled by text
	 * entry or barcode, TRAILER_TAG by NFC, and KIND_OF_INPUT by the input-mode choice.
	 */
	public static final String CARRIER_FOR_LOAD_CARRIER = "CarrierForLoadCarrier";
	public static final String TRAILER_OR_LOAD_CARRIER = "TRAILER_OR_LOAD_CARRIER";
	public static final String TRAILER_TAG = "TRAILER_TAG";
	public static final String TYPE = "type";
	public static final String USE_NUMBERPLATE_AS_IDENTIFIER = "USE_NUMBERPLATE_AS_IDENTIFIER";
	public static final String PIN = "PIN";
	public static final String KIND_OF_INPUT = "Art der Eingabe";
	/**
	 * Step IDs kept on dialogStack and dispatched by showNextDialog. ID_NoDialog is a placeholder
	 * pushed while an external scanner activity runs, so the scan step sits one below the top.
	 */
	private static final int ID_NoDialog = -1;
	private static final int ID_TrailerOrLoadCarrierDialog = 1;
	private static final int ID_ManualOrPinDialog = 2;
	private static final int ID_ChooseTypeDialog = 3;
	private static final int ID_PinTextEditDialog = 4;
	private static final int ID_ChoosePlaceDialog = 5;
	private static final int ID_BarcodeScanDialog = 6;
	private static final int ID_ManualOrBarcodeDialog = 7;
	private static final int ID_NoCapacityDialog = 8;
	private static final int ID_NameAlreadyUsedDialog = 9;

	private static final int ID_PreloadedListDialog = 11;
	private static final int ID_NFCScanDialog = 12;
	
    /**
     * Answers from one run of the wizard. startDialog replaces it with a new map, and end passes
     * this same instance to the listener.
     */
    HashMap<String, String> results = new HashMap<String, String>();
	
	/**
	 * The top entry is the step currently shown. When the stack is empty, showNextDialog does
	 * nothing.
	 */
	Stack<Integer> dialogStack = new Stack<Integer>();
	/**
	 * Filled lazily by loadAllowedTrailers and kept for the helper's lifetime; startDialog does
	 * not reset it.
	 */
	private List<TrailerManagementTrailer> allowedTrailers = null;
	
	private TrailerManagementDefinitions trailerManagementDefinitions;
    /**
     * Loaded once in the constructor. The capacity, load-carrier and duplicate-name checks all
     * read this snapshot.
     */
    private VehicleManagementData vehicle;

	private LanguageTranslator translator;

	/**
	 * Receives onDialogFinished and launches the scanner activities, so scan results come back
	 * through it.
	 */
	private TrailerManagementActivity listener;

	private Activity context;

	/**
	 * Loads the vehicle snapshot and a translator from the given context; nothing is shown until
	 * startDialog is called.
	 */
	public AddTrailerDialogHelper(TrailerManagementActivity listener, Activity context, TrailerManagementDefinitions trailerManagementDefinitions){
		this.trailerManagementDefinitions = trailerManagementDefinitions;
		this.listener = listener;
		this.context = context;
		this.translator = new LanguageTranslator(context);
		vehicle  = VehicleManagementData.loadFromPreference(context);
	}

	
	/**
	 * Starts a run with empty results by pushing the trailer-or-load-carrier choice. The stack
	 * itself is cleared only in end, not here.
	 */
	public void startDialog(){
		results = new HashMap<String, String>();
		pushAndShowTrailerOrLoadCarrierDialog();
	}

	/**
	 * Clears the stack before notifying the listener, so no leftover step can be shown afterwards.
	 * selectedVehicle is non-null only when it was picked from the preloaded list.
	 */
	private void end(Vehicle selectedVehicle) {
		dialogStack.clear();
		listener.onDialogFinished(results, selectedVehicle);
	}

	
	/**
	 * Shows the step whose ID is on top without popping it. Callers push before calling this to
	 * move forward, and pop before calling it to go back. With ID_NoDialog on top nothing is
	 * shown, which is the state while a scanner activity is open.
	 */
	public void showNextDialog(){
		LogEx.v("StackSize: " + dialogStack.size());
		if (!dialogStack.isEmpty()){
			int actualDialogID = dialogStack.peek();
			switch (actualDialogID) {
			case ID_TrailerOrLoadCarrierDialog:
				showTrailerOrLoadCarrierDialog();
				break;
			case ID_ManualOrPinDialog:				
				showTrailerManagementInputModeDialog();
				break;
			case ID_ChooseTypeDialog:
				showChooseTypeDialog();
				break;
			case ID_PinTextEditDialog:
				showPinTextEditDialog();
				break;
			case ID_ChoosePlaceDialog:
				showChoosePlaceDialog();
				break;
			case ID_BarcodeScanDialog:
				showBarcodeScanDialog();
				break;
			case ID_ManualOrBarcodeDialog:
				showOnlinePinInputModeDialog();
				break;
			case ID_NoCapacityDialog:
				showNoCapacityDialog();
				break;
			case ID_NameAlreadyUsedDialog:
				showNameAlreadyUsedDialog();
				break;

			case ID_PreloadedListDialog:
				showPreloadedListDialog();
				break;

			case ID_NFCScanDialog:
				showNFCScanDialog();
				break;
				
				
			case ID_NoDialog:
				LogEx.v("Show no dialog");
				break;

			default:
				LogEx.e("StackElement not matched");
				break;
			}
		}
	}
	
	
	/**
	 * Shown when the definitions leave no usable option. Its button pops the top ID and re-shows
	 * the step below, which leaves the step that had nothing to offer.
	 */
	private void showErrorInTrailerManagementDefinitionDialog(){
		TextDialog.get(context, context.getString(R.string.error), context.getString(R.string.error_in_trailer_management_definition), context.getString(R.string.back), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogStack.pop();
				showNextDialog();
			}
		}).show();	
	}
	
	
	/**
	 * First step. The base listener stores the chosen LoginType name under TRAILER_OR_LOAD_CARRIER
	 * before onChoiceClick runs, and later steps compare against that stored value.
	 */
	private void showTrailerOrLoadCarrierDialog() {
		AbstractSimpleSingleChoiceDialogListener trailerOrLoadCarrierDialogListener = new AbstractSimpleSingleChoiceDialogListener() {
			@Override
			public void onChoiceClick(String choice, KeyValue selectionValue) {
				String loginTypeName = KeyValue.getValue(selectionValue);
				// A new trailer needs at least one allowed trailer type; otherwise the no-capacity
				// notice is pushed. A load carrier first needs a place on the vehicle or on a
				// trailer.
				if (loginTypeName.equals(LoginData.LoginType.NewTrailer.name())){
					List<TrailerManagementTrailer> allowedTrailers = loadAllowedTrailers();
					if(allowedTrailers.size() == 0){
						pushAndShowNoCapacityDialog();	
					}else{
						pushAndShowManualOrPinDialog();
					}
				}else{
					pushAndShowChoosePlaceDialog();
					
				}
			}
		};
		
		// Labels and values are added in pairs, so index i in both lists refers to the same
		// option.
		List<String> keywordList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		if (TrailerManagementDefinitionHelper.canAddTrailers(vehicle, trailerManagementDefinitions)){
			keywordList.add(trailerManagementDefinitions.getLabel(context, R.string.trailer_management_trailer, CustomerSpecificLabelKeys.trailer_management_trailer));
			valueList.add(LoginData.LoginType.NewTrailer.name());
		}
		if (TrailerManagementDefinitionHelper.canAddLoadcarriers(vehicle, trailerManagementDefinitions)){
			keywordList.add(trailerManagementDefinitions.getLabel(context, R.string.trailer_management_load_carrier, CustomerSpecificLabelKeys.trailer_management_load_carrier));
			valueList.add(LoginData.LoginType.NewLoadCarrier.name());
		}	
		// If neither kind may be added, the error dialog appears instead. Closing it pops this
		// first step and leaves the stack empty.
		if (keywordList.size() > 0){
			showNewSingleChoiceDialog(context.getString(R.string.trailer_management_title_trailer_or_carrier), TRAILER_OR_LOAD_CARRIER, trailerOrLoadCarrierDialogListener, keywordList.toArray(new String[0]), valueList.toArray(new String[0]));
		}else{	
			showErrorInTrailerManagementDefinitionDialog();
		}
	}
	
	
	/**
	 * Computes the allowed trailers on the first call and returns the cached list afterwards, so
	 * the type and preloaded-list steps see the same list.
	 */
	public List<TrailerManagementTrailer> loadAllowedTrailers() {
		if (allowedTrailers  == null){
			allowedTrailers = TrailerManagementDefinitionHelper.getAllowedTrailers(vehicle, trailerManagementDefinitions);
		}
		return allowedTrailers;
	}


	/**
	 * Chooses how the item is identified. Load carriers use their own mode list and fall back to
	 * the general list only when that list is null. An empty load-carrier list is not replaced and
	 * leads to the error dialog.
	 */
	private void showTrailerManagementInputModeDialog() {
		List<TrailerManagementInputMode> allowedInputModesList;
		if ((this.results.containsKey(TRAILER_OR_LOAD_CARRIER)) && (this.results.get(TRAILER_OR_LOAD_CARRIER).equals(LoginData.LoginType.NewLoadCarrier.name()))){
			allowedInputModesList = trailerManagementDefinitions.getAllowedLoadCarrierInputModes();
			
			if (allowedInputModesList == null) {
				//Fallback to trailermanagement.inputmodes if no load carrier specific input modes are defined
				allowedInputModesList = trailerManagementDefinitions.getAllowedInputModes();
			}					
			
		}else{
			allowedInputModesList = this.trailerManagementDefinitions.getAllowedInputModes();
		}	

		if ((allowedInputModesList == null) || (allowedInputModesList.size() <= 0)){
			showErrorInTrailerManagementDefinitionDialog();
			return;
		}	
		
		// Parallel arrays: label i is shown for mode i, and the mode object itself becomes the
		// selection value passed to onChoice.
		String[] keywordArray = new String[allowedInputModesList.size()];
		TrailerManagementInputMode[] allowedInputModesArray = new TrailerManagementInputMode[allowedInputModesList.size()];
		for (int i = 0; i < allowedInputModesList.size(); i++) {
			keywordArray[i] = trailerManagementDefinitions.getLabel(context, allowedInputModesList.get(i).getLabelId(),allowedInputModesList.get(i).getCustomerSpecificLabelKey());
			allowedInputModesArray[i] = allowedInputModesList.get(i);
		}
		
		OnSingleChoiceDialogListener trailerManagementInputModeDialogListener = new OnSingleChoiceDialogListener(){
			@Override
			public void onChoice(String choice, Object selectionValue) {
				TrailerManagementInputMode selectedInputMode = (TrailerManagementInputMode)selectionValue;
				// Stored as the mode's toString, so the listener receives it as a string like the
				// other results.
				results.put(KIND_OF_INPUT, selectedInputMode.toString());
				
				// FreeText moves on to choosing a type, PreloadedList to the searchable list of
				// known vehicles, and every other mode to the choice of text, NFC or barcode
				// input.
				if (selectedInputMode == TrailerManagementInputMode.FreeText){
					pushAndShowChooseTypeDialog();
				}else if(selectedInputMode == TrailerManagementInputMode.PreloadedList) {
					pushDialog(ID_PreloadedListDialog);
				}else{
					pushAndShowManualOrBarcodeDialog();
				}	
			}

			@Override
			public void onClick(String choice, Object selectionValue) {
				//Not used				
			}
			
			@Override
			public void onSingleChoiceDialogBackPressed() {
				if (!dialogStack.isEmpty()){
					dialogStack.pop();
					showNextDialog();
				}
			}
		};

		// With a single mode, the listener is called directly instead of showing a one-item list.
		// By the time the pop runs, onChoice has already pushed and shown the next step, so the
		// pop removes that new ID. For example, [1, 2] becomes [1, 2, 3] after FreeText and then
		// [1, 2] again, so back from the type list pops 2 and shows the first step.
		if (allowedInputModesArray.length > 1) {
			showNewSingleChoiceDialog(context.getString(R.string.trailer_management_title_choose_input_type), trailerManagementInputModeDialogListener, keywordArray, allowedInputModesArray);
		} else if (allowedInputModesArray.length == 1 && keywordArray.length == 1) {
			trailerManagementInputModeDialogListener.onChoice(keywordArray[0], allowedInputModesArray[0]);
			dialogStack.pop();
			
		} else {
			showErrorInTrailerManagementDefinitionDialog();
		}
	}

    /**
     * Lists the allowed types for the kind chosen in the first step. Each value is the type's
     * built description and is stored under TYPE, while the label shown is its translation.
     * Choosing any type moves on to text entry.
     */
    protected void showChooseTypeDialog() {
    	
    	String keywordArray[];
        AbstractSimpleSingleChoiceDialogListener chooseTypeDialogListener = new AbstractSimpleSingleChoiceDialogListener() {
	         @Override
	         public void onChoiceClick(String choice, KeyValue selectionValue) {
                 pushAndShowPinTextEditDialog();
	         }
        };
    			
		// Reads TRAILER_OR_LOAD_CARRIER, which the first step stores before it pushes any later
		// step.
		if (results.get(TRAILER_OR_LOAD_CARRIER).equals(LoginData.LoginType.NewTrailer.name())){
			String valueArray[];
			keywordArray = new String[loadAllowedTrailers().size()];
			valueArray = new String[loadAllowedTrailers().size()];
			for (int i=0; i < keywordArray.length; i++) {
				valueArray[i] = loadAllowedTrailers().get(i).buildDescription();
				keywordArray[i] = translator.translate(valueArray[i]);
			}
			showNewSingleChoiceDialog(trailerManagementDefinitions.getLabel(context, R.string.trailer_management_title_choose_trailer_type, CustomerSpecificLabelKeys.trailer_management_title_choose_trailer_type), TYPE, chooseTypeDialogListener, keywordArray, valueArray);
		}else{
			// For load carriers, the types are narrowed by the place chosen earlier. That place's
			// description string is passed to getLoadCarrier.
			String carrierKind = results.get(CARRIER_FOR_LOAD_CARRIER);

    		List<TrailerManagementLoadCarrier> allowedLoadCarriers = TrailerManagementDefinitionHelper.getAllowedLoadCarriers(vehicle.getLoadCarrier(carrierKind, context), trailerManagementDefinitions);
			keywordArray = new String[allowedLoadCarriers.size()];
			String valueArray[] = new String[allowedLoadCarriers.size()];
			for (int i=0; i < keywordArray.length; i++) {
				valueArray[i] = allowedLoadCarriers.get(i).buildDescription();
				keywordArray[i] = translator.translate(valueArray[i]);
			}
			showNewSingleChoiceDialog(trailerManagementDefinitions.getLabel(context, R.string.trailer_management_title_choose_load_carrier_type, CustomerSpecificLabelKeys.trailer_management_title_choose_load_carrier_type), TYPE, chooseTypeDialogListener, keywordArray, valueArray);
		}

        
    }

	
	/**
	 * Lists the vehicle and its trailers that still have free capacity under the definitions. Each
	 * description serves as both the label and the value stored under CARRIER_FOR_LOAD_CARRIER.
	 */
	protected void showChoosePlaceDialog() {
    	AbstractSimpleSingleChoiceDialogListener choosePlaceDialogListener = new AbstractSimpleSingleChoiceDialogListener() {
			@Override
			public void onChoiceClick(String choice, KeyValue selectionValue) {
				pushAndShowManualOrPinDialog();
			}
        };
			
        List<ITrailerOrVehicle> trailersOrVehicles = vehicle.getAllITrailerOrVehicle();
        trailersOrVehicles = TrailerManagementDefinitionHelper.getAllITrailerOrVehicleWithFreeCapacity(trailersOrVehicles, trailerManagementDefinitions);
            
        String keywordArray[] = new String[trailersOrVehicles.size()];      	
        for (int i=0; i < keywordArray.length; i++) {
            ITrailerOrVehicle iTrailerOrVehicle = trailersOrVehicles.get(i);
            keywordArray[i] = iTrailerOrVehicle.buildDescription(context, translator);
        }
        

        // With no place available, the no-capacity notice is shown without pushing its ID. Its
        // back button therefore pops ID_ChoosePlaceDialog itself and returns to the first step.
        if (keywordArray.length == 0){
       		showNoCapacityDialog();
        }else if (keywordArray.length == 1){
        	choosePlaceDialogListener.onChoice(keywordArray[0], new KeyValue(CARRIER_FOR_LOAD_CARRIER, keywordArray[0]));
        	//Remove Ourself from dialog-stack
        	dialogStack.removeElement(ID_ChoosePlaceDialog);
        }else{
    		showNewSingleChoiceDialog(trailerManagementDefinitions.getLabel(context,R.string.trailer_management_title_choose_capacity,CustomerSpecificLabelKeys.trailer_management_title_choose_capacity), CARRIER_FOR_LOAD_CARRIER, choosePlaceDialogListener, keywordArray, keywordArray);
        }
    }
    
    
    /**
     * Its only button pops the top ID and shows the step below. When pushed from the first step,
     * this pops the notice itself; when shown directly from the place step, it pops that step.
     */
    public void showNoCapacityDialog() {
		TextDialog.get(context, context.getString(R.string.trailer_management_title_no_capacity), context.getString(R.string.trailer_management_text_no_capacity), context.getString(R.string.back), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogStack.pop();
				showNextDialog();
			}
			
		}).show();
	}
	
	
	/**
	 * FreeText opens text entry, NFC opens the NFC scan, and every other mode opens the barcode
	 * scanner. A null or empty mode list shows the error dialog.
	 */
	protected void showOnlinePinInputModeDialog() {
		
		List<TrailerManagementOnlinePinInputMode> inputModeList = trailerManagementDefinitions.getTrailerManagementOnlinePinInputMode();
		if ((inputModeList != null) && (inputModeList.size() > 0)){
			
			String[] keywordArray = new String[inputModeList.size()];
			TrailerManagementOnlinePinInputMode[] allowedInputModesArray = new TrailerManagementOnlinePinInputMode[inputModeList.size()];
			for (int i = 0; i < inputModeList.size(); i++) {
				keywordArray[i] = trailerManagementDefinitions.getLabel(context, inputModeList.get(i).getLabelId(),inputModeList.get(i).getCustomerSpecificLabelKey());
				allowedInputModesArray[i] = inputModeList.get(i);
			}
			OnSingleChoiceDialogListener onSingleChoiceDialogListener = new OnSingleChoiceDialogListener() {				
				@Override
				public void onChoice(String choice, Object selectionValue) {
					TrailerManagementOnlinePinInputMode trailerManagementOnlinePinInputMode = (TrailerManagementOnlinePinInputMode) selectionValue;
					
					if (trailerManagementOnlinePinInputMode == TrailerManagementOnlinePinInputMode.FreeText) {
						pushAndShowPinTextEditDialog();
					}else if(trailerManagementOnlinePinInputMode == TrailerManagementOnlinePinInputMode.NFC){
						pushAndShowNFCScanDialog();
						
					}else{
						pushAndShowBarcodeScanDialog();
					}									
				}

							
				@Override
				public void onClick(String choice, Object selectionValue) {
					//Not used				
				}

			    @Override
			    public void onSingleChoiceDialogBackPressed() {
			    	dialogStack.pop();
			    	showNextDialog();

			    }
			};
			// As in the input-mode step, a single mode is chosen without a dialog, and the top ID
			// is popped after onChoice returns.
			if (allowedInputModesArray.length > 1) {
				showNewSingleChoiceDialog(context.getString(R.string.trailer_management_title_choose_manual_or_barcode), onSingleChoiceDialogListener, keywordArray, allowedInputModesArray);
			} else if (allowedInputModesArray.length == 1 && keywordArray.length == 1) {
				onSingleChoiceDialogListener.onChoice(keywordArray[0], allowedInputModesArray[0]);
				dialogStack.pop();
				
			} else {
				showErrorInTrailerManagementDefinitionDialog();
			}
		}else{
			showErrorInTrailerManagementDefinitionDialog();
		}
		
	}
	
	
	/**
	 * Offers vehicles stored in preferences, filtered to the types allowed for the chosen kind.
	 * Picking one whose name is not yet attached ends the wizard and passes that vehicle to the
	 * listener.
	 */
	protected void showPreloadedListDialog(){
		OnSingleChoiceDialogListener onSingleChoiceDialogListener = new OnSingleChoiceDialogListener() {			
			@Override
			public void onChoice(String choice, Object selectionValue) {
				// Only Vehicle selections are handled; any other value is ignored and the step
				// stays on the stack.
				if (selectionValue instanceof Vehicle){					
					Vehicle v = (Vehicle)selectionValue;
				    // A name already attached to the current vehicle pushes the duplicate notice
				    // instead of finishing; that notice's button returns here.
				    if (vehicle.isNameOrNumberplateAlreadyAttached(v.getName(), false)){
				    	pushAndShowNameAlreadyUsedDialog();
				    	return;
				    }
				    end(v);
				}
			}
			
			@Override
			public void onClick(String arg0, Object arg1) {
				//Not used
			}
			
			
			@Override
			public void onSingleChoiceDialogBackPressed() {
				dialogStack.pop();
				showNextDialog();
			}
		};
		VehicleList allVehicleList = VehicleList.loadTrailersAndLoadcarieresFromPreference(context);
		
		ArrayList<Vehicle> trailerList;
		ArrayList<String> allowedTypesList;
		String title;
		// Without any stored vehicles, only a toast is shown and the stack is left as it was, with
		// this step's ID still on top.
		if ((allVehicleList != null) && (allVehicleList.getVehicles() != null) && (allVehicleList.getVehicles().size() > 0)){

			if (results.get(TRAILER_OR_LOAD_CARRIER).equals(LoginData.LoginType.NewTrailer.name())){
				allowedTypesList = new ArrayList<>();
				//Add allowed subtypes to list 
				for (TrailerManagementTrailer allowedTrailer: loadAllowedTrailers()) {
					allowedTypesList.add(allowedTrailer.getType());
				}					
				title = trailerManagementDefinitions.getLabel(context,R.string.trailer_management_choose_trailer_label,CustomerSpecificLabelKeys.trailer_management_choose_trailer_label);

			}else{	
				//Show only allowed load carriers
				String carrierKind = results.get(CARRIER_FOR_LOAD_CARRIER);
				
				List<TrailerManagementLoadCarrier> allowedLoadCarriers = TrailerManagementDefinitionHelper.getAllowedLoadCarriers(vehicle.getLoadCarrier(carrierKind, context), trailerManagementDefinitions);
				
				allowedTypesList = new ArrayList<>();
				for (TrailerManagementLoadCarrier allowedLoadCarrier: allowedLoadCarriers) {
					allowedTypesList.add(allowedLoadCarrier.getType());
				}
				title = trailerManagementDefinitions.getLabel(context,R.string.trailer_management_choose_loadcarrier_label,CustomerSpecificLabelKeys.trailer_management_choose_loadcarrier_label);
			}
			// The subcategory filtering is done inside VehicleList, against the type names
			// collected above.
			trailerList = allVehicleList.getAllVehiclesWithSubcategorie(allowedTypesList);
			showSearchableSingleChoiceDialog(title, onSingleChoiceDialogListener, trailerList);
			
		}else{
			Toast.makeText(context, "No trailer in predefined list", Toast.LENGTH_LONG).show();
		}
		
		

	}
	
	/**
	 * Pushes the ID_NoDialog placeholder above the scan ID before leaving for the scanner, so a
	 * later showNextDialog shows nothing while the scanner is open. The result returns through the
	 * listener's activity to onBarcodeScanned or onBarcodeCanceled.
	 */
	private void showBarcodeScanDialog() {
		dialogStack.push(ID_NoDialog);
		IntentWithRequestCode intent = AttachmentChooser.getBarcodeScanIntent(context);

		listener.startActivityForResult(intent, AttachmentChooser.REQUEST_CODE_BARCODE_SCAN);
		LogEx.v("Start Bar Code Scanner started");
	}
	
	private void showNFCScanDialog(){
		
		boolean hasNFCSensor = DeviceEnvironmentHelper.hasNFCSensor(context);
		// Uses the same placeholder scheme as the barcode scan, but with the NFC request code; the
		// result arrives through onNFCScanned.
		if (hasNFCSensor){
			dialogStack.push(ID_NoDialog);
			AttachmentChooser attachmentChooser = new AttachmentChooser(context);
			ActionInput actionInput = new ActionInput();
			actionInput.title = trailerManagementDefinitions.getLabel(context, R.string.trailer_management_via_nfc,CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_NFC);
			actionInput.text = context.getString(R.string.trailer_nfc_scan_desc);
			IntentWithRequestCode intent = attachmentChooser.getNfcIntent(actionInput,null);
			listener.startActivityForResult(intent, AttachmentChooser.REQUEST_CODE_NFC);
			LogEx.v("Start NFC Scanner started");
		}else{
			// Without an NFC sensor, only an OK message appears. No placeholder is pushed, and
			// ID_NFCScanDialog stays on top.
			TextDialog.show(context, context.getString(R.string.error), context.getString(R.string.lbl_trailer_nfc_not_available), context.getString(R.string.ok));
		}
	}
	
	private void showIntentNotAvailableDialog(final String intent) {
		TextDialog.show(context, context.getString(R.string.lbl_scan_app_not_found_title), MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_attachment_choose_intent_error_text), intent),
				context.getString(R.string.ok));
	}
	

	/**
	 * Stores the scanned code under PIN and finishes without a selected vehicle.
	 */
	public void onBarcodeScanned(String data) {
		results.put(PIN, data);
		end(null);
		
	}
	
	/**
	 * Stores the data under TRAILER_TAG rather than PIN, so the listener can tell the NFC route
	 * from the barcode and text routes by key.
	 */
	public void onNFCScanned(String data) {
		results.put(TRAILER_TAG, data);
		end(null);	
	}


	/**
	 * Undoes the scan step. With the stack [1, 2, 7, 6, -1], the two pops remove the placeholder
	 * and ID_BarcodeScanDialog, leaving the input choice 7 on top to be shown again. With one or
	 * no entries, the stack is cleared and nothing is shown.
	 */
	public void onBarcodeCanceled() {
		if(dialogStack.size() > 1) {
			dialogStack.pop();
			dialogStack.pop();
		}else{
			dialogStack.clear();
		}
		showNextDialog();
	}
	
	
	/**
	 * Each pushAndShow method pushes one step ID and displays it; showNextDialog then reads the
	 * new top.
	 */
	private void pushAndShowBarcodeScanDialog() {
		dialogStack.push(ID_BarcodeScanDialog);
		showNextDialog();
	}
	
	protected void pushAndShowChoosePlaceDialog() {
		dialogStack.push(ID_ChoosePlaceDialog);
		showNextDialog();
	}

	protected void pushAndShowChooseTypeDialog() {
       	dialogStack.push(ID_ChooseTypeDialog);
		showNextDialog();
	}
	
	private void pushAndShowManualOrPinDialog() {
		dialogStack.push(ID_ManualOrPinDialog);
		showNextDialog();
	}
	protected void pushAndShowManualOrBarcodeDialog() {
		dialogStack.push(ID_ManualOrBarcodeDialog);
		showNextDialog();
	}
	
	protected void pushAndShowNoCapacityDialog() {
		dialogStack.push(ID_NoCapacityDialog);
		showNextDialog();
	}
	
	private void pushAndShowNameAlreadyUsedDialog() {
		dialogStack.push(ID_NameAlreadyUsedDialog);
		showNextDialog();
	}
	
	private void pushAndShowPinTextEditDialog() {		
		dialogStack.push(ID_PinTextEditDialog);
		showNextDialog();
	}
	
	private void pushAndShowNFCScanDialog(){
        dialogStack.push(ID_NFCScanDialog);
        showNextDialog();
	}
	
	private void pushAndShowTrailerOrLoadCarrierDialog(){
        dialogStack.push(ID_TrailerOrLoadCarrierDialog);       
        showNextDialog();
	}
	
	
	/**
	 * Generic form of the pushAndShow methods, used here for the preloaded-list step.
	 */
	private void pushDialog(int id) {
		dialogStack.push(id);
		showNextDialog();
	}

	/**
	 * Its button pops this notice, returning to the text entry or vehicle list that pushed it.
	 */
	private void showNameAlreadyUsedDialog(){
		TextDialog.get(context, context.getString(R.string.trailer_management_title_name_already_used), context.getString(R.string.trailer_management_text_name_already_used), context.getString(R.string.back), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogStack.pop();
				showNextDialog();
				
			}
		}).show();
		
	}
	
	
	/**
	 * Keyed variant: each value is wrapped together with datakey, so the base listener stores
	 * results[datakey] = value when an item is chosen. valueArray must be at least as long as
	 * keywordArray, because it is indexed by keyword position.
	 */
	private void showNewSingleChoiceDialog(String title, String datakey, AbstractSimpleSingleChoiceDialogListener dialogListener, String[] keywordArray, String[] valueArray) {
	    SingleChoiceDialog dialog = new SingleChoiceDialog();
	    for (int i=0; i < keywordArray.length; i++) {
	        dialog.addItem(keywordArray[i], new KeyValue(datakey, valueArray[i]));
	    }
	    dialog.setOnSingleChoiceDialogListener(dialogListener);
        dialog.showDialog(context, title, true);
	}

	/**
	 * Untyped variant: the raw objects become selection values and the listener casts them itself.
	 * Nothing is written to results automatically.
	 */
	private void showNewSingleChoiceDialog(String title, OnSingleChoiceDialogListener dialogListener, String[] keywordArray, Object[] valueArray) {
	    SingleChoiceDialog dialog = new SingleChoiceDialog();
	    for (int i=0; i < keywordArray.length; i++) {
	        dialog.addItem(keywordArray[i], valueArray[i]);
	    }
	    dialog.setOnSingleChoiceDialogListener(dialogListener);
        dialog.showDialog(context, title, true);
	}

	
	/**
	 * Free-text entry of the identifier, with input type and validators taken from the
	 * definitions. The back button and cancel both pop this step and show the previous one; the
	 * back handler hides the keyboard first.
	 */
	private void showPinTextEditDialog() {
		final TextEditDialogeWithBackButton dialog = new TextEditDialogeWithBackButton(context, context.getString(R.string.trailer_management_via_text_input), context.getString(R.string.trailer_management_text_pin_input), context.getString(R.string.trailer_management_hint_pin_input), "", trailerManagementDefinitions.getNameInputType(), null, true);
		dialog.setInputValidators(trailerManagementDefinitions.getFreeTextInputValidators());
		dialog.setBackButtonListener(new IBackButtonListener() {			
			@Override
			public void onBackButtonPressed(String buttonText) {
				dialog.hideKeyboard();
				dialogStack.pop();
				showNextDialog();
			}
		});
		
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogStack.pop();
				showNextDialog();
			}
		
		});
		
		dialog.setOnTextDialogListener(new OnTextDialogListener() {

			@Override
			public void onTextEdit(String text) {
				// Text matching a name or number plate already attached pushes the duplicate
				// notice. Otherwise the text is stored under PIN and the wizard ends.
				if (vehicle.isNameOrNumberplateAlreadyAttached(text, false)) {
					pushAndShowNameAlreadyUsedDialog();
				} else {
					results.put(PIN, text);
					end(null);
				}
			}			
		});
		dialog.show();
		
	}
	
	
	/**
	 * Labels each vehicle by its name or, when the definitions use number plates as identifiers,
	 * by its plate, with the configured prefix as fallback. The Vehicle itself is the selection
	 * value.
	 */
	private void showSearchableSingleChoiceDialog(String title, OnSingleChoiceDialogListener dialogListener, List<Vehicle> trailerList) {
		
		SingleChoiceDialog dialog;
		dialog = new SearchableSingleChoiceDialog(trailerManagementDefinitions.getNameInputType());
		String dialogItemName;
		String prefixForNumberPlate = trailerManagementDefinitions.getPrefixForNameIfNumberplateIsMissing(context);
		
		// The loop variable shadows the vehicle field, so inside this loop vehicle means the list
		// entry.
		for (Vehicle vehicle : trailerList) {	
			if (!trailerManagementDefinitions.isUseNumberplateAsIdentifier()){
				dialogItemName = vehicle.getName();
			}else{
				dialogItemName = vehicle.getNumberPlateWithFallbackToNameIfEmptyOrNull(prefixForNumberPlate);
			}
			
			
			if (trailerManagementDefinitions.isShowVehicleTypeInPreloadList()){
				//Values have to separated by space dash space
				dialogItemName += " - "+vehicle.getSubCategory();
			}
			dialog.addItem(dialogItemName, vehicle);
		}	
	    dialog.setOnSingleChoiceDialogListener(dialogListener);
        dialog.showDialog(context, title, true);
	}
	
	
	/**
	 * Pairs a results key with the chosen value, so one generic listener can record any keyed
	 * choice.
	 */
	private static class KeyValue {
	    private String key;
	    private String value;

	    public static String getKey(KeyValue keyValue) {
	        return keyValue.key;
	    }

	    public static String getValue(KeyValue keyValue) {
	        return keyValue.value;
	    }

		private KeyValue(String key, String value) {
	        this.key = key;
	        this.value = value;
	    }

	}
	
	/**
	 * Base listener for keyed choice dialogs. onChoice records the pair in results before handing
	 * over to onChoiceClick, so the recorded answer is available to the next step. Back pops only
	 * when the stack is non-empty.
	 */
	private abstract class AbstractSimpleSingleChoiceDialogListener implements OnSingleChoiceDialogListener {

	    @Override
	    public void onChoice(String choice, Object selectionValue) {
	        KeyValue value = (KeyValue) selectionValue;
	        results.put(KeyValue.getKey(value), KeyValue.getValue(value));
	        onChoiceClick(choice, value);
	    }

	    @Override
	    public void onClick(String choice, Object selectionValue) {
	        // Not used
	    }
	    
	    @Override
	    public void onSingleChoiceDialogBackPressed() {
	    	if (!dialogStack.isEmpty()){
	    		dialogStack.pop();
				showNextDialog();
			}
	    }

	    /**
	     * Runs after the answer is recorded; the implementations push the next step.
	     */
	    public abstract void onChoiceClick(String choice, KeyValue selectionValue);

	}


}
