/*
 * Models a tour as an XML-mapped message whose child entries are its places, each of which carries
 * orders. Simple XML annotations bind the TOUR element's attributes and its inline PLACE list,
 * while attributes without a mapped field collect in additionalValues. Recursive operations such
 * as setting states, collecting states, removing finished entries and handling attachments descend
 * into placeList. The per-place work goes to Place, and attachment traversal goes to
 * TourEntryRecursiveAttachmentWalker. updateValues copies fields from another tour by reflection
 * but keeps identity, status, places and version local.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IMessageWithDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.android.spedionapp.util.reflection.IEasyCompareListener;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * root-node for tour entrys
 */
@Root(name = "TOUR", strict = false)
public class TourMessage extends AbstractMessage 
implements ITourEntry, Serializable, IValueByXmlAttributeNameSelector, IAnyAttributes, IEasyCompareListener, IMessageWithDownloadableAttachment
{
	private static final long serialVersionUID = -2848373356460414563L;
		
	@Attribute(name = "NR", required=false)
	public String number;

	@Attribute(name = "DRV", required=false)
	public String requestedDriver;

	@Attribute(name = "DRV_PIN", required=false)
	public String requestedDriverPin;

	@Attribute(name = "RQTRL", required=false)
	public String requestedTrailer;

	@Attribute(name = "SORT", required=false)
	public String sort;

	@Attribute(name = "Workflow", required=false)
	public String workflowName;

	@Attribute(name = "MSG_ID", required=false)
	public Long msgId;

	@Deprecated  /*Dieses Feld wird nicht mehr verwendet*/
	@Attribute(name = "AddData", required=false)
	public String AddData;

	/**
	 * Kept out of the reflective copy in updateValues, so a local version is never overwritten by
	 * an incoming tour.
	 */
	private Integer version = 1;

	/**
	 * Holds attribute values that have no field of their own. getValueByXmlAttributeName reads
	 * them as a fallback.
	 */
	public HashMap<String, String> additionalValues = new HashMap<>();

	/**
	 * Excluded from updateValues, so update tracking stays with this instance.
	 */
	private HashMap<String, EasyCompareDiff> updatedValues;

	@ElementList(name = "PLACE", inline = true, required = false)
	public List<Place> placeList = new ArrayList<Place>();

	@Override
	public HashMap<String, String> getAnyAttributes() {
		return additionalValues;
	}

	@Override
	public TourMessage getClone() {
		// After the base clone, the places are cloned one by one into a new list. Changes to the
		// clone's place list then do not touch this tour's list.
		TourMessage clone = (TourMessage) super.getClone();
		if (clone != null) {
			ArrayList<Place> list = new ArrayList<Place>();
			List<Place> chaildNodes = clone.placeList;
			if (chaildNodes != null) {
				for (Place tmp : chaildNodes) {
					list.add(tmp.getClone());
				}
			}
			clone.placeList = list;
		}

		return clone;
	}

	public void addAnyAttribute(String key, String value) {
		if (additionalValues == null) {
			additionalValues = new HashMap<String, String>();
		}

		additionalValues.put(key, value);
	}

	/**
	 * Only Place children are accepted. A null child or any other entry type is logged and
	 * dropped.
	 */
	public void addChild(ITourEntry child) {
		if (child == null) {
			LogEx.e("ChildEntry is null");
			return;
		}
		if (child instanceof Place) {
			placeList.add((Place) child);
		}
		else {
			LogEx.e("ChildEntry is no Place; Child is " + child);
		}
	}

	@Override
	public void deleteIncomingAttachments(Context context, boolean recursive) {
		LogEx.v("deleteIncomingAttachments");
		new TourEntryRecursiveAttachmentWalker().deleteAttachments(context, this, recursive);
	}

	/**
	 * Returns null when no place has the ID, true when the place's status is at or below the
	 * allowed limit, and false otherwise. On true the status is set to 60, the value isFinished
	 * treats as finished for the tour itself.
	 */
	public Boolean deletePlace(Integer PlaceID, ContextWrapper context) {
		for (Place place : placeList) {
			if (place.ID.equals(PlaceID)) {
				int last = place.getLastStatePlaceDeleteAllowed(context);
				LogEx.v("LastStatePlaceDeleteAllowed =" + last);
				if (place.STATUS <= last) {
					place.STATUS = 60;
					return true;
				}
				else {
					return false;
				}
			}
		}
		return null;
	}

	/**
	 * all Attachments, Recursiv IncomingAttachments + OutgoingAttachments (und
	 * das von allen Kindern)
	 */
	public AttachmentList getAllAttachments() {
		// Starts with the tour's own attachments. Then it walks each place's subtree and adds
		// whatever getAllAttachments returns for every entry visited.
		final AttachmentList allAttachments = new AttachmentList();

		AttachmentList list = super.getAttachments();
		if (list != null) {
			allAttachments.addAll(list.attachments);
		}
		TourEntryRecursiveAttachmentWalker recursiveHandler = new TourEntryRecursiveAttachmentWalker();
		for (Place place : placeList) {
			recursiveHandler.walkOverTourEntries(place, new TourEntryRecursiveAttachmentWalker.ITourEntryWalker() {
				public void doActionOnTourEntry(ITourEntry entry) {
					AttachmentList attachmentList = entry.getAllAttachments();
					if (attachmentList != null) {
						allAttachments.addAll(attachmentList.attachments);
					}
				}
			});
		}
		return allAttachments;
	}

	public List<Place> getAllNotCompletedPlaces() {
		// Keeps the places whose isNotCompleted is true, in list order.
		return CollectionHelper.filter(placeList, x -> x.isNotCompleted());
	}

	/**
	 * A null argument turns off its filter, and both state bounds include their own value.
	 * Example: fromState 50 and toState 70 keep places in states 50 through 70. places holds the
	 * allowed place types.
	 */
	public List<Place> getAllPlacesWithState(Integer fromState, Integer toState, String workflowName, ArrayList<Integer> places) {
		List<Place> filteredPlaceList = new ArrayList<>();
		for (Place place : placeList) {
			if ((fromState != null && place.getState() < fromState) || (toState != null && place.getState() > toState)) {
				continue;
			}
			if (workflowName != null && !workflowName.equals(place.getWorkflowName(ExtendedObvitixApplication.getAppContextWrapper()))) {
				continue;
			}
			if (places != null && !places.contains(place.getTypeOfPlace())) {
				continue;
			}
			filteredPlaceList.add(place);
		}
		return filteredPlaceList;
	}

	@Override
	public ITourEntry getChildById(int id) {
		// Places are the only children, so a child lookup is a place lookup by ID.
		return getPlaceByID(id);
	}

	@Override
	public List<? extends ITourEntry> getChilds() {
		return placeList;
	}

	/**
	 * Maps the XML Attachments element onto the attachments held by the base message, together
	 * with setIncomingAttachments below.
	 */
	@Element(name="Attachments", required=false)
	@Override
	public AttachmentList getIncomingAttachments() {
		return super.getAttachments();
	}

	public Place getPlaceByID(Integer ID) {
		// Linear search that returns the first place with an equal ID, or null if none matches.
		for (Place place : placeList) {
			if (place.ID.equals(ID)) {
				return place;
			}
		}
		return null;
	}

	@Override
	public Integer getState() {
		return status;
	}

	@Override
	public void getStatesRecursive(Collection<Integer> collection) {
		// Adds the tour's own state first and then the states of each place subtree in list order.
		collection.add(getState());
		for (Place place : placeList) {
			place.getStatesRecursive(collection);
		}
	}

	public List<ITourEntry> getTourEntryList() {
		// Flattens two levels: the tour first, then each place followed directly by its orders.
		// Entries deeper than the orders are not included.
		List<ITourEntry> list = new ArrayList<ITourEntry>();
		list.add(this);
		for (Place place : placeList) {
			list.add(place);
			for (Order order : place.orderList) {
				list.add(order);
			}
		}
		return list;
	}

	public TourUpdateUtility getTourUpdateUtility() {
		return new TourUpdateUtility(this);
	}

	@Override
	public HashMap<String, EasyCompareDiff> getUpdatedValues() {
		return updatedValues;
	}

	public Object getValue(String key) {
		return ReflectionHelper.getValueByFieldName(getClass(), this, key);
	}

	@Override
	public Object getValueByXmlAttributeName(String name, Context context) {
		// "T" and "INCOMING_ATTACHMENTS" are computed values. Every other name is resolved by
		// reflection, with additionalValues as extra data.
		if (name.equals("T")) {
			return getTimeString();
		}
		else if (name.equals("INCOMING_ATTACHMENTS")) {
			return getIncomingAttachments();
		}
		else {
			return ReflectionHelper.getValueByXmlAttributeNameWithAdditionalData(name, this, additionalValues, false);
		}
	}

	public Integer getVersion() {
		return version;
	}
	
	public String getWorkflowName(){
		// An empty workflow name is treated like a missing one and returned as null.
		if ( this.workflowName !=null && this.workflowName.length()>0 ){
			return this.workflowName;
		}
		return null;
	}
	
	/**
	 * true if at least one place has a state of 70 or above
	 */
	public boolean hasActivePlaces() {
		if (placeList == null) {
			return false;
		}

		for (Place p : placeList) {
			if (p.getState() >= TourState.ACTIVATED) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPlaces() {
		return (placeList.size() > 0);
	}

	/**
	 * erhöht die Versionsnummer der Nachricht
	 */
	public void incrementVersion() {
		// A null version restarts at 1. Otherwise it goes up by one, for example from 1 to 2.
		if (version != null) {
			version++;
		}
		else {
			version = 1;
		}
	}

	@Override
	public void initAttachmentDownloads(ContextWrapper context, IAttachmentDownloadInitiator attachmentDownloader, boolean recursive) {
		new TourEntryRecursiveAttachmentWalker().initAttachmentDownloads(context, attachmentDownloader, this, recursive);
	}

	/**
	 * true - tour is finishend, false if somthing is open
	 */
	public boolean isFinished() {
		// A tour with status 60 counts as finished whatever its places hold.
		if (status == 60) {
			return true;
		}
		else {
			int counter = 0;
			// Counts open places. A place is open when its STATUS is null, or below FINISHED and
			// not REJECTED. A tour with no places counts as finished.
			for (Place place : placeList) {
				if (place.STATUS != null
						&& (place.STATUS >= TourState.FINISHED
						|| place.STATUS == TourState.REJECTED)) {
					continue;
				}
				counter++;
			}

			return counter == 0;
		}
	}

	public boolean isLastNotCompletedPlace(Place place) {
		// True when every not-completed place has the given place's ID, which is the case when
		// that place is the only one still open.
		return CollectionHelper.IsTrueForAll(getAllNotCompletedPlaces(), x -> Objects.equals(x.ID, place.ID));
	}

	/**
	 * recursive delete all finished childeren (places); and there attachments
	 */
	public boolean removeFinishedTourEntrysRecursive(ContextWrapper context) {
		boolean atLeastOnePlaceRemoved = false;
		// Finished places are gathered first and removed after the loop, because removing them
		// from placeList while iterating over it would break the iteration.
		List<Place> toDelete = new ArrayList<Place>();
		for (Place place : placeList) {
			if (place.isFinished()) {
				toDelete.add(place);
				atLeastOnePlaceRemoved = true;
				// A finished place also loses the incoming attachments of its whole subtree before
				// it is removed.
				place.deleteIncomingAttachments(context, true);
			}
			else {
				// An unfinished place stays, but its own finished entries are removed. Any removal
				// at any depth makes the result true.
				atLeastOnePlaceRemoved |= place.removeFinishedTourEntrysRecursive(context);
			}
		}
		placeList.removeAll(toDelete);

		return atLeastOnePlaceRemoved;
	}

	@Override
	public byte[] serializeToBinary() throws IOException {
		return GenericJavaObjectSerializer.serializeToByte(this);
	}

	@Element(name="Attachments", required=false)
	public void setIncomingAttachments(AttachmentList attachmentList) {
		super.setAttachments(attachmentList);
	}

	@Override
	public void setLocalDiffs(List<EasyCompareDiff> diffs) {
		new TourUpdateUtility(this).setLocalDiffs(diffs);
	}

	public void setState(Integer state) {
		this.status = state;
	}

	/**
	 * sets the state to the current element and all elements below
	 *
	 * @param state
	 */
	public void setStateRecursive(Integer state) {
		this.status = state;
		for (Place place : placeList) {
			place.setStateRecursive(state);
		}
	}

	/**
	 * sets the state to the current element and all elements below, but only if the childstate is below that state
	 *
	 * @param wantStateAtLeast
	 */
	public void setStateRecursiveIfBelow(Integer wantStateAtLeast) {
		// Only raises states and never lowers them. Example: wantStateAtLeast 50 turns 30 into 50
		// and leaves 70 at 70. The same rule applies to every place.
		if (this.status < wantStateAtLeast) {
			this.status = wantStateAtLeast;
		}
		for (Place place : placeList) {
			place.setStateRecursiveIfBelow(wantStateAtLeast);
		}
	}

	public void setUpdatedValues(HashMap<String, EasyCompareDiff> stuff) {
		this.updatedValues = stuff;
	}

	public void setValue(String key, Object value) throws NoSuchFieldException {
		ReflectionHelper.setField(getClass(), this, key, value);
	}

	/**
	 * updates the fields in the tour by the given tour
	 * 
	 * @param source
	 *            must be a tour
	 */
	public void updateValues(ITourEntry source) {
		// Only another TourMessage is accepted. Any other source is logged and ignored.
		if (source instanceof TourMessage == false) {
			LogEx.e("Tour kann nur duch eine andere Tour aktualisiert werden!");
			return;
		}
		HashMap map = new HashMap<>();
		// Gathers the source's fields by name. The removals that follow leave identity, status,
		// the place tree, msgId, update tracking and version unchanged on this tour.
		ReflectionHelper.getFieldsMap(source, source.getClass(), map, false);
		LogEx.v("FieldsToUpdate: " + map.keySet());
		map.remove("ID");
		map.remove("status");
		map.remove("placeList");
		map.remove("serialVersionUID"); // this field must not be updated
		map.remove("msgId"); // this field must not be updated
		map.remove("updatedValues");
		map.remove("version");
		TourEntryUpdater.updateValues(this, source, map);
	}
}
