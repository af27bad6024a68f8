/*
 * Holds one order of a tour message, read from an ORDER XML element through Simple XML
 * annotations, with attributes that have no field collected in the additionalValues string map.
 * Values can be read and written by Java field name or by XML attribute name; the reflection
 * helpers, compare, updateValues and the view layer all build on the same field-name map. The
 * order's type and workflow name select a processing-definition entry, and that entry selects the
 * view definition whose required inputs are tracked in doneInputs. Workflow actions are loaded on
 * demand by initWorkflowActions and rebuilt when the workflow or its action whitelist changes, and
 * their input attachments are merged with the incoming attachments. Setting a status can also
 * record a UTC timestamp as an extra attribute.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IMessageWithDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparable;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp.TourAdditionalTimestampConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.additionalTimestamp.TourAdditionalTimestampStateList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelectorWithCacheSupport;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.LazyLoadingReflectionCache;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.OrderViewDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.ViewDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching.OrderViewDefinitionSelection;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.object.ObjectUtils;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.android.spedionapp.util.reflection.IEasyCompareListener;
import de.obvitix.mobile.android.spedionapp.util.reflection.IReflectionOverwrite;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionResult;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML accepts ORDER elements that carry attributes or elements
 * with no matching member instead of failing the parse; IAnyAttributes exposes addAnyAttribute and
 * getAnyAttributes for such extra values.
 */
@Root(name = "ORDER", strict = false)
public class Order implements Serializable, Comparable<Order>, ITourEntry, IValueByXmlAttributeNameSelectorWithCacheSupport, IAnyAttributes, IEasyComparable<Order>, Cloneable, IEasyCompareListener, IMessageWithDownloadableAttachment, IReflectionOverwrite, ITourEntryWithCacheSupport {

    /**
     * Changing this value makes Java serialization reject order objects that were serialized
     * earlier; it is also listed in the field-name map, where compare sees equal values and skips
     * it.
     */
    private static final long serialVersionUID = 1368077290881741517L;

    @Attribute(name = "NR", required = false)
    public String NR;

    /**
     * ID is the only attribute without required=false, so Simple XML rejects an ORDER element that
     * lacks it; getID, getIndex and compareTo all unbox it and expect it to be non-null.
     */
    @Attribute(name = "ID")
    public Integer ID;

    @Attribute(name = "FROMTO", required = false)
    public String FROMTO;

    @Attribute(name = "FRM", required = false)
    public String FRM;

    @Attribute(name = "TO", required = false)
    public String TO;

    @Attribute(name = "A", required = false)
    public String AMOUNT;

    @Attribute(name = "P", required = false)
    public String PACKAGE;

    @Attribute(name = "CNT", required = false)
    public String CONTENT;

    @Attribute(name = "W", required = false)
    public String WEIGHT;

    @Attribute(name = "TRL", required = false)
    public String TRAILER;

    @Attribute(name = "BD1", required = false)
    public String BRIDGE1;

    @Attribute(name = "BD2", required = false)
    public String BRIDGE2;

    @Attribute(name = "HZD", required = false)
    public String HAZARD;

    @Attribute(name = "GST", required = false)
    public String GST;

    @Attribute(name = "Volume", required = false)
    public String Volume;

    @Attribute(name = "CommentToDispo", required = false)
    public String COMMENTTODISPO;

    @Attribute(name = "CMT", required = false)
    public String COMMENT;

    @Attribute(name = "ScanNumber", required = false)
    public String ScanNumber;

    /**
     * Parsed from the XML "TYP" attribute; getType prefers this value over the string field TYP.
     */
    @Attribute(name = "TYP", required = false)
    private Integer TYPE;

    /**
     * Has no XML mapping; getType parses it only when TYPE is null.
     */
    private String TYP;

    /**
     * Read by getSort only when SORTID is null, and parsed as an integer there.
     */
    @Deprecated
    private String SORT;

    /**
     * Filled from the XML "SORT" attribute and takes precedence over the deprecated string SORT in
     * getSort.
     */
    @Attribute(name = "SORT", required = false)
    private Integer SORTID;

    /**
     * Simple XML writes this field directly, so parsing bypasses setStatus and its timestamp
     * logic; code changes should go through setStatus.
     */
    @Attribute(name = "S", required = false)
    private Integer STATUS;

    /**
     * A null or empty value means the order has no workflow, see getWorkflowName.
     */
    @Attribute(name = "Workflow", required = false)
    public String workflowName;

    /**
     * Passed to the workflow when actions are built; a change after the first build makes
     * initWorkflowActions refresh the existing actions.
     */
    @Attribute(name = "WorkflowActions", required = false)
    public String workflowActionsWhiteList;

