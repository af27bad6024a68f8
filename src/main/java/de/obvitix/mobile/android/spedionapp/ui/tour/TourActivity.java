/*
 * Shows the open tours as a list of sections, one per tour, each with its unfinished places, and
 * lets the user open, delete or acknowledge them. Data comes from a bound data service. Incoming
 * process bundles pass through processBundleVistor to four Handlers, which rebuild or drop adapter
 * rows through addTour and deleteTour. Outgoing changes go back through super.process as update,
 * send or delete bundles. An acknowledgement either saves the tour directly or starts a workflow
 * through ActionChooser, and opening a place first runs isPlaceActivationAllowed against every
 * tour currently in the adapter.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AllGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteAllProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NotificationCancelProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMultiplePlaceActivationConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourSortAlgorithm;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementEntryDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.TourViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.TourViewDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.ITextFormat;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.tour.TourSectionHeader;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.tour.TourSectionHeaderList;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.IActionStateService;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenHandler;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.ITourListItemClickListener;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.TourListAdapter;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.TourListItem;
import de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview.TourRouteOverviewMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.tour.TourSortHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own list click listener, action-state service and action-chosen handler, so
 * TourListAdapter and ActionChooser call back into this instance; the action-state overrides here
 * return false or do nothing.
 */
public class TourActivity extends AbstractActionDataServiceClient implements IActionStateService, IOnActionChosenHandler, ITourListItemClickListener {

	/**
	 * Bundle key under which the pending workflow state is parcelled in onSaveInstanceState and
	 * read back in onRestoreInstanceState.
	 */
	private static final String SAVE_TOUR_INSTANCE = "SAVE_TOUR_INSTANCE";
	/**
	 * Id of the managed delete confirmation dialog; onCreateDialog only reaches it when
	 * ActionChooser returns no dialog for the same id.
	 */
	private static final int DIALOG_SECURITY_DELETE_QUESTION = 0;
	/**
	 * Place waiting for delete confirmation; the dialog's yes button reads this field at click
	 * time because a managed dialog is created once and reused, then clears it.
	 */
	private TourPlaceListInfo placeToDelete;
	/**
	 * Row the last context menu was opened for; onContextItemSelected acts on it.
	 */
	private TourPlaceListInfo selectedTourPlaceListInfo;
	private static final long serialVersionUID = -1929157624172339763L;
	/**
	 * Holds only TOUR, so every getDataTypes().get(0) in this class addresses tour records; one
	 * static list shared by all instances, filled by an anonymous ArrayList subclass.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 8910410169605637035L;

		{
			add(DataType.TOUR);
		}
	};
	/**
	 * Optional header definitions; when null, getTourSectionName falls back to the preference
	 * format or the tour number.
	 */
	private TourSectionHeaderList tourSectionHeaderList;
	private TourListAdapter tourListAdapter = null;
	private LayoutTourActivityBinding binding;
	private TourViewDefinitionList tourViewDefinitionList;
	/**
	 * Pending acknowledgement workflow: tour id, state to set and whether to clear update markers.
	 * Set by runWorkflow, read by onActionDefinitionChosen, and kept across recreation through the
	 * saved instance state.
	 */
	private TourActivitySavedInstanceStateForWorkflow tourActivitySavedInstanceStateForWorkflow = null;
	/**
	 * Elapsed-realtime timestamp of the last accepted place click, used for the one-second
	 * debounce in onPlaceClick.
	 */
	private long mLastClickTime = 0;
	private LanguageTranslator languageTranslator;
	private TourMultiplePlaceActivationConfig config;
	/**
	 * Cached sort algorithm; stays null until getTourOrderAlgorithm first reads the preference.
	 */
	private TourSortAlgorithm tourSortAlgorithm = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		binding = LayoutTourActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setNoElementToShowText(R.string.no_tour_available);
		// The view and header definitions are loaded before the list is set up and before any tour
		// is added, since getPlaceOverviewEntries and getTourSectionName read them.
		tourViewDefinitionList = ProcessingDefinitionBuilder.getInstance(this)
				.getTourViewDefintionList();
		tourSectionHeaderList = ProcessingDefinitionBuilder.getInstance(this)
				.getTourSectionHeaderList();

		this.initListForView();

		languageTranslator = new LanguageTranslator(this);

		// IntentSource is only logged, to trace which caller opened this instance; a missing extra
		// logs an empty source.
		String intentSource = "";
		if (getIntent() != null && getIntent().hasExtra("IntentSource"))
			intentSource = getIntent().getStringExtra("IntentSource");
		LogFileWriter.writeLargeLog("Touractivity " + this.hashCode() + " onCreate - started by " + intentSource, "TourStateLog.txt");

		// super.onCreate runs last, after the binding, definitions and adapter exist;
		// onDataServiceConnected and the handlers use tourListAdapter without null checks.
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast requires the menu to be raised with a TourPlaceListInfo as its menu info; any
		// other type throws ClassCastException here.
		this.selectedTourPlaceListInfo = (TourPlaceListInfo) menuInfo;

		MenuInflater inflater = this.getMenuInflater();

