package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IMessageWithDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparable;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp.TourAdditionalTimestampConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp.TourAdditionalTimestampStateList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.LazyLoadingReflectionCache;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.OrderProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.OrderProcessingDefinitionGroup;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.PlaceProcessingDefintion;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingDefinitionGroup;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingTriggerPoint;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.android.spedionapp.util.reflection.IEasyCompareListener;
import de.obvitix.mobile.android.spedionapp.util.reflection.IReflectionOverwrite;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionResult;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;
import de.obvitix.mobile.navigation.base.destination.DestinationHashTool;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A place (stop) of a tour, mapped from a PLACE element, with its orders as inline ORDER
 * elements. With strict = false, unknown XML content does not fail parsing; attributes without a
 * field arrive through addAnyAttribute and are kept in additionalValues.
 */
@Root(name = "PLACE", strict = false)
public class Place implements Serializable, Comparable<Place>, ITourEntryWithCacheSupport, IAnyAttributes, IEasyComparable<Place>, Cloneable, IEasyCompareListener, IMessageWithDownloadableAttachment, IReflectionOverwrite, INavigationDestinationWithAdress {

	private static final long serialVersionUID = -4630924937208329870L;

	@Attribute(name = "ID")
	public Integer ID;

	@Attribute(name = "NR", required = false)
	public String NR;

	@Attribute(name = "S", required = false)
	public Integer STATUS;

	/**
	 * Type of the place, e.g. loading or unloading; selects the processing definition entry.
	 */
	@Attribute(name = "TYP", required = false)
	private Integer TYPE;

	@Attribute(name = "SORT", required = false)
	private Integer SORTID;

	@Attribute(name = "NAME", required = false)
	public String NAME;

	@Attribute(name = "STR", required = false)
	public String STREET;

	@Attribute(name = "HNR", required = false)
	public String HNR;

	@Attribute(name = "ZIP", required = false)
	public String ZIP;

	@Attribute(name = "CITY", required = false)
	public String CITY;

	@Attribute(name = "NAT", required = false)
	public String NATION;

	/**
	 * Coordinates as sent by the dispatcher. Empty, unparsable or 0 values count as no location.
	 */
	@Attribute(name = "LAT", required = false)
	public String LAT;

	@Attribute(name = "LON", required = false)
	public String LON;

	/**
	 * Planned begin and end of the time window at the place.
	 */
	@Attribute(name = "BEGIN", required = false)
	public Date BEGIN;

	@Attribute(name = "END", required = false)
	public Date END;

	@Attribute(name = "CMT", required = false)
	public String COMMENT;

	@Attribute(name = "RQTRL", required = false)
	public String requestedTrailer;

	@Attribute(name = "Workflow", required = false)
	public String workflowName;

	@Attribute(name = "WorkflowActions", required = false)
	public String workflowActionsWhiteList;

	@ElementList(name = "ORDER", inline = true, required = false)
	public List<Order> orderList = new ArrayList<Order>();

	// Allgemeine Strings ###################
	public HashMap<String, String> additionalValues = new HashMap<String, String>();

	protected AttachmentList attachments;

	private HashMap<String, EasyCompareDiff> updatedValues;

	/**
	 * Not XML: found by the geocoder for places without coordinates and kept with the stored tour.
	 */
	private Double latitudeGeocoded;
	private Double longitudeGeocoded;

	public List<WorkflowAction> workflowActions;

	/**
	 * Packaging (load carrier) entries of this place, kept locally until exported as orders.
	 */
	private List<PackagingInfo> packageInfos;
	public boolean wasPackagingImportRun = false;
	public boolean wasPackagingManagementRunOnce = false;
	/**
	 * Set at import: packaging is only exported once the packaging management was opened.
	 */
	public boolean isPackagingManagementOpenStateRelevant = false;

	@Override
	public void addAnyAttribute(String key, String value) {
		if (additionalValues == null) {
			additionalValues = new HashMap<String, String>();
		}
		additionalValues.put(key, value);
	}

