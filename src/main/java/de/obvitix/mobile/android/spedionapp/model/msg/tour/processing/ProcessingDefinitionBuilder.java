/*
 * Loads the tour, place and order processing, view, signature, edit and timestamp definitions from
 * app preferences into one object, which callers mostly reach through a lazily created shared
 * instance. Most definitions are stored as XML strings and turned into objects either by
 * PrefsHelper.loadXmlPref or by the static loaders here, which read the raw string and then run
 * the Simple XML serializer. When their list key yields null, the tour view and tour processing
 * lists fall back to a single-definition key wrapped in a list. Callers then read the cached
 * fields through getters, and reload refreshes them in place.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp.TourAdditionalTimestampConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderEditDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.OrderProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderViewDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.PlaceViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.PlaceViewDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.TourViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.TourViewDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.tour.TourSectionHeaderList;
import de.obvitix.mobile.android.spedionapp.model.signature.PlaceSignatureDefintion;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

public class ProcessingDefinitionBuilder {

	/**
	 * Shared instance, created on the first getInstance call; nothing in this class resets it.
	 */
	private static ProcessingDefinitionBuilder instance = null;

	private AutomaticPlaceProcessingDefinition automaticPlaceProcessingDefinition;
	private OrderEditDefinition orderEditDefinition;
	private OrderProcessingDefinition orderProcessingDefinition;
	private OrderViewDefinitionList orderViewDefinition;
	private PlaceProcessingDefintion placeProcessingDefintion;
	private PlaceSignatureDefintion placeSignatureDefintion;
	private PlaceViewDefinitionList placeViewDefintion;
	private TourProcessingDefinitionList tourProcessingDefinitionList;
	private TourAdditionalTimestampConfig tourAdditionalTimestampConfig;
	private TourViewDefinitionList tourViewDefinitionList;
	private TourSectionHeaderList tourSectionHeaderList;

	/**
	 * Exceptions from build are logged rather than thrown, so construction yields an object whose
	 * fields may be null. The constructor is public, so instances besides the shared one can also
	 * be made.
	 */
	public ProcessingDefinitionBuilder(Context context) {
		try {
			build(context);
		} catch (Exception e) {
			LogEx.e("ActionDefinitionBuilder Exception:", e);
		}
	}

	/**
	 * Fields are assigned in a fixed order and are not cleared first. If an exception aborts the
	 * sequence, the failing step and every step after it keep their earlier values: null on the
	 * first build, or the previous load's values on reload.
	 */
	private void build(Context context) {

		// Each loader returns null for a missing, empty or unreadable pref, so one such pref
		// leaves only its own field null and the steps after it still run.
		try {
			this.placeProcessingDefintion = PrefsHelper.loadXmlPref(context, "PLACE_PROCESSING_DEFINITION", PlaceProcessingDefintion.class);
			this.orderViewDefinition = PrefsHelper.loadXmlPref(context, "ORDER_VIEW_DEFINITION", OrderViewDefinitionList.class);
			this.placeViewDefintion = PrefsHelper.loadXmlPref(context, "PLACE_VIEW_DEFINITION", PlaceViewDefinitionList.class);
			this.placeSignatureDefintion = PrefsHelper.loadXmlPref(context, "PLACE_SIGNATURE_DEFINITION", PlaceSignatureDefintion.class);
			
			tourViewDefinitionList = PrefsHelper.loadXmlPref(context, "TOUR_VIEW_DEFINITION_LIST", TourViewDefinitionList.class);
			
			if (tourViewDefinitionList == null) {
				// fall back to the single definition key
				TourViewDefinition tourViewDefinition = PrefsHelper.loadXmlPref(context, "TOUR_VIEW_DEFINITION",
						TourViewDefinition.class);
				// The wrapper is created even when the single definition is also null. Once this
				// step completes, tourViewDefinitionList is therefore non-null, which
				// getAllViewDefinitionEntries needs because it dereferences it without a check.
				tourViewDefinitionList = new TourViewDefinitionList(tourViewDefinition);
			}
			
			tourSectionHeaderList = TourSectionHeaderList.loadFromPrefs(context);
			
			tourProcessingDefinitionList = PrefsHelper.loadXmlPref(context, "TOUR_PROCESSING_DEFINITION_LIST", TourProcessingDefinitionList.class);

			if (tourProcessingDefinitionList == null) {
				// fall back to the single definition key
				TourProcessingDefinition tourProcessingDefinition = PrefsHelper.loadXmlPref(context, "TOUR_PROCESSING_DEFINITION", TourProcessingDefinition.class);
				// Unlike the tour view fallback, nothing is wrapped when the single key also
				// yields null, so tourProcessingDefinitionList can stay null;
				// getTourProcessingDefinition checks for that.
				if (tourProcessingDefinition != null) {
					tourProcessingDefinitionList = new TourProcessingDefinitionList();
					// The inner list must be assigned before adding. The wrapper then holds
					// exactly one definition, and its onWorkflow decides whether it matches a
					// workflow or serves as the default.
					tourProcessingDefinitionList.tourProcessingDefinitionList = new ArrayList<>();
					tourProcessingDefinitionList.tourProcessingDefinitionList.add(tourProcessingDefinition);
				}
			}
			// The order and automatic-place loaders are public static, so other code can read a
			// fresh copy straight from prefs without this cache.
			this.orderEditDefinition = loadOrderEditDefintion(context);
			this.orderProcessingDefinition = loadOrderProcessingDefinition(context);
			this.automaticPlaceProcessingDefinition = loadAutomaticPlaceProcessingDefinition(context);
			this.tourAdditionalTimestampConfig = PrefsHelper.loadXmlPref(context,"TOUR_ADDITIONAL_TIMESTAMP_CONFIG", TourAdditionalTimestampConfig.class);
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context is used
	 * only on that first call and is ignored afterwards.
	 */
	public static synchronized ProcessingDefinitionBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new ProcessingDefinitionBuilder(context);
		}
		return instance;
	}

	/**
	 * Deserializes only a non-null, non-empty pref string. A null or empty value, or any exception
	 * while reading or parsing (which is logged), gives null.
	 */
	public static AutomaticPlaceProcessingDefinition loadAutomaticPlaceProcessingDefinition(Context context) {
		try {
			String automaticPlaceProcessingDefinition = PrefsHelper.loadPref(context, "AUTOMATIC_PLACE_PROCESSING_DEFINITION");
			if (automaticPlaceProcessingDefinition != null && !automaticPlaceProcessingDefinition.equals("")) {
				return SimpleXMLSerializer.deserializeFromString(AutomaticPlaceProcessingDefinition.class, automaticPlaceProcessingDefinition);
			}
		} catch (Exception ex) {
			LogEx.e(ex);
		}
		return null;
	}

	/**
	 * Returns null for a missing or empty pref, or when parsing fails.
	 */
	private static OrderEditDefinition loadOrderEditDefintion(Context context) {
		return PrefsHelper.loadXmlPref(context, "ORDER_EDIT_DEFINITION", OrderEditDefinition.class);
	}

	/**
	 * Same pattern as loadAutomaticPlaceProcessingDefinition, applied to the order processing
	 * pref.
	 */
	public static OrderProcessingDefinition loadOrderProcessingDefinition(Context context) {
		try {
			String orderProcessingDefinition = PrefsHelper.loadPref(context, "ORDER_PROCESSING_DEFINITION");
			if (orderProcessingDefinition != null && !orderProcessingDefinition.equals("")) {
				return SimpleXMLSerializer.deserializeFromString(OrderProcessingDefinition.class, orderProcessingDefinition);
			}
		} catch (Exception ex) {
			LogEx.e(ex);
		}
		return null;
	}

	/**
	 * Concatenates the entries to show from all order view, place view and tour view definitions,
	 * in that order, and keeps duplicates. The order and place view lists are dereferenced without
	 * a null check, so both must have loaded; only tour definitions with null entriesToShow are
	 * skipped.
	 */
	public List<ViewDefinitionEntry> getAllViewDefinitionEntries() {
		List<ViewDefinitionEntry> list = new ArrayList<>();

		for (OrderViewDefinition viewDefinition : orderViewDefinition.getOrderViewDefinitionList()) {
			list.addAll(viewDefinition.entrysToShow);
		}

		for(PlaceViewDefinition viewDefinition : placeViewDefintion.getPlaceViewDefinitions()) {
			list.addAll(viewDefinition.entrysToShow);
		}

		for(TourViewDefinition viewDefinition : tourViewDefinitionList.tourViewDefinitionList) {
			if(viewDefinition.entriesToShow != null) {
				list.addAll(viewDefinition.entriesToShow);
			}
		}

		return(list);
	}

	public AutomaticPlaceProcessingDefinition getAutomaticPlaceProcessingDefinition() {
		return automaticPlaceProcessingDefinition;
	}

	public OrderEditDefinition getOrderEditDefinition() {
		return orderEditDefinition;
	}

	public OrderProcessingDefinition getOrderProcessingDefinition() {
		return orderProcessingDefinition;
	}

	public OrderViewDefinitionList getOrderViewDefinition() {
		return orderViewDefinition;
	}

	public PlaceProcessingDefintion getPlaceProcessingDefintion() {
		return placeProcessingDefintion;
	}

	public PlaceSignatureDefintion getPlaceSignatureDefintion() {
		return placeSignatureDefintion;
	}

	public PlaceViewDefinitionList getPlaceViewDefintion() {
		return placeViewDefintion;
	}
	
	public TourAdditionalTimestampConfig getTourAdditionalTimestampConfig() {
		return tourAdditionalTimestampConfig;
	}
	
	/**
	 * Returns null when neither a tour processing list nor a single definition was loaded;
	 * otherwise the list picks by workflow.
	 */
	public TourProcessingDefinition getTourProcessingDefinition(String onWorkflow) {
		if(tourProcessingDefinitionList != null) {
			return tourProcessingDefinitionList.getTourProcessingDefinition(onWorkflow);
		}
		return(null);
	}
	
	public TourProcessingDefinitionList getTourProcessingDefinitionList() {
		return tourProcessingDefinitionList;
	}

	public TourSectionHeaderList getTourSectionHeaderList() {
		return tourSectionHeaderList;
	}

	public TourViewDefinitionList getTourViewDefintionList() {
		return tourViewDefinitionList;
	}


	/**
	 * Reruns build on this same object, so every caller holding the shared instance sees the
	 * refreshed definitions and getInstance never has to create a new one.
	 */
	public void reload(ContextWrapper context) {
		try {
			build(context);
		} catch (Exception e) {
			LogEx.e("ActionDefinitionBuilder Exception:", e);
		}

	}

}