    /**
     * Name of the workflow that workflowActions was last built from, compared in
     * initWorkflowActions to detect a switched workflow.
     */
    private String loadedWorkflowName = null;
    /**
     * Whitelist that workflowActions was last built or refreshed with.
     */
    private String loadedWorkflowActionsWhiteList = null;
    /**
     * Stays false until the first build or reset in initWorkflowActions; while false, a non-null
     * workflowActions list is kept unchanged even if the name or whitelist differs.
     */
    private boolean checkForChangedWorkflow = false;

    @Attribute(name = "AddData", required = false)
    public String AddData;

    @Attribute(name = "Content", required = false)
    public String Content;

    @Attribute(name = "Content2", required = false)
    public String Content2;

    @Attribute(name = "Amount2", required = false)
    public String Amount2;

    @Attribute(name = "Packing2", required = false)
    public String Packing2;

    @Attribute(name = "Charge", required = false)
    public String Charge;

    @Attribute(name = "DeliveryNr", required = false)
    public String DeliveryNr;

    @Attribute(name = "LoadingMeter", required = false)
    public String LoadingMeter;

    @Attribute(name = "RefNr", required = false)
    public String RefNr;

    @Attribute(name = "ArtNr", required = false)
    public String ArtNr;

    @Attribute(name = "OrderNrExtern", required = false)
    public String OrderNrExtern;

    // Allgemeine Strings ###################
    public HashMap<String, String> additionalValues = new HashMap<String, String>();

    /**
     * Incoming attachments, read and written as the "Attachments" XML element through the
     * annotated getter and setter pair.
     */
    protected AttachmentList attachments;

    /**
     * Per-field diffs set from outside; updateValues never copies this field from a newer order.
     */
    private HashMap<String, EasyCompareDiff> updatedValues;

    /**
     * Created lazily by addOrginalValue, so readers must handle null.
     */
    private HashMap<String, String> orginalValues;

    /**
     * Attributnamen der erforderlichen Inputs (IsCheckRequired in der Order-View-Definition),
     * die bereits erledigt wurden.
     */
    private final HashSet<String> doneInputs = new HashSet<String>();

    /**
     * When set, this name overrides all matching in getOrderViewDefintion.
     */
    private String orderSpecificOrderViewDefinitionName;

    /**
     * Built and replaced by initWorkflowActions; getWorkflowActionAttachments collects attachments
     * from the input results of these actions.
     */
    public List<WorkflowAction> workflowActions;

    @Override
    public void addAnyAttribute(String key, String value) {
        // The map is public and may have been set to null, so it is recreated before storing; a
        // repeated key overwrites the earlier value.
        if (additionalValues == null) {
            additionalValues = new HashMap<String, String>();
        }
        additionalValues.put(key, value);
    }

    @Override
    public void addChild(ITourEntry entry) {
        // Orders are leaves of the tour tree, so children are only logged and dropped.
        LogEx.e("AddChild in Order not supported");
    }

    public void addOrginalValue(String orginalId, String value) {
        // Created on first use; a second call with the same id replaces the stored value.
        if (orginalValues == null) {
            orginalValues = new HashMap<String, String>();
        }
        orginalValues.put(orginalId, value);
    }