	@Override
	public void addChild(ITourEntry child) {
		if (child instanceof Order) {
			orderList.add((Order) child);
		} else {
			LogEx.e("ChildEntry is no Order; Child is " + child);
		}
	}

	public void addPackageInfo(PackagingInfo packagingInfo) {
		if (packageInfos == null) {
			packageInfos = new ArrayList<PackagingInfo>();
		}
		packageInfos.add(packagingInfo);
	}

	public void clearPackageInfos() {
		if (packageInfos != null) {
			packageInfos.clear();
		}
	}

	/**
	 * Builds a sparse update place that holds ID, status, the orders that differ (each as its own
	 * sparse update order, new orders whole) and every other field whose non-null value in placeNew
	 * differs from this place. Returns null when nothing differs.
	 */
	public Place compare(Place placeNew) {
		boolean diffFound = false;
		try {
			HashMap<String, ReflectionResult> fieldsNew = new HashMap<String, ReflectionResult>();
			ReflectionHelper.getFieldsMap(placeNew, placeNew.getClass(), fieldsNew, false);
			HashMap<String, ReflectionResult> fieldsLocal = new HashMap<String, ReflectionResult>();
			ReflectionHelper.getFieldsMap(this, this.getClass(), fieldsLocal, false);

			Place diff = placeNew.getClass().newInstance();
			diff.ID = placeNew.ID;
			diff.STATUS = placeNew.STATUS;
			diff.orderList = new ArrayList<Order>();

			for (Map.Entry<String, ReflectionResult> entry : fieldsNew.entrySet()) {
				String key = entry.getKey();
				Object newValue = entry.getValue().object;
				if (!fieldsLocal.containsKey(key) || newValue == null || key.equals("attachments") || key.equals("serialVersionUID")) {
					continue;
				}
				if (key.equals("orderList")) {
					for (Order orderNew : placeNew.orderList) {
						Order oldOrder = getOrderByID(orderNew.ID);
						Order orderDiff = oldOrder != null ? oldOrder.compare(orderNew) : orderNew;
						if (orderDiff != null) {
							diff.orderList.add(orderDiff);
							diffFound = true;
						}
					}
				} else if (!newValue.equals(fieldsLocal.get(key).object)) {
					diffFound = true;
					ReflectionHelper.setField(diff.getClass(), diff, key, newValue);
				}
			}
			return diffFound ? diff : null;
		} catch (Exception e) {
			LogEx.e("Exception: ", e);
			return null;
		}
	}

	@Override
	public boolean compareEasy(Place versus, List<EasyCompareDiff> outWhatIsOther) {
		return ReflectionHelper.compareEasy(this, versus, outWhatIsOther);
	}

	/**
	 * Sort first (when both have one), then ID, like the orders.
	 */
	@Override
	public int compareTo(Place another) {
		int sortA = 0;
		if (this.getSort() != null && another.getSort() != null) {
			sortA = this.getSort().compareTo(another.getSort());
		}
		if (sortA == 0) {
			return this.ID.compareTo(another.ID);
		}
		return sortA;
	}

	@Override
	public void deleteIncomingAttachments(Context context, boolean recursive) {
		new TourEntryRecursiveAttachmentWalker().deleteAttachments(context, this, recursive);
	}

	/**
	 * Equal IDs make equal places, so a clone equals its original.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Place) {
			return Objects.equals(ID, ((Place) obj).ID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return ID != null ? ID.hashCode() : 0;
	}

	/**
	 * Color of the state icon in the tour list: active places (70 up to 100) are highlighted.
	 */
	public int getActivationColor(Context context) {
		if (STATUS != null && STATUS >= TourState.ACTIVATED && STATUS < TourState.FINISHED) {
			return ContextCompat.getColor(context, R.color.obvitix_green);
		}
		return ContextCompat.getColor(context, R.color.obvitix_grey_dark);
	}