		// The menu variant with a delete entry is used only when the TOUR_PLACE_DELETE_ALLOWED
		// preference is true.
		if (isPlaceDeleteAllowed())
			inflater.inflate(R.menu.context_menu_tour_list_activity, menu);
		else {
			inflater.inflate(R.menu.context_menu_tour_list_activity_without_delete, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		// Without a row from onCreateContextMenu nothing happens, yet true is still returned, so
		// every item id counts as handled.
		if (this.selectedTourPlaceListInfo != null) {

			final int itemId = item.getItemId();
			if (itemId == R.id.open_place) {
				onPlaceClick(selectedTourPlaceListInfo);
			} else if (itemId == R.id.delete_place) {
				showDeleteConfirmDialog(selectedTourPlaceListInfo);
			}
		}
		return true;
	}

	protected void initListForView() {
		// The activity is passed twice: as context and as the ITourListItemClickListener that
		// receives place, acknowledgement and map clicks.
		this.tourListAdapter = new TourListAdapter(this, this);

		LinearLayoutManager llm = new LinearLayoutManager(this);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
		binding.recyclerView.addItemDecoration(dividerItemDecoration);
		binding.recyclerView.setLayoutManager(llm);
		binding.recyclerView.setHasFixedSize(true);
		binding.recyclerView.setAdapter(tourListAdapter);

		// Only onChanged is overridden, so the empty-list text follows the adapter only through
		// notifyDataSetChanged; range notifications would not toggle it, which is why each change
		// in this class ends with that call.
		tourListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if (tourListAdapter.hasTours()) {
					setNoElementToShowVisibility(View.GONE);
				} else {
					setNoElementToShowVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onDataServiceConnected() {
		// Each connection to the data service rebuilds the list from storage.
		this.resetListForViewByStorage();
	}

	/**
	 * Applies newState through setStateRecursiveIfBelow when one is given, then saves the whole
	 * tour as an update bundle; a null newState just saves the tour as it is. A null tour is
	 * ignored.
	 */
	private void updateTourState(TourMessage tour, Integer newState) {
		if (tour != null) {
			if (newState != null) {
				tour.setStateRecursiveIfBelow(newState);
			}
			try {
				super.process(new UpdateProcessBundle(getDataTypes().get(0), tour).buildBundle());
			} catch (final IOException e) {
				LogEx.e(e);
			}
		}
	}

	/**
	 * Clears the update markers of the tour and its children when the tour is marked updated,
	 * otherwise only logs. In both cases the tour is saved again, so a call on an unmarked tour
	 * still sends an update.
	 */
	private void clearUpdatedValues(final TourMessage tour) {
		if (tour != null) {
			if (tour.getTourUpdateUtility().isUpdated()) {
				tour.getTourUpdateUtility().clearUpdatedValues();
				tour.getTourUpdateUtility().clearChildsUpdatedValues();
			} else {
				LogEx.e("AcceptTourUpdate - Tour is not updated");
			}
			try {
				super.process(new UpdateProcessBundle(getDataTypes().get(0), tour).buildBundle());
			} catch (final IOException e) {
				LogEx.e("AcceptTourUpdate - Error", e);
			}
		}
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {


		return super.onOptionsItemSelected(item);
	}


	/**
	 * Clears the rows first so a reconnect does not keep stale entries, then asks the data service
	 * for every TOUR record. Any failure, including one while clearing, is only logged.
	 */
	protected void resetListForViewByStorage() {
		try {
			this.tourListAdapter.clear();
			this.tourListAdapter.notifyDataSetChanged();

			super.get(new AllGetBundle(getDataTypes().get(0)).buildBundle());
		}
		catch (final Exception e) {
			LogEx.e("Remote Exception" + e.getMessage() + "\r\n" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the adapter row for this tour. The old row is removed by ID first, so repeated adds
	 * and updates never duplicate a tour, and a finished tour ends up with no row. Input that is
	 * not a TourMessage is ignored.
	 */
	protected void addTour(final IMessage msg) {
		if (msg instanceof TourMessage) {
			final TourMessage newTourMessage = (TourMessage) msg;
			this.deleteTour(newTourMessage.getID());
			if (newTourMessage.isFinished())
				return;

			// Sorts the message's own placeList in place; the place-sort check in
			// isPlaceActivationAllowed walks the list in this order.
			Collections.sort(newTourMessage.placeList);
			final List<TourPlaceListInfo> placeInfos = new ArrayList<>();
			for (final Place place : newTourMessage.placeList) {
				// A place is listed when STATUS is null, or when it is below TourState.FINISHED
				// and isFinished is false. The tour row is still added when no place qualifies,
				// with an empty places list.
				if (place.STATUS == null || (place.STATUS < TourState.FINISHED && !place.isFinished())) {
					final TourPlaceListInfo placeListInfo = new TourPlaceListInfo();
					placeListInfo.placeInfos = getPlaceOverviewEntries(newTourMessage, place);
					placeListInfo.placeID = place.ID;
					placeListInfo.tour = newTourMessage;
					placeListInfo.isUpdated = place.getTourUpdateUtility().isUpdated();
					placeListInfo.icon = place.getIconRessouceId(this);
					placeListInfo.iconBackgroundColor = place.getActivationColor(this);
					// A place is highlighted when the tour marks the key Place_ plus its ID as
					// updated, for example Place_7 for place 7, or when the place itself is marked
					// updated.
					if (newTourMessage.getTourUpdateUtility().isUpdatedKey("Place_" + place.getID()) || place.getTourUpdateUtility().isUpdated()) {
						placeListInfo.highlightingInfo = HighlightingInfo.CreateByColor(this.getContext());
					}

					placeInfos.add(placeListInfo);
				}
			}

			final TourListItem newListItem = new TourListItem();
			newListItem.tourTitle = getTourSectionName(newTourMessage);
			newListItem.tourSortValue = getSectionOrderValue(newTourMessage);
			newListItem.tour = newTourMessage;
			newListItem.places = placeInfos;

			// Acknowledgement buttons come from the processing definition of the tour's workflow.
			// The new-tour ack is attached only while the tour status is below 50, and the update
			// ack only while the tour carries update markers. Without a definition the row gets no
			// ack.
			final TourProcessingDefinition tourProcessingDefinition = ProcessingDefinitionBuilder.getInstance(this).getTourProcessingDefinition(newTourMessage.getWorkflowName());
			if (tourProcessingDefinition != null) {
				if (tourProcessingDefinition.isNewTourAckEnabled() && newTourMessage.status < 50) {
					newListItem.newTourAckDefinition = tourProcessingDefinition.getNewTourAckDefintion();
				}
				if (tourProcessingDefinition.isTourUpdateAckEnabled() && newTourMessage.getTourUpdateUtility().isUpdated()) {
					newListItem.updateTourAckDefinition = tourProcessingDefinition.getUpdateTourAckDefintion();
				}
			}

			this.tourListAdapter.add(newListItem);
			this.tourListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Drops null and empty values, so an attribute without content produces no line.
	 */
	private void addPlaceOverviewEntry(final List<PlaceOverviewEntry> result, final ViewDefinitionEntry entry, String value) {
		if (value != null && value.length() > 0) {
			result.add(new PlaceOverviewEntry(value, entry.isBoldDisplayed, entry.getTextFormat()));
		}
	}

	/**
	 * Builds the text lines of one place row from the view definition that matches this place.
	 * Each entry is read either through the formatter, using the translated attributeName as the
	 * format pattern, or as the raw attribute value via toString. Entries flagged runOnChildren
	 * give one line per order of the place, read with a selector scoped to order, place and tour.
	 * Other entries give one line from the place-and-tour selector, whose translation flag is
	 * reset for each entry.
	 */
	private List<PlaceOverviewEntry> getPlaceOverviewEntries(final TourMessage tour, final Place place) {

		final List<PlaceOverviewEntry> result = new ArrayList<>();
		final ValueByXmlAttributeSelectorWithTranslation baseSelector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(place, tour), languageTranslator);
		for (final ViewDefinitionEntry entry : getTourViewDefinition(place).entriesToShow) {
			baseSelector.setTranslationEnabled(entry.translateValue);

			if (entry.runOnChildren) {
				for (final Order order : place.orderList) {
					String orderContentString = "";
					final ValueByXmlAttributeSelectorWithTranslation orderSelector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(order, place, tour),
							languageTranslator);
					orderSelector.setTranslationEnabled(entry.translateValue);
					if (entry.isFormatted) {
						orderContentString = XmlValueBaseFormater.format(orderSelector, languageTranslator.translate(entry.attributeName), TourActivity.this);
					} else {
						final Object orderObject = orderSelector
								.getValueByXmlAttributeName(entry.attributeName, TourActivity.this);
						if (orderObject != null) {
							orderContentString = orderObject.toString();
						}
					}
					addPlaceOverviewEntry(result, entry, orderContentString);
				}
			} else {
				String entryContentString = "";
				if (entry.isFormatted) {
					entryContentString = XmlValueBaseFormater.format(baseSelector, languageTranslator.translate(entry.attributeName), TourActivity.this);
				} else {
					final Object entryObject = baseSelector.getValueByXmlAttributeName(entry.attributeName, TourActivity.this);
					if (entryObject != null) {
						entryContentString = entryObject.toString();
					}
				}
				addPlaceOverviewEntry(result, entry, entryContentString);
			}
		}

		return result;
	}

	private TourViewDefinition getTourViewDefinition(final Place place) {
		return tourViewDefinitionList.getTourViewDefinition(place, this);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	/**
	 * Targets the stored records only; the adapter is cleared in deleteAllHandeler when a
	 * DeleteAllProcessBundle is visited. Failures are logged at verbose level.
	 */
	protected void deleteAllTours() {
		try {
			super.process(new DeleteAllProcessBundle(getDataTypes().get(0)).buildBundle());
		}
		catch (final Exception e) {
			LogEx.v(e.getMessage() + "\r\n" + e.toString());
		}
	}

	/**
	 * Removes the row from the list only; stored data is left alone.
	 */
	protected void deleteTour(final Long tourInternalId) {
		tourListAdapter.removeByTourID(tourInternalId);
		this.tourListAdapter.notifyDataSetChanged();
	}

	/**
	 * Matches places with Integer.equals, so a null place_id matches none. On success the whole
	 * tour is saved with the new place status, optionally followed by the Unverantwortet action
	 * change.
	 */
	protected void deletePlace(final TourMessage tour, final Integer place_id) {
		try {
			for (final Place place : tour.placeList) {
				if (place.ID.equals(place_id)) {
					final int lastStatePlaceDeleteAllowed = place.getLastStatePlaceDeleteAllowed(this);
					LogEx.v("LastStatePlaceDeleteAllowed =" + lastStatePlaceDeleteAllowed);
					// Deletion only works while STATUS is unset or at or below the place's
					// configured limit. The place is then set to 60 and persisted, not removed.
					// Above the limit, dialog 4586 is shown instead.
					if (place.STATUS == null || place.STATUS <= lastStatePlaceDeleteAllowed) {
						place.STATUS = 60;
						super.process(new UpdateProcessBundle(getDataTypes().get(0), tour).buildBundle());
						this.changeActionToUnverantwortetIfRequired();
						tourListAdapter.notifyDataSetChanged();
					} else {
						if (!isFinishing())
							showDialog(PLACE_DELETE_NOT_POSSIBLE_DIALOG_ID);
					}
				}
			}
		}
		catch (final Exception e) {
			LogEx.e("Exception: ", e);
		}
	}

	/**
	 * Calls the superclass versions of canUserChangeAction and changeAction, so the overrides in
	 * this class, which return false and do nothing, are bypassed. The action is set only when the
	 * TOUR_PLACE_DELETE_TRIGGER_UNVERANTWORTET preference is true.
	 */
	private void changeActionToUnverantwortetIfRequired() {
		if (super.canUserChangeAction()) {
			if (PrefsHelper.loadBooleanPref(this, "TOUR_PLACE_DELETE_TRIGGER_UNVERANTWORTET")) {
				super.changeAction(
						ActionDefinitionBuilder.getInstance(this).getStaticActionDefinition(StaticActionDefinitionTypes.Unverantwortet).getAction(this));
			}
		}
	}

	@Override
	public boolean isActionProcessingEnabled() {
		return false;
	}

	/**
	 * Hands each incoming process bundle to a Handler instead of touching the adapter directly.
	 * Handler's no-argument constructor binds to the Looper of the thread that constructs the
	 * activity, so list changes run there. Bundle types not overridden here go to
	 * AbstractProcessBundleVistor.
	 */
	private final IProcessBundleVisitor processBundleVistor = new AbstractProcessBundleVistor() {

		@Override
		public void visit(final DeleteAllProcessBundle obj) {
			LogEx.v("UI recieved DeleteAllProcessBundle");
			final Message message = new Message();
			message.obj = obj;
			deleteAllHandeler.sendMessage(message);
		}

		@Override
		public void visit(final DeleteProcessBundle obj) {
			LogEx.v("UI recieved DeleteProcessBundle");
			final Message message = new Message();
			message.obj = obj;
			deleteHandler.sendMessage(message);
		}

		@Override
		public void visit(final UpdateProcessBundle obj) {
			LogEx.v("UI recieved UpdateProcessBundle");
			final Message message = new Message();
			message.obj = obj;
			updateHandler.sendMessage(message);
		}

		@Override
		public void visit(final AddProcessBundle obj) {
			final Message message = new Message();
			message.obj = obj;
			addHandler.sendMessage(message);
		}
	};

	/**
	 * Adds or replaces the tour carried by the bundle. Reading the message can throw IOException
	 * or ClassNotFoundException; these are logged and the list stays as it was.
	 */
	private final Handler addHandler = new Handler() {
		@Override
		public void handleMessage(final Message inputMessage) {
			try {
				final AddProcessBundle msg = (AddProcessBundle) inputMessage.obj;
				if (msg != null) {
					TourActivity.this.addTour(msg.getMsg());
				} else {
					LogEx.e("AddBundle ohne Msg!");
				}
			}
			catch (IOException | ClassNotFoundException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();
			}
			super.handleMessage(null);
		}

	};

	/**
	 * Covers both ID changes and content changes. The row under getOldMsgID is removed first, then
	 * addTour removes any row with the new ID and adds the tour again. Counts before and after,
	 * place statuses and the visible tours are written to TourStateLog.txt.
	 */
	private final Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(final Message inputMessage) {
			try {
				final UpdateProcessBundle msg = (UpdateProcessBundle) inputMessage.obj;
				if (msg != null) {

					final IMessage tourMessage = msg.getMsg();
					int tourCountBefore = tourListAdapter.getTourCount();
					boolean hasTourInAdapter = tourListAdapter.hasTour(tourMessage.getID());
					if (msg.getOldMsgID() != null) {
						TourActivity.this.deleteTour(msg.getOldMsgID());
					}
					if(tourMessage instanceof TourMessage) {
						StringBuilder sb = new StringBuilder();
						sb.append("Update of Tour " + tourMessage.getID() + "(NR: " + ((TourMessage) tourMessage).number + ") received in Touractivity " + TourActivity.this.hashCode() + "\n");
						for (Place place : ((TourMessage) tourMessage).placeList) {
							sb.append("P" + place.getID() + " S=" + place.STATUS + "; ");
						}
						TourActivity.this.addTour(tourMessage);
						sb.append("\nTours Count before:" + tourCountBefore + " after:" + tourListAdapter.getTourCount() + " hasTourInAdapter:" + hasTourInAdapter + "\n");
						sb.append("Visible Tours:\n");
						for (TourListItem tour : tourListAdapter.getAllTours()) {
							sb.append("- TourID:" + tour.getTourID() + " Title:" + tour.tourTitle + "\n");
						}
						LogFileWriter.writeLargeLog(sb.toString(), "TourStateLog.txt");
					}
				} else {
					LogEx.e("AddBundle ohne Msg!");
				}
			}
			catch (IOException | ClassNotFoundException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();
			}
			super.handleMessage(null);
		}

	};

	/**
	 * Clears every row whenever a bundle is present, whatever data type it names.
	 */
	private final Handler deleteAllHandeler = new Handler() {
		@Override
		public void handleMessage(final Message inputMessage) {
			final DeleteAllProcessBundle msg = (DeleteAllProcessBundle) inputMessage.obj;
			if (msg != null) {
				TourActivity.this.tourListAdapter.clear();
				TourActivity.this.tourListAdapter.notifyDataSetChanged();
			} else {
				LogEx.e("AddBundle ohne Msg!");
			}
			super.handleMessage(null);
		}

	};

	/**
	 * Removes the row of the carried tour; messages that are not tours are ignored.
	 */
	private final Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(final Message inputMessage) {
			try {
				final DeleteProcessBundle msg = (DeleteProcessBundle) inputMessage.obj;
				if (msg != null) {
					final IMessage tourMessage = msg.getMsg();
					if (tourMessage instanceof TourMessage) {
						TourActivity.this.deleteTour(tourMessage.getID());
					}
				} else {
					LogEx.e("AddBundle ohne Msg!");
				}
			}
			catch (IOException | ClassNotFoundException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();
			}
			super.handleMessage(null);
		}

	};

	/**
	 * Handles only ActionGetBundle results and forwards them to processActionGetBundle; other get
	 * results go to the abstract visitor.
	 */
	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {
		@Override
		public void visit(final ActionGetBundle bundle) {
			TourActivity.this.processActionGetBundle(bundle);
		}
	};

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return this.getBundleVistor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return this.processBundleVistor;
	}

	/**
	 * Maps the flags to a target state. Rejected and confirmed gives 50, rejected and unconfirmed
	 * gives 60, and not rejected gives null, which leaves the state unchanged. With a workflow
	 * name the change waits until the workflow completes. Otherwise update markers are cleared
	 * unless the tour was rejected, and the tour is saved at once.
	 */
	@Override
	public void onTourAckClick(long tourId, TourAcknowledgementEntryDefinition definition, boolean isConfirmed, boolean isRejected) {
		final String workflowName = definition.getWorkflow();
		final TourMessage tour = this.tourListAdapter.getTourByTourID(tourId);
		final Integer tourNewState = isRejected ? (isConfirmed ? 50 : 60) : null;
		if (workflowName != null) {
			runWorkflow(workflowName, tour, tourId, tourNewState, !isRejected);
		} else {
			if (!isRejected) {
				clearUpdatedValues(tour);
			}
			updateTourState(tour, tourNewState);
		}
	}

	@Override
	public void onShowTourOnMapButtonClick(Long tourId) {
		LogEx.v("onShowTourOnMapButtonClick - " + tourId);
		// The route overview gets a bundle that carries only the tour, with no place or order
		// selected.
		final TourMessage tour = this.tourListAdapter.getTourByTourID(tourId);

		final PlaceActivityBundle placeBundle = new PlaceActivityBundle(tour, null, null, null);
		final Intent intent = new Intent(this, TourRouteOverviewMapsV2GoogleActivity.class);
		intent.putExtras(placeBundle.getBundle());
		startActivity(intent);
	}

	/**
	 * An unknown workflow name shows an error dialog and stores no pending state. Otherwise the
	 * pending state is stored before ActionChooser starts, because onActionDefinitionChosen reads
	 * it when the chooser finishes. resetAllChoices clears earlier answers for this workflow
	 * first. checkForUpdate is true when the acknowledgement was not a rejection.
	 */
	private void runWorkflow(final String workflowName, final TourMessage tour, final Long tourId, final Integer tourStateToSetIfOk, boolean checkForUpdate) {
		final WorkflowActionDefinition workflowDefinition = WorkflowBuilder.getInstance(this).getWorkflowActionDefintionByName(workflowName);
		if (workflowDefinition == null) {
			LogEx.e("Workflow Defintion couldn't be loaded : " + workflowName);
			TextDialog.show(this, getString(R.string.error),
					MessageFormatWithQuoteEscaping.format(getStringWithBranding(R.string.workflow_not_found),
							workflowName), getString(R.string.ok));
			return;
		}
		tourActivitySavedInstanceStateForWorkflow = new TourActivitySavedInstanceStateForWorkflow(tourId, tourStateToSetIfOk, checkForUpdate);
		ActionChooser.getInstance(this, this, this).resetAllChoices(workflowDefinition);

		PlaceActivityBundle placeBundle = new PlaceActivityBundle(tour, null, null, null);
		final ActionChooserInfos chooserInfos = ActionChooserInfos.getDefaultActionChooserInfos();
		chooserInfos.placeActivityBundle = placeBundle;

		ActionChooser.getInstance(this, this, this).processActionDefinition(null, workflowDefinition, "1", 0,
																			this, null, chooserInfos, false);
	}

	@Override
	public void onActionChosen(Action action, ActionDefinition actionDefinition) {

	}

	/**
	 * Returns false here, while changeActionToUnverantwortetIfRequired reaches the superclass
	 * version through super.
	 */
	@Override
	public boolean canUserChangeAction() {
		return false;
	}

	@Override
	public void changeAction(final Action newAction) {

	}

	/**
	 * Completes a workflow started by runWorkflow. It builds a WorkflowAction with a new UID, the
	 * chosen definition's input results and the pending tour id, sends it, then clears update
	 * markers when checkForUpdate is set and applies the stored state. A send failure is only
	 * printed, and the local tour update still happens. Without pending state, the call is
	 * reported to CrashHandler.
	 */
	@Override
	public void onActionDefinitionChosen(final ActionDefinition actionDefinition, final Activity placeActivity, final ActionChooserInfos chooserInfos) {
		if (this.tourActivitySavedInstanceStateForWorkflow != null) {
			final WorkflowAction workflowAction = new WorkflowAction();
			workflowAction.generateUIDForMessage();
			workflowAction.setActionDefintion((WorkflowActionDefinition) actionDefinition);
			workflowAction.actionInputResults = actionDefinition.getResults(this);
			workflowAction.tourID = tourActivitySavedInstanceStateForWorkflow.getTourId();
			try {
				this.process(new SendProcessBundle(workflowAction).buildBundle());
			}
			catch (final IOException e) {
				e.printStackTrace();
			}


			TourMessage tour = tourListAdapter.getTourByTourID(workflowAction.tourID);
			if (tourActivitySavedInstanceStateForWorkflow.isCheckForUpdate()) {
				clearUpdatedValues(tour);
			}
			this.updateTourState(tour, tourActivitySavedInstanceStateForWorkflow.getTourStateToSet());
		} else {
			CrashHandler.getInstance().logException(new Exception("No onActionDefinitionChosen found. ActionChooserBug!"));
		}
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_dashboard_tours);
	}

	@Deprecated
	protected String getTourSectionFormat() {
		return PrefsHelper.loadPref(this, "TOUR_SECTION_HEADER_FORMAT");
	}

	/**
	 * Picks the section title in this order: a matching configured section header; else the
	 * TOUR_SECTION_HEADER_FORMAT preference, translated, with literal backslash-n sequences turned
	 * into line breaks and formatted against the tour; else the sec_tour_tour label, a space and
	 * the tour number; else that label with the section order value.
	 */
	private SpannableStringBuilder getTourSectionName(final TourMessage tour) {
		if (this.tourSectionHeaderList != null) {
			final TourSectionHeader header = tourSectionHeaderList.getTourSectionHeader(tour, this);
			if (header != null) {
				return header.getHeader(tour, languageTranslator, this);
			}
		}
		final String tourSectionFormat = getTourSectionFormat();
		if (tourSectionFormat != null && !tourSectionFormat.equals("")) {
			return new SpannableStringBuilder(XmlValueBaseFormater.format(tour, languageTranslator.translate(tourSectionFormat).replace("\\n", "\n"), this));
		} else if (tour.number != null && !tour.number.equals("")) {
			return new SpannableStringBuilder(getString(R.string.sec_tour_tour) + " " + tour.number);
		}
		return new SpannableStringBuilder(getString(R.string.sec_tour_tour) + " " + this.getSectionOrderValue(tour));
	}

	/**
	 * One display line of a place row: its text, whether it is bold, and the text format of its
	 * view definition entry. Because it is a non-static inner class, each instance holds a
	 * reference to this activity.
	 */
	public class PlaceOverviewEntry {
		public String text;
		public boolean isBold;
		public ITextFormat iTextFormat;

		public PlaceOverviewEntry(String text, boolean isBold, ITextFormat iTextFormat) {
			this.text = text;
			this.isBold = isBold;
			this.iTextFormat = iTextFormat;
		}
	}

	/**
	 * Built once through onCreateDialog and not cancelable, so only yes or no closes it. Yes
	 * deletes whatever placeToDelete holds at click time and then clears it. No leaves the field
	 * set, and the next showDeleteConfirmDialog overwrites it.
	 */
	private Dialog showDeleteQuestion() {
		final AlertDialog.Builder builder = new CustomAlertDialogBuilder(this);
		builder.setTitle(getString(R.string.menu_delete_place));
		builder
				.setMessage(getString(R.string.lbl_security_check_delete_place_message))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog, final int id) {
								if (TourActivity.this.placeToDelete != null) {
									deletePlace(TourActivity.this.placeToDelete.tour, TourActivity.this.placeToDelete.placeID);
								}
								TourActivity.this.placeToDelete = null;
								dialog.cancel();
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						});

		return builder.create();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id) {

		// ActionChooser gets first pick of every dialog id, so an id it claims shadows
		// DIALOG_SECURITY_DELETE_QUESTION and the superclass dialogs.
		Dialog result = ActionChooser.getInstance(this, this, this)
				.getDialoge(id);
		if (result != null)
			return result;

		switch (id) {
		case DIALOG_SECURITY_DELETE_QUESTION:
			result = this.showDeleteQuestion();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}

		return result;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// ActionChooser consumes results it recognises; only unclaimed results reach the
		// superclass.
		if (ActionChooser.getInstance(this, this, this).analyseActivityResult(requestCode, resultCode, data)) {
			// alles schon von AnalyseActivieResult erledigt
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The target is stored before showDialog because the reused dialog reads it on click; nothing
	 * is shown while the activity is finishing.
	 */
	private void showDeleteConfirmDialog(final TourPlaceListInfo placeListInfo) {
		this.placeToDelete = placeListInfo;
		if (!isFinishing()) {
			showDialog(DIALOG_SECURITY_DELETE_QUESTION);
		}
	}

	/**
	 * Ignores clicks within 1000 ms of the last accepted one. After an accepted click at 5000 ms,
	 * a click at 5600 gives 600 and is dropped without moving the timestamp, while one at 6100
	 * gives 1100 and passes. The activation check result travels in the bundle, and the place
	 * screen opens even when activation is not allowed.
	 */
	@Override
	public void onPlaceClick(final TourPlaceListInfo tourListItem) {

		// check if user clicks multiple times too fast on an entry
		if (SystemClock.elapsedRealtime() - this.mLastClickTime < 1000) {
			LogEx.e("TourOnPlaceItemClick failed, because clicked too fast");
			return;
		}
		this.mLastClickTime = SystemClock.elapsedRealtime();

		PlaceActivityBundle placeBundle = new PlaceActivityBundle();
		placeBundle.tour = tourListItem.tour;
		placeBundle.selectedPlace = tourListItem.placeID;
		placeBundle.isActivationAllowed = this.isPlaceActivationAllowed(placeBundle.tour, placeBundle.selectedPlace);
		this.startPlaceActivity(placeBundle);
	}

	/**
	 * Starts as allowed and applies up to four checks from the config. Each check may mark the
	 * place as not allowed and pass its reason to setReasonAndLevelIfHigherLevel. Once the warning
	 * level is STRICT the result returns at once; otherwise later checks still run. With no
	 * config, the result is always allowed.
	 */
	private PlaceActivationCheckResult isPlaceActivationAllowed(final TourMessage tour, final Integer placeID) {
		PlaceActivationCheckResult result = new PlaceActivationCheckResult();
		result.setAllowed(true);
		final TourMultiplePlaceActivationConfig config = this.getTourMultiplePlaceActivationConfig();
		if (config != null) {
			// The place check counts places in every listed tour, this one included; the tour
			// check applies only while this tour has no active places.
			boolean requiresMultiplePlaceActivationCheck = config.isMultiplePlaceActivationActive();
			boolean requiresMultipleTourActivationCheck = config.isTourMultipleCheckActivated() && !tour.hasActivePlaces();
			boolean activeTourFound = false;
			if (requiresMultiplePlaceActivationCheck || requiresMultipleTourActivationCheck) {
				for (final TourListItem checkTour : this.tourListAdapter.getAllTours()) {
					final TourMessage checkTourMessage = checkTour.tour;
					// activeTourFound is set only by other tours, compared with equals, that have
					// active places.
					if (!checkTourMessage.equals(tour) && checkTourMessage.hasActivePlaces()) {
						activeTourFound = true;
					}
					if (requiresMultiplePlaceActivationCheck) {
						for (final Place checkPlaces : checkTourMessage.placeList) {
							// Active means STATUS from TourState.ACTIVATED up to but not including
							// TourState.FINISHED.
							if (checkPlaces.STATUS != null && checkPlaces.STATUS >= TourState.ACTIVATED && checkPlaces.STATUS < TourState.FINISHED) {
								// check if multiple places are possible
								result.setAllowed(false);
								result.setReasonAndLevelIfHigherLevel(PlaceActivationCheckResult.NotAllowedReason.ONLY_ONE_PLACE_ALLOWED, config);
								if (result.getWarningLevel() == TourMultiplePlaceActivationConfig.TourSortWarningLevel.STRICT) {
									return result;
								}
							}
						}
					}
				}
			}
			if (requiresMultipleTourActivationCheck && activeTourFound) {
				result.setAllowed(false);
				result.setReasonAndLevelIfHigherLevel(PlaceActivationCheckResult.NotAllowedReason.ONLY_ONE_ACTIVE_TOUR_ALLOWED, config);
				if (result.getWarningLevel() == TourMultiplePlaceActivationConfig.TourSortWarningLevel.STRICT) {
					return result;
				}
			}
			// Every place before the chosen one in placeList must have reached FINISHED, and the
			// loop stops at the chosen place. For places A, B and C with C chosen, an unfinished A
			// or B blocks it. A null placeID skips this check.
			if (config.isPlaceSortCheckActivated() && placeID != null) {
				for (final Place currTourPlace : tour.placeList) {
					if (currTourPlace != null && currTourPlace.ID != null && currTourPlace.ID.equals(placeID)) {
						break;
					} else {
						// it is not the task place and the place was not finished(has been already
						// canceled)
						if (currTourPlace != null && currTourPlace.getState() < TourState.FINISHED) {
							result.setAllowed(false);
							result.setReasonAndLevelIfHigherLevel(PlaceActivationCheckResult.NotAllowedReason.PLACE_SORT, config);
							if (result.getWarningLevel() == TourMultiplePlaceActivationConfig.TourSortWarningLevel.STRICT) {
								return result;
							}
						}
					}
				}
			}
			// Only the adapter's first tour may be activated; any other tour is blocked with
			// TOUR_SORT.
			if (config.isTourSortCheckActivated() && this.tourListAdapter.hasTours()) {
				final TourListItem firstTour = this.tourListAdapter.getFirstTour();
				if (firstTour != null && !firstTour.getTourID().equals(tour.getID())) {
					result.setAllowed(false);
					result.setReasonAndLevelIfHigherLevel(PlaceActivationCheckResult.NotAllowedReason.TOUR_SORT, config);
					if (result.getWarningLevel() == TourMultiplePlaceActivationConfig.TourSortWarningLevel.STRICT) {
						return result;
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds the ActionChooser instance to this activity while it is visible; onStop removes
		// those references again.
		ActionChooser.getInstance(this, this, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActionChooser.removeReferencesToActivity(this);
	}

	private boolean isPlaceDeleteAllowed() {
		return PrefsHelper.loadBooleanPref(this, "TOUR_PLACE_DELETE_ALLOWED");
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		String intentSource = "";
		if (intent != null && intent.hasExtra("IntentSource"))
			intentSource = intent.getStringExtra("IntentSource");
		LogFileWriter.writeLargeLog("Touractivity " + this.hashCode() + " onNewIntent - started by " + intentSource, "TourStateLog.txt");
		super.onNewIntent(intent);
	}

	/**
	 * Incoming tour notifications are cancelled before validation, so they disappear even when the
	 * place cannot be opened. An invalid bundle produces a toast and a TourLog.txt entry instead
	 * of starting PlaceActivity.
	 */
	protected void startPlaceActivity(PlaceActivityBundle placeBundle) {
		this.removeIncomingTourNotification();
		if (placeBundle.isValid()) {
			Intent intent = new Intent().setClass(this, PlaceActivity.class);
			intent.putExtras(placeBundle.getBundle());
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.place_could_not_be_started, Toast.LENGTH_LONG).show();
			LogFileWriter.writeLargeLog(
					"TourActivity: Place konnte nicht geöffnet werden. Tour:" + placeBundle.tour + ", Order:" + placeBundle.selectedOrder + ", Place:" + placeBundle.selectedPlace +
							", Allowed:" + placeBundle.isActivationAllowed, "TourLog.txt");
		}
	}

	/**
	 * Cancels both the incoming-tour and the tour-update notification.
	 */
	private void removeIncomingTourNotification() {
		this.process(new NotificationCancelProcessBundle(R.id.notification_incoming_tour_id).buildBundle());
		this.process(new NotificationCancelProcessBundle(R.id.notification_incoming_tour_update_id).buildBundle());
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so pending tour notifications are cleared whenever
		// the list becomes visible.
		this.removeIncomingTourNotification();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null pending state is saved as null, and onRestoreInstanceState then restores null.
		outState.putParcelable(SAVE_TOUR_INSTANCE, tourActivitySavedInstanceStateForWorkflow);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			tourActivitySavedInstanceStateForWorkflow = savedInstanceState.getParcelable(SAVE_TOUR_INSTANCE);
		}
	}

	/**
	 * Reads the preference once per activity instance and passes ByTourId to valueOf as the
	 * default; later preference changes are seen only by a new instance.
	 */
	private TourSortAlgorithm getTourOrderAlgorithm() {
		if (this.tourSortAlgorithm == null) {
			final TourSortAlgorithm defaultAlgorithm = TourSortAlgorithm.ByTourId;
			this.tourSortAlgorithm =
					TourSortAlgorithm.valueOf(PrefsHelper.loadPref(this, "TOUR_SORT_ALGORITHM"), defaultAlgorithm);
		}
		return this.tourSortAlgorithm;
	}

	/**
	 * Sort key for a tour section, also used as the last fallback in getTourSectionName.
	 */
	protected Long getSectionOrderValue(final TourMessage tour) {
		return TourSortHelper.getSectionOrderValue(tour, this.getTourOrderAlgorithm());
	}

	/**
	 * Looks up the row at menuInfo.position through ListAdapterHelper; any failure, including a
	 * row of another type, gives null and a verbose log.
	 */
	protected Integer getPlaceIDFromContext(final AdapterView.AdapterContextMenuInfo menuInfo) {
		Integer result;
		try {
			final TourPlaceListInfo addressInfo = (TourPlaceListInfo) ListAdapterHelper.getListAdapter(this).getItem(menuInfo.position);
			result = addressInfo.placeID;
		}
		catch (final Exception e) {
			result = null;
			LogEx.v(e.getMessage() + "\r\n" + e.toString());
		}
		return result;
	}

	/**
	 * Same lookup as getPlaceIDFromContext, but returns the row's tour; failures give null and are
	 * logged to the error log and to TourLog.txt.
	 */
	protected TourMessage getTourMessageFromContext(final AdapterView.AdapterContextMenuInfo menuInfo) {
		TourMessage result;
		try {
			final TourPlaceListInfo addressInfo = (TourPlaceListInfo) ListAdapterHelper.getListAdapter(this).getItem(menuInfo.position);
			result = addressInfo.tour;
		}
		catch (final Exception e) {
			result = null;
			LogEx.e("Could not load tour message from context. position: " + menuInfo.position, e);
			LogFileWriter.writeLargeLog("Could not load tour message from context. position: " + menuInfo.position, "TourLog.txt");

		}
		return result;
	}

	/**
	 * Loaded from preferences on first use and then cached for this instance.
	 */
	private TourMultiplePlaceActivationConfig getTourMultiplePlaceActivationConfig() {
		if (this.config == null) {
			this.config = TourMultiplePlaceActivationConfig.loadFromPref(this);
		}
		return this.config;
	}
}
