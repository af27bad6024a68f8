/*
 * Lets the driver edit the packaging entries recorded for one stop (place) of a tour and saves the
 * result back into the tour. onCreate restores a PlaceActivityBundle, finds the matching Place,
 * loads its workflow config and fills a scrollable list with one PackagingManagementEntryView per
 * PackagingInfo. Adding runs a chain of single-choice dialogs (packaging type, then optionally
 * assignment) whose results return through onChoice by dialog tag. The list of entry views, kept
 * in displayedEntries, is the working copy; updateSelectedPlaceFromGui copies it back into the
 * Place, and updatePlace also sends the whole tour to be processed. Done, back and state saving
 * each run that copy-back before the activity ends or is recreated.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.android.material.snackbar.Snackbar;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPackagingManagementActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementAssignmentLogic;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementConfigEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.OnWorkflowInitListener;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListenerWithFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ParcelableSingleChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackagingManagementActivity extends AbstractActionDataServiceClient implements
		de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementEntryView.PackagingDeleteListener,
		OnSingleChoiceDialogListenerWithFragment {


	/**
	 * Fragment tags let onChoice and onSingleChoiceDialogBackPressed tell which dialog produced a
	 * callback.
	 */
	private static final String WRONG_CONFIG_DIALOG = "WRONG_CONFIG_DIALOG";
	public static final String PACKAGING_TYPE_CHOICE_DIALOG = "PACKAGING_TYPE_CHOICE_DIALOG";
	public static final String ASSIGNMENT_CHOICE_DIALOG = "ASSIGNMENT_CHOICE_DIALOG";
	private static final String PACKAGE_TYPE_ALREADY_ADDED_DIALOG = "PACKAGE_TYPE_ALREADY_ADDED_DIALOG";

	protected PlaceActivityBundle placeActivityBundle = null;
	protected Place selectedPlace = null;


	public static final String PACKAGING_TYPE = "type";

	/**
	 * Entry views in the same order as their child views in binding.packagingList; addElementList
	 * keeps both sorted in step.
	 */
	private ArrayList<PackagingManagementEntryView> displayedEntries = null;

	private LayoutPackagingManagementActivityBinding binding;

	/**
	 * Workflow-specific settings; null when no config exists for the place's workflow, in which
	 * case adding packaging shows an error dialog.
	 */
	private PackagingManagementConfigEntry config;


	private LanguageTranslator translator;

	/**
	 * Builds one entry view per packaging info already stored on the place; a null list leaves the
	 * screen empty.
	 */
	private void addDataToAdapter() {
		if (getPackagingInfosForSelectedPlace() != null) {
			for (PackagingInfo pack : getPackagingInfosForSelectedPlace()) {
				addElementList(pack);
			}
		}

	}

	/**
	 * Builds a new PackagingInfo from the chosen type and optional assignment (null when
	 * assignment logic is off or offers no values). A type and assignment the place already holds
	 * are rejected with an info dialog instead of being added twice.
	 */
	private void addNewPackaging(PackagingType type, PackagingManagementAssignmentLogic.AssignmentInfo assignmentInfo) {
		PackagingInfo pack = new PackagingInfo();
		pack.setType(type.value);
		pack.setTypeName(translator.translate(type.label));
		pack.setAssignmentInfos(assignmentInfo);

		// Only a non-duplicate is shown and then saved at once through updatePlace, so adding
		// persists immediately, unlike deleting.
		if (selectedPlace.getMatchingPackagingInfo(pack) == null)
		{
			addElementListAndScrollAndHighlight(pack);
			updatePlace();
		}
		else
		{
			ObvitixTextDialogFragment.newInstance(
					MessageFormatWithQuoteEscaping.format(getString(R.string.packaging_already_added_title), translator.translate(type.label)),
					MessageFormatWithQuoteEscaping.format(getString(R.string.packaging_already_added_desc), translator.translate(type.label)),
					getString(R.string.ok), null).show(getSupportFragmentManager(),
					PACKAGE_TYPE_ALREADY_ADDED_DIALOG);
		}
	}

	/**
	 * True when no displayed entry is missing a required state, including when the list is empty;
	 * gates the Done button's action.
	 */
	private boolean areRequiredPackageManagementStatesDone() {
		for ( PackagingManagementEntryView packagingManagementEntryView : displayedEntries ) {
			if ( !packagingManagementEntryView.isRequiredPackageManagementStateDone() )
				return false;
		}
		return true;
	}

	/**
	 * The Done button is disabled and a warning shown only while the config requires at least one
	 * entry and none is displayed; called after each add, delete and resume.
	 */
	private void checkIfMandatoryPackagingEntryRestrictionFulfilled()
	{
		if (config != null && config.isPackagingManagementEntryMandatory && displayedEntries.size() <= 0)
		{
			binding.tvMandatoryPackagingWarning.setVisibility(View.VISIBLE);
			binding.btnDone.setEnabled(false);
		}
		else
		{
			binding.tvMandatoryPackagingWarning.setVisibility(View.GONE);
			binding.btnDone.setEnabled(true);
		}
	}

	/**
	 * Posting defers the scroll until the newly added view has been laid out and has real top and
	 * bottom values.
	 */
	private final void focusOnView(final ScrollView scroll, final View view) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Scrolls so the view's centre sits in the middle of the viewport, e.g. top 400,
				// bottom 500, height 300 gives (900 - 300) / 2 = 300, showing 300..600 with the
				// view centred at 450.
				scroll.smoothScrollTo(0, (view.getTop() + view.getBottom() - scroll.getHeight()) / 2);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_actionbar_packaging_management);
	}

	/**
	 * Imported entries are the targets of the counter-entry quick actions and decide whether those
	 * buttons appear.
	 */
	private List<PackagingManagementEntryView> getImportedEntries() {
		return CollectionHelper.filter(displayedEntries, (entry) -> entry.isImportedEntry());
	}

	/**
	 * Returns the package infos of the selected place.
	 */
	private List<PackagingInfo> getPackagingInfosForSelectedPlace() {
		return selectedPlace.getPackageInfos(false);
	}

	/**
	 * Finds the place of the tour whose ID matches the selected place of the bundle.
	 */
	private Place getSelectedPlace() {
		// Returns the first tour place whose ID matches, or null, which makes onCreate close the
		// activity.
		for (Place place : placeActivityBundle.tour.placeList) {
			if (place.ID.equals(placeActivityBundle.selectedPlace)) {
				return place;
			}
		}
		return null;
	}

	/**
	 * Returns null, as does each of the next two overrides: this screen does not request or
	 * process data through the data service callbacks.
	 */
	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	private boolean hasAnyImportedEntry() {
		return getImportedEntries().size() > 0;
	}

	/**
	 * Resets both the view list and the layout container so they start empty and in step.
	 */
	private void initAdapter() {
		displayedEntries = new ArrayList<>();
		binding.packagingList.removeAllViews();
	}

	private void initConfig() {
		config = PackagingManagementConfig.getConfig(this, selectedPlace.getWorkflowName(this));
	}

	protected void initListData() {
		initAdapter();
		addDataToAdapter();
	}

	/**
	 * A null button config hides that button; a config without label keeps the layout's text.
	 */
	private void initCounterEntryButton(CounterEntrySingleButtonConfig config, Button button) {
		if (config != null) {
			button.setVisibility(View.VISIBLE);
			String label = config.label;
			if (label != null) {
				button.setText(translator.translate(label));
			}
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * The quick-selection block is shown only when at least one imported entry exists and the
	 * config defines a positive or a negative button; otherwise it is hidden. It is re-evaluated
	 * after deletes and undos because the set of imported entries changes.
	 */
	private void initCounterEntryButtons() {
		if (hasAnyImportedEntry()) {
			CounterEntryButtonConfig counterEntryButtonConfig = config.counterEntryButtonConfig;
			if (counterEntryButtonConfig != null && (counterEntryButtonConfig.positiveButtonConfig != null || counterEntryButtonConfig.negativeButtonConfig != null)) {
				String quickSelectionTitle = counterEntryButtonConfig.quickSelectionTitle;
				if (quickSelectionTitle != null) {
					binding.quickSelectionTitle.setText(translator.translate(quickSelectionTitle));
				}
				binding.counterEntryButtonsWithHeader.setVisibility(View.VISIBLE);
				initCounterEntryButton(config.counterEntryButtonConfig.positiveButtonConfig,
						binding.bttCounterEntryPositive);
				initCounterEntryButton(config.counterEntryButtonConfig.negativeButtonConfig,
						binding.bttCounterEntryNegative);

				binding.bttCounterEntryPositive.setOnClickListener(this::onCounterEntryPositiveClick);
				binding.bttCounterEntryNegative.setOnClickListener(this::onCounterEntryNegativeClick);

				return;
			}
		}
		binding.counterEntryButtonsWithHeader.setVisibility(View.GONE);
	}

	/**
	 * Decides whether an assignment must be picked: with logic disabled or no values, the
	 * packaging gets no assignment; with exactly one value it is used without asking; with two or
	 * more a dialog is shown whose answer comes back through onChoice.
	 */
	private void onPackageTypeSelected(PackagingType type) {
		PackagingManagementAssignmentLogic assignmentLogic = config.assignmentLogic;
		if (assignmentLogic != null && assignmentLogic.enabled) {
			ArrayList<PackagingManagementAssignmentLogic.AssignmentInfo> assignmentList = assignmentLogic.getAllAssignmentValues(selectedPlace, this);
			if (assignmentList != null && assignmentList.size() != 0) {
				if (assignmentList.size() == 1) {
					addNewPackaging(type, assignmentList.get(0));
				} else {
					final List<ParcelableSingleChoiceElement> choices = new ArrayList<>();
					for (PackagingManagementAssignmentLogic.AssignmentInfo assignmentInfo : assignmentList) {
						// Each choice carries both the type and the assignment, because the dialog
						// result is handled later in onChoice, after this method has returned.
						choices.add(new ParcelableSingleChoiceElement(assignmentInfo.assignment, new AssignmentChoiseElement(type, assignmentInfo)));

					}
					// The second argument is true only when there are more than three choices.
					SingleChoiceDialogFragment.newInstance(translator.translate(config.assignmentLogic.title), choices.size() > 3, choices.toArray(new ParcelableSingleChoiceElement[0])).show(getSupportFragmentManager(), ASSIGNMENT_CHOICE_DIALOG);
				}
			} else {
				addNewPackaging(type, null);
			}
		} else {
			addNewPackaging(type, null);
		}
	}

	/**
	 * Applies the clicked button's configured load, unload and load/unload states to every
	 * imported entry, each honouring overrideExistingState. The parameter shadows the config
	 * field, so this.config below refers to the workflow config.
	 */
	private void performActionsAfterCounterEntryButtonClick(CounterEntrySingleButtonConfig config) {
		List<PackagingManagementEntryView> allImportedEntries = getImportedEntries();

		if (config.selectLoadState != null) {
			for (PackagingManagementEntryView entry : allImportedEntries) {
				entry.selectLoadState(config.selectLoadState, config.overrideExistingState);
			}
		}

		if (config.selectUnloadState != null) {
			for (PackagingManagementEntryView entry : allImportedEntries) {
				entry.selectUnloadState(config.selectUnloadState, config.overrideExistingState);
			}
		}

		if (config.selectLoadUnloadState != null) {
			for (PackagingManagementEntryView entry : allImportedEntries) {
				entry.selectLoadUnloadState(config.selectLoadUnloadState, config.overrideExistingState);
			}
		}

		// Opens a state-selection dialog on the first imported entry for each state list the
		// workflow config defines; whatever the driver picks is then written to all imported
		// entries, not just the first.
		if (config.startDriverStateInputs) {

			if (allImportedEntries.size() > 0) {
				PackagingManagementEntryView firstImportedEntry = allImportedEntries.get(0);

				if (this.config.packagingManagementStatesAtLoad != null) {
					firstImportedEntry.showPackageStatusDialog(this.config.packagingManagementStatesAtLoad, (state, option) -> {
						for (PackagingManagementEntryView entry : allImportedEntries) {
							entry.selectLoadState(state, config.overrideExistingState);

						}
					});
				}
				if (this.config.packagingManagementStatesAtUnload != null) {
					firstImportedEntry.showPackageStatusDialog(this.config.packagingManagementStatesAtUnload, (state, option) -> {
						for (PackagingManagementEntryView entry : allImportedEntries) {
							entry.selectUnloadState(state, config.overrideExistingState);
						}
					});
				}
				if (this.config.packagingManagementStatesAtLoadUnload != null) {
					firstImportedEntry.showPackageStatusDialog(this.config.packagingManagementStatesAtLoadUnload, (state, option) -> {
						for (PackagingManagementEntryView entry : allImportedEntries) {
							entry.selectLoadUnloadState(state, config.overrideExistingState);
						}
					});
				}

			}
		}
	}

	/**
	 * Lists every allowed packaging type of the config, with translated labels, as a single
	 * choice; the picked PackagingType returns via onChoice.
	 */
	private void showSelectPackageTypeDialog() {

		final List<ParcelableSingleChoiceElement> choices = new ArrayList<>();

		if (config != null) {
			for (PackagingType type : config.allowedPackagingTypes) {
				choices.add(new ParcelableSingleChoiceElement(translator.translate(type.label), type));
			}
			SingleChoiceDialogFragment.newInstance(getString(R.string.select_packaging), choices.size() > 3, choices.toArray(new ParcelableSingleChoiceElement[0])).show(getSupportFragmentManager(), PACKAGING_TYPE_CHOICE_DIALOG);
		} else {
			ObvitixTextDialogFragment.newInstance(getString(R.string.error), getString(R.string.packaging_managment_config_missing_error), getString(R.string.ok), null)
					.show(getSupportFragmentManager(), WRONG_CONFIG_DIALOG);
		}
	}


	/**
	 * Updates the place with the current displayed list of package infos. Will update the main data.
	 */
	private void updatePlace() {
		// first update selected place
		updateSelectedPlaceFromGui();
		// create and start process
		try {
			// Saving the tour's data is only logged on IOException; the activity still continues
			// and may finish.
			process(new UpdateProcessBundle(DataType.TOUR, placeActivityBundle.tour).buildBundle());
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

	/**
	 * Updates the place with the current displayed list of package infos. Won't update the main data.
	 */
	private void updateSelectedPlaceFromGui() {
		// Rebuilds the place's packaging list from scratch in displayed (sorted) order, so deleted
		// views disappear and reordered ones follow the list. Marks that packaging management has
		// been run for this place.
		selectedPlace.clearPackageInfos();
		selectedPlace.wasPackagingManagementRunOnce = true;

		for (PackagingManagementEntryView entry : displayedEntries) {
			PackagingInfo packagingInfo = entry.getData();
			selectedPlace.addPackageInfo(packagingInfo);
		}
	}

	/**
	 * Inflates and fills a new entry view, then sorts the list and inserts the view at the same
	 * index. For example, with entries A and C, adding B sorts to A, B, C and inserts at index 1.
	 * This only touches the GUI; callers decide whether to save.
	 */
	protected PackagingManagementEntryView addElementList(PackagingInfo packagingInfo) {
		PackagingManagementEntryView item = (PackagingManagementEntryView) this.getLayoutInflater().inflate(R.layout.layout_packaging_management_item, null);
		item.init();
		item.setData(packagingInfo, config, translator);
		item.setListener(this);

		displayedEntries.add(item);
		Collections.sort(displayedEntries);
		int newIndex = displayedEntries.indexOf(item);

		binding.packagingList.addView(item, newIndex);

		checkIfMandatoryPackagingEntryRestrictionFulfilled();
		return item;
	}

	/**
	 * Clears any earlier highlight first, so only the newest entry stays highlighted, then scrolls
	 * to it.
	 */
	protected void addElementListAndScrollAndHighlight(PackagingInfo packagingInfo) {
		for (PackagingManagementEntryView entryView : displayedEntries)
		{
			entryView.setHighlight(false);
		}
		PackagingManagementEntryView pack = addElementList(packagingInfo);
		pack.setHighlight(true);
		focusOnView(binding.scroll, pack);
	}

	//<editor-fold desc="Listener">

	public void onAddPackagingClick(View v) {
		showSelectPackageTypeDialog();
	}

	@Override
	public void onBackPressed() {
		// Even when backing out, the current list is saved into the tour before finishing with
		// RESULT_CANCELED.
		updatePlace();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onChoice(String title, Object choice, String tag) {
		// A type choice may lead on to the assignment dialog; an assignment choice completes the
		// addition with the type stored in the element.
		if (tag.equals(PACKAGING_TYPE_CHOICE_DIALOG)) {
			PackagingType type = (PackagingType) choice;
			onPackageTypeSelected(type);
		} else if (tag.equals(ASSIGNMENT_CHOICE_DIALOG)) {
			AssignmentChoiseElement assignmentChoiceElement = (AssignmentChoiseElement) choice;
			addNewPackaging(assignmentChoiceElement.selectedType, assignmentChoiceElement.assignmentInfo);
		}
	}

	@Override
	public void onClick(String title, Object choice, String tag) {
	}

	/**
	 * Reverts the counter entry on every displayed entry, then runs the negative button's
	 * configured actions, which affect only imported entries.
	 */
	public void onCounterEntryNegativeClick(View v) {
		for (PackagingManagementEntryView entry : displayedEntries) {
			entry.revertCounterEntry();
		}

		performActionsAfterCounterEntryButtonClick(config.counterEntryButtonConfig.negativeButtonConfig);
	}

	/**
	 * Creates a counter entry on every displayed entry, then applies the positive button's
	 * configured actions.
	 */
	public void onCounterEntryPositiveClick(View v) {
		for (PackagingManagementEntryView entry : displayedEntries) {
			entry.createCounterEntry();
		}

		performActionsAfterCounterEntryButtonClick(config.counterEntryButtonConfig.positiveButtonConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view binding is set as content before super.onCreate runs.
		binding = LayoutPackagingManagementActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		super.onCreate(savedInstanceState);

		// A fresh start reads the caller's extras; a recreation reads the bundle that
		// onSaveInstanceState filled with the updated place.
		if (savedInstanceState == null) {
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(this.getIntent().getExtras());
		} else {
			placeActivityBundle = PlaceActivityBundle.getPlaceActivityBundle(savedInstanceState);
		}

		selectedPlace = getSelectedPlace();

		if (selectedPlace != null) {
			selectedPlace.initWorkflowActions(this, new OnWorkflowInitListener(placeActivityBundle.tour, selectedPlace, this));
		} else {
			LogEx.e("selected Place == null");
			finish();
			return;
		}

		if (getPackagingInfosForSelectedPlace() != null)
			LogEx.v("Place Nr Of Packages " + getPackagingInfosForSelectedPlace().size() + " at Start");
		else
			LogEx.v("Place Nr Of Packages null at Start");

		// Order matters: the translator and config must exist before initListData, because each
		// entry view receives both in setData, and initCounterEntryButtons needs the filled list
		// to find imported entries.
		translator = new LanguageTranslator(this);
		initConfig();
		initListData();
		initCounterEntryButtons();
	}

	@Override
	public void onDataServiceConnected() {
		// we don't achieve this here
	}

	@Override
	public void onDelete(final PackagingInfo packagingInfo, final PackagingManagementEntryView packagingEntryView) {
		// The view and the list entry are removed together to keep indices aligned for later
		// sorted inserts.
		binding.packagingList.removeView(packagingEntryView);
		displayedEntries.remove(packagingEntryView);


		// Only the in-memory place is updated here; the tour is sent for processing at the next
		// updatePlace, e.g. on Done or back.
		updateSelectedPlaceFromGui();
		Snackbar.make(binding.packagingList, R.string.packaging_undo_title, Snackbar.LENGTH_LONG).
				setAction(R.string.undo, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Undo re-inserts the same PackagingInfo at its sorted position and
						// highlights it.
						addElementListAndScrollAndHighlight(packagingInfo);
						initCounterEntryButtons();
					}
				}).show();
		checkIfMandatoryPackagingEntryRestrictionFulfilled();
		initCounterEntryButtons();
	}

	public void onDoneClick(View v) {

		// Finishing is refused while any entry is missing a required state; otherwise the tour is
		// saved and the updated bundle is returned with RESULT_OK.
		if ( !areRequiredPackageManagementStatesDone() ) {
			ObvitixTextDialogFragment.newInstance( getString( R.string.packaging_management_states_missing_title ), getString( R.string.packaging_management_states_missing_desc ), getString( R.string.ok ), null )
					.show( getSupportFragmentManager(), "NoAllRequiredPackagingStatesFilled" );
		} else {
			updatePlace();
			Intent intent = new Intent();
			intent.putExtras(placeActivityBundle.getBundle());

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkIfMandatoryPackagingEntryRestrictionFulfilled();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the GUI into the place first so the saved bundle reflects entries added or
		// deleted since the last save.
		updateSelectedPlaceFromGui();
		outState.putAll(placeActivityBundle.getBundle());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSingleChoiceDialogBackPressed(String tag) {
		// Backing out of the assignment dialog returns the driver to the type selection instead of
		// cancelling the addition.
		if (tag.equals(ASSIGNMENT_CHOICE_DIALOG)) {
			showSelectPackageTypeDialog();
		}
	}

	//</editor-fold>

	private static class AssignmentChoiseElement implements Serializable {
		private PackagingType selectedType;
		private PackagingManagementAssignmentLogic.AssignmentInfo assignmentInfo;

		public AssignmentChoiseElement(PackagingType submittedSelectedType, PackagingManagementAssignmentLogic.AssignmentInfo submittedAssignmentInfo) {
			selectedType = submittedSelectedType;
			assignmentInfo = submittedAssignmentInfo;
		}

		private static final long serialVersionUID = -4714837083030762232L;

	}
}