	@Override
	public AttachmentList getAllAttachments() {
		AttachmentList retvalue = new AttachmentList();
		if (attachments != null) {
			retvalue.addAll(attachments.attachments);
		}
		for (Order order : orderList) {
			AttachmentList orderAttachments = order.getAllAttachments();
			if (orderAttachments != null) {
				retvalue.addAll(orderAttachments.attachments);
			}
		}
		return retvalue;
	}

	/**
	 * All fields of this place by field name; XML attributes carry their attribute name.
	 */
	@Override
	public HashMap<String, ReflectionResult> getAllValuesWithFieldNameKey() {
		HashMap<String, ReflectionResult> retValue = new HashMap<String, ReflectionResult>();
		ReflectionHelper.getFieldsMap(this, Place.class, retValue, false);
		return retValue;
	}

	@Override
	public HashMap<String, ReflectionResult> getAllValuesWithXmlAttributeNameKey() {
		HashMap<String, ReflectionResult> retValue = new HashMap<String, ReflectionResult>();
		for (ReflectionResult result : getAllValuesWithFieldNameKey().values()) {
			if (result.xmlAttributeName != null) {
				retValue.put(result.xmlAttributeName, result);
			}
		}
		return retValue;
	}

	@Override
	public HashMap<String, String> getAnyAttributes() {
		return additionalValues;
	}

	public Date getBegin() {
		return BEGIN;
	}

	@Override
	public ITourEntry getChildById(int id) {
		return getOrderByID(id);
	}

	@Override
	public List<? extends ITourEntry> getChilds() {
		return orderList;
	}

	@Override
	public String getCity() {
		return CITY;
	}

	/**
	 * The copy has its own order list with cloned orders and its own additional values.
	 */
	public Place getClone() {
		try {
			Place clone = (Place) this.clone();
			clone.additionalValues = additionalValues != null ? new HashMap<String, String>(additionalValues) : null;
			ArrayList<Order> orders = new ArrayList<Order>();
			if (orderList != null) {
				for (Order order : orderList) {
					orders.add(order.getClone());
				}
			}
			clone.orderList = orders;
			return clone;
		} catch (CloneNotSupportedException e) {
			LogEx.e(e);
		}
		return null;
	}

	@Override
	public String getDestinationDescription() {
		return NAME;
	}

	public Date getEnd() {
		return END;
	}

	@Override
	public String getHouseNr() {
		return HNR;
	}

