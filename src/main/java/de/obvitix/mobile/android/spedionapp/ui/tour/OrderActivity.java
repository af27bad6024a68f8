/*
 * Shows one order of a place within a tour as two lists, one of read-only details and one of
 * entries the user may edit. It also lets the user change those entries through dialogs and sends
 * the whole tour back as an update bundle when the screen is left. onCreate resolves the place and
 * order from the PlaceActivityBundle, builds the adapters, fills both lists and then runs
 * doAutomaticSteps. An edit dialog reports through onTextEdit, onNumberPicker, a barcode scan or a
 * choice, and the value then goes to validateValue and setNewValue. setNewValue writes it into
 * selectedOrder and runs doAutomaticSteps again, which may open the next required entry, start a
 * workflow action or close the screen. Incoming update and delete bundles arrive through
 * processBundleVisitor, which either refreshes the views from the new tour or shows a StornoHelper
 * dialog.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.base.util.validation.IValidatiorWithTitleAndCustomButtons;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInputItem;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TourVersionDowngradeExceptionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelectorParameters;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanListener;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.OrderProcessingDefinitionGroup;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.OrderProcessingTriggerPoints;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ValueType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntryFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.AttachmentFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.FormattedText;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.FormattedTextViewBinder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightViewBinder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultListener;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.CameraOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.AbstractWorkflowDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.WorkflowInputExporter;
import de.obvitix.mobile.android.spedionapp.ui.util.SingleClickListener;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.SeparatedListAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.DecimalDigitsInputFilter;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.TourUpdateHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.NumberPickerDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogFragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The dialog listener interfaces are how edit dialogs report back; each callback first checks the
 * fragment tag, so only dialogs shown by this class under TAG_TEXT_EDIT, TAG_NUMBER_PICKER or
 * TAG_VALIDATION_DIALOG are handled.
 */
public class OrderActivity extends AbstractWorkflowDataServiceClient implements IOnActivityResultForwarder, TextEditDialogFragment.OnTextDialogFragmentListener, NumberPickerDialogFragment.OnNumberPickerFragmentListener, ObvitixTextDialogFragment.DialogFragmentListener {

	/**
	 * Holds a single entry, TOUR; updateOrderOnFinish and onPause read getDataTypes().get(0), so
	 * every update bundle sent from here is typed as a tour.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = -5670176584050267426L;
			{
				add(DataType.TOUR);
			}
	};
	
	/**
	 * Fragment tags used both when showing a dialog and when matching it again in the callbacks;
	 * changing one side alone makes the callback ignore the result.
	 */
	private static String TAG_TEXT_EDIT = "TAG_TEXT_EDIT";
	private static String TAG_NUMBER_PICKER = "TAG_NUMBER_PICKER";
	private static String TAG_VALIDATION_DIALOG = "Order-Input-Validation-Dialog";
	
	/**
	 * Every row map built by addToKeyValueList carries this key, and the click handler only treats
	 * rows that have it as editable.
	 */
	public static final String ORDER_EDIT = "OrderEdit";
	/**
	 * Used by getSign to label the sign toggle button and by processFloat to detect and strip a
	 * leading minus.
	 */
	public static final String MINUS_SIGN = "-";
	public static final String PLUS_SIGN = "+";
	
	/**
	 * Normal rows are dropped when their value is blank or "0"; Editable rows are always kept so
	 * that empty inputs can still be filled in.
	 */
	private enum OrderDetailsType {
		Normal, Editable
	}
	
	/**
	 * Argument-bundle keys that carry row position, attribute key, proposed value, translate flag
	 * and number format from a dialog's creation to its callback.
	 */
	private static String EXTRA_KEY = "EXTRA_KEY";
	private static String EXTRA_NEW_VALUE = "EXTRA_NEW_VALUE";
	private static String EXTRA_TRANSLATE = "EXTRA_TRANSLATE";
	private static String EXTRA_POSITION = "EXTRA_POSITION";
	private static String EXTRA_FORMAT = "EXTRA_FORMAT";
	
	/**
	 * Row-map keys: IS_NOT_DONE marks required entries still open, which doAutomaticSteps looks
	 * for, and ICON holds the drawable id shown by the editable adapter.
	 */
	private static String ORDER_DETAILS_EDITABLE_IS_NOT_DONE = "ORDER_DETAILS_EDITABLE_IS_NOT_DONE";
	private static String ORDER_DETAILS_EDITABLE_ICON = "ORDER_DETAILS_EDITABLE_ICON";

	// Models
    private LanguageTranslator translator;
    private StornoHelper stornoHelper;

	// Data Lists
	// DetailsList
	private final List<HashMap<String, Object>> orderDetailsEditableKeyValueList = new ArrayList<>();
	/**
	 * Row maps for the read-only section, rebuilt from entrysToShow by setOrderDetailsData.
	 */
	private final List<HashMap<String, Object>> orderDetailsKeyValueList = new ArrayList<>();
	// List Adapters
	private SimpleAdapter orderDetailsEditableAdapter = null;
	private SimpleAdapter orderDetailsAdapter = null;
	/**
	 * mergeAdapter backs the first list view; the ...2 adapters are only created when the layout
	 * has a second list, and they then hold the editable section.
	 */
	private MergeAdapter mergeAdapter = null;
	private MergeAdapter mergeAdapter2 = null;
	private SeparatedListAdapter separatedListAdapter = null;
	private SeparatedListAdapter separatedListAdapter2 = null;
	// ActionChooserInfos
	private ActionChooserInfos actionChooserInfos = null;

	// Bundle passed to the activity
	private PlaceActivityBundle placeActivityBundle = null;

	// PlaceActivityBundle Items
	private Place selectedPlace = null;
	/**
	 * Both selections are looked up by ID in placeActivityBundle.tour and are looked up again
	 * after every accepted tour update.
	 */
	private Order selectedOrder = null;

	// UI Elements
	private TourUpdateHeader updateInfo;
	private AdapterView.OnItemClickListener onListItemClickListener;

	/**
	 * Set once an update bundle has been sent while finishing, so onPause does not send a second
	 * one; onStart clears it.
	 */
	private boolean sendUpdateBundleOnFinished = false;
	/**
	 * Holds isAutomaticStepsActive and isFirstWorkflowAutomaticallyStarted in a ViewModel, so they
	 * survive activity recreation and the first workflow action is not started again after a
	 * rotation.
	 */
	private OrderActivityViewModel viewModel;

	/**
	 * One-shot listeners: informOnActivityResultListeners calls each one and then clears the whole
	 * list.
	 */
	private List<IOnActivityResultListener> activityResultListeners = new ArrayList<>(1);

