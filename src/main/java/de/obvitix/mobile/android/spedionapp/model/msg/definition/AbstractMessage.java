/*
 * Base message type that carries vehicle and position readings as optional XML attributes. It
 * converts to and from XML through SimpleXMLSerializer with a shared set of converters, and to and
 * from bytes through Java serialization. When reading XML, the concrete subclass is picked from
 * the root tag. Identity, hashing and generated IDs all depend on the id field alone. Attachments
 * are held in two forms: a list, and a single database-buffered attachment. The single attachment
 * is built from separate name and data attributes and needs the DataProcessingService context
 * wrapper to be set.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.definition;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SQLLiteDBBufferdAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.xml.ActionConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.xml.OrderConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.xml.PlaceConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.xml.TourConverter;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectsList;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionResult;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.base.utils.serializer.SimpleXmlConverter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractMessage implements IMessage, Serializable, Cloneable {
    public static final String GPS_FIX = "A";
    public static final String GPS_NO_FIX = "V";
    public static final boolean DO_STRICT_MESSAGE_SERIALISATION = false;
    private final static long serialVersionUID = -6661863057050203891L;
    /**
     * Shared by all messages and used only by setAxleWeight. It formats with one decimal and US
     * symbols, so the separator is always '.', for example 1234.56 becomes "1234.6".
     */
    private static DecimalFormat df;
    @SuppressWarnings("rawtypes")
    protected AttachmentList attachments;
    /**
     * Single buffered attachment. It has no annotation of its own and reaches XML only through the
     * getAttachmentData and getAttachmentName attribute accessors.
     */
    private SQLLiteDBBufferdAttachment attachmentData;
    /**
     * Collects name and data of the attachment and builds the SQLLiteDBBufferdAttachment
     */
    private transient AttachmentBuilder attamentBuilder;
    private final Date datetimeCache = null;
    /**
     * Message identity used by equals and hashCode; generateUIDForMessage fills it when it is null
     * or zero.
     */
    @Attribute(name = "ID", required = false)
    private Long id;

    /**
     * Parsed timestamp, written to XML as attribute T; getTime falls back to the datetime string
     * when this is null.
     */
    @Attribute(name = "T", required = false)
    private Date date;
    /**
     * Has no annotation, so it is not written to XML; only getTime and the time-string getters
     * read it.
     */
    private String datetime;
    @Attribute(name = "IN", required = false)
    private String in;
    @Attribute(name = "OUT", required = false)
    private String out;
    @Attribute(name = "B", required = false)
    public Double latitude;
    @Attribute(name = "L", required = false)
    public Double longitude;
    @Attribute(name = "S", required = false)
    public Integer status;
    @Attribute(name = "V", required = false)
    public Integer speed;
    @Attribute(name = "SERV", required = false)
    public Integer service_distance;
    @Attribute(name = "D", required = false)
    public Integer direction;
    @Attribute(name = "TFS", required = false)
    public Double fuelLevel;
    @Attribute(name = "F", required = false)
    public String gpsfix;
    @Attribute(name = "GPS_TIMESTAMP", required = false)
    public String gps_timestamp;
    @Attribute(name = "FMS_TIMESTAMP", required = false)
    public String fms_timestamp;
    @Attribute(name = "FNR", required = false)
    public String driver;
    @Attribute(name = "KM", required = false)
    public Double odometer;
    /** Unit: m */
    @Attribute(name = "GPS_ACCURENCY_IN_M", required = false)
    public Float gps_accurency_in_meter;
    @Attribute(name = "TRL", required = false)
    public String trailer;
    @Attribute(name = "FROM", required = false)
    public String from;
    @Attribute(name = "VBR", required = false)
    public Double fuel_consumption;
    @Attribute(name = "TFS_AB", required = false)
    public Integer fuel_level_adblue;
    /**
     * Has no annotation, so unlike fuel_level_adblue it never appears in XML.
     */
    @Deprecated
    public Integer fuel_level;
    @Attribute(name = "GROSS_WEIGHT", required = false)
    public Integer vehicle_gross_weight;
    @Attribute(name = "BD1", required = false)
    public String body1;
    @Attribute(name = "BD2", required = false)
    public String body2;
    @Attribute(name = "AxleWeight1", required = false)
    public String axleWeight1;
    @Attribute(name = "AxleWeight2", required = false)
    public String axleWeight2;
    @Attribute(name = "AxleWeight3", required = false)
    public String axleWeight3;
    @Attribute(name = "AxleWeight4", required = false)
    public String axleWeight4;
    @Attribute(name = "AxleWeight5", required = false)
    public String axleWeight5;
    @Attribute(name = "SOURCE_ID", required = false)
    public Long source_id;
    /**
     * Driver IDs of the co-drivers
     */
    @Attribute(name = "CO_DRIVER_IDS", required = false)
    public String coDriverIds;
    @Attribute(name = "VoltageInternalBattery", required = false)
    public Double voltageInternalBattery;
    @Attribute(name = "VoltageExternalBattery", required = false)
    public Double voltageExternalBattery;
    /**
     * Unit: %
     */
    @Attribute(name = "ElectricVehicleRemainingChargePercentage", required = false)
    public Double electricVehicleRemainingChargePercentage;
    /**
     * Unit: km
     */
    @Attribute(name = "ElectricVehicleEstimatedRemainingDistanceInKm",
               required = false)
    public Double electricVehicleEstimatedRemainingDistanceInKm;
    /**
     * Unit: kWh
     */
    @Attribute(name = "ElectricVehicleTotalEnergyThroughputInKWh",
               required = false)
    public Double electricVehicleTotalEnergyThroughputInKWh;
    @Attribute(name = "ElectricVehicleChargingState", required = false)
    public Integer electricVehicleChargingState;
    @Attribute(name = "CHANGED_CO_DRIVER_ID", required = false)
    public Integer changedCoDriverId;
    @Attribute(name = "DestinationStreet", required = false)
    public String DestinationStreet;
    @Attribute(name = "DestinationCity", required = false)
    public String DestinationCity;
    @Attribute(name = "DestinationNation", required = false)
    public String DestinationNation;
    @Attribute(name = "DestinationZIP", required = false)
    public String DestinationZIP;
    @Attribute(name = "DestinationHnr", required = false)
    public String DestinationHnr;
    @Attribute(name = "DestinationHash", required = false)
    public String ETADestinationHash;
    @Attribute(name = "DestinationLongitude", required = false)
    public Double DestinationLongitude;
    @Attribute(name = "DestinationLatitude", required = false)
    public Double DestinationLatitude;
    @Attribute(name = "ETADistance", required = false)
    public Double ETADistance;
    @Attribute(name = "ETATime", required = false)
    public Date ETATime;
    @Attribute(name = "ETATimeWithRestTimes", required = false)
    public Date ETATimeWithRestTimes;
    /** Unit: ms */
    @Attribute(name = "ETATrafficDelayInMs", required = false)
    public Long ETATrafficDelayInMs;
    @Attribute(name = "GPS_ALTITUDE", required = false)
    public Double altitude;
    @Attribute(name = "FuelLevel2", required = false)
    public Double fuelLevel2;
    @Attribute(name = "isAutomatic", required = false)
    public Boolean isAutomatic;
    @Attribute(name = "VehicleID", required = false)
    public Integer vehicleID;

    @Attribute(name = "FROM_ID", required = false)
    public Integer fromID;
    /**
     * Has no annotation, so it is not part of the XML form; it is set through
     * setStorageInsertTimestamp.
     */
    public Date storageInsertTimestamp;
    /**
     * AttachedObjects
     */
    private AttachedObjectsList attachedObjects;

    static {
	// Built once per class load, before any message can call setAxleWeight.
	AbstractMessage.df = new DecimalFormat("0.0", DecimalFormatSymbols
		.getInstance(Locale.US));
    }

    /**
     * The cast fails with ClassCastException if the bytes hold an object that is not an
     * AbstractMessage.
     */
    public static AbstractMessage deserializeFromBinary(final byte[] data)
	    throws IOException, ClassNotFoundException {
	final AbstractMessage msg = (AbstractMessage) GenericJavaObjectSerializer
		.deserializeFromByte(data);
	return msg;
    }

    /**
     * The converters use a null context, so attachment conversion here runs without a
     * ContextWrapper. Any failure is logged and then rethrown unchanged.
     */
    public static AbstractMessage deserializeFromXml(final String xml)
            throws Exception {
        try {
            Class<?> clazz = AbstractMessage.getClassNameOfEncoder(xml);
            List<SimpleXmlConverter> converters = AbstractMessage.getConverters(null);
            return (AbstractMessage) SimpleXMLSerializer.deserializeFromString(clazz, xml, converters);
        } catch (Exception e) {
            LogEx.e(e);
            throw e;
        }
    }

    /**
     * Resolves the message class from the root tag of the xml.
     */
    @SuppressWarnings("rawtypes")
    private static Class<?> getClassNameOfEncoder(final String xml) {
        // The root element must come first: substring starts at index 1, just past '<', so a
        // leading XML declaration would produce the tag "?xml".
        final int spaceIndex = xml.indexOf(" ");
        final int closeIndex = xml.indexOf(">");
        // the root tag ends at the first space or '>' that exists
        final int end = (spaceIndex < 0) ? closeIndex
                : ((closeIndex < 0) ? spaceIndex : Math.min(spaceIndex, closeIndex));
        String tag = xml.substring(1, end);
        LogEx.v("Root Tag: " + tag);
        return MessageTypes.MessageTypeResolver.get(tag);
    }

    /**
     * Starts from the list returned by AttachmentList.getAttachmentConverter for ctx and appends
     * the tour, place, order and action converters to it. Serialization and deserialization
     * therefore share the same converter set.
     */
    private static List<SimpleXmlConverter> getConverters(ContextWrapper ctx) {
        final List<SimpleXmlConverter> converters = AttachmentList.getAttachmentConverter(ctx);
        converters.add(new SimpleXmlConverter(TourMessage.class, new TourConverter()));
        converters.add(new SimpleXmlConverter(Place.class, new PlaceConverter()));
        converters.add(new SimpleXmlConverter(Order.class, new OrderConverter()));
        converters.add(new SimpleXmlConverter(Action.class, new ActionConverter()));
        return converters;
    }

    /**
     * Creates the list on first use, so callers never have to check for null first.
     */
    public void addAttachedObject(final AttachedObjectInfo attachedObject) {
	if (getAttachedObjects() == null) {
	    setAttachedObjects(new AttachedObjectsList());
	}
	getAttachedObjects().addAttachedObject(attachedObject);
    }

    @SuppressWarnings("unchecked")
    public void addAttachmentToList(final IAttachment att) {
     // Ensures a usable inner list, so the add cannot hit a null list.
     createAttachmentListIfNecessary();
	this.attachments.attachments.add(att);
    }

    @SuppressWarnings("unchecked")
    public void addAttachmentsToList(final ArrayList<IAttachment> atts) {
     createAttachmentListIfNecessary();
     this.attachments.attachments.addAll(atts);
    }

    /**
     * Returns a new message of msg's class that holds only the fields whose values in msg differ
     * from this message, or null if nothing differs or any step throws. Fields are matched by name
     * through the reflection maps. A field that is null in msg is never reported, so clearing a
     * value does not appear in the diff.
     */
    @SuppressWarnings("unchecked")
    public AbstractMessage compare(final AbstractMessage msg) {
	boolean diffFound = false;
	AbstractMessage diffMsg = null;

	try {
	    final HashMap<String, ReflectionResult> tMsgRR = new HashMap<String, ReflectionResult>();
	    ReflectionHelper.getFieldsMap(msg, msg.getClass(), tMsgRR, true);
	    final HashMap<String, ReflectionResult> localMsgRR = new HashMap<String, ReflectionResult>();
	    ReflectionHelper.getFieldsMap(this, this.getClass(), localMsgRR,
		    true);

	    // Requires an accessible no-argument constructor; if it is missing, the exception is
	    // caught below and the method returns null.
	    diffMsg = msg.getClass().newInstance();
	    // The id and current time are always set on the diff, but they do not count as a
	    // difference on their own.
	    diffMsg.id = msg.id;
	    diffMsg.setTime(DateUtilities.getActDateTime());

	    // A tour's status is carried over even when it is unchanged.
	    if (diffMsg instanceof TourMessage) {
		((TourMessage) diffMsg).status = ((TourMessage) msg).status;
	    }

	    for (final Map.Entry<String, ReflectionResult> entry : tMsgRR
		    .entrySet()) {
		if (localMsgRR.containsKey(entry.getKey())
			&& entry.getValue().object != null) {

		    // Places are matched by ID, and the last old place with the same ID wins. Example: old
		    // IDs 1 and 2, new IDs 2 and 3. Place 2 contributes its own compare result if that is
		    // not null, place 3 is added whole, and the removal of place 1 is not reported.
		    if (entry.getKey().equals("placeList")) {
			List<Place> placeDiffList = new ArrayList<Place>();
			List<Place> newPlaceList = (List<Place>) entry
				.getValue().object;
			List<Place> oldPlaceList = (List<Place>) localMsgRR
				.get(entry.getKey()).object;
			for (Place placeNew : newPlaceList) {
			    Place oldPlace = null;
			    for (Place tmpOldPlace : oldPlaceList) {
				if (placeNew.ID.equals(tmpOldPlace.ID)) {
				    oldPlace = tmpOldPlace;
				}
			    }
			    if (oldPlace != null) {
				Place placeDiff = oldPlace.compare(placeNew);
				if (placeDiff != null) {
				    placeDiffList.add(placeDiff);
				}
			    } else {
				placeDiffList.add(placeNew);
			    }
			}

			if (placeDiffList.size() > 0) {
			    diffFound = true;
			    ((TourMessage) diffMsg).placeList = placeDiffList;
			} else {
			    ((TourMessage) diffMsg).placeList = null;
			}
		    } else if (entry.getKey().equals("attachments")) {
			// attachments are not compared here
		    } else if (localMsgRR.get(entry.getKey()).object == null) {
			// The value is absent in this message but present in msg, so it counts as new.
			diffFound = true;
              ReflectionHelper.setField(diffMsg.getClass(), diffMsg,
                    entry.getKey(), entry.getValue().object);
		    } else if (!localMsgRR.get(entry.getKey()).object
			    .equals(entry.getValue().object)) {
			// Both values exist and equals says they differ, so the value from msg is copied into
			// the diff.
			diffFound = true;
				ReflectionHelper.setField(diffMsg.getClass(), diffMsg,
						entry.getKey(), entry.getValue().object);
		    }
		}
	    }
	} catch (Exception ex) {
	    LogEx.e("Exception: ", ex);
	    return null;
	}

	if (diffFound) {
	    return diffMsg;
	} else {
	    return null;
	}
    }

    /**
     * The differences are added to the caller's list, so any entries already in it also count.
     * With ignoreDeleted set, Delete entries are removed in place. Returns true only when the list
     * ends up empty.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean compareEasy(final AbstractMessage message, final List<EasyCompareDiff> list, final boolean ignoreDeleted) {
	ReflectionHelper.compareEasy(this, message, list);
	final Iterator<EasyCompareDiff> iterator = list.iterator();

	if (ignoreDeleted) {
	    while (iterator.hasNext()) {
		final EasyCompareDiff difference = iterator.next();
		if (difference.diffType.equals(EasyCompareDiff.DiffType.Delete)) {
		    iterator.remove();
		}
	    }
	}

	return list.size() == 0;
    }

    /**
     * The single attachment counts as one, plus the list size. For example, attachmentData plus a
     * list of two gives 3.
     */
    public int countAttachments() {
	int count = 0;
	if (attachmentData != null) {
	    count = 1;
	}

	if (attachments != null) {
	    count += attachments.size();
	}
	return count;
    }

    @SuppressWarnings("rawtypes")
    public void createAttachmentListIfNecessary() {
     // Also replaces a list object whose inner list is null, which discards that wrapper.
     if ((this.attachments == null) || (this.attachments.attachments == null)) {
         this.attachments = new AttachmentList();
     }
    }

    @Override
    public void deleteAttachments(final ContextWrapper ctx) {
	// Only the buffered single attachment is deleted through the context; list attachments are
	// left untouched.
	if (this.attachmentData != null) {
	    this.attachmentData.delete(ctx);
	}
    }

    @Override
    public boolean equals(final Object obj) {
	// Equality depends only on id, so two messages that both have a null id are equal. hashCode
	// matches this by returning 0 for a null id.
	if (obj instanceof AbstractMessage) {
	    final AbstractMessage msg = (AbstractMessage) obj;
	    return (msg.id == null) ? (id == null) : msg.id.equals(id);
	}
	return false;
    }

    public void generateUIDForMessage() {
	// Uses the current milliseconds, so two messages that receive IDs in the same millisecond get
	// the same value; the offset overload lets callers keep them apart.
	if ((id == null) || (id == 0L)) {
	    id = System.currentTimeMillis();
	}
    }

    @Override
    @SuppressWarnings("rawtypes")
    public AttachmentList getAllAttachments() {
      return this.attachments;
    }

    /**
     * The getter and setter carry the same element name, so the serializer reads and writes
     * attachedObjects through them.
     */
    @Element(name = "AttObjts", required = false)
    public AttachedObjectsList getAttachedObjects() {
	return attachedObjects;
    }

    public IAttachment getAttachment() {
	return this.attachmentData;
    }

    @Attribute(name = "attachmentData", required = false)
    public String getAttachmentData() {
	// Without the DataProcessingService context wrapper this returns null, and the attribute is
	// left out of the XML.
	if ((attachmentData != null)
		&& (DataProcessingService.getDataprocessingContextWrapper() != null)) {
	    return attachmentData.getDataAsBase64(DataProcessingService
		    .getDataprocessingContextWrapper());
	}

	return null;
    }

    /***
     * (Old-Method) should not be used anymore
     */
    public IAttachment getAttachmentInDeprecatedFormat() {
	return this.attachmentData;
    }

    @Attribute(name = "attachmentName", required = false)
    public String getAttachmentName() {
	// Returns null without an attachment, so the attribute is then omitted.
	if (attachmentData != null) {
	    return attachmentData.getName();
	}

	return null;

    }

    @SuppressWarnings("rawtypes")
    public AttachmentList getAttachments() {
     return this.attachments;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractMessage> T getClone() {
	T newObject = null;
	try {
	    newObject = (T) super.clone();
	} catch (final CloneNotSupportedException e) {
	    LogEx.e("Exception:", e);
	}
	return newObject;
    }

    @Override
    public Long getID() {
	return id;
    }

    @Override
    public Date getStorageInsertTimestamp() {
	return storageInsertTimestamp;
    }

    public Date getTime() {
	// The stored Date wins. Otherwise a non-empty datetime string is parsed once and cached in
	// date for later calls. An empty or missing string gives null.
	if (date != null) {
	    return date;
	} else if ((datetime != null) && !datetime.equals("")) {
	    if (date == null) {
		date = DateUtilities.toDate(datetime);
	    }
	    return date;
	} else {
	    return null;
	}
    }

    public String getTimeString() {
	// The Date is formatted whenever it is set; otherwise the raw string is returned, which may be
	// null.
	if (date != null) {
	    return DateUtilities.toString(date);
	} else {
	    return datetime;
	}
    }

    public String getTimeStringFormatted(final String formatt) {
	// The format applies only to the Date; the fallback string is returned unformatted.
	if (date != null) {
	    return DateUtilities.toString(date, formatt);
	} else {
	    return datetime;
	}
    }

    public boolean hasAttachments() {
    // True if the list has entries or a single attachment exists.
    return ((this.attachments != null) && (this.attachments.size() > 0)) || (attachmentData != null);
    }

    @Override
    public int hashCode() {
	if (id != null) {
	    return id.hashCode();
	}
	return 0;
    }

    public void removeAttachment() {
	// Only drops the reference; any stored data stays until deleteAttachments is called with a
	// context.
	attachmentData = null;
    }

    @Override
    public byte[] serializeToBinary() throws IOException {
	return GenericJavaObjectSerializer.serializeToByte(this);
    }

    @Override
    public String serializeToXml() throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            XMLStreamException, ConvertException, PersistenceException, NodeException, XmlPullParserException {
        // Uses a null context; serializeToXmlWithContext passes one through to the attachment
        // converters.
        final List<SimpleXmlConverter> converters = AbstractMessage.getConverters(null);
        return SimpleXMLSerializer.serializeToString(this, converters);
    }

    public String serializeToXmlWithContext(final ContextWrapper ctx) throws IOException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            XMLStreamException, ConvertException, PersistenceException,
            NodeException, XmlPullParserException {
        final List<SimpleXmlConverter> converters = AbstractMessage.getConverters(ctx);
        return SimpleXMLSerializer.serializeToString(this, converters);
    }

    @Element(name = "AttObjts", required = false)
    public void setAttachedObjects(final AttachedObjectsList attachedObjects) {
	this.attachedObjects = attachedObjects;
    }

    /**
     * Each call updates the builder and rebuilds attachmentData. Because the builder keeps the
     * name and data from earlier calls, whichever of the two setters runs last builds the
     * attachment with both values.
     */
    @Attribute(name = "attachmentData", required = false)
    public void setAttachmentData(final String data) {
	LogEx.v("AttachmentBuilder - data");

	if (attamentBuilder == null) {
	    attamentBuilder = new AttachmentBuilder();
	}

	attamentBuilder.setData(data);

	// A missing context is only logged, and build is still called with null.
	if (DataProcessingService.getDataprocessingContextWrapper() == null) {
	    LogEx.e("DataProcessingService.getDataprocessingContextWrapper() is null !!!");
	}

	attachmentData = attamentBuilder
		.build(DataProcessingService.getDataprocessingContextWrapper());
    }

    @Attribute(name = "attachmentName", required = false)
    public void setAttachmentName(final String name) {
	LogEx.v("AttachmentBuilder - name");

	// Shares the builder with setAttachmentData so the name and data end up in one attachment.
	if (attamentBuilder == null) {
	    attamentBuilder = new AttachmentBuilder();
	}

	attamentBuilder.setName(name);

	if (DataProcessingService.getDataprocessingContextWrapper() == null) {
	    LogEx.e("DataProcessingService.getDataprocessingContextWrapper() is null !!!");
	}
	attachmentData = attamentBuilder
		.build(DataProcessingService.getDataprocessingContextWrapper());
    }

    public void setAttachmentWithBase64DecodedTransmission(
	    final IAttachment att) {
	// Attachments of any other IAttachment type are ignored, and the current attachmentData is
	// left unchanged.
	if (att instanceof SQLLiteDBBufferdAttachment) {
	    this.attachmentData = (SQLLiteDBBufferdAttachment) att;
	}

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAttachments(final AttachmentList atts) {
	attachments = atts;
	}

    /**
     * axleNum is zero-based and maps 0–4 to axleWeight1–axleWeight5. For example, (7.26, 0) stores
     * "7.3" in axleWeight1. Any other index is logged and nothing is stored.
     */
    public void setAxleWeight(final double axle, final int axleNum) {
	final String weight = AbstractMessage.df.format(axle);

	switch (axleNum) {
	    case 0:
		this.axleWeight1 = weight;
		break;
	    case 1:
		this.axleWeight2 = weight;
		break;
	    case 2:
		this.axleWeight3 = weight;
		break;
	    case 3:
		this.axleWeight4 = weight;
		break;
	    case 4:
		this.axleWeight5 = weight;
		break;
	    default:
		LogEx.e("Only axles from 0 - 4 allowed");
		break;
	}
    }

    public void setId(final Long id) {
	this.id = id;
    }

    public void setOdometer(final Double odometerInKm) {
	this.odometer = odometerInKm;
    }

    @Override
    public void setStorageInsertTimestamp(final Date dateTime) {
	this.storageInsertTimestamp = dateTime;
    }

    public void setTime(final Date dateTime) {
	date = dateTime;
    }

    /**
     * Parses into date and leaves datetime unchanged, so later calls to getTime and getTimeString
     * use the parsed value.
     */
    public void setTimeString(final String date) {
	this.date = DateUtilities.toDate(date);
    }

    @Override
    public String toString() {
	// Shows only the id, matching how equals identifies messages.
	return "Message[ID: " + id + "]";
    }

    /**
     * Adds offset to the clock value so IDs made in the same millisecond can differ, for example
     * offsets 0 and 1. An existing non-zero id is kept.
     */
    public void generateUIDForMessage(final long offset) {
	if ((id == null) || (id == 0L)) {
	    id = System.currentTimeMillis() + offset;
	}
    }
}