	public int getIconRessouceId(Context context) {
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (entry != null && entry.typeIconName != null) {
			int id = context.getResources().getIdentifier(entry.typeIconName, "drawable", context.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return R.drawable.ic_help;
	}

	@Override
	public Long getID() {
		return ID != null ? Long.valueOf(ID) : null;
	}

	@Override
	@Element(name = "Attachments", required = false)
	public AttachmentList getIncomingAttachments() {
		return attachments;
	}

	/**
	 * Sort number shown to the driver; the ID when no sort (or 0) is set.
	 */
	public int getIndex() {
		if (getSort() != null && getSort() != 0) {
			return getSort();
		}
		return ID;
	}

	/**
	 * Last state in which the place may still be deleted: the highest state of its processing
	 * definition flagged isPlaceDeleteAllowed, or 0 when no state allows it.
	 */
	public int getLastStatePlaceDeleteAllowed(ContextWrapper context) {
		int last = 0;
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (entry != null && entry.states != null) {
			for (ProcessingState state : entry.states) {
				if (state.isPlaceDeleteAllowed && state.id > last) {
					last = state.id;
				}
			}
		}
		return last;
	}

	/**
	 * Highest state of the processing definition in which orders may still be changed; the first
	 * state when none allows it, null without states.
	 */
	public ProcessingState getLastStateOrderChangeAllowed(ContextWrapper context) {
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (entry == null || entry.states == null || entry.states.isEmpty()) {
			return null;
		}
		ProcessingState result = null;
		for (ProcessingState state : entry.states) {
			if (state.isOrderChangeAllowed && (result == null || state.id > result.id)) {
				result = state;
			}
		}
		return result != null ? result : entry.states.get(0);
	}

	/**
	 * The dispatcher's coordinates, or null when the place has none.
	 */
	public LatLng getLatLng() {
		if (hasLocation()) {
			return new LatLng(getLatitude(), getLongitude());
		}
		return null;
	}

	@Override
	public Double getLatitude() {
		return parseCoordinate(LAT);
	}

	public Double getLatitudeGeocoded() {
		return latitudeGeocoded;
	}

	/**
	 * The dispatcher's coordinates as a location, or null when the place has none.
	 */
	public SerializableLocation getLocation() {
		if (hasLocation()) {
			return new SerializableLocation(getLatitude(), getLongitude());
		}
		return null;
	}

	@Override
	public Double getLongitude() {
		return parseCoordinate(LON);
	}

	public Double getLongitudeGeocoded() {
		return longitudeGeocoded;
	}

	/**
	 * Packaging entry of the same type and assignment, or null.
	 */
	public PackagingInfo getMatchingPackagingInfo(PackagingInfo packagingInfo) {
		if (packageInfos != null && packagingInfo != null) {
			for (PackagingInfo info : packageInfos) {
				if (Objects.equals(info.type, packagingInfo.type) && Objects.equals(info.assignment, packagingInfo.assignment)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Highest order ID of the place, 0 without orders.
	 */
	public int getMaxOrderId() {
		int max = 0;
		for (Order order : orderList) {
			if (order.ID != null && order.ID > max) {
				max = order.ID;
			}
		}
		return max;
	}

	@Override
	public String getMD5() {
		return DestinationHashTool.getMD5(this);
	}

	@Override
	public String getMD5WithoutLatLong() {
		return DestinationHashTool.getMD5WithoutLatLong(this);
	}

	@Override
	public String getNation() {
		return NATION;
	}

	/**
	 * Nation, ZIP and city as "D-12345 City"; missing parts are left out with their separator.
	 */
	public String getNationZipAndCity() {
		StringBuilder sb = new StringBuilder();
		if (NATION != null && NATION.length() > 0) {
			sb.append(NATION);
		}
		if (ZIP != null && ZIP.length() > 0) {
			sb.append(sb.length() > 0 ? "-" : "").append(ZIP);
		}
		if (CITY != null) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(CITY);
		}
		return sb.toString();
	}

	/**
	 * The state the place moves to next: the first state of its processing definition above the
	 * current one, null when there is none.
	 */
	public ProcessingState getNextProcessingState(Context context) {
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (entry != null && entry.states != null) {
			int current = STATUS != null ? STATUS : 0;
			ProcessingState next = null;
			for (ProcessingState state : entry.states) {
				if (state.id > current && (next == null || state.id < next.id)) {
					next = state;
				}
			}
			return next;
		}
		return null;
	}

	/**
	 * ID of the next processing state; the current state when the place has no further state.
	 */
	public int getNextState(Context context) {
		ProcessingState next = getNextProcessingState(context);
		if (next != null) {
			return next.id;
		}
		return STATUS != null ? STATUS : 0;
	}

	/**
	 * Location of the place: its own coordinates, else the geocoded ones, else null.
	 */
	public SerializableLocation getNormalOrGeocodedLocation() {
		if (hasLocation()) {
			return getLocation();
		}
		if (hasGeocodedLocation()) {
			return new SerializableLocation(latitudeGeocoded, longitudeGeocoded);
		}
		return null;
	}

	public Order getOrderByID(Integer id) {
		for (Order order : orderList) {
			if (order.ID != null && order.ID.equals(id)) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Order processing group named by the place's processing definition entry, or null.
	 */
	public OrderProcessingDefinitionGroup getOrderProcessingDefinition(Context context) {
		OrderProcessingDefinition definition = ProcessingDefinitionBuilder.getInstance(context).getOrderProcessingDefinition();
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (definition == null || entry == null || entry.orderProcessingDefinitionGroupName == null) {
			return null;
		}
		return definition.getGroupByName(entry.orderProcessingDefinitionGroupName);
	}

	/**
	 * With forExport, null is returned while the entries must not be exported yet (the packaging
	 * management has to be opened first).
	 */
	public List<PackagingInfo> getPackageInfos(boolean forExport) {
		if (forExport && isPackagingManagementOpenStateRelevant && !wasPackagingManagementRunOnce) {
			return null;
		}
		if (packageInfos == null) {
			packageInfos = new ArrayList<PackagingInfo>();
		}
		return packageInfos;
	}

	public PlaceProcessingDefintion getPlaceProcessingDefintion(Context context) {
		return ProcessingDefinitionBuilder.getInstance(context).getPlaceProcessingDefintion();
	}

	private ProcessingDefinitionEntry getProcessingDefinitionEntry(Context context) {
		PlaceProcessingDefintion definition = getPlaceProcessingDefintion(context);
		if (definition == null) {
			return null;
		}
		return definition.getEntryByType(getTypeOfPlace(), workflowName);
	}

	public Integer getSort() {
		return SORTID;
	}

	@Override
	public Integer getState() {
		return STATUS;
	}

	/**
	 * Marker color for the state: done green, active orange, deleted or cancelled red, else gray.
	 */
	public int getStateColor(ContextWrapper context) {
		int color;
		int state = STATUS != null ? STATUS : 0;
		if (state == TourState.REJECTED || state >= TourState.STORNO_RECEIVED) {
			color = R.color.obvitix_red;
		} else if (state >= TourState.FINISHED) {
			color = R.color.obvitix_green;
		} else if (state >= TourState.ACTIVATED) {
			color = R.color.obvitix_orange;
		} else {
			color = R.color.gray;
		}
		return ContextCompat.getColor(context, color);
	}

	@Override
	public void getStatesRecursive(Collection<Integer> collection) {
		collection.add(getState());
		for (Order order : orderList) {
			order.getStatesRecursive(collection);
		}
	}

	@Override
	public String getStreet() {
		return STREET;
	}

	@Override
	public TourUpdateUtility getTourUpdateUtility() {
		return new TourUpdateUtility(this);
	}

	/**
	 * Type of the place; -1 (the unknown type) when none is set.
	 */
	public int getTypeOfPlace() {
		return TYPE != null ? TYPE : -1;
	}

	/**
	 * Label of the place type from the processing definition.
	 */
	public String getTypeString(Context context) {
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (entry != null) {
			return entry.typeLabel;
		}
		return context.getString(R.string.boolean_unkown);
	}

	@Override
	public HashMap<String, EasyCompareDiff> getUpdatedValues() {
		return updatedValues;
	}

	@Override
	public Object getValueByXmlAttributeName(String name, Context context) {
		return getValueByXmlAttributeName(name, context, null);
	}

	@Override
	public Object getValueByXmlAttributeName(String name, Context context, LazyLoadingReflectionCache lazyFieldCache) {
		// TYPNAME and INCOMING_ATTACHMENTS are computed values with no field behind them.
		if (name.equals("TYPNAME")) {
			return new LanguageTranslator(context).translate(getTypeString(context));
		}
		if (name.equals("INCOMING_ATTACHMENTS")) {
			return getIncomingAttachments();
		}
		return ReflectionHelper.getValueByXmlAttributeNameWithAdditionalData(name, this, additionalValues, lazyFieldCache, false);
	}

	/**
	 * Street with house number, then nation, ZIP and city, e.g. "Main 5, D-12345 Town".
	 */
	public String getWholeAddressString() {
		StringBuilder sb = new StringBuilder();
		if (STREET != null && STREET.length() > 0) {
			sb.append(STREET);
			if (HNR != null && HNR.length() > 0) {
				sb.append(" ").append(HNR);
			}
		}
		String nationZipAndCity = getNationZipAndCity();
		if (nationZipAndCity.length() > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(nationZipAndCity);
		}
		return sb.toString();
	}

	public Workflow getWorkflow(ContextWrapper context) {
		if (getWorkflowName(context) != null) {
			return WorkflowBuilder.getInstance(context).getPlaceWorkflowByName(getWorkflowName(context));
		}
		return null;
	}

	public String getWorkflowName(ContextWrapper context) {
		// An empty name is treated like no workflow.
		if (workflowName != null && workflowName.length() > 0) {
			return workflowName;
		}
		return null;
	}

	@Override
	public String getZIP() {
		return ZIP;
	}

	public boolean hasGeocodedLocation() {
		return latitudeGeocoded != null && longitudeGeocoded != null;
	}

	/**
	 * True when LAT and LON both hold a number other than 0.
	 */
	public boolean hasLocation() {
		Double lat = getLatitude();
		Double lon = getLongitude();
		return lat != null && lon != null && (lat != 0.0 || lon != 0.0);
	}

	public boolean hasNormalOrGeocodedLocation() {
		return hasLocation() || hasGeocodedLocation();
	}

	public boolean hasOrders() {
		return orderList != null && orderList.size() > 0;
	}

	@Override
	public void initAttachmentDownloads(ContextWrapper context, IAttachmentDownloadInitiator attachmentDownloader, boolean recursive) {
		new TourEntryRecursiveAttachmentWalker().initAttachmentDownloads(context, attachmentDownloader, this, recursive);
	}

	/**
	 * Builds the workflow actions of the place's workflow, keeping those already present. Without
	 * a workflow the actions are cleared. Returns the number of actions.
	 */
	public int initWorkflowActions(ContextWrapper context, Workflow.IOnWorkflowInitListener listener) {
		Workflow workflow = getWorkflow(context);
		if (workflow != null) {
			workflowActions = workflow.getWorkflowActions(workflowActions, WorkflowBuilder.getInstance(context), ID != null ? ID : 0, workflowActionsWhiteList, listener);
		} else {
			workflowActions = null;
		}
		return workflowActions != null ? workflowActions.size() : 0;
	}

	/**
	 * Deleted (60), finished (100) and cancelled places count as finished.
	 */
	@Override
	public boolean isFinished() {
		return TourState.isFinished(STATUS);
	}

	public boolean isNotCompleted() {
		return !isFinished();
	}

	@Override
	public boolean removeFinishedTourEntrysRecursive(ContextWrapper context) {
		List<Order> toDelete = new ArrayList<Order>();
		for (Order order : orderList) {
			if (order.getStatus() != null && order.isFinished()) {
				toDelete.add(order);
				order.deleteIncomingAttachments(context, true);
			}
		}
		orderList.removeAll(toDelete);
		return toDelete.size() > 0;
	}

	/**
	 * Runs the automatic place processing group named by the place's processing definition entry
	 * on the other places of the tour.
	 */
	public void runAutomaticPlaceProcessingOnEditedPlace(TourMessage tour, AutomaticPlaceProcessingTriggerPoint trigger, ContextWrapper context) {
		AutomaticPlaceProcessingDefinition definition = ProcessingDefinitionBuilder.getInstance(context).getAutomaticPlaceProcessingDefinition();
		ProcessingDefinitionEntry entry = getProcessingDefinitionEntry(context);
		if (definition == null || entry == null || entry.automaticPlaceProcessingDefinitionGroupName == null) {
			return;
		}
		AutomaticPlaceProcessingDefinitionGroup group = definition.getGroupByName(entry.automaticPlaceProcessingDefinitionGroupName);
		if (group != null) {
			LogEx.v("AutomaticPlaceProcessing " + group.getName() + " on place " + ID + " trigger " + trigger);
			group.run(this, tour, context, trigger);
		}
	}

	@Override
	@Element(name = "Attachments", required = false)
	public void setIncomingAttachments(AttachmentList attachments) {
		this.attachments = attachments;
	}

	public void setLatLng(LatLng latLng) {
		if (latLng != null) {
			LAT = String.valueOf(latLng.latitude);
			LON = String.valueOf(latLng.longitude);
		}
	}

	public void setLatitudeGeocoded(double latitudeGeocoded) {
		this.latitudeGeocoded = latitudeGeocoded;
	}

	@Override
	public void setLocalDiffs(List<EasyCompareDiff> diffList) {
		new TourUpdateUtility(this).setLocalDiffs(diffList);
	}

	public void setLongitudeGeocoded(double longitudeGeocoded) {
		this.longitudeGeocoded = longitudeGeocoded;
	}

	/**
	 * When the timestamp config requires it for this state, the current UTC time is stored first
	 * under "PlaceStatus<state>TimeStamp", e.g. "PlaceStatus80TimeStamp".
	 */
	@Override
	public void setState(Integer state) {
		TourAdditionalTimestampConfig config = ProcessingDefinitionBuilder.getInstance(ObvitixApplication.getAppContext()).getTourAdditionalTimestampConfig();
		if (config != null && state != null) {
			TourAdditionalTimestampStateList stateList = config.placeStatesWhereTimestampIsRequired;
			if (stateList != null && stateList.isAdditionalTimestampRequired(state)) {
				addAnyAttribute("PlaceStatus" + state + "TimeStamp", DateUtilities.toUTCZString(DateUtilities.getActDateTime()));
			}
		}
		this.STATUS = state;
	}

	@Override
	public void setStateRecursive(Integer state) {
		setState(state);
		for (Order order : orderList) {
			order.setStateRecursive(state);
		}
	}

	/**
	 * Only ever raises states, on the place and on its orders.
	 */
	@Override
	public void setStateRecursiveIfBelow(Integer state) {
		if (STATUS == null || STATUS < state) {
			setState(state);
		}
		for (Order order : orderList) {
			order.setStateRecursiveIfBelow(state);
		}
	}

	@Override
	public void setUpdatedValues(HashMap<String, EasyCompareDiff> updatedValues) {
		this.updatedValues = updatedValues;
	}

	@Override
	public void setValue(String fieldName, Object toSet) throws NoSuchFieldException {
		ReflectionHelper.setField(this.getClass(), this, fieldName, toSet);
	}

	/**
	 * "S" sets the state; names of XML attributes set their field; anything else is kept in
	 * additionalValues, where null removes the entry.
	 */
	public void setValueByXmlAttributeName(String xmlAttributeName, Object toSet) {
		try {
			if (xmlAttributeName.equals("S")) {
				if (toSet != null) {
					setState(Integer.parseInt(toSet.toString()));
				}
				return;
			}
			if (ReflectionHelper.setValueByXmlAttributeName(this, xmlAttributeName, toSet)) {
				return;
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		if (toSet != null) {
			addAnyAttribute(xmlAttributeName, toSet.toString());
		} else if (additionalValues != null) {
			additionalValues.remove(xmlAttributeName);
		}
	}

	@Override
	public String toString() {
		return (NAME != null ? NAME + "\n" : "") + getWholeAddressString();
	}

	/**
	 * Copies every field of the given place except identity, state, orders and the local
	 * packaging and workflow data.
	 */
	@Override
	public void updateValues(ITourEntry source) {
		if (!(source instanceof Place)) {
			LogEx.e("Place kann nur duch einen anderen Place aktualisiert werden!");
			return;
		}
		HashMap map = new HashMap<>();
		ReflectionHelper.getFieldsMap(source, source.getClass(), map, false);
		LogEx.v("FieldsToUpdate: " + map.keySet());
		map.remove("ID");
		map.remove("STATUS");
		map.remove("orderList");
		map.remove("serialVersionUID");
		map.remove("updatedValues");
		map.remove("workflowActions");
		map.remove("packageInfos");
		map.remove("wasPackagingImportRun");
		map.remove("wasPackagingManagementRunOnce");
		map.remove("isPackagingManagementOpenStateRelevant");
		TourEntryUpdater.updateValues(this, source, map);
	}

	private static Double parseCoordinate(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			return Double.parseDouble(value.trim().replace(",", "."));
		} catch (NumberFormatException e) {
			LogEx.e(e);
			return null;
		}
	}
}