	/**
	 * Runs after onCreate, after each saved value and after each finished workflow input, and
	 * performs at most one automatic step per call.
	 */
	private void doAutomaticSteps() {

		OrderViewDefinition orderViewDefinition = getOrderViewDefintion(this);

		if (orderViewDefinition.autoStartEntryEditing) {

			// Walks the editable rows in order; the index matches orderDetailsEditableAdapter
			// positions because that adapter is backed by the same list.
			int listPosition = 0;
			for (HashMap<String, Object> item : orderDetailsEditableKeyValueList) {
				// The first required entry still open is opened for editing and the method
				// returns, so workflows and closing only happen once all required entries are
				// done.
				if (item.containsKey(ORDER_DETAILS_EDITABLE_IS_NOT_DONE) && Objects.equals(item.get(ORDER_DETAILS_EDITABLE_IS_NOT_DONE), true)) {
					viewModel.isAutomaticStepsActive = true;
					editOrderItemOnPosition(listPosition);
					return;
				}
				listPosition = listPosition + 1;
			}
		}

		// Workflow auto-start happens at most once per ViewModel; later calls while required
		// actions are still open do nothing, neither starting nor closing.
		if (orderViewDefinition.autoStartWorkflowActions && getOpenRequiredWorkflowActions().size() > 0) {
			viewModel.isAutomaticStepsActive = true;
			if (!viewModel.isFirstWorkflowAutomaticallyStarted) {
				startFirstOpenRequiredWorkflowAction();
				viewModel.isFirstWorkflowAutomaticallyStarted = true;
				return;
			}
		} else {
			// Closes only when some automatic step ran earlier, so a user who opens an order with
			// nothing left to do is not sent straight back. Example: the last required entry is
			// saved, no required workflow actions are open and autoCloseOrderView is set, so the
			// order is updated and the screen finishes.
			if (orderViewDefinition.autoCloseOrderView && viewModel.isAutomaticStepsActive) {
				finishOrderActivity();
			}
		}
	}

	/**
	 * position is an index in orderDetailsEditableKeyValueList, not a position in the merged list
	 * view; the value type of the row selects which editor opens.
	 */
	private void editOrderItemOnPosition(int position) {

		LogEx.v("editOrder: " + position);

		HashMap<String, Object> hashMap = (HashMap<String, Object>) orderDetailsEditableAdapter.getItem(position);
		// Rows without a value type, or rows not found in the editable list, are ignored rather
		// than edited.
		if (hashMap == null || !hashMap.containsKey("valueType") || !orderDetailsEditableKeyValueList.contains(hashMap)){
			LogEx.v("Place Details clicked");
			return;
		} else {
			ViewDefinitionEntryFormat entryFormat = getViewDefinitionEntryFormat(hashMap);
			ValueType valueType = (ValueType) hashMap.get("valueType");

			// A signed INT uses the text editor with a sign toggle and zero decimals; an unsigned
			// INT uses the number picker.
			if (valueType == ValueType.INT){

				if (entryFormat.getAllowNegativeNumbers()){
					processSignedInt(position, hashMap, entryFormat, valueType);
				} else {
					processInt(position, hashMap, entryFormat);
				}

			} else if (valueType == ValueType.FLOAT){
				processFloat(position, hashMap, entryFormat, valueType);
			} else if (valueType == ValueType.STRING){
				processString(position, hashMap, entryFormat);
			} else if (valueType == ValueType.BARCODE){
				processBarcode(position, hashMap);
			} else if (valueType == ValueType.CHOICE){
				processChoice(position, hashMap);
			} else {
				LogEx.e("Value Type ist nicht definiert.");
			}
		}
	}

	private String getSign(boolean negative) {
		if (negative) {
			return MINUS_SIGN;
		}
		return PLUS_SIGN;
	}

	/**
	 * invalidValue is stored by onDialogNegativeClick, so reopening the editor shows the rejected
	 * input instead of the stored value; setNewValue removes it again.
	 */
	private String getValueToEdit(HashMap<String, Object> hashMap) {

		if (hashMap.containsKey("invalidValue")) {
			return (String) hashMap.get("invalidValue");
		}
		return (String) hashMap.get("value");
	}

	/**
	 * The editable section lives in the second list when the view is split, so clicks and
	 * refreshes must use that list's merge adapter.
	 */
	private MergeAdapter getEditableListAdapter() {

		if (isOrderViewSplit()) {
			return mergeAdapter2;
		}
		return mergeAdapter;
	}

	private Button getOrderButton() {
		return findViewById(R.id.btn_order_finish);
	}

	private SeparatedListAdapter getOrderDetailsEditableSeparatedListAdapter() {

		SeparatedListAdapter listAdapter = separatedListAdapter;
		if (isOrderViewSplit()) {
			listAdapter = separatedListAdapter2;
		}
		return listAdapter;
	}

	private ListView getOrderListView() {
		return findViewById(R.id.order_list);
	}

	private ListView getOrderListView2() {
		return findViewById(R.id.order_list_two);
	}

	/**
	 * Recomputed from order, place and tour on every call, so it reflects the current tour after
	 * an update has replaced it.
	 */
	private OrderViewDefinition getOrderViewDefintion(ContextWrapper contextWrapper) {
		return selectedOrder.getOrderViewDefintion(contextWrapper, getSelectedPlace(), getTour());
	}

	/**
	 * Linear search by ID within selectedPlace, so selectedPlace must be resolved first; returns
	 * null when no order matches.
	 */
	private Order getSelectedOrder() {
		for (Order order : selectedPlace.orderList) {
			if (order.ID.equals(placeActivityBundle.selectedOrder)) {
				return order;
			}
		}

		return null;
	}

	/**
	 * Returns null when the bundle's place ID is not in the tour, and onCreate then finishes the
	 * activity.
	 */
	private Place getSelectedPlace() {
		for (Place place : placeActivityBundle.tour.placeList) {
			if (place.ID.equals(placeActivityBundle.selectedPlace)) {
				return place;
			}
		}

		return null;
	}

	private ViewDefinitionEntryFormat getViewDefinitionEntryFormat(HashMap<String, Object> hashMap) {
		return (ViewDefinitionEntryFormat) hashMap.get("ViewDefinitionEntryFormat");
	}

	/**
	 * Listeners are notified in registration order, and the whole list is then cleared, so a
	 * listener has to register again for each result.
	 */
	private void informOnActivityResultListeners(int requestCode, int resultCode, Intent data) {

		if (activityResultListeners != null && activityResultListeners.size() > 0) {
			for (IOnActivityResultListener listener : activityResultListeners) {
				listener.onActivityResult(requestCode, resultCode, data);
			}

			activityResultListeners.clear();
		}
	}

	/**
	 * mergeAdapter2 exists only in split layouts, so every use of it is guarded by
	 * isOrderViewSplit.
	 */
	private void initMergeAdapter() {
		mergeAdapter = new MergeAdapter();
		if (isOrderViewSplit()) {
			mergeAdapter2 = new MergeAdapter();
		}
	}

