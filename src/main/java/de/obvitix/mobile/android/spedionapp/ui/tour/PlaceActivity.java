/*
 * Drives one place of a tour through its states while showing everything in a single list.
 * onCreate takes the tour from the intent or the saved state and ends at once for a missing or
 * finished place. Otherwise it builds a MergeAdapter of detail sections, workflow rows and order
 * rows, and updatePlaceViews refills all of them whenever data change. The state button runs
 * onStateButtonClick, whose checks may stop it with a dialog; confirming a warning marks it
 * ignored and reruns the method, and a passed run sets the state, saves the tour and refreshes or
 * closes the screen. Updates and deletions of the tour arrive through processBundleVisitor and
 * replace placeActivityBundle.tour and selectedPlace, which every other method reads.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMultiplePlaceActivationConfig.TourSortWarningLevel;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelectorParameters;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.AbstractOrderEditDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.IOrderViewer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderAddDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderEditDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderEditDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderUpdateDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IActivityWithBarcodeScanningContainer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingTriggerPoint;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderFilter;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderPreviewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.PlaceViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.PlaceViewDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.PlaceViewSection;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.FormattedText;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.FormattedTextViewBinder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultListener;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnDialogFragmentForwarder;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.poi.ShowDestinationOrStartNavigationUtility;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.AbstractOrderEditManager;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.IOrderDataAccess;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.OrderAddManager;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.OrderEditManager;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.OrderUpdateManager;
import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementImportAndExportTool;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.OrderCountInfo;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.OrderInfo;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.PlaceActivityViewModel;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.PlaceOrderListArrayAdapter;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.IPlaceStateTransitionCheck;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.IPlaceStateTransitionDataLoader;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.PlaceProcessingLocationValidator;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.PlaceStateTransitionCheckConfigList;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.PlaceStateTransitionCheckResult;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.transition.PlaceStateTransitionCheckType;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.AbstractWorkflowDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.OnWorkflowInitListener;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.WorkflowInputExporter;
import de.obvitix.mobile.android.spedionapp.ui.util.SingleClickListener;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.SeparatedListAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderViewState;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderViewWithSearchAndFilter;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.TourUpdateHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen of one place of a tour: its details and sections, its workflow, its orders (filtered,
 * searched and grouped as the place view definition says) and the button that moves the place to
 * its next state. Before a state change the activation check of the tour list, the required
 * workflow actions and the configured state transition checks are applied. Orders are opened in
 * OrderActivity or added, edited and updated by the configured scanners.
 */