    /**
     * Returns a fresh order carrying orderNew's ID and status plus every field whose value in
     * orderNew is non-null and differs from this order's value, or null when nothing differs.
     * Despite the loop names, resultAlt walks orderNew's values and resultNew holds this order's
     * value. Example: old WEIGHT "10", new WEIGHT "12", all else equal gives an update with WEIGHT
     * "12" and counter 1. A null in orderNew never clears an old value, and fields absent from
     * getAllValuesWithFieldNameKey are never compared.
     */
    public Order compare(Order orderNew) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        HashMap<String, ReflectionResult> fieldsDeprecated = this.getAllValuesWithFieldNameKey();
        HashMap<String, ReflectionResult> fieldsNew = orderNew.getAllValuesWithFieldNameKey();
        // Uses orderNew's runtime class, so a subclass stays a subclass; this needs an accessible
        // no-argument constructor. setStatus on the update may also add a timestamp to the
        // update's additionalValues.
        Order update = orderNew.getClass().newInstance();
        update.ID = orderNew.ID;
        update.setStatus(orderNew.getStatus());
        int counter = 0;
        for (Map.Entry<String, ReflectionResult> resultAlt : fieldsNew.entrySet()) {
            // Skips keys this order does not list, null new values and the attachment list, which
            // is never merged here.
            if (!fieldsDeprecated.containsKey(resultAlt.getKey()) || resultAlt.getValue().object == null || resultAlt.getKey().equals("attachments")) {
                continue;
            }
            ReflectionResult resultNew = fieldsDeprecated.get(resultAlt.getKey());
            // Any non-null new value counts as a change when the old value is null.
            if (resultNew.object == null) {
                counter++;
                ReflectionHelper.setField(update.getClass(), update, resultAlt.getKey(), resultAlt.getValue().object);
            } else {
                if (resultNew.object.equals(resultAlt.getValue().object)) {
                    continue;
                }
                counter++;
                ReflectionHelper.setField(update.getClass(), update, resultAlt.getKey(), resultAlt.getValue().object);
            }
        }
        // counter only counts copied fields; ID and status, always copied, do not count by
        // themselves unless their values differ.
        if (counter > 0) {
            return update;
        }
        return null;
    }

    public int countAllUnDoneInputs(ContextWrapper context, Place place, TourMessage tour) {
        // Shares the side effect of getAllUnDoneInputs, which can mark inputs as done while
        // counting.
        return getAllUnDoneInputs(context, place, tour).size();
    }

    @Override
    public void deleteIncomingAttachments(Context c, boolean recursiv) {
        // The walker gets this order as root; as orders have no children, the recursive flag adds
        // nothing below it.
        TourEntryRecursiveAttachmentWalker attachmentWalker = new TourEntryRecursiveAttachmentWalker();
        attachmentWalker.deleteAttachments(c, this, recursiv);
    }

    @Override
    public AttachmentList getAllAttachments() {
        // A new list on each call: incoming attachments first, then those of the workflow action
        // inputs.
        AttachmentList retvalue = new AttachmentList();
        if (attachments != null) {
            retvalue.addAll(attachments.attachments);
        }
        retvalue.addAll(getWorkflowActionAttachments());
        return retvalue;
    }

    /**
     * Besides listing required inputs not yet done, this marks as done every entry with
     * skipCheckIfValueAvailable whose current value is non-empty. The mark stays after the value
     * is cleared again until setInputAsUndone removes it. Example: required entry "W" with skip
     * flag and WEIGHT "12" is added to doneInputs and left out of the result.
     */
    public List<String> getAllUnDoneInputs(ContextWrapper context, Place place, TourMessage tour) {
        ArrayList<String> unDones = new ArrayList<String>();
        OrderViewDefinition definition = getOrderViewDefintion(context, place, tour);
        // Without a view definition or editable entries nothing is required, so hasAllInputsDone
        // returns true.
        if (definition == null || definition.entrysToEdit == null) {
            return unDones;
        }
        for (ViewDefinitionEntry entry : definition.entrysToEdit) {
            if (entry.isCheckRequired && !doneInputs.contains(entry.attributeName)) {
                // Default Bearbeitung = wurde noch nicht gemacht
                if (entry.skipCheckIfValueAvailable) {
                    // anschauen, ob der Wert schon gefüllt wurde!
                    Object value = getValueByXmlAttributeName(entry.attributeName, context);
                    if (value != null && value.toString().length() > 0) {
                        setInputAsDone(entry.attributeName);
                        continue;
                    }
                }
                unDones.add(entry.attributeName);
            }
        }
        return unDones;
    }

    @Override
    public HashMap<String, ReflectionResult> getAllValuesWithFieldNameKey() {
        HashMap<String, ReflectionResult> retValue = new HashMap<String, ReflectionResult>();
        retValue.put("serialVersionUID", new ReflectionResult(serialVersionUID, null, long.class));
        retValue.put("ID", new ReflectionResult(ID, "ID", Integer.class));
        retValue.put("NR", new ReflectionResult(NR, "NR"));
        // Reads through getStatus, but the key stays the field name STATUS so reflection writes in
        // compare target the field.
        retValue.put("STATUS", new ReflectionResult(getStatus(), "S", Integer.class));
        retValue.put("SORT", new ReflectionResult(SORT, null));
        retValue.put("SORTID", new ReflectionResult(SORTID, "SORT", Integer.class));
        retValue.put("TYP", new ReflectionResult(TYP, null));
        retValue.put("TYPE", new ReflectionResult(TYPE, "TYP", Integer.class));

        retValue.put("FROMTO", new ReflectionResult(FROMTO, "FROMTO"));
        retValue.put("FRM", new ReflectionResult(FRM, "FRM"));
        retValue.put("TO", new ReflectionResult(TO, "TO"));
        retValue.put("AMOUNT", new ReflectionResult(AMOUNT, "A"));
        retValue.put("PACKAGE", new ReflectionResult(PACKAGE, "P"));
        retValue.put("CONTENT", new ReflectionResult(CONTENT, "CNT"));
        retValue.put("WEIGHT", new ReflectionResult(WEIGHT, "W"));

        retValue.put("Volume", new ReflectionResult(Volume, "Volume"));
        retValue.put("HAZARD", new ReflectionResult(HAZARD, "HZD"));
        retValue.put("GST", new ReflectionResult(GST, "GST"));
        retValue.put("TRAILER", new ReflectionResult(TRAILER, "TRL"));
        retValue.put("BRIDGE1", new ReflectionResult(BRIDGE1, "BD1"));
        retValue.put("BRIDGE2", new ReflectionResult(BRIDGE2, "BD2"));

        retValue.put("COMMENT", new ReflectionResult(COMMENT, "CMT"));
        retValue.put("COMMENTTODISPO", new ReflectionResult(COMMENTTODISPO, "CommentToDispo"));

        retValue.put("AddData", new ReflectionResult(AddData, "AddData"));
        retValue.put("Content", new ReflectionResult(Content, "Content"));
        retValue.put("Content2", new ReflectionResult(Content2, "Content2"));
        retValue.put("Amount2", new ReflectionResult(Amount2, "Amount2"));
        retValue.put("Packing2", new ReflectionResult(Packing2, "Packing2"));
        retValue.put("Charge", new ReflectionResult(Charge, "Charge"));
        retValue.put("DeliveryNr", new ReflectionResult(DeliveryNr, "DeliveryNr"));
        retValue.put("LoadingMeter", new ReflectionResult(LoadingMeter, "LoadingMeter"));
        retValue.put("RefNr", new ReflectionResult(RefNr, "RefNr"));
        retValue.put("ArtNr", new ReflectionResult(ArtNr, "ArtNr"));
        retValue.put("OrderNrExtern", new ReflectionResult(OrderNrExtern, "OrderNrExtern"));

        retValue.put("ScanNumber", new ReflectionResult(ScanNumber, "ScanNumber"));

        // Internal fields carry a null XML name, so getAllValuesWithXmlAttributeNameKey leaves
        // them out.
        retValue.put("attachments", new ReflectionResult(attachments, null, AttachmentList.class));
        retValue.put("orginalValues", new ReflectionResult(orginalValues, null, HashMap.class));
        retValue.put("doneInputs", new ReflectionResult(doneInputs, null, HashSet.class));
        retValue.put("additionalValues", new ReflectionResult(additionalValues, null, HashMap.class));
        retValue.put("workflowActions", new ReflectionResult(workflowActions, null, List.class));

        retValue.put("updatedValues", new ReflectionResult(updatedValues, null, HashMap.class));

        retValue.put("orderSpecificOrderViewDefinitionName", new ReflectionResult(orderSpecificOrderViewDefinitionName, null));

        retValue.put("workflowName", new ReflectionResult(workflowName, "Workflow"));
        retValue.put("workflowActionsWhiteList", new ReflectionResult(workflowActionsWhiteList, "WorkflowActions"));
        return retValue;
    }

    @Override
    public HashMap<String, ReflectionResult> getAllValuesWithXmlAttributeNameKey() {
        // Re-keys by XML attribute name and drops entries without one. Example: field SORTID
        // appears under "SORT", while the deprecated field SORT has no XML name and cannot collide
        // with it.
        HashMap<String, ReflectionResult> retValue = new HashMap<String, ReflectionResult>();
        for (ReflectionResult result : this.getAllValuesWithFieldNameKey().values()) {
            if (result.xmlAttributeName != null) {
                retValue.put(result.xmlAttributeName, result);
            }
        }
        return retValue;
    }

    public Integer getAmountAsInteger() {
        try {
            // Only an optional minus followed by digits passes, so "12.5" or " 3" give null.
            // "99999999999" passes the pattern but overflows int, so parseInt throws, which is
            // logged, and null is returned.
            if (AMOUNT != null && AMOUNT.matches("^-?\\d+$")) {
                return Integer.parseInt(AMOUNT);
            }
        } catch (NumberFormatException e) {
            LogEx.e(e);
        }
        return null;
    }

    @Override
    public HashMap<String, String> getAnyAttributes() {
        // Returns the live map, so callers' changes affect this order.
        return additionalValues;
    }

    @Override
    public ITourEntry getChildById(int id) {
        // Nicht relevant da Order keine Children hat
        return null;
    }

    @Override
    public List<? extends ITourEntry> getChilds() {
        // Nicht relevant da Order keine Children hat
        return null;
    }

    public Order getClone() {
        try {
            // Object.clone copies fields shallowly; only additionalValues is copied into a new map
            // below, while doneInputs, attachments, workflowActions and the other maps stay shared
            // with the original.
            Order retVal = (Order) this.clone();
            if (retVal != null && retVal.additionalValues != null) {
                retVal.additionalValues = new HashMap<String, String>(retVal.additionalValues);
            }
            return retVal;
        } catch (CloneNotSupportedException e) {
            LogEx.e(e);
        }
        return null;
    }

    @Override
    public Long getID() {
        // Unboxes ID, so a null ID throws a NullPointerException here.
        return new Long(ID);
    }

    /**
     * Simple XML uses this getter with the matching setter to read and write the "Attachments"
     * element.
     */
    @Override
    @Element(name = "Attachments", required = false)
    public AttachmentList getIncomingAttachments() {
        return attachments;
    }

    /**
     * Ermittelt den Sort.
     * Wenn SORT null oder 0 ist, wird die ID zurückgegeben
     */
    public int getIndex() {
        // Example: sort 5 gives 5, while sort null or 0 gives the ID; getSort itself may throw if
        // the deprecated SORT string is not numeric.
        if (getSort() != null && getSort() != 0) {
            return getSort();
        }
        return ID;
    }

    public String getOrderSpecificOrderViewDefinitionName() {
        return orderSpecificOrderViewDefinitionName;
    }

    /**
     * Achtung! Der Typ wird hier aufgelöst!
     */
    public OrderViewDefinition getOrderViewDefintion(ContextWrapper context, Place place, TourMessage tour) {
        // Resolution order: the order-specific name, then a name matched through the selection
        // group of the processing entry for this type and workflow, then that entry's default view
        // name. It expects the processing definition to have an entry for getType() and
        // workflowName, since the entry is dereferenced without a check.
        String definitionName = getOrderSpecificOrderViewDefinitionName();
        if (definitionName == null) {
            // Namen über eine vorhandene OrderViewDefinitionSelection ermitteln
            String selectionGroupName = ProcessingDefinitionBuilder.getInstance(context).getPlaceProcessingDefintion().getEntryByType(getType(), workflowName).orderViewDefinitionSelectionGroupName;
            if (selectionGroupName != null) {
                OrderViewDefinitionSelection selection = ProcessingDefinitionBuilder.getInstance(context).getOrderViewDefinition().getOrderViewDefinitionSelection();
                if (selection != null) {
                    definitionName = selection.getOrderViewDefintionNameOnMatch(this, place, tour, selectionGroupName, context);
                }
            }
        }
        if (definitionName == null) {
            definitionName = ProcessingDefinitionBuilder.getInstance(context).getPlaceProcessingDefintion().getEntryByType(getType(), workflowName).orderViewDefinitionName;
        }
        // A name that is still null or unknown is passed to getByName as it is.
        return ProcessingDefinitionBuilder.getInstance(context).getOrderViewDefinition().getByName(definitionName);
    }

    public String getOrginalValue(String orginalId) {
        // Returns null both when the id was never stored and when the map was never created.
        if (orginalValues != null && orginalValues.containsKey(orginalId)) {
            return orginalValues.get(orginalId);
        }
        return null;
    }

    public List<String> getReadAndWriteFields(ContextWrapper context) {
        // The preference holds field names separated by semicolons; String.split drops trailing
        // empty parts, so "A;W;" gives [A, W], while an empty string gives one empty entry.
        String fields = PrefsHelper.loadPref(context, "ORDER_DETAILS_EDITABLE");
        ArrayList<String> fieldList = new ArrayList<String>();
        Collections.addAll(fieldList, fields.split(";"));
        return fieldList;
    }

    public List<String> getReadFields(ContextWrapper context) {
        // Same parsing as getReadAndWriteFields, applied to the preference for read-only fields.
        String fields = PrefsHelper.loadPref(context, "ORDER_DETAILS_NORMAL");
        ArrayList<String> fieldList = new ArrayList<String>();
        Collections.addAll(fieldList, fields.split(";"));
        return fieldList;
    }

    public Integer getSort() {
        // SORTID wins; the deprecated SORT string is parsed only as a fallback and throws
        // NumberFormatException when not numeric.
        if (SORTID != null) {
            return SORTID;
        } else if (SORT != null) {
            return Integer.parseInt(SORT);
        }
        return null;
    }

    @Override
    public Integer getState() {
        return getStatus();
    }

    @Override
    public void getStatesRecursive(Collection<Integer> list) {
        // An order has no children, so only its own state, possibly null, is added.
        list.add(getState());
    }

    public Integer getStatus() {
        return STATUS;
    }

    @Override
    public TourUpdateUtility getTourUpdateUtility() {
        // A new utility bound to this order is created on every call.
        return new TourUpdateUtility(this);
    }

    public int getType() {
        // Falls back to parsing TYP; Integer.parseInt throws NumberFormatException when both TYPE
        // and TYP are null or TYP is not numeric.
        if (TYPE != null) {
            return TYPE;
        }
        return Integer.parseInt(TYP);
    }

    /**
     * Bestimmt den Ausgabetext des Typs über das ProcessingDefinition-Objekt
     */
    public String getTypeString(Context context) {
        // Unlike getOrderViewDefintion, a missing processing entry is handled here by returning
        // the localized unknown text.
        ProcessingDefinitionEntry entry = ProcessingDefinitionBuilder.getInstance(context).getPlaceProcessingDefintion().getEntryByType(getType(), workflowName);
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
        // Delegates without a lazy field cache.
        return getValueByXmlAttributeName(name, context, null);
    }

    public Float getWeightAsFloat() {
        try {
            if (WEIGHT != null) {
                // Accepts a decimal comma: "12,5" gives 12.5. "1.234,5" becomes "1.234.5", which
                // fails to parse, is logged and gives null.
                return Float.parseFloat(WEIGHT.replace(",", "."));
            }
        } catch (NumberFormatException e) {
            LogEx.e(e);
        }
        return null;
    }

    public Workflow getWorkflow(ContextWrapper context) {
        // An empty workflow name counts as no workflow, so no builder lookup happens.
        if (getWorkflowName(context) != null) {
            return WorkflowBuilder.getInstance(context).getOrderWorkflowByName(getWorkflowName(context));
        }
        return null;
    }

    public List<IAttachment> getWorkflowActionAttachments() {
        // 4 is only the initial capacity; the list grows as needed.
        List<IAttachment> attachments = new ArrayList<IAttachment>(4);
        if (workflowActions != null) {
            for (WorkflowAction action : workflowActions) {
                if (action.actionInputResults != null) {
                    for (ActionInputResult actionResult : action.actionInputResults) {
                        if (actionResult.attachments != null && actionResult.attachments.attachments != null) {
                            attachments.addAll(actionResult.attachments.attachments);
                        }
                    }
                }
            }
        }
        return attachments;
    }

    public String getWorkflowName(ContextWrapper context) {
        // The context is not used; an empty name is reported as null.
        if (workflowName != null && workflowName.length() > 0) {
            return workflowName;
        }
        return null;
    }

    public boolean hasAllInputsDone(ContextWrapper context, Place place, TourMessage mt) {
        // True when no required input is open, including when no view definition is found.
        return countAllUnDoneInputs(context, place, mt) == 0;
    }

    public boolean hasOrginalValue(String orginalId) {
        if (orginalValues != null) {
            return orginalValues.containsKey(orginalId);
        } else {
            return false;
        }
    }

    /**
     * Counts required entries regardless of whether they are done; true when at least one exists.
     */
    public boolean hasRequiredInputs(ContextWrapper context, Place place, TourMessage tour) {
        int counter = 0;
        OrderViewDefinition definition = getOrderViewDefintion(context, place, tour);
        if (definition != null && definition.entrysToEdit != null) {
            for (ViewDefinitionEntry entry : definition.entrysToEdit) {
                if (entry.isCheckRequired) {
                    counter++;
                }
            }
        }
        return counter > 0;
    }

    @Override
    public void initAttachmentDownloads(ContextWrapper context, IAttachmentDownloadInitiator dl, boolean newDownloadsOnly) {
        TourEntryRecursiveAttachmentWalker attachmentWalker = new TourEntryRecursiveAttachmentWalker();
        // Walks from this order as root, forwarding the flag that limits the walk to new
        // downloads.
        attachmentWalker.initAttachmentDownloads(context, dl, this, newDownloadsOnly);
    }

    /**
     * Returns the number of actions after syncing them with the current workflow. Example: first
     * call with workflow "X" builds a new list and records "X" and the whitelist; a later call
     * after workflowName changed to "Y" builds a new list from scratch; a call where only the
     * whitelist changed passes the existing actions in to be updated. Without a workflow all state
     * is cleared and 0 is returned.
     */
    public int initWorkflowActions(ContextWrapper context, int accountPlaceId, Workflow.IOnWorkflowInitListener listener) {
        Workflow workfow = getWorkflow(context);
        if (workfow != null) {
            // Builds from null when no actions exist yet, or once checking is on and the workflow
            // name differs from the recorded one.
            if (workflowActions == null || (checkForChangedWorkflow && !ObjectUtils.equals(workfow.name, loadedWorkflowName))) {
                // Neu lesen
                workflowActions = workfow.getWorkflowActions(null, WorkflowBuilder.getInstance(context), accountPlaceId, workflowActionsWhiteList, listener);
                loadedWorkflowName = workfow.name;
                loadedWorkflowActionsWhiteList = workflowActionsWhiteList;
                checkForChangedWorkflow = true;
            } else if (checkForChangedWorkflow && !ObjectUtils.equals(loadedWorkflowActionsWhiteList, workflowActionsWhiteList)) {
                // bestehende Actions mit der geänderten Whitelist aktualisieren
                workflowActions = workfow.getWorkflowActions(workflowActions, WorkflowBuilder.getInstance(context), accountPlaceId, workflowActionsWhiteList, listener);
                // The workflow itself is unchanged in this branch, so only the recorded whitelist
                // is refreshed.
                loadedWorkflowActionsWhiteList = workflowActionsWhiteList;
            }
        } else {
            // Kein Workflow: geladenen Zustand zurücksetzen
            loadedWorkflowName = null;
            // With workflowActions null, a workflow assigned later is always built fresh by the
            // first branch.
            loadedWorkflowActionsWhiteList = null;
            checkForChangedWorkflow = true;
            workflowActions = null;
        }
        // Zero both without a workflow and when the workflow yields no list.
        return workflowActions != null ? workflowActions.size() : 0;
    }

    @Override
    public boolean isFinished() {
        return TourState.isFinished(getStatus());
    }

    public boolean isNotCompleted() {
        // Unboxes the status, so a null status throws here. Example: status 100 that TourState
        // does not treat as finished gives true, status 101 gives false.
        return getStatus() <= 100 && !isFinished();
    }

    public boolean isRequiredInputDone(String attributeName) {
        // Only reads the set; unlike getAllUnDoneInputs it never checks whether the value is
        // already filled.
        return doneInputs.contains(attributeName);
    }

    @Override
    public boolean removeFinishedTourEntrysRecursive(ContextWrapper settings) {
        // Orders have no children to remove, so nothing changes and false is returned.
        return false;
    }

    /**
     * Counterpart of getIncomingAttachments for the "Attachments" element; it stores the given
     * list without copying.
     */
    @Override
    @Element(name = "Attachments", required = false)
    public void setIncomingAttachments(AttachmentList attachments) {
        this.attachments = attachments;
    }

    /**
     * markiert diesen Input als erledigt
     */
    public void setInputAsDone(String attributeName) {
        // The set ignores a repeated mark of the same name.
        doneInputs.add(attributeName);
    }

    /**
     * markiert diesen Input wieder als nicht erledigt
     */
    public void setInputAsUndone(String attributeName) {
        // Removing a name that was never marked has no effect.
        doneInputs.remove(attributeName);
    }

    @Override
    public void setLocalDiffs(List<EasyCompareDiff> diffList) {
        // Diffs are applied through a new utility bound to this order.
        TourUpdateUtility updater = new TourUpdateUtility(this);
        updater.setLocalDiffs(diffList);
    }

    public void setOrderSpecificOrderViewDefinitionName(String name) {
        this.orderSpecificOrderViewDefinitionName = name;
    }

    public void setSort(Integer newSort) {
        // Writes only SORTID; setSort(null) makes getSort fall back to the deprecated SORT string.
        SORTID = newSort;
    }

    @Override
    public void setState(Integer state) {
        // Goes through setStatus, so configured timestamps are recorded here as well.
        setStatus(state);
    }

    @Override
    public void setStateRecursive(Integer state) {
        // Orders have no children, so the recursive variant sets only this order's status.
        setStatus(state);
    }

    @Override
    public void setStateRecursiveIfBelow(Integer state) {
        // Only raises the status: current 20 with state 50 becomes 50, with state 10 stays 20. A
        // null current status throws when unboxed.
        if (getStatus() < state) {
            setStatus(state);
        }
    }

    public void setStatus(Integer status) {
        // The config is read through the application context, so this works without a context
        // argument and also runs during compare.
        TourAdditionalTimestampConfig config = ProcessingDefinitionBuilder.getInstance(ObvitixApplication.getAppContext()).getTourAdditionalTimestampConfig();
        if (config != null) {
            TourAdditionalTimestampStateList tourAdditionalTimestampStateList = config.orderStatesWhereTimestampIsRequired;
            if (tourAdditionalTimestampStateList != null && tourAdditionalTimestampStateList.isAdditionalTimestampRequired(status)) {
                // Example: status 50, if configured, stores the current UTC time under
                // "OrderStatus50TimeStamp"; setting the same status again overwrites the time. The
                // timestamp is written before STATUS changes.
                addAnyAttribute("OrderStatus" + status + "TimeStamp", DateUtilities.toUTCZString(DateUtilities.getActDateTime()));
            }
        }
        this.STATUS = status;
    }

    public void setType(int type) {
        // Writes only TYPE, which getType prefers over TYP.
        this.TYPE = type;
    }

    @Override
    public void setUpdatedValues(HashMap<String, EasyCompareDiff> updatedValues) {
        // Stores the map reference without copying.
        this.updatedValues = updatedValues;
    }

    @Override
    public void setValue(String fieldName, Object toSet) throws NoSuchFieldException {
        // Takes a Java field name such as "WEIGHT", not an XML attribute name such as "W".
        ReflectionHelper.setField(this.getClass(), this, fieldName, toSet);
    }

    /**
     * A few names are handled directly, "S" goes through setStatus, others go to ReflectionHelper,
     * and anything it does not take ends up in additionalValues. For the fields A, P, CNT, W and
     * ScanNumber, string concatenation stores a null toSet as the text "null".
     */
    public void setValueByXmlAttributeName(String xmlAttributeName, Object toSet) {
        try {
            // hardcoding
            if (xmlAttributeName.equals("A")) {
                AMOUNT = toSet + "";
                return;
            }
            if (xmlAttributeName.equals("P")) {
                PACKAGE = toSet + "";
                return;
            }
            if (xmlAttributeName.equals("CNT")) {
                CONTENT = toSet + "";
                return;
            }
            if (xmlAttributeName.equals("W")) {
                WEIGHT = toSet + "";
                return;
            }
            if (xmlAttributeName.equals("ScanNumber")) {
                ScanNumber = toSet + "";
                return;
            }
            // ScanTime has no field and is kept only in additionalValues; a null value is ignored.
            if (xmlAttributeName.equals("ScanTime")) {
                if (toSet != null) {
                    additionalValues.put(xmlAttributeName, toSet.toString());
                }
                return;
            }
            if (xmlAttributeName.equals("S")) {
                // Expects a String; other types or non-numeric text throw, are logged, and leave
                // the status unchanged.
                if (toSet != null) {
                    try {
                        // Normalweise kommt hier ein Status als String an
                        setStatus(Integer.parseInt((String) toSet));
                    } catch (Exception e) {
                        LogEx.e(e);
                    }
                }
                return;
            }
            if (ReflectionHelper.setValueByXmlAttributeName(this, xmlAttributeName, toSet)) {
                return;
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
        // Reached when reflection finds no field or fails; this line is outside the try block, so
        // toSet must be non-null here.
        additionalValues.put(xmlAttributeName, toSet.toString());
    }

    @Override
    public void updateValues(ITourEntry tourEntryNew) {
        // Only another Order can supply values; other entry types are logged and ignored.
        if (!(tourEntryNew instanceof Order)) {
            LogEx.e("Order kann nur duch eine andere Order aktualisiert werden!");
            return;
        }
        HashMap map = new HashMap<>();
        ReflectionHelper.getFieldsMap(tourEntryNew, tourEntryNew.getClass(), map, true);
        LogEx.v("FieldsToUpdate: " + map.keySet());
        // ID, status, serialVersionUID and updatedValues are never copied, so identity, state and
        // local diffs survive the update.
        map.remove("ID"); // Nicht ändern
        map.remove("STATUS");
        map.remove("serialVersionUID");
        map.remove("updatedValues");
        // Update durchführen
        TourEntryUpdater.updateValues(this, tourEntryNew, map);
    }

    @Override
    public boolean compareEasy(Order versus, List<EasyCompareDiff> outWhatIsOther) {
        // Differences are appended to the caller's list by the reflection helper.
        return ReflectionHelper.compareEasy(this, versus, outWhatIsOther);
    }

    @Override
    public int compareTo(Order another) {
        // Sort values are compared only when both orders have one; otherwise, or on equal sorts,
        // IDs decide. Example: A with sort 2 and ID 9 comes before B with sort 5 and ID 1; with
        // A's sort null, ID 1 comes first. Unlike getIndex, a sort of 0 counts here as a real
        // value.
        int sortA = 0;
        if (this.getSort() != null && another.getSort() != null) {
            sortA = this.getSort().compareTo(another.getSort());
        }
        if (sortA == 0) {
            return this.ID.compareTo(another.ID);
        } else {
            return sortA;
        }
    }

    @Override
    public Object getValueByXmlAttributeName(String name, Context context, LazyLoadingReflectionCache lazyFieldCache) {
        // A, P, CNT, NR and ScanNumber are answered directly from fields; the names below are
        // computed values without a field of their own.
        if (name.equals("A")) {
            return AMOUNT;
        }
        if (name.equals("P")) {
            return PACKAGE;
        }
        if (name.equals("CNT")) {
            return CONTENT;
        }
        if (name.equals("NR")) {
            return NR;
        }
        if (name.equals("ScanNumber")) {
            return ScanNumber;
        }
        if (name.equals("ScanStatus")) {
            return additionalValues.get("ScanStatus");
        }
        if (name.equals("TYPNAME")) {
            return new LanguageTranslator(context).translate(getTypeString(context));
        }
        if (name.equals("TYPNAME_LOWERCASE")) {
            // Same translated label as TYPNAME, lowercased with the default locale.
            return new LanguageTranslator(context).translate(getTypeString(context)).toLowerCase();
        }
        if (name.equals("INCOMING_ATTACHMENTS")) {
            return getIncomingAttachments();
        }
        // Remaining names are resolved by reflection, with additionalValues and the optional cache
        // passed along.
        return ReflectionHelper.getValueByXmlAttributeNameWithAdditionalData(name, this, additionalValues, lazyFieldCache, false);
    }
}