	/**
	 * Must run after initMergeAdapter, since it adds the separated adapters into the merge
	 * adapters.
	 */
	private void initSeparatedListAdapter() {

		// SeparatedListAdapter OrderDetail
		separatedListAdapter = new SeparatedListAdapter(this);
		mergeAdapter.addAdapter(separatedListAdapter);

		MergeAdapter finalMergeAdapterForMainList = mergeAdapter;
		ListView listView = getOrderListView();
		// In split mode the first list only forwards clicks to onListClick, and the edit handling
		// below is attached to the second list instead.
		if (isOrderViewSplit()) {
			separatedListAdapter2 = new SeparatedListAdapter(this);
			mergeAdapter2.addAdapter(separatedListAdapter2);
			listView.setOnItemClickListener(new SingleClickListener() {
				@Override
				public void onClick(View view, int position) {
					onListClick(position, mergeAdapter);
				}
			});

			listView = getOrderListView2();

			finalMergeAdapterForMainList = mergeAdapter2;
		}

		listView.setTextFilterEnabled(true);

		MergeAdapter finalMergeAdapterForEditableList = finalMergeAdapterForMainList;

		listView.setOnItemClickListener(new SingleClickListener() {
			@Override
			public void onClick(View view, int position) {

				// A click counts as an edit only when the merged adapter reports the editable
				// section adapter for that position; header or other rows fall through to
				// onListClick.
				ListAdapter listAdapter = getEditableListAdapter().getAdapter(position);

				if (listAdapter == null) {
					return;
				}

				if (listAdapter.equals(getOrderDetailsEditableSeparatedListAdapter())) {

					HashMap<String, Object> hashMap = (HashMap<String, Object>) getEditableListAdapter().getItem(position);

					if (hashMap != null && hashMap.containsKey(ORDER_EDIT)) {

						// Converts the merged list position, which includes headers and other
						// sections, into the row index used by the editor and dialog bundles; -1
						// means the row is not an editable row.
						int positionAdjusted = orderDetailsEditableKeyValueList.indexOf(hashMap);

						if (positionAdjusted >= 0) {

							// Edits are refused with an explanatory dialog when the place's next
							// processing state forbids order changes.
							if (!isOrderChangeAllowed()) {
								showProcessingNotPossibleDialog();
								return;
							}
							editOrderItemOnPosition(positionAdjusted);
						}
					}
				}

				// Runs for every click, including edit rows, so the inherited list handling still
				// takes place.
				onListClick(position, finalMergeAdapterForEditableList);
			}
		});
	}

	private void initUpdateInfo() {
		updateInfo = findViewById(R.id.tv_tour_update_header);
	}

	/**
	 * Returns the flag of the place's next processing state, and throws a NullPointerException
	 * when the place or that state is missing. The exception message carries bundle, tour, place
	 * and definition details, so callers never receive a default value.
	 */
	private boolean isOrderChangeAllowed() {

		if (selectedPlace != null && selectedPlace.getNextProcessingState(this) != null) {
			return selectedPlace.getNextProcessingState(this).isOrderChangeAllowed;
		}

		//Debug
		String placeDebugInfo = null;
		String nextProcessingStateDebugInfo = "SelectedPlace";

		if (selectedPlace != null) {

			placeDebugInfo = "TypeOfPlace: ";
			placeDebugInfo += selectedPlace.getTypeOfPlace();
			placeDebugInfo += ", workflowName: ";
			placeDebugInfo += selectedPlace.workflowName;
			placeDebugInfo += ", Status: ";
			placeDebugInfo += selectedPlace.STATUS;
			placeDebugInfo += ", entryByType: ";
			placeDebugInfo += selectedPlace.getPlaceProcessingDefintion(this).getEntryByType(selectedPlace.getTypeOfPlace(), selectedPlace.workflowName);
			nextProcessingStateDebugInfo = "NextProcessingState";
		}

		String debugMessage = nextProcessingStateDebugInfo + " is null; ";
		debugMessage += "Bundle=" + (placeActivityBundle != null) + " ";
		debugMessage += "Tour=" + (placeActivityBundle != null && placeActivityBundle.tour != null ? placeActivityBundle.tour.getID() : "null") + " ";
		debugMessage += "SelectedPlace=" + (placeActivityBundle != null ? placeActivityBundle.selectedPlace : "null") + ", ";
		debugMessage += placeDebugInfo;
		throw new NullPointerException(debugMessage);
	}