public class PlaceActivity extends AbstractWorkflowDataServiceClient implements IOnActivityResultForwarder, IOnDialogFragmentForwarder,
		ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick, IActivityWithBarcodeScanningContainer, IOrderDataAccess, IOrderViewer,
		IPlaceStateTransitionDataLoader {

	private static final long serialVersionUID = -6106722043335946158L;

	/**
	 * TOUR for the tour updates, INFO for the GPS position the location check needs.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 2417302936170154322L;
		{
			add(DataType.TOUR);
			add(DataType.INFO);
		}
	};

	/**
	 * The fragment tags let the dialog callbacks tell the two warning dialogs apart from the
	 * dialogs of other listeners. EXTRA_CHECK_TYPE carries the failed check's type in the dialog's
	 * arguments.
	 */
	private static final String TAG_ACTIVATION_WARNING = "PLACE_ACTIVATION_WARNING";
	private static final String TAG_TRANSITION_CHECK_WARNING = "PLACE_STATE_TRANSITION_CHECK_WARNING";
	private static final String EXTRA_CHECK_TYPE = "EXTRA_CHECK_TYPE";
	/**
	 * Keys for the state that onCreate restores after a recreation: the header state, the order
	 * filter and the ignored activation warning.
	 */
	private static final String SAVE_HEADER_STATE = "SAVE_HEADER_STATE";
	private static final String SAVE_ORDER_FILTER = "SAVE_ORDER_FILTER";
	private static final String SAVE_ACTIVATION_WARNING_IGNORED = "SAVE_ACTIVATION_WARNING_IGNORED";

	/**
	 * Dialog ids of the order, place and tour cancellation, as in OrderActivity.
	 */
	private static final int DIALOG_ORDER_STORNO = 531;
	private static final int DIALOG_PLACE_STORNO = 532;
	private static final int DIALOG_TOUR_STORNO = 533;

	private LanguageTranslator translator;
	private StornoHelper stornoHelper;
	/**
	 * Obtained from ViewModelProvider, so the set of ignored transition checks outlives a
	 * recreation of the activity.
	 */
	private PlaceActivityViewModel viewModel;

	/**
	 * Holds the tour and the activation check result. getTour reads the tour from it, and
	 * onTourUpdated replaces it.
	 */
	private PlaceActivityBundle placeActivityBundle;
	/**
	 * An element of getTour().placeList. onTourUpdated swaps it for the matching element of the
	 * new tour.
	 */
	private Place selectedPlace;
	private PlaceViewDefinition placeViewDefinition;

	private MergeAdapter mergeAdapter;
	/**
	 * Rows of the first section, filled by setPlaceDetailsData. The adapter keeps a reference to
	 * this list, so clearing and refilling it and then calling notifyDataSetChanged updates the
	 * screen.
	 */
	private final List<HashMap<String, Object>> placeDetailsList = new ArrayList<>();
	/**
	 * Index i of both lists belongs to section i of placeViewDefinition.placeViewSectionList,
	 * because initPlaceDetailsLists builds them in that order.
	 */
	private final List<List<HashMap<String, Object>>> placeSectionLists = new ArrayList<>();
	private SimpleAdapter placeDetailsAdapter;
	private final List<SimpleAdapter> placeSectionAdapters = new ArrayList<>();
	private PlaceOrderListArrayAdapter orderAdapter;
	private HeaderViewWithSearchAndFilter orderHeader;
	/**
	 * Search and grouping flags of the order header. setOrderData and matchesSearch read them, and
	 * they are saved with the instance state.
	 */
	private HeaderViewState headerViewState;
	/**
	 * Null means all orders are shown.
	 */
	private OrderFilter activeOrderFilter;
	private TourUpdateHeader updateInfo;

	private ActionChooserInfos actionChooserInfos;
	private ShowDestinationOrStartNavigationUtility navigationUtility;
	private List<IPlaceStateTransitionCheck> stateTransitionChecks;
	/**
	 * One manager per order edit entry of the place's workflow. Each one gets the lifecycle calls
	 * this activity forwards.
	 */
	private final List<AbstractOrderEditManager<?>> orderEditManagers = new ArrayList<>();
	/**
	 * Listeners for the next activity result only; onActivityResult clears the list after
	 * dispatching.
	 */
	private final List<IOnActivityResultListener> activityResultListeners = new ArrayList<>(1);
	private final List<ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick> dialogFragmentListeners = new ArrayList<>();

	/**
	 * Last position reported by the service; null until one arrives.
	 */
	private SerializableLocation currentLocation;
	/**
	 * Once the driver continues despite an activation warning, the check is skipped for the rest
	 * of this screen's life, including recreations.
	 */
	private boolean isActivationWarningIgnored = false;
	/**
	 * The order that was last opened, added or updated; buildOrderInfo marks its row.
	 */
	private Integer lastEditedOrderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		viewModel = new ViewModelProvider(this).get(PlaceActivityViewModel.class);
		setContentView(R.layout.layout_place_activity);

		translator = new LanguageTranslator(this);
		stornoHelper = new StornoHelper(this);

		// A fresh start reads the bundle from the intent. A recreation reads the copy that
		// onSaveInstanceState stored, together with the header, the filter and the ignore flag.
		if (savedInstanceState == null) {
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(getIntent().getExtras());
		} else {
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(savedInstanceState);
			headerViewState = (HeaderViewState) savedInstanceState.getSerializable(SAVE_HEADER_STATE);
			activeOrderFilter = (OrderFilter) savedInstanceState.getSerializable(SAVE_ORDER_FILTER);
			isActivationWarningIgnored = savedInstanceState.getBoolean(SAVE_ACTIVATION_WARNING_IGNORED);
		}
		selectedPlace = placeActivityBundle.getSelectedPlace();

		// A missing or already finished place ends the screen at once. super.onCreate must still
		// run, since Android throws when an activity's onCreate does not call it.
		if (selectedPlace == null || getCurrentState() >= TourState.FINISHED) {
			LogEx.e("Started Place Activity with invalid place"); //$NON-NLS-1$
			finish();
			super.onCreate(savedInstanceState);
			return;
		}

		placeViewDefinition = loadPlaceViewDefinition();
		// The default filter applies only on a fresh start, so a filter restored from saved state
		// is kept, even when it is none.
		if (savedInstanceState == null && placeViewDefinition != null) {
			activeOrderFilter = placeViewDefinition.getDefaultOrderFilter();
		}
		initWorkflowActions();
		navigationUtility = new ShowDestinationOrStartNavigationUtility(this, selectedPlace);
		// The checks are loaded once, and runStateTransitionChecks walks them in this list order.
		stateTransitionChecks = PlaceStateTransitionCheckConfigList.loadChecks(this);
		updateInfo = findViewById(R.id.tv_tour_update_header);

		// The order of the adapters is the display order: details and sections, workflow, orders.
		mergeAdapter = new MergeAdapter();
		initPlaceDetailsLists();
		initWorkflowList();
		initOrderList();
		ListView listView = getPlaceListView();
		listView.setAdapter(mergeAdapter);
		// Clicks go through SingleClickListener to onPlaceListClick, which decides by the adapter
		// that owns the row.
		listView.setOnItemClickListener(new SingleClickListener() {
			@Override
			public void onClick(View view, int position) {
				onPlaceListClick(position);
			}
		});

		// The edit managers may add buttons to place_order_edit_buttons. Then updatePlaceViews
		// fills the details, workflow and orders for the first time.
		initOrderEditManagers();
		updatePlaceViews();

		super.onCreate(savedInstanceState);
	}

	/**
	 * The definition named like the place's workflow, else the default one.
	 */
	private PlaceViewDefinition loadPlaceViewDefinition() {
		// Without a definition list there is no view definition, and the methods below fall back
		// to built-in rows and titles.
		PlaceViewDefinitionList list = ProcessingDefinitionBuilder.getInstance(this).getPlaceViewDefintion();
		if (list == null) {
			return null;
		}
		return list.getByName(selectedPlace.getWorkflowName(this));
	}

	/**
	 * Builds the workflow actions of the place and of its orders, keeping those already done.
	 */
	private void initWorkflowActions() {
		// One listener serves the place and all of its orders.
		OnWorkflowInitListener listener = new OnWorkflowInitListener(getTour(), selectedPlace, this);
		selectedPlace.initWorkflowActions(this, listener);
		for (Order order : selectedPlace.orderList) {
			order.initWorkflowActions(this, selectedPlace.ID, listener);
		}
	}

	private ListView getPlaceListView() {
		return findViewById(R.id.place_list);
	}

	private Button getStateButton() {
		return findViewById(R.id.place_state_button);
	}

	private EditText getExternalScannerInput() {
		return findViewById(R.id.place_external_scanner_input);
	}

	@Override
	public ViewGroup getBarcodeScanningContainer() {
		return findViewById(R.id.place_barcode_scanning_container);
	}

	// Place details

	private void initPlaceDetailsLists() {
		// A single SeparatedListAdapter holds the details section with id 0. It is followed by one
		// section per configured place view section, with the ids 1, 2, ... in list order.
		SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(this);
		mergeAdapter.addAdapter(separatedListAdapter);

		placeDetailsAdapter = createDetailsAdapter(placeDetailsList);
		// The title comes translated from the definition; otherwise the default place details text
		// is used.
		String title = placeViewDefinition != null && placeViewDefinition.title != null ? translator.translate(placeViewDefinition.title)
				: getString(R.string.place_details_header);
		separatedListAdapter.addSection(0L, title, placeDetailsAdapter);

		if (placeViewDefinition != null) {
			long sectionId = 1;
			for (PlaceViewSection section : placeViewDefinition.placeViewSectionList) {
				List<HashMap<String, Object>> sectionList = new ArrayList<>();
				SimpleAdapter adapter = createDetailsAdapter(sectionList);
				placeSectionLists.add(sectionList);
				placeSectionAdapters.add(adapter);
				// A section without a title is headed by its translated name.
				separatedListAdapter.addSection(sectionId++, translator.translate(section.title != null ? section.title : section.name), adapter);
			}
		}
	}

	private SimpleAdapter createDetailsAdapter(List<HashMap<String, Object>> list) {
		// Both value and HighlightingInfo map to the value view, so FormattedTextViewBinder is
		// called for that view twice: once with the text and once with the highlighting.
		String[] from = new String[] { "description", "value", "HighlightingInfo" };
		int[] to = new int[] { R.id.tv_order_item_key, R.id.et_order_item_value, R.id.et_order_item_value };
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.layout_order_activity_list_item, from, to);
		adapter.setViewBinder(new FormattedTextViewBinder(this));
		return adapter;
	}

	private void setPlaceDetailsData() {
		// One selector reads the place's attributes within the tour for every row; getEntryValue
		// sets its translation per entry.
		ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(selectedPlace, getTour()), translator);
		placeDetailsList.clear();
		if (placeViewDefinition != null) {
			// The first section lists the entries to show, followed by the additional address
			// entries.
			addDetailRows(placeDetailsList, placeViewDefinition.entrysToShow, selector);
			addDetailRows(placeDetailsList, placeViewDefinition.additionalAddressEntrys, selector);
			for (int i = 0; i < placeSectionLists.size(); i++) {
				placeSectionLists.get(i).clear();
				// Relies on placeSectionLists having one list per definition section, as
				// initPlaceDetailsLists built it.
				addDetailRows(placeSectionLists.get(i), placeViewDefinition.placeViewSectionList.get(i).entrysToShow, selector);
				placeSectionAdapters.get(i).notifyDataSetChanged();
			}
		} else {
			// Without a view definition the name and the address are shown.
			HashMap<String, Object> row = new HashMap<>();
			row.put("description", getString(R.string.lbl_place_choice_title));
			// E.g. a place with a name and an address gives two lines, the name and then the
			// address; without a name only the address is shown.
			row.put("value", (selectedPlace.NAME != null ? selectedPlace.NAME + "\n" : "") + selectedPlace.getWholeAddressString());
			row.put("HighlightingInfo", new HighlightingInfo());
			placeDetailsList.add(row);
		}
		placeDetailsAdapter.notifyDataSetChanged();
	}

	/**
	 * Entries without a value are left out.
	 */
	private void addDetailRows(List<HashMap<String, Object>> list, List<ViewDefinitionEntry> entries, ValueByXmlAttributeSelectorWithTranslation selector) {
		if (entries == null) {
			return;
		}
		for (ViewDefinitionEntry entry : entries) {
			String value = getEntryValue(entry, selector);
			// A value of only spaces counts as empty, so " " is skipped just like null.
			if (value == null || value.trim().isEmpty()) {
				continue;
			}
			HashMap<String, Object> row = new HashMap<>();
			row.put("description", translator.translate(entry.getTitle()));
			// With a text format, the value is wrapped in FormattedText for the view binder;
			// otherwise the plain string is stored.
			if (entry.getTextFormat() != null) {
				FormattedText formattedText = new FormattedText();
				formattedText.setText(value);
				formattedText.setFormat(entry.getTextFormat());
				row.put("value", formattedText);
			} else {
				row.put("value", value);
			}
			// Attributes changed by the last tour update are highlighted by colour; all other rows
			// get an empty HighlightingInfo.
			if (selectedPlace.getTourUpdateUtility().isUpdatedKey(entry.attributeName)) {
				row.put("HighlightingInfo", HighlightingInfo.CreateByColor(this));
			} else {
				row.put("HighlightingInfo", new HighlightingInfo());
			}
			list.add(row);
		}
	}

	/**
	 * The value of an entry as text, line breaks written as backslash-n turned into real ones; null
	 * when there is none.
	 */
	private String getEntryValue(ViewDefinitionEntry entry, ValueByXmlAttributeSelectorWithTranslation selector) {
		// The selector is shared across entries, so translation is set anew for each one.
		selector.setTranslationEnabled(entry.translateValue);
		Object value;
		// Formatted entries pass their translated attribute name to XmlValueBaseFormater together
		// with the selector; plain entries read the single attribute.
		if (entry.isFormatted) {
			value = XmlValueBaseFormater.format(selector, translator.translate(entry.attributeName), this);
		} else {
			value = selector.getValueByXmlAttributeName(entry.attributeName, this);
		}
		// E.g. the text A\nB, written with a literal backslash and n, becomes the two lines A and
		// B.
		return value == null ? null : value.toString().replace("\\n", "\n");
	}

	// Orders

	private void initOrderList() {
		// Inflated without a parent, because the header becomes a row of the merge adapter rather
		// than a child of a layout.
		orderHeader = (HeaderViewWithSearchAndFilter) getLayoutInflater().inflate(R.layout.layout_include_header_with_search_and_filter, null);
		// Starts from the restored state, which is null on a fresh start. headerViewState is then
		// taken from the header, so the flags read and saved later are the header's own.
		orderHeader.init(headerViewState);
		headerViewState = orderHeader.getState();
		orderHeader.setTitle(placeViewDefinition != null ? placeViewDefinition.getOrderPreviewTitle(this, translator) : getString(R.string.lbl_tour_place_orders));

		// The filter, grouping and search buttons appear only when the view definition offers
		// them; without a definition all three are hidden.
		boolean hasFilters = placeViewDefinition != null && placeViewDefinition.hasOrderFilters();
		boolean hasGrouping = placeViewDefinition != null && placeViewDefinition.hasOrderGrouping();
		boolean isSearchEnabled = placeViewDefinition != null && placeViewDefinition.isOrderSearchEnabled;
		orderHeader.setFilterButtonVisibility(hasFilters);
		orderHeader.setFilterButtonActive(activeOrderFilter != null);
		orderHeader.setGroupFilterButtonVisibility(hasGrouping);
		orderHeader.setSearchButtonVisibility(isSearchEnabled);
		if (!isSearchEnabled) {
			orderHeader.setSearchTextVisible(false);
		}

		orderHeader.setOnFilterClickListener(v -> showOrderFilterDialog());
		// The grouping and search toggles flip the header's flag and rebuild the rows, which read
		// the flags from headerViewState.
		orderHeader.setOnGroupFilterClickListener(v -> {
			orderHeader.setGroupFilterButtonActive(!headerViewState.isGroupFilterActive);
			setOrderData();
		});
		orderHeader.setOnSearchClickListener(v -> {
			orderHeader.setSearchTextVisible(!headerViewState.isSearchActive);
			setOrderData();
		});
		orderHeader.getSearchEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change of the search text is stored and the rows are rebuilt, so the list
				// filters while the driver types.
				orderHeader.setLastSearchExpression(s.toString());
				setOrderData();
			}
		});

		orderAdapter = new PlaceOrderListArrayAdapter(this, new ArrayList<OrderInfo>());
		// The header view is added before the order adapter, so it sits directly above the order
		// rows.
		mergeAdapter.addView(orderHeader);
		mergeAdapter.addAdapter(orderAdapter);
	}

	/**
	 * Offers every configured filter plus "all"; the choice is applied at once.
	 */
	private void showOrderFilterDialog() {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		// The "all" entry carries an empty string rather than a filter, and onChoice turns it into
		// no filter.
		dialog.addItem(getString(R.string.all), "");
		// The filter button is shown only when hasFilters is true, which needs a view definition,
		// so placeViewDefinition is set here.
		for (OrderFilter filter : placeViewDefinition.orderFilters) {
			dialog.addItem(translator.translate(filter.name), filter);
		}
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String label, Object value) {
				activeOrderFilter = value instanceof OrderFilter ? (OrderFilter) value : null;
				orderHeader.setFilterButtonActive(activeOrderFilter != null);
				setOrderData();
			}

			@Override
			public void onClick(String label, Object value) {
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
			}
		});
		dialog.showDialog(this, getString(R.string.menu_filter), true);
	}

	/**
	 * Rebuilds the order rows: sorted, filtered, searched and, while grouping is switched on,
	 * grouped by the value of the grouping attribute.
	 */
	private void setOrderData() {
		// Guards calls that come before initOrderList has created the adapter.
		if (orderAdapter == null) {
			return;
		}
		orderAdapter.clear();

		// Sorting a copy leaves the order of the place's own list unchanged.
		List<Order> orders = new ArrayList<>(selectedPlace.orderList);
		Collections.sort(orders);

		// Done orders are counted over all orders, before filter and search. E.g. with 5 orders, 2
		// of them done, the header shows 5 and 2 even when a filter shows only 3.
		int countDone = 0;
		List<OrderInfo> visibleOrders = new ArrayList<>();
		// Kept index-aligned with visibleOrders, because grouping reads the attributes of the
		// order behind each row.
		List<Order> visibleOrderSources = new ArrayList<>();
		for (Order order : orders) {
			boolean done = isOrderDone(order);
			if (done) {
				countDone++;
			}
			// The filter is checked first. The search needs the built row, because it matches the
			// row's title and preview text.
			if (activeOrderFilter != null && !activeOrderFilter.isMatch(order, selectedPlace, getTour(), this)) {
				continue;
			}
			OrderInfo info = buildOrderInfo(order, done);
			if (!matchesSearch(info)) {
				continue;
			}
			visibleOrders.add(info);
			visibleOrderSources.add(order);
		}

		OrderCountInfo countInfo = new OrderCountInfo(orders.size(), countDone);
		// The count info is always passed; the count text appears only when the definition sets
		// showCounter.
		orderHeader.setCount(countInfo, placeViewDefinition != null && placeViewDefinition.showCounter ? countInfo.getCountText() : null);

		// Grouping needs both a grouping in the definition and the group toggle switched on.
		if (placeViewDefinition != null && placeViewDefinition.hasOrderGrouping() && headerViewState.isGroupFilterActive) {
			addGroupedOrders(visibleOrders, visibleOrderSources);
		} else {
			orderAdapter.add(visibleOrders);
		}
		orderAdapter.notifyDataSetChanged();
	}

	private void addGroupedOrders(List<OrderInfo> infos, List<Order> orders) {
		String attributeName = placeViewDefinition.orderGrouping.attributeName;
		// The LinkedHashMap keeps groups in the order of their first appearance, which follows the
		// sorted rows.
		Map<String, List<OrderInfo>> groups = new LinkedHashMap<>();
		Map<String, OrderCountInfo> counts = new HashMap<>();
		for (int i = 0; i < infos.size(); i++) {
			ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(
					new TourXmlAttributeSelector(orders.get(i), selectedPlace, getTour()), translator);
			Object value = selector.getValueByXmlAttributeName(attributeName, this);
			// Orders without a value for the grouping attribute share one group with the empty
			// name.
			String groupName = value != null ? value.toString() : "";
			if (!groups.containsKey(groupName)) {
				groups.put(groupName, new ArrayList<OrderInfo>());
				// Group counts cover only the visible orders, unlike the header count.
				counts.put(groupName, new OrderCountInfo());
			}
			groups.get(groupName).add(infos.get(i));
			OrderCountInfo count = counts.get(groupName);
			count.count++;
			if (isOrderDone(orders.get(i))) {
				count.countDone++;
			}
		}
		for (Map.Entry<String, List<OrderInfo>> group : groups.entrySet()) {
			// Each group row comes before its orders and shows its count text. E.g. the rows A (x,
			// done), B (y) and C (x) become group x with 2 orders and 1 done, then A and C, then
			// group y with B.
			OrderInfo groupInfo = new OrderInfo(group.getKey(), true);
			groupInfo.parentGroupCountInfo = counts.get(group.getKey());
			groupInfo.infos = new SpannableStringBuilder(groupInfo.parentGroupCountInfo.getCountText());
			orderAdapter.add(groupInfo);
			for (OrderInfo info : group.getValue()) {
				// Each order row links back to its group row.
				info.parentGroup = groupInfo;
				orderAdapter.add(info);
			}
		}
	}

	/**
	 * An order with required inputs is done once all are entered; any other once it was edited
	 * (state 85 or above).
	 */
	private boolean isOrderDone(Order order) {
		if (order.hasRequiredInputs(this, selectedPlace, getTour())) {
			return order.hasAllInputsDone(this, selectedPlace, getTour());
		}
		// An order without a status is not done.
		return order.getStatus() != null && order.getStatus() >= TourState.STARTED;
	}

	private boolean matchesSearch(OrderInfo info) {
		// Nothing is filtered while search is off or the expression is blank.
		if (headerViewState == null || !headerViewState.isSearchActive || headerViewState.lastSearchExpression == null
				|| headerViewState.lastSearchExpression.trim().isEmpty()) {
			return true;
		}
		// A case-insensitive substring match on the title or the preview text, e.g. abc matches a
		// title containing ABC-1.
		String expression = headerViewState.lastSearchExpression.trim().toLowerCase(Locale.getDefault());
		return (info.title != null && info.title.toLowerCase(Locale.getDefault()).contains(expression))
				|| (info.infos != null && info.infos.toString().toLowerCase(Locale.getDefault()).contains(expression));
	}

	private OrderInfo buildOrderInfo(Order order, boolean done) {
		// Each order may get its own preview definition; without a view definition the built-in
		// default is used.
		OrderPreviewDefinition previewDefinition = placeViewDefinition != null
				? placeViewDefinition.getOrderPreviewDefinition(order, selectedPlace, getTour(), this)
				: OrderPreviewDefinition.DEFAULT;

		OrderInfo info = new OrderInfo();
		info.ID = order.ID;
		if (placeViewDefinition != null) {
			info.title = placeViewDefinition.getOrderPreviewElementTitle(this, getTour(), selectedPlace, order, previewDefinition, translator, String.valueOf(order.getIndex()));
			info.showTitle = placeViewDefinition.isShowOrderPreviewElementTitleEnabled();
		} else {
			// E.g. the freight label, a space and the index 3.
			info.title = getString(R.string.lbl_place_freight) + " " + order.getIndex();
		}
		info.infos = buildOrderPreviewText(order, previewDefinition);

		// Orders with required inputs show a checked or unchecked box according to their done
		// state; all others show the menu arrow.
		if (order.hasRequiredInputs(this, selectedPlace, getTour())) {
			info.iconRightId = done ? R.drawable.ic_check_box_checked_green : R.drawable.ic_check_box_unchecked;
		} else {
			info.iconRightId = R.drawable.ic_right_menu;
		}
		info.setIconLeftDrawable(previewDefinition.icon, previewDefinition.iconText, previewDefinition.iconBackgroundColor, previewDefinition.iconTextColor, this);
		info.backgroundColor = previewDefinition.backgroundColor;
		info.paddingLeftDp = previewDefinition.paddingLeftInDp;
		info.isLastEditedOrder = order.ID != null && order.ID.equals(lastEditedOrderId);
		// Orders changed by a tour update are highlighted by colour.
		if (order.getTourUpdateUtility().isUpdated()) {
			info.highlightingInfo = HighlightingInfo.CreateByColor(this);
		}
		return info;
	}

	/**
	 * One line per preview entry with a value: the title (when configured) and the value, bold and
	 * formatted as the entry says.
	 */
	private SpannableStringBuilder buildOrderPreviewText(Order order, OrderPreviewDefinition previewDefinition) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		if (previewDefinition.entrysOfOrderPreview == null) {
			return result;
		}
		ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(
				new TourXmlAttributeSelector(order, selectedPlace, getTour()), translator);
		for (ViewDefinitionEntry entry : previewDefinition.entrysOfOrderPreview) {
			String value = getEntryValue(entry, selector);
			if (value == null || value.trim().isEmpty()) {
				continue;
			}
			// Line breaks go only between lines, never after the last one.
			if (result.length() > 0) {
				result.append("\n");
			}
			// The bold span starts before the title, so the title and the value are bold together.
			int start = result.length();
			if (entry.hasDefinedTitle()) {
				result.append(translator.translate(entry.getTitle())).append(": ");
			}
			CharSequence text = value;
			if (entry.getTextFormat() != null) {
				// Formatting a SpannableString keeps any spans that the format adds.
				text = entry.getTextFormat().format(new SpannableString(value), this);
			}
			result.append(text);
			if (Boolean.TRUE.equals(entry.isBoldDisplayed)) {
				// EXCLUSIVE_EXCLUSIVE keeps text appended later from becoming bold. E.g. the
				// entries Weight 12 t (bold) and Note x give "Weight: 12 t" in bold, a newline,
				// then "Note: x" in plain text.
				result.setSpan(new StyleSpan(Typeface.BOLD), start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	private void onPlaceListClick(int position) {
		// The merge adapter reports which sub-adapter owns the position. Order rows open the
		// order, group rows do nothing, and all other rows go to onListClick.
		if (mergeAdapter.getAdapter(position) == orderAdapter) {
			OrderInfo info = (OrderInfo) mergeAdapter.getItem(position);
			if (info != null && !info.isGroup) {
				showOrder(info.ID);
			}
		} else {
			onListClick(position, mergeAdapter);
		}
	}

	/**
	 * Opens the order in OrderActivity. Orders can only be opened while the place has a next
	 * processing state, since OrderActivity needs it.
	 */
	@Override
	public void showOrder(Integer orderId) {
		if (selectedPlace.getNextProcessingState(this) == null) {
			TextDialog.show(this, getString(R.string.lbl_Order_Detail_Prossesing_Not_Possible_Title), getString(R.string.lbl_Order_Detail_Prossesing_Not_Possible_Text),
					getString(R.string.ok));
			return;
		}
		// Remembered before leaving, so the row is marked when the list is rebuilt.
		lastEditedOrderId = orderId;
		// OrderActivity gets the same tour, the place id, the order id and the activation check
		// result.
		PlaceActivityBundle orderBundle = new PlaceActivityBundle(getTour(), selectedPlace.ID, orderId, placeActivityBundle.isActivationAllowed);
		Intent intent = new Intent().setClass(this, OrderActivity.class);
		intent.putExtras(orderBundle.getBundle());
		startActivity(intent);
	}

	// Order editing by scanners

	private void initOrderEditManagers() {
		OrderEditDefinition definition = ProcessingDefinitionBuilder.getInstance(this).getOrderEditDefinition();
		// Without an edit definition no managers exist, and the button container stays as the
		// layout defines it.
		LinearLayout buttons = findViewById(R.id.place_order_edit_buttons);
		if (definition == null) {
			return;
		}
		// Only entries of the place's workflow are used, and this activity fills every role the
		// managers take.
		for (AbstractOrderEditDefinitionEntry entry : definition.getEntries(selectedPlace.getWorkflowName(this))) {
			AbstractOrderEditManager<?> manager;
			if (entry instanceof OrderAddDefinitionEntry) {
				manager = new OrderAddManager(this, (OrderAddDefinitionEntry) entry, this, this, this, this, getExternalScannerInput(), this);
			} else if (entry instanceof OrderUpdateDefinitionEntry) {
				manager = new OrderUpdateManager(this, (OrderUpdateDefinitionEntry) entry, this, this, this, this, getExternalScannerInput(), this);
			} else if (entry instanceof OrderEditDefinitionEntry) {
				manager = new OrderEditManager(this, (OrderEditDefinitionEntry) entry, this, this, this, this, getExternalScannerInput(), this);
			} else {
				// Entry types other than add, update and edit are skipped.
				continue;
			}
			orderEditManagers.add(manager);
			// A function without label runs only through its automatic scanners.
			if (entry.label != null) {
				Button button = new Button(this);
				button.setText(translator.translate(entry.label));
				// Width 0 with weight 1 gives each button an equal share of the row.
				button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				button.setOnClickListener(v -> manager.start());
				buttons.addView(button);
				// The container is shown once it holds at least one button.
				buttons.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void hideUnnecessaryButtonsDuringScanning() {
		// While scanning, the scanner container replaces the state button bar and the edit
		// buttons.
		getBarcodeScanningContainer().setVisibility(View.VISIBLE);
		findViewById(R.id.place_button_bar).setVisibility(View.GONE);
		findViewById(R.id.place_order_edit_buttons).setVisibility(View.GONE);
	}

	private void stopEmbeddedScanning() {
		for (AbstractOrderEditManager<?> manager : orderEditManagers) {
			manager.stopEmbeddedScanners();
		}
		getBarcodeScanningContainer().removeAllViews();
		getBarcodeScanningContainer().setVisibility(View.GONE);
		findViewById(R.id.place_button_bar).setVisibility(View.VISIBLE);
		LinearLayout buttons = findViewById(R.id.place_order_edit_buttons);
		// The edit buttons come back only when there are any, matching initOrderEditManagers.
		buttons.setVisibility(buttons.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean isEmbeddedScannerActive() {
		for (AbstractOrderEditManager<?> manager : orderEditManagers) {
			if (manager.isEmbeddedScannerActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exit button of the embedded scanner (layout_barcode_scanner_exit_overlay).
	 */
	public void onExitButtonClicked(View view) {
		stopEmbeddedScanning();
	}

	@Override
	public void addOrder(Order newOrder) {
		// The new order joins the place's list and gets its workflow actions; saving waits for
		// allOrderUpdatesDone.
		selectedPlace.orderList.add(newOrder);
		newOrder.initWorkflowActions(this, selectedPlace.ID, new OnWorkflowInitListener(getTour(), selectedPlace, this));
		lastEditedOrderId = newOrder.ID;
	}

	@Override
	public void updateOrder(Order order, AbstractOrderEditManager<?> editManager) {
		lastEditedOrderId = order.ID;
	}

	@Override
	public void allOrderUpdatesDone(AbstractOrderEditManager<?> editManager) {
		// The tour is saved once after a batch of updates, and then every view is refilled.
		saveTour();
		updatePlaceViews();
	}

	@Override
	public int getMaxOrderId() {
		return selectedPlace.getMaxOrderId();
	}

	@Override
	public Integer getMaxOrderSortID() {
		Integer max = null;
		for (Order order : selectedPlace.orderList) {
			// Orders without a sort value are ignored. E.g. the sorts 3, none and 7 give 7, and no
			// sort value at all gives null.
			if (order.getSort() != null && (max == null || order.getSort() > max)) {
				max = order.getSort();
			}
		}
		return max;
	}

	@Override
	public List<Order> getOrdersOfPlace() {
		return selectedPlace.orderList;
	}

	@Override
	public boolean isOrderVisableInOrderList(Order activeOrder) {
		// Looks at the rows currently in the adapter, so orders hidden by the filter or the search
		// count as not visible.
		return activeOrder.ID != null && orderAdapter.isOrderInList(activeOrder.ID);
	}

	// State change

	/**
	 * Moves the place to its next state after the activation check, the required workflow actions
	 * and the state transition checks.
	 */
	public void onStateButtonClick(View view) {
		// Without a next state, the driver only gets an info dialog.
		ProcessingState nextProcessingState = selectedPlace.getNextProcessingState(this);
		if (nextProcessingState == null) {
			TextDialog.show(this, getString(R.string.info_header), getString(R.string.place_no_next_state), getString(R.string.ok));
			return;
		}
		int currentState = getCurrentState();
		int nextState = nextProcessingState.id;

		// The steps run in this order, and each may stop with a dialog. Confirming a warning
		// dialog calls this method again from the start, and the confirmed check is then skipped.
		if (!isActivationAllowedOrIgnored(currentState, nextState)) {
			return;
		}
		if (countNotDoneRequiredWorkflowActions() > 0) {
			showNotAllActionsAreDoneErrorDialog();
			return;
		}
		if (!runStateTransitionChecks(currentState)) {
			return;
		}
		// A state with an action label also needs permission to set that action.
		if (nextProcessingState.actionLabel != null && !isAllowedToSetAction(nextProcessingState.actionLabel)) {
			return;
		}
		changePlaceState(nextState, nextProcessingState.actionLabel);
	}

	/**
	 * Applies only when the place is activated (leaves a state below 70 for 70 or above). A
	 * warning may be ignored by the driver, which is reported to the server; a strict reason
	 * blocks.
	 */
	private boolean isActivationAllowedOrIgnored(int currentState, int nextState) {
		PlaceActivationCheckResult result = placeActivationBundleResult();
		// Passes when there is no check result, when the result allows the change, when the
		// warning was ignored, or when the step is not an activation. E.g. 50 to 70 is checked,
		// but 70 to 80 and 30 to 50 are not.
		if (result == null || result.isAllowed() || isActivationWarningIgnored || currentState >= TourState.ACTIVATED || nextState < TourState.ACTIVATED) {
			return true;
		}
		// A missing level or the level NONE does not block.
		if (result.getWarningLevel() == null || result.getWarningLevel() == TourSortWarningLevel.NONE) {
			return true;
		}
		if (result.getWarningLevel() == TourSortWarningLevel.STRICT) {
			// A strict level gets a plain dialog with only OK, so the change cannot go ahead.
			TextDialog.show(this, getString(R.string.achtung), result.getTranslatedDialogText(this), getString(R.string.ok));
		} else {
			// Other levels get a dialog with a continue option; its answer comes back in
			// onDialogPositiveClick under TAG_ACTIVATION_WARNING.
			DialogFragment fragment = ObvitixTextDialogFragment.newInstance(getString(R.string.achtung), result.getTranslatedDialogText(this),
					getString(R.string.place_continue_anyway), getString(R.string.cancel));
			fragment.show(getSupportFragmentManager(), TAG_ACTIVATION_WARNING);
		}
		return false;
	}

	private PlaceActivationCheckResult placeActivationBundleResult() {
		// The check result travels in the bundle field isActivationAllowed; null means no check
		// applies.
		return placeActivityBundle.isActivationAllowed;
	}

	/**
	 * Runs the checks active at the current state that were not ignored yet. The first failing
	 * check shows its dialog and stops the state change.
	 */
	private boolean runStateTransitionChecks(int currentState) {
		for (IPlaceStateTransitionCheck check : stateTransitionChecks) {
			// Checks for other states, and checks already ignored in the view model, are skipped.
			if (!check.isActiveAtState(currentState) || viewModel.isStateTransitionCheckIgnored(check.getType())) {
				continue;
			}
			PlaceStateTransitionCheckResult result = check.check(selectedPlace, this);
			if (!result.isSuccessful()) {
				if (result.isStrict()) {
					TextDialog.show(this, result.getTitle(), result.getMessage(), getString(R.string.ok));
				} else {
					Bundle extras = new Bundle(1);
					// The type goes into the dialog's extras, so onDialogPositiveClick can mark
					// exactly this check as ignored.
					extras.putSerializable(EXTRA_CHECK_TYPE, result.getType());
					DialogFragment fragment = ObvitixTextDialogFragment.newInstance(result.getTitle(), result.getMessage(), getString(R.string.place_continue_anyway),
							getString(R.string.cancel), extras);
					fragment.show(getSupportFragmentManager(), TAG_TRANSITION_CHECK_WARNING);
				}
				return false;
			}
		}
		return true;
	}

	private void changePlaceState(int nextState, String actionLabel) {
		int currentState = getCurrentState();
		// beforeStateUpdate runs with the old state, before the place changes.
		beforeStateUpdate(currentState, nextState);
		selectedPlace.setState(nextState);
		// Automatic processing runs on the place after the new state is set and before the tour is
		// saved.
		selectedPlace.runAutomaticPlaceProcessingOnEditedPlace(getTour(), AutomaticPlaceProcessingTriggerPoint.ManualPlaceStateChange, this);
		if (actionLabel != null) {
			setAction(actionLabel);
		}
		// Ignored checks apply to one transition only, so the next transition checks again.
		viewModel.clearIgnoredChecks();
		saveTour();
		// Runs after saving, so a finished place is stored before the screen closes.
		afterStatePersisted();
	}

	/**
	 * A finished place closes the screen; otherwise the views show the new state.
	 */
	private void afterStatePersisted() {
		if (getCurrentState() >= TourState.FINISHED) {
			finish();
		} else {
			afterStateUpdate();
			updatePlaceViews();
		}
	}

	@Override
	protected void setStateByWorkflowAndSaveWorkflowData(int nextState) {
		// States only move forward, as with the event engine.
		if (nextState > getCurrentState()) {
			// E.g. a current state of 50 and a next state of 30 leave the state at 50, yet the
			// tour is still saved and the views refreshed.
			beforeStateUpdate(getCurrentState(), nextState);
			selectedPlace.setState(nextState);
			selectedPlace.runAutomaticPlaceProcessingOnEditedPlace(getTour(), AutomaticPlaceProcessingTriggerPoint.ManualPlaceStateChange, this);
		}
		saveTour();
		afterStatePersisted();
	}

	private void saveTour() {
		try {
			// The whole tour goes to the data service as an update; a failure is only logged.
			process(new UpdateProcessBundle(DataType.TOUR, getTour()).buildBundle());
		} catch (IOException e) {
			LogEx.e("Exception:", e); //$NON-NLS-1$
		}
	}

	private void sendMessage(AbstractMessage message) {
		try {
			process(new SendProcessBundle(message).buildBundle());
		} catch (IOException e) {
			LogEx.e("Exception:", e); //$NON-NLS-1$
		}
	}

	private void updatePlaceViews() {
		setActionBarTitle(getActionBarTitle());
		if (updateInfo != null) {
			// The update header appears only while the place carries a tour update, together with
			// its time and deleted values.
			boolean isUpdated = selectedPlace.getTourUpdateUtility().isUpdated();
			updateInfo.setVisibility(isUpdated);
			if (isUpdated) {
				updateInfo.setUpdateText(R.string.place_update_header_text, selectedPlace.getTourUpdateUtility().getLastUpdateTime(),
						selectedPlace.getTourUpdateUtility().getDeletedValues(), translator);
			}
		}
		ProcessingState next = selectedPlace.getNextProcessingState(this);
		// With no next state, the button reads as done and is disabled.
		getStateButton().setText(next != null && next.label != null ? translator.translate(next.label) : getString(R.string.place_state_done));
		getStateButton().setEnabled(next != null);
		// Navigation is offered for a place with a normal or geocoded location, or with a
		// non-empty address.
		findViewById(R.id.place_navigation_button).setVisibility(selectedPlace.hasNormalOrGeocodedLocation() || selectedPlace.getWholeAddressString().length() > 0 ? View.VISIBLE : View.GONE);

		// Details first, then workflow, then orders, matching the adapter order.
		setPlaceDetailsData();
		setOrUpdateWorkflowData();
		setOrderData();
	}

	public void onNavigationButtonClick(View view) {
		navigationUtility.onNavigationClick();
	}

	// Dialogs

	@Override
	public void addOnDialogFragmentListener(ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick listener) {
		// A listener is added only once; registering it again has no effect.
		if (!dialogFragmentListeners.contains(listener)) {
			dialogFragmentListeners.add(listener);
		}
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		if (TAG_ACTIVATION_WARNING.equals(dialog.getTag())) {
			// The flag stays set for the screen's life and is saved, the server is told, and the
			// state change is tried again.
			isActivationWarningIgnored = true;
			sendActivationWarningIgnored();
			onStateButtonClick(null);
		} else if (TAG_TRANSITION_CHECK_WARNING.equals(dialog.getTag())) {
			// The type comes from the dialog's arguments, where runStateTransitionChecks put it.
			PlaceStateTransitionCheckType type = (PlaceStateTransitionCheckType) dialog.getArguments().getSerializable(EXTRA_CHECK_TYPE);
			viewModel.addIgnoredStateTransitionCheck(type);
			// Continuing despite a failed location check is reported as processing at a wrong
			// location.
			if (type == PlaceStateTransitionCheckType.LOCATION) {
				sendMessage(PlaceProcessingLocationValidator.getPlaceProcessingAtWrongLocationEvent(getTour().getID(), selectedPlace.ID, this));
			}
			onStateButtonClick(null);
		} else {
			// Dispatch runs over a copy, so listeners may register or leave while it runs.
			for (ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick listener : new ArrayList<>(dialogFragmentListeners)) {
				listener.onDialogPositiveClick(dialog);
			}
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// Cancel on the two warnings just leaves the state unchanged; all other dialogs go to the
		// listeners.
		if (!TAG_ACTIVATION_WARNING.equals(dialog.getTag()) && !TAG_TRANSITION_CHECK_WARNING.equals(dialog.getTag())) {
			for (ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick listener : new ArrayList<>(dialogFragmentListeners)) {
				listener.onDialogNegativeClick(dialog);
			}
		}
	}

	@Override
	public void onDialogBackPressed(DialogFragment dialog) {
		if (!TAG_ACTIVATION_WARNING.equals(dialog.getTag()) && !TAG_TRANSITION_CHECK_WARNING.equals(dialog.getTag())) {
			for (ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick listener : new ArrayList<>(dialogFragmentListeners)) {
				listener.onDialogBackPressed(dialog);
			}
		}
	}

	/**
	 * Reports the ignored activation warning as the tour event the reason maps to.
	 */
	private void sendActivationWarningIgnored() {
		StaticActionDefinitionTypes type = placeActivationBundleResult().getStaticActionDefinitionTypeForReason();
		// Nothing is sent when the reason maps to no action type or that type has no definition.
		if (type == null || ActionDefinitionBuilder.getInstance(this).getStaticActionDefinition(type) == null) {
			return;
		}
		TourEventMessage tourEvent = ActionDefinitionBuilder.getInstance(this).getStaticActionDefinition(type).getTourAction(this);
		// The tour and place ids are added before sending.
		setTourInfos(tourEvent);
		sendMessage(tourEvent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_ORDER_STORNO:
			case DIALOG_PLACE_STORNO:
			case DIALOG_TOUR_STORNO:
				// All three cancellation dialogs are built by StornoHelper with the tour number.
				return stornoHelper.createStornoDialog(id, getTour().number);
			default:
				// Other ids go to the navigation utility, which is null when onCreate ended early,
				// and then to the superclass.
				Dialog dialog = navigationUtility != null ? navigationUtility.onCreateDialog(id, null) : null;
				return dialog != null ? dialog : super.onCreateDialog(id);
		}
	}

	// Activity results and lifecycle

	@Override
	public void addOnActivityResultListener(IOnActivityResultListener listener) {
		activityResultListeners.add(listener);
	}

	@Override
	public void removeOnActivityResultListener(IOnActivityResultListener listener) {
		activityResultListeners.remove(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Listeners are one-shot, as in OrderActivity; they see the result before the superclass.
		if (!activityResultListeners.isEmpty()) {
			// A copy is iterated, so a listener may remove itself while it is being called.
			for (IOnActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
			activityResultListeners.clear();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Forwarded to each manager after the fragments resume.
		for (AbstractOrderEditManager<?> manager : orderEditManagers) {
			manager.onResumeFragmentsCalled();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		for (AbstractOrderEditManager<?> manager : orderEditManagers) {
			manager.onSaveInstanceStateCalled();
		}
		// The bundle is saved only when it holds a tour.
		if (placeActivityBundle != null && placeActivityBundle.tour != null) {
			outState.putAll(placeActivityBundle.getBundle());
		}
		outState.putSerializable(SAVE_HEADER_STATE, headerViewState);
		outState.putSerializable(SAVE_ORDER_FILTER, activeOrderFilter);
		outState.putBoolean(SAVE_ACTIVATION_WARNING_IGNORED, isActivationWarningIgnored);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an embedded scanner, then the screen.
		if (isEmbeddedScannerActive()) {
			stopEmbeddedScanning();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Each manager is stopped before the activity is destroyed.
		for (AbstractOrderEditManager<?> manager : orderEditManagers) {
			manager.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onDataServiceConnected() {
		// After the superclass setup, one GPS position is requested; the answer lands in
		// visit(GpsPositionGetBundle).
		super.onDataServiceConnected();
		get(new GpsPositionGetBundle().buildBundle());
	}

	// Data loader for the state transition checks

	@Override
	public SerializableLocation getCurrentLocation() {
		// Read by the state transition checks; it stays null until the first position arrives.
		return currentLocation;
	}

	// Workflow

	/**
	 * The tour as the packaging screen returned it is the place's from now on: the place may still
	 * hold an older version that the screen stored on the way.
	 */
	@Override
	protected void SaveBaseData(TourMessage baseData) {
		// onTourUpdated adopts the returned tour and its place, and the tour is then saved.
		onTourUpdated(baseData);
		saveTour();
	}

	@Override
	protected void UpdateBaseData() {
		updatePlaceViews();
	}

	@Override
	public void addAdditionalInfosToWorkflowActionBeforeSend(WorkflowAction action) {
		// Stamps the ids and the current tour and place states at the moment of sending.
		action.tourID = getTour().getID();
		action.placeID = selectedPlace.ID;
		action.tourState = getTour().status;
		action.placeState = selectedPlace.STATUS;
	}

	@Override
	protected String getActionBarTitle() {
		// Before selectedPlace is set, the generic title is used.
		if (selectedPlace == null) {
			return getString(R.string.lbl_place_choice_title);
		}
		// E.g. the index 3 and the translated type give "3 - " followed by the type.
		return selectedPlace.getIndex() + " - " + translator.translate(selectedPlace.getTypeString(this));
	}

	@Override
	protected List<? extends IValueByXmlAttributeNameSelector> getChildTourAttributeSelectors() {
		return selectedPlace.orderList;
	}

	@Override
	protected List<WorkflowAction> getChildWorkFlowActions() {
		// Collects the actions of all orders into one list; orders without actions add nothing.
		List<WorkflowAction> result = new ArrayList<>();
		for (Order order : selectedPlace.orderList) {
			if (order.workflowActions != null) {
				result.addAll(order.workflowActions);
			}
		}
		return result;
	}

	@Override
	protected int getCurrentState() {
		// A place without a status counts as 0, below every state.
		return selectedPlace.STATUS != null ? selectedPlace.STATUS : 0;
	}

	@Override
	protected int getNextState() {
		return selectedPlace.getNextState(this);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVisitor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return processBundleVisitor;
	}

	@Override
	protected String getLogPrefix() {
		return "Place " + (selectedPlace != null ? selectedPlace.ID : null); //$NON-NLS-1$
	}

	@Override
	protected MergeAdapter getMergeAdapter() {
		return mergeAdapter;
	}

	@Override
	public Place getPlace() {
		return selectedPlace;
	}

	@Override
	public TourMessage getTour() {
		return placeActivityBundle.tour;
	}

	@Override
	protected IValueByXmlAttributeNameSelector getTourAttributeSelector() {
		return selectedPlace;
	}

	@Override
	public TourXmlAttributeSelectorParameters getTourXmlAttributeSelectorParameters() {
		return new TourXmlAttributeSelectorParameters(getTour(), selectedPlace, null);
	}

	@Override
	protected LanguageTranslator getTranslator() {
		return translator;
	}

	@Override
	protected List<WorkflowAction> getWorkFlowActions() {
		return selectedPlace.workflowActions;
	}

	@Override
	protected String getWorkFlowName() {
		return selectedPlace.getWorkflowName(this);
	}

	@Override
	protected Workflow getWorkflow() {
		return selectedPlace.getWorkflow(this);
	}

	@Override
	protected ActionChooserInfos getWorkflowActionChooseInfos() {
		// Fetched once and then reused. The signature and place bundle are refreshed on every
		// call, so they match the current place.
		if (actionChooserInfos == null) {
			actionChooserInfos = ActionChooserInfos.getWorkflowActionChooserInfos();
		}
		if (actionChooserInfos != null) {
			actionChooserInfos.signatureBundle = ProcessingDefinitionBuilder.getInstance(this).getPlaceSignatureDefintion().getSignatureBundle(this, selectedPlace, null, translator, null);
			// No order id is given, so the chosen action belongs to the place.
			actionChooserInfos.placeActivityBundle = new PlaceActivityBundle(getTour(), selectedPlace.ID, null, placeActivityBundle.isActivationAllowed);
		}
		return actionChooserInfos;
	}

	@Override
	protected void runPackagingManagementExport() {
		// The export runs only when packaging management is enabled for the place.
		if (PackagingManagementImportAndExportTool.isEnabled(selectedPlace, this)) {
			PackagingManagementImportAndExportTool.runExport(getTour(), selectedPlace, this, this);
		}
	}

	@Override
	protected void runWorkflowInputExport(WorkflowAction action) {
		new WorkflowInputExporter().exportWorkflowInputs(action, selectedPlace);
	}

	@Override
	protected void saveWorkflowData() {
		saveTour();
	}

	@Override
	protected void setTourInfos(TourEventMessage tourEventMessage) {
		tourEventMessage.tourID = getTour().getID();
		tourEventMessage.placeID = selectedPlace.ID;
	}

	@Override
	protected boolean showErrorIfWorkflowNotAvailable() {
		return true;
	}

	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {

		@Override
		public void visit(ActionGetBundle bundle) {
			// Action answers are handled by processActionGetBundle.
			processActionGetBundle(bundle);
		}

		@Override
		public void visit(GpsPositionGetBundle bundle) {
			try {
				GpsInfo gpsInfo = bundle.getPostion();
				// Only a present location replaces the last one, so an answer without a position
				// keeps the previous location.
				if (gpsInfo != null && gpsInfo.location != null) {
					currentLocation = gpsInfo.location;
				}
			} catch (IOException | ClassNotFoundException e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(AttachmentDownloadUpdateGetBundle bundle) {
			// Attachment updates go to the navigation utility once it exists.
			if (navigationUtility != null) {
				navigationUtility.visit(bundle);
			}
		}
	};

	private final IProcessBundleVisitor processBundleVisitor = new AbstractProcessBundleVistor() {

		@Override
		public void visit(DeleteProcessBundle deleteProcessBundle) {
			try {
				IMessage msg = deleteProcessBundle.getMsg();
				// Only a deletion of this screen's tour, matched by id, shows the tour
				// cancellation dialog, which is shown on the UI thread.
				if (msg instanceof TourMessage && placeActivityBundle != null && placeActivityBundle.tour != null
						&& msg.getID().equals(placeActivityBundle.tour.getID())) {
					runOnUiThread(() -> showDialogIfNotFinishing(DIALOG_TOUR_STORNO));
				}
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}

		@Override
		public void visit(UpdateProcessBundle updateProcessBundle) {
			try {
				IMessage msg = updateProcessBundle.getMsg();
				if (msg instanceof TourMessage && placeActivityBundle != null && placeActivityBundle.tour != null
						&& msg.getID().equals(placeActivityBundle.tour.getID())) {
					TourMessage tour = (TourMessage) msg;
					// An update of the same tour is adopted on the UI thread, because it changes
					// views.
					runOnUiThread(() -> onTourUpdated(tour));
				}
			} catch (Exception ex) {
				LogEx.e(ex);
			}
		}
	};

	/**
	 * Adopts a new version of the tour. An empty place list means the tour was cancelled, a
	 * missing place that the place was cancelled.
	 */
	private void onTourUpdated(TourMessage tour) {
		// Updates are ignored after the screen starts finishing or before a place exists.
		if (selectedPlace == null || isFinishing()) {
			return;
		}
		if (tour.placeList == null || tour.placeList.isEmpty()) {
			showDialogIfNotFinishing(DIALOG_TOUR_STORNO);
			return;
		}
		// StornoHelper finds the place in the new list; an index below 0 means it is gone.
		int index = stornoHelper.indexOfSelectedPlaceInPlaceList(tour.placeList, selectedPlace);
		if (index < 0) {
			showDialogIfNotFinishing(DIALOG_PLACE_STORNO);
			return;
		}
		// The tour and the place are replaced together, so getTour and selectedPlace stay
		// consistent.
		placeActivityBundle.tour = tour;
		selectedPlace = tour.placeList.get(index);
		// Navigation follows the new place object.
		navigationUtility.setDestination(selectedPlace);
		// A place that the update finished closes the screen, as in onCreate.
		if (getCurrentState() >= TourState.FINISHED) {
			finish();
			return;
		}
		// Workflow actions are rebuilt on the new objects before the views are refilled.
		initWorkflowActions();
		updatePlaceViews();
	}

	private void showDialogIfNotFinishing(int id) {
		// No dialog is shown on a screen that is closing.
		if (!isFinishing()) {
			showDialog(id);
		}
	}
}