	/**
	 * The view is split exactly when the layout contains order_list_two; findViewById returns null
	 * otherwise.
	 */
	private boolean isOrderViewSplit() {

		ListView listView = getOrderListView2();

		if (listView == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The scanned ID goes through validateValue like typed input, with translation off.
	 */
	private void processBarcode(final int position, final HashMap<String, Object> hashMap) {

		CameraOrderScanner scanner = new CameraOrderScanner(this, this);
		scanner.addListener(new IOrderScanListener() {
			@Override
			public void onScanFinished(OrderScanResult result) {
				validateValue(position, (String) hashMap.get("key"), result.getId(), false);
			}
		});

		scanner.start();
	}

	/**
	 * show a single choice dialog which shows a list of possible values
	 * the user can set the value to one of a predefined list
	 *
	 * @param position the position of the value in ordersdetailslist
	 * @param hashMap  the map representing a line in the orders-details-list
	 */
	private void processChoice(final int position, final HashMap<String, Object> hashMap) {
		startSingleChoiceActionInput((ChoiceActionInput) hashMap.get("choice"), position, hashMap);
	}

	/**
	 * Shows the editor with the magnitude only, and the sign moves to the toggle button. Example:
	 * "-12,5" becomes "12.5", isNegative is true, the old sign is "-" and the new sign is "+".
	 */
	private void processFloat(int position, HashMap<String, Object> hashMap, ViewDefinitionEntryFormat entryFormat, ValueType valueType) {

		String value = getValueToEdit(hashMap);
		boolean isNegative = false;

		if (value != null && !value.equals("")) {
			value = value.replace(",", ".");
			char firstChar = value.charAt(0);
			String firstCharString = String.valueOf(firstChar);
			if (firstCharString.equals(MINUS_SIGN)) {
				isNegative = true;
				value = value.replace(MINUS_SIGN, "");
			}
		}

		boolean allowNegativeNumbers = entryFormat.getAllowNegativeNumbers();

		// FLOAT allows a decimal separator; a signed INT arriving via processSignedInt gets a
		// plain number keyboard.
		int inputType = valueType == ValueType.FLOAT ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) : InputType.TYPE_CLASS_NUMBER;
		if (allowNegativeNumbers) {

			String oldSign = getSign(isNegative);
			String newSign = getSign(!isNegative);

			// The filter gets maxValueLength minus the decimal count and the decimal count itself;
			// for example, length 8 with 2 decimals gives 6 and 2.
			InputFilter[] inputFilters = new InputFilter[]{new DecimalDigitsInputFilter(entryFormat.getMaxValueLength() - entryFormat.getNrOfDecimalDigits(), entryFormat.getNrOfDecimalDigits(), allowNegativeNumbers)};

			showTextEditDialogWithSignToggleButton(hashMap,
					value,
					inputType,
					inputFilters,
					position,
					oldSign,
					newSign,
					allowNegativeNumbers);
		} else {
			InputFilter[] inputFilters = new InputFilter[]{new DecimalDigitsInputFilter(entryFormat.getMaxValueLength() - entryFormat.getNrOfDecimalDigits(), entryFormat.getNrOfDecimalDigits(), false)};

			showTextEditDialog(hashMap,
					value,
					inputType,
					inputFilters,
					position);
		}
	}

	/**
	 * The number picker works on whole numbers with implied decimals. Example: "12,34" with 2
	 * decimals becomes 12.34 × 100 = 1234, and onNumberPicker divides it back. With 0 decimals
	 * "7,6" rounds to "8". A stored value that is not numeric makes parseDouble throw.
	 */
	private void processInt(int position, HashMap<String, Object> hashMap, ViewDefinitionEntryFormat entryFormat) {

		String value = getValueToEdit(hashMap);
		if (value != null && !value.equals("")) {
			value = value.replace(",", ".");
			double amount = Double.parseDouble(value);
			int modifier = entryFormat.getNrOfDecimalDigits();
			if (modifier > 0){

				amount = amount * Math.pow(10, entryFormat.getNrOfDecimalDigits());
				long temp = Math.round(amount);
				value = String.valueOf(temp);

			} else {
				value = String.valueOf(Math.round(amount));
			}
		}

		// The format travels in the bundle so onNumberPicker can undo the scaling with the same
		// decimal count.
		Bundle b = new Bundle(3);
		b.putString(EXTRA_KEY, (String) hashMap.get("key"));
		b.putSerializable(EXTRA_FORMAT, entryFormat);
		b.putInt(EXTRA_POSITION, position);
		DialogFragment fragment = NumberPickerDialogFragment.newInstance(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_order_texteditor), hashMap.get("description")), null, value, entryFormat.getMaxValueLength(), entryFormat.getMaxValueLength() - entryFormat.getNrOfDecimalDigits(), b);
		// Skipped while the activity is finishing, when showing a fragment is pointless.
		if (!isFinishing()) {
			fragment.show(getSupportFragmentManager(), TAG_NUMBER_PICKER);
		}
	}

	/**
	 * Sets the decimal count to zero on the format object stored in the row, so the float editor
	 * then accepts integers only.
	 */
	private void processSignedInt(int position, HashMap<String, Object> hashMap, ViewDefinitionEntryFormat entryFormat, ValueType valueType) {
		entryFormat.setNrOfDecimalDigits(0);
		processFloat(position, hashMap, entryFormat, valueType);
	}

	/**
	 * Text entries are limited to maxValueLength characters.
	 */
	private void processString(int position, HashMap<String, Object> hashMap, ViewDefinitionEntryFormat entryFormat) {

		InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(entryFormat.getMaxValueLength())};

		showTextEditDialog(hashMap,
				getValueToEdit(hashMap),
				InputType.TYPE_CLASS_TEXT,
				inputFilters,
				position);
	}

	/**
	 * The button reads OK when edits are saved on leaving and Back when they are not; this throws
	 * in the same cases as isOrderChangeAllowed.
	 */
	private void setButtonLoadLabel() {
		if (isOrderChangeAllowed()) {
			getOrderButton().setText(R.string.ok);
		} else {
			getOrderButton().setText(R.string.back);
		}
	}

	/**
	 * sets the entrys-to-edit data to {@link #orderDetailsEditableKeyValueList}
	 */
	private void setEditableOrderDetailsData() {

		// Editable Details des Auftrags
		orderDetailsEditableKeyValueList.clear();

		// The list is cleared first so rebuilding after a tour update does not duplicate rows.
		// Without entries to edit, the second list view is hidden.
		if (getOrderViewDefintion(this).hasEntrysToEdit()) {

			// The selector reads values by attribute name from the current order, place and tour,
			// translating them when the entry asks for it.
			ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(selectedOrder, selectedPlace, placeActivityBundle.tour), translator);

			for (ViewDefinitionEntry viewDefinitionEntry : getOrderViewDefintion(this).entrysToEdit) {
				addToKeyValueList(orderDetailsEditableKeyValueList, viewDefinitionEntry, OrderDetailsType.Editable, selector);
			}
		} else {
			View orderListTwoView = getOrderListView2();
			if (orderListTwoView != null) {
				orderListTwoView.setVisibility(View.GONE);
			}
		}

		if (separatedListAdapter != null) {
			separatedListAdapter.notifyDataSetChanged();
		}

		if (separatedListAdapter2 != null) {
			separatedListAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * adds every entry form entrys-to-show to the {@link #orderDetailsKeyValueList}
	 */
	private void setOrderDetailsData() {

		// Details des Auftrags
		orderDetailsKeyValueList.clear();
		// The title is refreshed on each rebuild, because it is built from the order index and
		// type.
		setActionBarTitle(getActionBarTitle());

		ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(selectedOrder, selectedPlace, placeActivityBundle.tour), translator);

		for (ViewDefinitionEntry viewDefinitionEntry : getOrderViewDefintion(this).entrysToShow) {
			addToKeyValueList(orderDetailsKeyValueList, viewDefinitionEntry, OrderDetailsType.Normal, selector);
		}

		if (separatedListAdapter != null) {
			separatedListAdapter.notifyDataSetChanged();
		}

		if (separatedListAdapter2 != null) {
			separatedListAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * The header is shown only when the order is marked as updated, together with the update time
	 * and deleted values.
	 */
	private void setUpdateInfo() {
		// Ist der Auftrag bereits bekannt oder wurde der Auftrag explizit aktualisiert?
		if (updateInfo != null) {
			updateInfo.setVisibility(selectedOrder.getTourUpdateUtility().isUpdated());

			if (selectedOrder.getTourUpdateUtility().isUpdated()) {
				updateInfo.setUpdateText(R.string.order_update_header_text, selectedOrder.getTourUpdateUtility().getLastUpdateTime(), selectedOrder.getTourUpdateUtility().getDeletedValues(), translator);
			}
		}
	}

	private void showProcessingNotPossibleDialog() {
		TextDialog.show(this, getString(R.string.lbl_Order_Detail_Prossesing_Not_Possible_Title), getString(R.string.lbl_Order_Detail_Prossesing_Not_Possible_Text), getString(R.string.ok));
	}

	/**
	 * Only position and key are carried, and onTextEdit reads them back to validate the typed
	 * value.
	 */
	private void showTextEditDialog(HashMap<String, Object> hashMap, String value, int inputType, InputFilter[] inputFilter, int position) {

		Bundle b = new Bundle(2);
		b.putInt(EXTRA_POSITION, position);
		b.putString(EXTRA_KEY, (String) hashMap.get("key"));
		DialogFragment fragment = TextEditDialogFragment.newInstance(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_order_texteditor), hashMap.get("description")), null, null, value, inputType, inputFilter, b, true);
		fragment.show(getSupportFragmentManager(), TAG_TEXT_EDIT);
	}

	private void showTextEditDialogWithSignToggleButton(HashMap<String, Object> hashMap, String value, int inputType, InputFilter[] inputFilter, int position, String oldButtonText, String newButtonText, boolean toggleButtonSelected) {

		Bundle b = new Bundle(2);
		b.putInt(EXTRA_POSITION, position);
		b.putString(EXTRA_KEY, (String) hashMap.get("key"));
		DialogFragment fragment = TextEditDialogFragment.newInstance(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_order_texteditor), hashMap.get("description")), null, null, value, inputType, inputFilter, b, true, oldButtonText, newButtonText, toggleButtonSelected);
		fragment.show(getSupportFragmentManager(), TAG_TEXT_EDIT);
	}

	/**
	 * Builds a single-choice dialog from the order-filtered items. The chosen item's raw value
	 * goes to validateValue with the row's translate flag, so the row can show a translated label
	 * while the order stores the raw value. Any exception shows the VariableActionsNotDefined
	 * dialog instead.
	 */
	private void startSingleChoiceActionInput(final ChoiceActionInput choiceActionInput, final int position, final HashMap<String, Object> hashMap) {
		final SingleChoiceDialog singleChoiceDialog = ActionChooser.getSingleChoiceDialog(choiceActionInput);
		try {

			final boolean translate = (Boolean) hashMap.get("translateValue");

			List<ChoiceActionInputItem> choosenItems = choiceActionInput.getItemsWithOrderFilterApplied(selectedOrder, selectedPlace, placeActivityBundle.tour, this);
			if (choosenItems != null) {
				// Clears the earlier choice before the items are offered again.
				choiceActionInput.choosenItem = null;

				for (ChoiceActionInputItem item : choosenItems) {
					if (translate) {
						singleChoiceDialog.addItem(item.getTranslatedLabel(this), item);
					} else {
						singleChoiceDialog.addItem(item.getDefaultLabel(), item);
					}
				}

				singleChoiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {

					@Override
					public void onChoice(String anItemLabel, Object aChoosenValue) {
						ChoiceActionInputItem choiceActionInputItem = (ChoiceActionInputItem) aChoosenValue;
						validateValue(position, (String) hashMap.get("key"), choiceActionInputItem.getValue(), translate);
					}

					@Override
					public void onClick(String classId, Object anObject) {
					}

					@Override
					public void onSingleChoiceDialogBackPressed() {
					}
				});
			} else {
				// When the filter gives no list, a toast is shown, and the dialog below is still
				// shown without items.
				Toast.makeText(this, getString(R.string.lbl_action_not_defined), Toast.LENGTH_SHORT).show();
			}

			if (translate) {
				singleChoiceDialog.showDialog(this, choiceActionInput.getTranslatedLabel(this), choiceActionInput.getTranslatedTextWithInsertedVariables(this, actionChooserInfos), true);
			} else {
				singleChoiceDialog.showDialog(this, choiceActionInput.getDefaultLabel(), choiceActionInput.getTranslatedTextWithInsertedVariables(this, actionChooserInfos), true);
			}
		} catch (Exception e) {
			if (!isFinishing()) {
				showDialog(ActionChooser.VariableActionsNotDefinedDialogID);
			}
		}
	}

	/**
	 * Only when changes are allowed: it sets the order status and runs the AfterManualOrderEdit
	 * order processing. It then sends the whole tour as an update bundle.
	 */
	private void updateOrderOnFinish() {
		if (isOrderChangeAllowed()) {
			selectedOrder.setStatus(85);
			OrderProcessingDefinitionGroup orderProcessingDefinitionGroup = selectedPlace.getOrderProcessingDefinition(this);
			if (orderProcessingDefinitionGroup != null) {
				orderProcessingDefinitionGroup.run(selectedOrder, selectedPlace, placeActivityBundle.tour, this, OrderProcessingTriggerPoints.AfterManualOrderEdit);
			}

			try {
				// Set before sending, so onPause during finish does not send again, even when
				// buildBundle threw and nothing went out.
				sendUpdateBundleOnFinished = true;
				super.process(new UpdateProcessBundle(getDataTypes().get(0), placeActivityBundle.tour).buildBundle());
			} catch (IOException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by onCreate and accepted tour updates; it refreshes the header and button first and
	 * then rebuilds both row lists and the workflow data.
	 */
	private void updateOrderViews() {

		setUpdateInfo();
		setButtonLoadLabel();

		setOrderDetailsData();
		setOrUpdateWorkflowData();
		setEditableOrderDetailsData();
	}

	/**
	 * Base-data hooks do nothing here; edited values go straight into selectedOrder and leave with
	 * the tour update.
	 */
	@Override
	protected void SaveBaseData(TourMessage tourMessage) {
	}

	@Override
	protected void UpdateBaseData() {
	}

	/**
	 * Stamps each outgoing workflow action with the current tour, place and order IDs and states.
	 */
	@Override
	public void addAdditionalInfosToWorkflowActionBeforeSend(WorkflowAction action) {
		action.tourID = placeActivityBundle.tour.getID();
		action.placeID = selectedPlace.ID;
		action.orderID = selectedOrder.ID;
		action.tourState = placeActivityBundle.tour.status;
		action.placeState = selectedPlace.STATUS;
	}

	@Override
	public void addOnActivityResultListener(IOnActivityResultListener listener) {
		activityResultListeners.add(listener);
	}

	/**
	 * Builds one row map from a view definition entry and appends it to keyValueList. For
	 * formatted entries, the translated attribute name serves as the format input.
	 */
	protected void addToKeyValueList(List<HashMap<String, Object>> keyValueList, ViewDefinitionEntry viewDefinitionEntry, OrderDetailsType orderDetailsType, ValueByXmlAttributeSelectorWithTranslation selector) {

		selector.setTranslationEnabled(viewDefinitionEntry.translateValue);
		Object value;

		if (viewDefinitionEntry.isFormatted) {
			value = XmlValueBaseFormater.format(selector, translator.translate(viewDefinitionEntry.attributeName), this);
		} else {
			value = selector.getValueByXmlAttributeName(viewDefinitionEntry.attributeName, this);
		}

		String valueString = value == null ? "" : value.toString();

		// && binds before ||, so the test is (non-blank and not "0") or not Normal. Example: a
		// Normal row with "0" is discarded, while an Editable row with "" is kept and shown empty.
		if (!valueString.trim().equals("") && !valueString.equals("0") || orderDetailsType != OrderDetailsType.Normal) {
			HashMap<String, Object> hashMap = new HashMap<>();

			hashMap.put(ORDER_EDIT, "true");
			hashMap.put("key", viewDefinitionEntry.attributeName);

			if (value instanceof String) {
				// Turns literal backslash-n sequences from the data into real line breaks.
				value = value.toString().replace("\\n", "\n");
			}

			value = value == null ? "" : value;

			if (viewDefinitionEntry.getTextFormat() != null) {

				if (viewDefinitionEntry.getTextFormat() instanceof AttachmentFormat) {

					// Translation is switched off for this read because the raw value is an
					// AttachmentList object, and it is switched back on afterwards.
					selector.setTranslationEnabled(false);
					AttachmentList attachmentList = (AttachmentList) selector.getValueByXmlAttributeName(viewDefinitionEntry.attributeName, this);
					selector.setTranslationEnabled(viewDefinitionEntry.translateValue);

					if (attachmentList != null) {
						FormattedText formattedText = new FormattedText();
						formattedText.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_show_attachments), attachmentList.size()));
						formattedText.setFormat(new AttachmentFormat(attachmentList));
						hashMap.put("value", formattedText);
					}
				} else {
					FormattedText formattedText = new FormattedText();
					formattedText.setText(value.toString());
					formattedText.setFormat(viewDefinitionEntry.getTextFormat());
					hashMap.put("value", formattedText);
				}

			} else {
				hashMap.put("value", value);
			}

			// Attributes changed by the last tour update get a colour highlight; other rows get an
			// empty HighlightingInfo so the binder always finds one.
			if (selectedOrder.getTourUpdateUtility().isUpdatedKey(viewDefinitionEntry.attributeName)) {
				HighlightingInfo highlightingInfo = new HighlightingInfo();
				hashMap.put("HighlightingInfo", highlightingInfo.CreateByColor(getContext()));
			} else {
				hashMap.put("HighlightingInfo", new HighlightingInfo());
			}

			// These keys feed editOrderItemOnPosition, validateValue and
			// startSingleChoiceActionInput.
			hashMap.put("description", translator.translate(viewDefinitionEntry.getTitle()));
			hashMap.put("valueType", viewDefinitionEntry.valueType);
			hashMap.put("choice", viewDefinitionEntry.choice);
			hashMap.put("translateValue", viewDefinitionEntry.translateValue);
			hashMap.put("validation", viewDefinitionEntry.getInputValidation());
			hashMap.put("ViewDefinitionEntryFormat", viewDefinitionEntry.getDefinitionEntryFormat());

			// Required entries show a checked or unchecked box, and unchecked ones are flagged so
			// doAutomaticSteps can open them.
			if (viewDefinitionEntry.isCheckRequired) {
				if (selectedOrder.isRequiredInputDone(viewDefinitionEntry.attributeName)) {
					hashMap.put(ORDER_DETAILS_EDITABLE_ICON, R.drawable.ic_check_box_checked_green);
				} else {
					hashMap.put(ORDER_DETAILS_EDITABLE_ICON, R.drawable.ic_check_box_unchecked);
					hashMap.put(ORDER_DETAILS_EDITABLE_IS_NOT_DONE, true);
				}
			} else {
				// Rows that are not required always show the arrow icon; setNewValue only flips
				// the unchecked box.
				hashMap.put(ORDER_DETAILS_EDITABLE_ICON, R.drawable.ic_right_menu);
			}

			keyValueList.add(hashMap);
		} else {
			LogEx.v(viewDefinitionEntry.attributeName + " - discard ");
		}
	}

	/**
	 * Sends the update first, then finishes, so onPause sees the flag already set.
	 */
	protected void finishOrderActivity() {
		updateOrderOnFinish();
		finish();
	}

	@Override
	protected String getActionBarTitle() {

		return this.getString(R.string.lbl_place_freight) + " " + selectedOrder.getIndex() + " - " + translator.translate(selectedOrder.getTypeString(this));
	}

	@Override
	protected List<? extends IValueByXmlAttributeNameSelector> getChildTourAttributeSelectors() {
		return null;
	}

	@Override
	protected List<WorkflowAction> getChildWorkFlowActions() {
		return null;
	}

	@Override
	protected int getCurrentState() {
		return selectedPlace.getState();
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return processBundleVisitor;
	}

	@Override
	protected String getLogPrefix() {
		return null;
	}

	@Override
	protected MergeAdapter getMergeAdapter() {
		return mergeAdapter;
	}

	@Override
	protected int getNextState() {
		return selectedPlace.getNextState(this);
	}

	@Override
	protected Place getPlace() {
		return selectedPlace;
	}

	@Override
	protected TourMessage getTour() {
		return placeActivityBundle.tour;
	}

	@Override
	protected IValueByXmlAttributeNameSelector getTourAttributeSelector() {
		return selectedOrder;
	}

	@Override
	public TourXmlAttributeSelectorParameters getTourXmlAttributeSelectorParameters() {
		return new TourXmlAttributeSelectorParameters(placeActivityBundle.tour, selectedPlace, selectedOrder);
	}

	@Override
	protected LanguageTranslator getTranslator() {
		return translator;
	}

	@Override
	protected List<WorkflowAction> getWorkFlowActions() {
		return selectedOrder.workflowActions;
	}

	@Override
	protected String getWorkFlowName() {
		return selectedOrder.getWorkflowName(this);
	}

	@Override
	protected Workflow getWorkflow() {
		return selectedOrder.getWorkflow(this);
	}

	/**
	 * Fetched lazily once, but the signature bundle and place bundle are refreshed on every call,
	 * so they match the current place and order.
	 */
	@Override
	protected ActionChooserInfos getWorkflowActionChooseInfos() {

		if (actionChooserInfos == null) {
			actionChooserInfos = ActionChooserInfos.getWorkflowActionChooserInfos();
		}

		if (actionChooserInfos != null) {
			actionChooserInfos.signatureBundle = ProcessingDefinitionBuilder.getInstance(this).getPlaceSignatureDefintion().getSignatureBundle(this, selectedPlace, selectedOrder, translator, null);
			actionChooserInfos.placeActivityBundle = placeActivityBundle;
		}

		return actionChooserInfos;
	}

	/**
	 * "value" and "HighlightingInfo" both map to the value view, so the view binder can apply
	 * highlighting to the same text view.
	 */
	protected void initOrderDetailsEditableLists(long sectionIndex) {

		String[] englishStringKeys = new String[]{"description", "value", ORDER_DETAILS_EDITABLE_ICON, "HighlightingInfo"};
		int[] stringValues = new int[]{R.id.tv_order_item_key, R.id.et_order_item_value, R.id.et_order_item_icon, R.id.et_order_item_value};

		orderDetailsEditableAdapter = new SimpleAdapter(OrderActivity.this, orderDetailsEditableKeyValueList, R.layout.layout_order_activity_editable_list_item, englishStringKeys, stringValues);

		orderDetailsEditableAdapter.setViewBinder(new HighlightViewBinder(0));
		// Goes into the second list's separated adapter when the view is split; sectionIndex
		// orders it against the details section.
		getOrderDetailsEditableSeparatedListAdapter().addSection(sectionIndex, getString(R.string.info_header), orderDetailsEditableAdapter);
	}

	protected void initOrderDetailsLists(long sectionIndex) {

		String[] englishStringKeys = new String[]{"description", "value", "HighlightingInfo"};
		int[] stringValues = new int[]{R.id.tv_order_item_key, R.id.et_order_item_value, R.id.et_order_item_value};

		orderDetailsAdapter = new SimpleAdapter(OrderActivity.this, orderDetailsKeyValueList, R.layout.layout_order_activity_list_item, englishStringKeys, stringValues);

		orderDetailsAdapter.setViewBinder(new FormattedTextViewBinder(this));
		// Read-only details always go into the first list.
		separatedListAdapter.addSection(sectionIndex, getString(R.string.sec_order_details), orderDetailsAdapter);
	}

	/**
	 * Registered listeners see the result before the inherited handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		informOnActivityResultListeners(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves and sends when changes are allowed, before the default back handling closes the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		updateOrderOnFinish();
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem aMenuItem) {
		return super.onContextItemSelected(aMenuItem);
	}

	/**
	 * Order matters here: the bundle must be read before setOrderData, and the adapters must exist
	 * before the lists are filled. An unknown or already finished place ends the activity at once,
	 * with super.onCreate still called in both branches.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Obtained before anything else, because doAutomaticSteps reads its flags.
		viewModel = new ViewModelProvider(this).get(OrderActivityViewModel.class);
		setContentView(R.layout.layout_order_activity);

		translator = new LanguageTranslator(this);
		stornoHelper = new StornoHelper(this);

		if (savedInstanceState == null) {
			// Bundle aus den Intent-Extras auslesen
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(getIntent().getExtras());
		} else {
			// sonst aus dem gespeicherten Zustand wiederherstellen
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(savedInstanceState);
		}

		setOrderData();

		// A place whose state is at least TourState.FINISHED is treated as invalid, as is a
		// missing one.
		if (selectedPlace == null || selectedPlace.getState() >= TourState.FINISHED) {
			LogEx.e("Started Order Activity with invalid place");
			finish();
			super.onCreate(savedInstanceState);
		} else {

			initMergeAdapter();
			initUpdateInfo();
			initWorkflowList();
			initSeparatedListAdapter();

			OrderViewDefinition orderViewDefintion = getOrderViewDefintion(this);
			// The section indices decide order: with showEntrysToEditOnTop the editable section
			// gets 1 and details get 2, otherwise the reverse.
			initOrderDetailsLists(orderViewDefintion.showEntrysToEditOnTop ? 2 : 1);
			initOrderDetailsEditableLists(orderViewDefintion.showEntrysToEditOnTop ? 1 : 2);

			updateOrderViews();

			setMergeAdapter();

			// Every finished workflow input re-runs the automatic steps; onDestroy removes the
			// listener again.
			addOnWorkflowFinishedListener(automaticStepsWorkflowListener);

			super.onCreate(savedInstanceState);

			// Runs only after super.onCreate, so dialogs and workflows start on a fully created
			// activity.
			doAutomaticSteps();
		}
	}

	@Override
	protected void runPackagingManagementExport() {
	}

	@Override
	protected void runWorkflowInputExport(WorkflowAction action) {
		// Copies the workflow action's inputs into the selected order.
		new WorkflowInputExporter().exportWorkflowInputs(action, selectedOrder);
	}

	@Override
	protected void saveWorkflowData() {
	}

	@Override
	protected void setStateByWorkflowAndSaveWorkflowData(int state) {
	}

	@Override
	protected void setTourInfos(TourEventMessage tourEventMessage) {
		// Tour events carry the IDs from the bundle rather than from the resolved objects.
		tourEventMessage.tourID = placeActivityBundle.tour.getID();
		tourEventMessage.placeID = placeActivityBundle.selectedPlace;
		tourEventMessage.orderID = placeActivityBundle.selectedOrder;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The three StornoHelper IDs build a dialog naming the tour number, and any other ID goes
		// to the inherited handler.
		switch (id) {
			case StornoHelper.ID_ORDER_STORNO:
			case StornoHelper.ID_PLACE_STORNO:
			case StornoHelper.ID_TOUR_STORNO:
				return stornoHelper.createStornoDialog(id, placeActivityBundle.tour.number);
			default:
				return super.onCreateDialog(id);
		}
	}

	@Override
	protected boolean showErrorIfWorkflowNotAvailable() {
		return false;
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDestroy() {
		removeOnWorkflowFinishedListener(automaticStepsWorkflowListener);
		super.onDestroy();
    }

	/**
	 * The change-value button stores the rejected input as invalidValue and reopens the editor for
	 * the same row.
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		if (dialog.getTag().equals(TAG_VALIDATION_DIALOG)) {
			Bundle b = dialog.getArguments();
			int position = b.getInt(EXTRA_POSITION);

			HashMap<String, Object> hashMap = (HashMap<String, Object>) orderDetailsEditableAdapter.getItem(position);
			hashMap.put("invalidValue", b.getString(EXTRA_NEW_VALUE));

			// Editor mit dem abgelehnten Wert erneut öffnen
			editOrderItemOnPosition(position);
		}
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// The accept button, offered only by non-strict validators, stores the value despite the
		// failed check.
		if (dialog.getTag().equals(TAG_VALIDATION_DIALOG)) {
			Bundle b = dialog.getArguments();
			setNewValue(b.getInt(EXTRA_POSITION), b.getString(EXTRA_KEY), b.getString(EXTRA_NEW_VALUE), b.getBoolean(EXTRA_TRANSLATE));
		}
	}

	/**
	 * Reverses the scaling from processInt. Example: with 2 decimals the pattern is "0.##", and
	 * "1234" becomes 12.34 and "12.34". "1200" becomes "12" because # drops trailing zeros. The
	 * comma replace covers locales whose DecimalFormat uses a comma.
	 */
	@Override
	public void onNumberPicker(String value, NumberPickerDialogFragment fragment) {
		if (fragment.getTag().equals(TAG_NUMBER_PICKER)) {
			Bundle b = fragment.getArguments();
			String key = b.getString(EXTRA_KEY);
			ViewDefinitionEntryFormat entryFormat = (ViewDefinitionEntryFormat) b.getSerializable(EXTRA_FORMAT);
			int position = b.getInt(EXTRA_POSITION);

			String formatPattern = "0";
			if (entryFormat.getNrOfDecimalDigits() > 0){
				formatPattern = formatPattern + ".";
				for(int i = 0; i < entryFormat.getNrOfDecimalDigits(); i++){
					formatPattern = formatPattern + "#";
				}
			}
			DecimalFormat f  = new DecimalFormat(formatPattern);
			Double x = Double.parseDouble(value);
			if (entryFormat.getNrOfDecimalDigits() > 0){
				x = x / Math.pow(10, entryFormat.getNrOfDecimalDigits());
			}
			String formatedValue = f.format(x);
			formatedValue = formatedValue.replace(",",".");

			validateValue(position, key, formatedValue, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same path as automatic closing: the order is updated when allowed, and then the screen
	 * finishes.
	 */
	public void onOrderFinishClick(View v) {
		LogEx.v("onOrderFinishClick wurde gedrueckt.");
		finishOrderActivity();
	}

	@Override
	protected void onPause() {

		// When finishing without a prior send, for example when back handling did not allow
		// changes, the tour update is still sent once here.
		if (isFinishing()) {
			if (!sendUpdateBundleOnFinished) {
				sendUpdateBundleOnFinished = true;
				try {
					super.process(new UpdateProcessBundle(getDataTypes().get(0), placeActivityBundle.tour).buildBundle());
				} catch (IOException e) {
					LogEx.e("Exception:", e);
				}
			}
		} else {
			LogEx.v("onPause - isDestroyed");
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Bundle der Activity zwischenspeichern
		outState.putAll(placeActivityBundle.getBundle());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		// Re-arms the send-once flag for each time the screen becomes visible.
		sendUpdateBundleOnFinished = false;
		super.onStart();
	}

	@Override
	public void onTextEdit(String value, TextEditDialogFragment fragment) {
		if (fragment.getTag().equals(TAG_TEXT_EDIT)) {
			Bundle b = fragment.getArguments();
			// Typed text is validated untranslated.
			validateValue(b.getInt(EXTRA_POSITION), b.getString(EXTRA_KEY), value, false);
		}
	}

	@Override
	public void removeOnActivityResultListener(IOnActivityResultListener listener) {
		activityResultListeners.remove(listener);
	}

	/**
	 * Attached after the rows are filled; the second list gets its own merge adapter only in split
	 * layouts.
	 */
	protected void setMergeAdapter() {
		getOrderListView().setAdapter(mergeAdapter);

		if (isOrderViewSplit()) {
			getOrderListView2().setAdapter(mergeAdapter2);
		}
	}

	/**
	 * The row shows the translated value when valueTranslated is set, while the order always
	 * stores the raw value. Example: a choice value "X" shows translator.translate("X") but stores
	 * "X". Exceptions are logged, and the list refresh and automatic steps still run.
	 */
	protected void setNewValue(int position, String key, String value, boolean valueTranslated) {

		try {

			String newValue = new String(value);
			String newValueTranslated = valueTranslated ? translator.translate(value) : newValue;

			HashMap<String, Object> hashMap = (HashMap<String, Object>) orderDetailsEditableAdapter.getItem(position);
			hashMap.put("value", newValueTranslated);
			hashMap.remove("invalidValue");

			// Stellt die Harkenanzeige auf Erledigt!
			if ((int) (hashMap.get(ORDER_DETAILS_EDITABLE_ICON)) == R.drawable.ic_check_box_unchecked) {
				hashMap.put(ORDER_DETAILS_EDITABLE_ICON, R.drawable.ic_check_box_checked_green);
				hashMap.remove(ORDER_DETAILS_EDITABLE_IS_NOT_DONE);
			}
			selectedOrder.setValueByXmlAttributeName(key, value);
			selectedOrder.setInputAsDone(key);

			// Workflow data is rebuilt only when workflows filter on order values.
			if (hasWorkflowWithFilter()) {
				setOrUpdateWorkflowData();
			}
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		}
		getEditableListAdapter().notifyDataSetChanged();
		doAutomaticSteps();
	}

	/**
	 * The place must be resolved first, because getSelectedOrder searches selectedPlace.
	 */
	protected void setOrderData() {
		// Place suchen, bei Gleicher ID.
		selectedPlace = getSelectedPlace();

		// selectedOrder
		selectedOrder = getSelectedOrder();
	}

	/**
	 * Without a validator, or when validation passes, the value is stored at once. Otherwise a
	 * dialog is shown whose bundle keeps position, key, value and translate flag for the button
	 * callbacks.
	 */
	protected void validateValue(int position, String key, String value, boolean valueTranslated) {

		HashMap<String, Object> hashMap = (HashMap<String, Object>) orderDetailsEditableAdapter.getItem(position);
		Object object = hashMap.get("validation");
		if (object == null || !(object instanceof IValidatiorWithTitleAndCustomButtons)) {
			setNewValue(position, key, value, valueTranslated);
		} else {

			IValidatiorWithTitleAndCustomButtons validation = (IValidatiorWithTitleAndCustomButtons) object;

			if (validation.validate(value, null)) {
				setNewValue(position, key, value, valueTranslated);
			} else {

				Bundle b = new Bundle(4);
				b.putInt(EXTRA_POSITION, position);
				b.putString(EXTRA_KEY, key);
				b.putString(EXTRA_NEW_VALUE, value);
				b.putBoolean(EXTRA_TRANSLATE, valueTranslated);
				DialogFragment fragment = ObvitixTextDialogFragment.newInstance(translator.translate(validation.getErrorTitle()), translator.translate(validation.getErrorMessage(this)), null, translator.translate(validation.getChangeValueButtonLabel()), b);

				fragment.setCancelable(false);

				// A strict validator only offers the change button, while a non-strict one also
				// offers accept; the dialog is rebuilt with both buttons in that case.
				if (!validation.isStrict()) {
					fragment = ObvitixTextDialogFragment.newInstance(translator.translate(validation.getErrorTitle()), translator.translate(validation.getErrorMessage(this)), translator.translate(validation.getAcceptValueButtonLabel()), translator.translate(validation.getChangeValueButtonLabel()), b);
				}

				fragment.show(getSupportFragmentManager(), TAG_VALIDATION_DIALOG);
			}
		}
	}

	/**
	 * Handles responses to tour processing, and only messages about this activity's tour affect
	 * it.
	 */
	private final IProcessBundleVisitor processBundleVisitor = new AbstractProcessBundleVistor() {

		@Override
		public void visit(DeleteProcessBundle deleteProcessBundle) {
			try {
				IMessage msg = deleteProcessBundle.getMsg();

				if (msg instanceof TourMessage) {
					TourMessage tour = (TourMessage) msg;
					LogEx.v("Tour " + tour.getID() + " was deleted");
					// If the deleted tour is the one on screen, the tour StornoHelper dialog is
					// shown.
					if (placeActivityBundle != null && placeActivityBundle.tour != null && tour.getID().equals(placeActivityBundle.tour.getID())) {
						showDialog(StornoHelper.ID_TOUR_STORNO);
					}
				}
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}

		@Override
		public void visit(UpdateProcessBundle updateProcessResponse) {
			if (updateProcessResponse != null) {
				try {

					LogEx.v("Order Update  wurde empfangen!");
					// Bundle auslesen und extrahieren
					IMessage msg = updateProcessResponse.getMsg();
					if (msg instanceof TourMessage) {
						TourMessage tour = (TourMessage) msg;

						if ((tour.getID().equals(placeActivityBundle.tour.getID()))) {

							if (tour.placeList != null && tour.placeList.size() > 0) {
								// The lookup uses the place and order from the tour still held in
								// the bundle, before it is replaced.
								int indexOfSelectedPlace = stornoHelper.indexOfSelectedPlaceInPlaceList(tour.placeList, getSelectedPlace());
								if (indexOfSelectedPlace > -1) {
									Place place = tour.placeList.get(indexOfSelectedPlace);
									if (stornoHelper.orderListContainsSelectedOrder(place.orderList, getSelectedOrder())) {
										// The tour is replaced before setOrderData, so
										// selectedPlace and selectedOrder point into the new tour.
										placeActivityBundle.tour = tour;
										setOrderData();
										updateOrderViews();
										LogEx.v("Order Update  war kein Storno");
									} else {
										LogEx.v("Order: Order storniert");

										if (!isFinishing()) {
											showDialog(StornoHelper.ID_ORDER_STORNO);
										}
									}
								} else {
									LogEx.v("Order: Place storniert");
									if (!isFinishing()) {
										showDialog(StornoHelper.ID_PLACE_STORNO);
									}
								}
							} else {
								LogEx.v("Order: Tour storniert");
								showDialog(StornoHelper.ID_TOUR_STORNO);
							}
						}
					}

					LogEx.v("Order Update  wurde verarbeitet!");
				} catch (Exception ex) {
					LogEx.e("Order Update Exception");
					LogEx.e(ex);
				}
			}
		}

		@Override
		public void visit(TourVersionDowngradeExceptionProcessBundle tourVersionDowngradeExceptionResponse) {
			try {
				// Reports that the received tour is older than the one held, using a plain error
				// dialog.
				DialogFragment fragment = ObvitixTextDialogFragment.newInstance(getString(R.string.error), getString(R.string.tour_version_downgrade_error), getString(R.string.ok), null);
				fragment.show(getSupportFragmentManager(), "TourVersionDowngradeException");
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}
	};

	/**
	 * Ties workflow completion to the automatic steps. Example: after the one automatically
	 * started action finishes, doAutomaticSteps runs again. With required actions still open it
	 * does nothing; once none remain and autoCloseOrderView is set, the screen closes.
	 */
	private IOnWorkflowFinishedListener automaticStepsWorkflowListener = new IOnWorkflowFinishedListener() {
		@Override
		public String getListenerName() {
			return "AutomaticOrderSteps";
		}

		@Override
		public void onWorkflowInputFinished(WorkflowAction action, ActionDefinition actionDefinition) {
			OrderActivity.this.doAutomaticSteps();
		}
	};
}
