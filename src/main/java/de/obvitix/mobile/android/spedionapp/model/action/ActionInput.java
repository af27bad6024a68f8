/*
 * Describes one step of an action, read from an XML "input" element by Simple XML, together with
 * the state the step collects while it is filled in (value, attachments, error description). The
 * many attributes configure the step according to inputMode. getResults packs the value and
 * attachments into an ActionInputResult. Label, title and text are first translated, then have
 * placeholders filled from actionLabelReplacementStorage and, for text, from the selected tour
 * entry or a data snapshot. The renumbering methods shift id and nextInputId so that a sequence of
 * inputs can be spliced into a larger one.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.zxing.BarcodeFormat;

import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntryWithCacheSupport;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.signature.PlaceSignatureDefintion;
import de.obvitix.mobile.android.spedionapp.model.ui.DriverVehicleAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.ui.GeneralExtraAttributeSelector;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.attachment.PdfEditorBasicConfig;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureOutputFormat;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.StringToIntegerConverter;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip XML attributes and elements that have no matching field
 * instead of failing.
 */
@Root(name = "input", strict = false)
public class ActionInput implements Cloneable, Serializable {
    /**
     * Mode codes compared with inputMode; the numbers are not contiguous and are declared out of
     * order, so look up a code by its value rather than its position.
     */
    public static final int TEXT_INPUT = 0;
    public static final int SIMPLE_NUMERIC_INPUT = 1;
    public static final int EXTENDED_NUMERIC_INPUT = 2;
    public static final int BARCODE_SCAN_INPUT = 5;
    public static final int SHOW_TEXT = 6;
    private static final long serialVersionUID = 7600996051375267944L;
    public static final int TEXT_INPUT_MULTILINE = 10;
    public static final int PASSWORD_INPUT = 11;
    public static final int DATE_INPUT = 12;
    public static final int TIME_INPUT = 16;
    public static final int DATE_TIME_INPUT = 17;
    public static final int NFC_INPUT = 18;
    public static final int KEY_VALUE_INPUT = 19;
    public static final int PAINT_INPUT = 20;
    public static final int SCANNER_INPUT = 21;
    public static final int CAMERA_DOCUMENT_SCANNER_INPUT = 22;
    public static final int OPEN_EXTERNAL_APP_INPUT = 23;
    public static final int OPEN_DOCUMENT_MANAGEMENT_INPUT = 24;
    public static final int ECMR_INPUT = 25;
    public static final int TIRE_INFO_INPUT = 26;
    public static final int OPEN_ATTACHMENT_INPUT = 27;
    public static final int COUNT_DOWN_INPUT = 28;
    public static final int BARCODE_GENERATION = 29;
    public static final int OPEN_WEBSITE = 30;
    public static final int EDIT_PDF = 31;
    public static final int ACTION_SUMMARY = 15;
    public static final int TAKE_FOTO_INPUT = 3;
    public static final int GET_SIGNATURE_INPUT = 4;
    public static final int GET_SIGNATURE_NAME_INPUT = 7;
    public static final int BARCODE_SCAN_LIST_INPUT = 8;
    public static final int PACKAGE_MANAGEMENT_INPUT = 9;
    public static final int TAKE_FOTO_LIST_INPUT = 13;
    public static final int TRAILER_MANAGEMENT_INPUT = 14;
    public static final int CHOICE_INPUT = 100;
    public static final int VALIDATION_INPUT = 101;
    public static final int AUTOMATIC_CHOICE_INPUT = 102;

    // sorted, searched with Arrays.binarySearch
    private static final Integer[] inputsWithValidation = new Integer[]{TEXT_INPUT, SIMPLE_NUMERIC_INPUT, EXTENDED_NUMERIC_INPUT, BARCODE_SCAN_INPUT, TEXT_INPUT_MULTILINE, PASSWORD_INPUT, DATE_INPUT, TIME_INPUT, DATE_TIME_INPUT};
    @Attribute(name = "actionToPerform", required = false)
    public String actionToPerform;
    /**
     * The only attribute without required = false, so parsing fails when it is absent;
     * increaseIdAndNextId relies on it being set.
     */
    @Attribute(name = "id")
    public Integer id;
    @Attribute(name = "title", required = false)
    public String title;
    @Attribute(name = "timezone", required = false)
    public String timezone;
    @Attribute(name = "dateFormat", required = false)
    public String dateFormat;
    /**
     * Boxed and optional, so it may be null; getResults checks for null before comparing it with
     * the mode codes.
     */
    @Attribute(name = "mode", required = false)
    public Integer inputMode;
    @Attribute(name = "titleNfcIds", required = false)
    public String titleNfcScan;
    @Attribute(name = "text", required = false)
    public String text;
    @Attribute(name = "errorText", required = false)
    public String errorText;
    @Attribute(name = "password", required = false)
    public String password;
    @Attribute(name = "size", required = false)
    public Integer lengthOfInput;
    @Attribute(name = "colorMode", required = false)
    public String colorMode;
    @Attribute(name = "OutputFormat", required = false)
    public SignatureOutputFormat outputFormat;
    // Ziffern nachdem Komma bei nicht ganzzahligen Eingaben
    @Attribute(name = "nks", required = false)
    public Integer nrOfDecimalPlaces = 0;
    @Attribute(name = "leftButtonLabel", required = false)
    public String leftButtonLabel;
    @Attribute(name = "rightButtonLabel", required = false)
    public String rightButtonLabel;
    @Attribute(name = "attribute", required = false)
    public String attributeName;
    @Attribute(name = "jumpToIdIfNfcNotAvailable", required = false)
    public String jumpToIdIfNfcNotAvailable;
    /**
     * Either a numeric id or a symbolic key such as "end"; the renumbering methods shift only
     * numeric values and replace other keys through maps.
     */
    @Attribute(name = "next", required = false)
    public String nextInputId;
    @Attribute(name = "nextOnError", required = false)
    public String nextInputIdOnError;
    @Attribute(name = "isSignatureFromDriver", required = false)
    public String isSignatureFromDriver;
    @Attribute(name = "useAttachmentFromActionInputWithId", required = false)
    public Integer useAttachmentFromActionInputWithId = null;
    @Attribute(name = "addAsMessageAdditional", required = false)
    public boolean addAsMessageAdditional = false;
    /**
     * Not annotated, so it is never read from XML and is only set at runtime.
     */
    public boolean markAttachmentsAsDiscardOnUpload = false;
    @Attribute(name = "requiredDurationInMillis", required = false)
    public Long requiredDurationInMillis;
    @Element(name = "Validation", required = false)
    public ValidationList validators;
    /**
     * Defaults give the range 0 to Double.MAX_VALUE, which bounds nothing in practice unless the
     * XML sets it.
     */
    @Attribute(name = "minValue", required = false)
    public Double minValue = 0d;
    @Attribute(name = "maxValue", required = false)
    public Double maxValue = Double.MAX_VALUE;
    /**
     * Defaults to three attempts when the XML omits it.
     */
    @Attribute(name = "passwordRetryLimit", required = false)
    public int passwordRetryLimit = 3;
    @Attribute(name = "isSensitiveInput", required = false)
    public boolean isSensitiveInput = false;
    /**
     * Preconfigured value; when it is null, getKeyValueValue falls back to the definition stored
     * in the preferences.
     */
    @Attribute(name = "value", required = false)
    private String keyValueValue;
    /**
     * Also used as the result attribute in getBasicResult and as the source text of every
     * translated label getter.
     */
    @Attribute(name = "label", required = false)
    private String label;
    @Attribute(name = "externalAppDefinitionName", required = false)
    public String externalAppDefinitionName;
    @Attribute(name = "backgroundImageName", required = false)
    public String backgroundImageName;
    @Attribute(name = "inputTypes", required = false)
    public Integer inputTypes = null;
    @Attribute(name = "hideDaySelection", required = false)
    public boolean hideDaySelection = false;
    /**
     * Photo count bounds default to 0..5 when not configured.
     */
    @Attribute(name = "minFotos", required = false)
    public int minFotos = 0;
    @Attribute(name = "maxFotos", required = false)
    public int maxFotos = 5;
    @Attribute(name = "forceFlashLightOnAtStart", required = false)
    public boolean forceFlashLightOnAtStart = false;
    @Attribute(name = "forceFlashLightAlwaysOn", required = false)
    public boolean forceFlashLightAlwaysOn = false;
    @Attribute(name = "enableScanButtonAfterXSeconds", required = false)
    public int enableScanButtonAfterXSeconds = 0;
    /**
     * Barcode count bounds default to 0..10 when not configured.
     */
    @Attribute(name = "minBarcodes", required = false)
    public int minBarcodes = 0;
    @Attribute(name = "maxBarcodes", required = false)
    public int maxBarcodes = 10;
    @Attribute(name = "isSetOnCurrentTime", required = false)
    public boolean isSetOnCurrentTime = false;
    @Attribute(name = "nfcReverseID", required = false)
    public boolean nfcReverseID = false;
    @Attribute(name = "nfcBlockwiseReverseID", required = false)
    public boolean nfcBlockwiseReverseID = false;
    @Attribute(name = "trailerManagementRunOnConfirmationActions", required = false)
    public boolean trailerManagementRunOnConfirmationActions = false;
    @Attribute(name = "baseFolder", required = false)
    public String baseFolder;
    @Attribute(name = "documentSource", required = false)
    public String documentSource;
    @Attribute(name = "documentName", required = false)
    public String documentName;
    @Attribute(name = "attachmentFileName", required = false)
    public String attachmentFileName;
    /**
     * These three photo options are private and are exposed only through the is... getters below.
     */
    @Attribute(name = "galleryAllowed", required = false)
    private boolean galleryAllowed = true;
    @Attribute(name = "openCameraDirectly", required = false)
    private boolean openCameraDirectly = false;
    @Attribute(name = "saveImageIntoGallery", required = false)
    private boolean saveImageIntoGallery = true;
    @Attribute(name = "lockColorMode", required = false)
    public boolean lockColorMode = false;
    @Attribute(name = "imageQuality", required = false)
    public Integer imageQuality;
    /**
     * DPI used when the value is absent from the XML.
     */
    @Attribute(name = "pdfDpi", required = false)
    public Integer pdfDpi = 150;
    @Element(name = "SignatureDefintion", required = false)
    public PlaceSignatureDefintion signatureDefintion;
    @Attribute(name = "minAttachedObjects", required = false)
    public int minAttachedObjects = 0;
    @Attribute(name = "minTrailers", required = false)
    public int minTrailers = 0;
    @Attribute(name = "minLoadCarriers", required = false)
    public int minLoadCarriers = 0;
    @Attribute(name = "preFillTrailerManagementByTour", required = false)
    public boolean preFillTrailerManagementByTour = false;
    @Attribute(name = "useNumberplateAsIdentifier", required = false)
    public boolean useNumberplateAsIdentifier = false;
    @Attribute(name = "removeAllCurrentlyAttachedTrailers", required = false)
    public boolean removeAllCurrentlyAttachedTrailers = false;
    @Attribute(name = "removeAllCurrentlyAttachedLoadCarriers", required = false)
    public boolean removeAllCurrentlyAttachedLoadCarriers = false;
    /**
     * Boxed, so absence in the XML leaves null rather than false.
     */
    @Attribute(name = "countDownIsSkipable", required = false)
    public Boolean countDownIsSkipable;
    @Attribute(name = "countDownIsFinishedText", required = false)
    public String countDownIsFinishedText;
    @Attribute(name = "minNumberOfCharactersRequired", required = false)
    public Integer minNumberOfCharactersRequired;
    @Attribute(name = "isScanQualityCheckStrict", required = false)
    public Boolean isScanQualityCheckStrict;
    @Attribute(name = "minScanQualityLevel", required = false)
    public Integer minScanQualityLevel;
    @Attribute(name = "enhancementStrength", required = false)
    public String enhancementStrength;
    /**
     * Input counts as required unless the XML says otherwise.
     */
    @Attribute(name = "inputRequired", required = false)
    public boolean inputRequired = true;
    /**
     * Copied unchanged into ActionInputResult.exportKeyValuesToTourEntity by getResults.
     */
    @Attribute(name = "exportToTourEntity", required = false)
    public boolean exportToTourEntity = false;
    /**
     * Null means QR code; see getBarcodeFormat.
     */
    @Attribute(name = "barcodeFormat", required = false)
    private String barcodeFormat;
    @Element(name = "PdfEditorBasicConfig", required = false)
    public PdfEditorBasicConfig customPdfEditorBasicConfig;
    @Attribute(name = "showNFCAdditionalData", required = false)
    public boolean showNFCAdditionalData;
    /**
     * Transient, so it is lost on Java serialization; while it is null, the translation methods
     * skip its placeholder step.
     */
    public transient ActionLabelReplacementStorage actionLabelReplacementStorage;
    /**
     * The fields from here on carry no annotation, apart from deleteOldScans, and are filled at
     * runtime rather than from XML.
     */
    public int prevId;
    public TireInfoForMessaging tireInfo;
    public List<IAttachment> attachments;
    public String cameraDocScannerSessionId;
    @Attribute(name = "deleteOldScans", required = false)
    public boolean deleteOldScans;
    /**
     * The entered value that getResults and insertAdditionalValues pair with attributeName.
     */
    private String value;
    /**
     * A single scratch map reused by increaseIdAndNextId(int, String); its "end" entry is
     * overwritten on each call. getClone copies the reference, so clones share this map.
     */
    private HashMap<String, String> reusableHashMap = new HashMap<String, String>(1);
    private String errorDescription;

    /**
     * Wraps oldString in prefix and suffix after replacing findString in each with insertIndex;
     * e.g. "weight", prefix "p#_", find "#", index 2 gives "p2_weight". A null prefix or suffix is
     * left out.
     */
    protected static String addPrefixAndSuffixToString(String oldString, String prefix,
                                                       String suffix, String findString, int insertIndex) {
        StringBuilder sb = new StringBuilder();
        // prefix
        if (prefix != null) {
            sb.append(prefix.replace(findString, "" + insertIndex));
        }
        sb.append(oldString);
        // suffix
        if (suffix != null) {
            sb.append(suffix.replace(findString, "" + insertIndex));
        }
        return sb.toString();
    }

    /**
     * Rewrites attributeName in place, so calling it twice applies the prefix and suffix twice.
     */
    public void adaptAttributeName(String prefix, String sufix, String findString,
                                   int insertIndex) {
        attributeName = addPrefixAndSuffixToString(attributeName, prefix, sufix, findString,
                insertIndex);
    }

    /**
     * Creates the list on first use, so attachments stays null until something is added.
     */
    public void addAttachment(IAttachment attachment) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(attachment);
    }

    /**
     * Calls delete on each attachment, then empties the list but keeps the same list object, which
     * clones made by getClone also see.
     */
    public void deleteAllAttachments(ContextWrapper c) {
        if (attachments != null && attachments.size() > 0) {
            LogEx.v("deleteAllAttachments: " + attachments.size());
            for (IAttachment a : attachments) {
                a.delete(c);
            }
            attachments.clear();
        }
    }

    /**
     * Returns the name of BarcodeFormat.QR_CODE when no format was configured, so callers never
     * get null.
     */
    public String getBarcodeFormat() {
        if (barcodeFormat == null) {
            return BarcodeFormat.QR_CODE.toString();
        }
        return barcodeFormat;
    }

    /**
     * The result's attribute is the label, not attributeName; the fresh AttachmentList is what
     * getResults fills.
     */
    protected ActionInputResult getBasicResult() {
        ActionInputResult result = new ActionInputResult();
        result.attribute = getDefaultLabel();
        result.attachments = new AttachmentList();
        return result;
    }

    /**
     * Object.clone makes a shallow copy: lists, maps and nested objects are shared with the
     * original. Returns null only if cloning is refused.
     */
    public ActionInput getClone() {
        ActionInput clone = null;
        try {
            clone = (ActionInput) this.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public String getDefaultLabel() {
        return label;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Shifts a numeric nextId by increment only when it is at least steps; e.g. "7" with steps 5
     * and increment 3 gives "10", while "3" and non-numeric ids are returned unchanged.
     */
    protected String getIncreasedNextIdValue(String nextId, int steps, int increment) {
        if (nextId != null && StringToIntegerConverter.isInteger(nextId)) {
            int nextIdInt = Integer.parseInt(nextId);
            if (nextIdInt >= steps) {
                nextId = nextIdInt + increment + "";
            }
        }
        return nextId;
    }

    public Integer getInputMode() {
        return inputMode;
    }

    /**
     * When no value was preconfigured, parses the ActionKeyValueDefinition XML saved under the
     * preference "ACTION_KEY_VALUE_DEFINITION" and looks up attributeName. The lookup is redone on
     * every call and not stored. A parse failure is printed and the method returns null.
     */
    public String getKeyValueValue(ContextWrapper ctx) {
        if (keyValueValue == null) {
            ActionKeyValueDefinition kvd = null;
            try {
                kvd = SimpleXMLSerializer.deserializeFromString(ActionKeyValueDefinition.class,
                        PrefsHelper.loadPref(ctx, "ACTION_KEY_VALUE_DEFINITION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (kvd != null) {
                return kvd.getValue(attributeName);
            }
        }
        return keyValueValue;
    }

    /**
     * Returns the translated label when the name matches this input's own attribute; otherwise the
     * given name itself goes through translation and placeholder replacement.
     */
    public String getLabelForAttribute(ContextWrapper ctx, final String attributeName) {
        if (this.attributeName.equals(attributeName)) {
            return getTranslatedLabel(ctx);
        }
        return translateAndInsertVariablesFromActionLabelReplacementStorage(ctx, attributeName);
    }

    /**
     * Raw field with no preference fallback, unlike getKeyValueValue.
     */
    public String getPreconfiguredValue() {
        return keyValueValue;
    }

    /**
     * Returns null only when there is neither a value/attribute pair nor any attachment. E.g. a
     * value with a null attributeName plus one photo still yields a result holding just the photo.
     */
    public ActionInputResult getResults() {
        // Sowohl der Wert ist leer und das Attribute als auch die Attachments sind leer?
        if ((getValue() == null || attributeName == null)
                && (attachments == null || attachments.size() <= 0)) {
            return null;
        }
        ActionInputResult result = getBasicResult();
        // Steps that only display something mark their attachments as not to be sent.
        if (inputMode != null && (inputMode == SHOW_TEXT || inputMode == BARCODE_GENERATION)) {
            result.doNotSendAttachments = true;
        }
        result.exportKeyValuesToTourEntity = exportToTourEntity;
        // The key-value pair is added before the file attachments, so it comes first in the list.
        if (attributeName != null && getValue() != null) {
            result.attachments.add(new KeyValueAttachment(attributeName, getValue()));
        }
        if (attachments != null) {
            result.attachments.addAll(attachments);
        }
        return result;
    }

    public String getTranslatedLabel(ContextWrapper ctx) {
        return translateAndInsertVariablesFromActionLabelReplacementStorage(ctx, label);
    }

    /**
     * Turns the two-character sequence backslash-n from the configuration into real line breaks.
     */
    public String getTranslatedLabelWithNewLineReplacement(ContextWrapper ctx) {
        String newLabel = translateAndInsertVariablesFromActionLabelReplacementStorage(ctx, label);
        if (newLabel != null) {
            newLabel = newLabel.replace("\\n", "\n");
        }
        return newLabel;
    }

    /**
     * Same as the three-argument form with no snapshot, so snapshot placeholders find no values.
     */
    public String getTranslatedTextWithInsertedVariables(ContextWrapper ctx,
                                                         ActionChooserInfos actionChooserInfos) {
        return getTranslatedTextWithInsertedVariables(ctx, actionChooserInfos, null);
    }

    public String getTranslatedTextWithInsertedVariables(ContextWrapper ctx,
                                                         ActionChooserInfos actionChooserInfos, ActionInputDataSnapshot snapshot) {
        return translateAndInsertVariables(ctx, text, actionChooserInfos, snapshot);
    }

    /**
     * A missing title stays null and is not passed to translation.
     */
    public String getTranslatedTitle(ContextWrapper ctx) {
        return title != null ? translateAndInsertVariablesFromActionLabelReplacementStorage(ctx, title) : null;
    }

    public ValidationList getValidationList() {
        return this.validators;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the argument with nextInputId, so id must not be null.
     */
    public boolean hasIdentifierAsNextInputId(String id) {
        return id.equals(nextInputId);
    }

    /**
     * Maps the key "end" to endIdentifer. E.g. with id 4 and steps 10, a next of "5" becomes "15",
     * "end" becomes endIdentifer, and id becomes 14.
     */
    public void increaseIdAndNextId(int steps, String endIdentifer) throws VariableChoicesNotDefinedException {
        reusableHashMap.put("end", endIdentifer);
        increaseIdAndNextId(steps, reusableHashMap);
    }

    /**
     * Unlike updateNextId, this moves id as well, and a numeric next id moves by steps with no
     * threshold.
     */
    public void increaseIdAndNextId(int steps, HashMap<String, String> nextIds) throws VariableChoicesNotDefinedException {
        id += steps;
        nextInputId = getIncreasedNextIdValue(nextInputId, steps, nextIds);
    }

    /**
     * Puts the value under attributeName, overwriting any earlier entry; context is not used.
     */
    public void insertAdditionalValues(HashMap<String, String> additionalValues, Context context) {
        if (getValue() != null && attributeName != null) {
            additionalValues.put(attributeName, getValue());
        }
    }

    /**
     * Same as insertAdditionalValues but stores the untranslated label instead of the value.
     */
    public void insertAdditionalValuesLabel(HashMap<String, String> additionalValues, Context context) {
        if (label != null && attributeName != null) {
            additionalValues.put(attributeName, label);
        }
    }

    public boolean isGalleryAllowed() {
        return galleryAllowed;
    }

    public boolean isOpenCameraDirectly() {
        return openCameraDirectly;
    }

    public boolean isSaveImageIntoGalleryEnabled() {
        return saveImageIntoGallery;
    }

    /**
     * True only when validators exist, the list is not empty and inputMode is one of the text,
     * numeric, barcode, password or date/time modes. The binary search needs that array to stay
     * sorted, so a new mode must be inserted in ascending order.
     */
    public boolean needsValidationDialogAfterwards() {
        return validators != null && !validators.isEmpty()
                && Arrays.binarySearch(inputsWithValidation, inputMode) >= 0;
    }

    /**
     * Only a nextInputId that appears as a key is replaced; all other ids are kept unchanged.
     */
    public void replaceNextInputIds(HashMap<String, String> replaceIds) {
        String replacementId = replaceIds.get(nextInputId);
        if (replacementId != null) {
            nextInputId = replacementId;
        }
    }

    /**
     * A map entry wins over numeric shifting, so a key mapped to null yields null; otherwise a
     * numeric id is moved by steps and any other id is returned unchanged.
     */
    protected String getIncreasedNextIdValue(String nextId, int steps, HashMap<String, String> nextIds) {
        if (nextId != null) {
            if (nextIds != null && nextIds.containsKey(nextId)) {
                return nextIds.get(nextId);
            } else {
                if (StringToIntegerConverter.isInteger(nextId)) {
                    int nextIdInt = Integer.parseInt(nextId);
                    nextId = nextIdInt + steps + "";
                }
            }
        }
        return nextId;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setInputMode(Integer inputMode) {
        this.inputMode = inputMode;
    }

    public void setKeyValueValue(String keyValueValue) {
        this.keyValueValue = keyValueValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequiredDurationInMillis(Long requiredDurationInMillis) {
        this.requiredDurationInMillis = requiredDurationInMillis;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The hash code tells apart clones that share the same id and label.
     */
    public String toString() {
        return "ActionInput: " + id + " Label= " + label + " Next= " + nextInputId + " ID" + this.hashCode();
    }

    /**
     * Renumbers only nextInputId, using the threshold rule of getIncreasedNextIdValue(String, int,
     * int); id stays as it is.
     */
    public void updateNextId(int steps, int increment) {
        nextInputId = getIncreasedNextIdValue(nextInputId, steps, increment);
    }

    /**
     * Translates the field, replaces stored placeholders and unescapes \n. It then builds a tour
     * selector from the selected place and its order, falling back to the place when there is no
     * order. Text with extra attributes is formatted through a driver/vehicle selector that wraps
     * the tour selector (which may be null) and the snapshot. Otherwise the tour selector alone is
     * used. With neither, the translated text is returned as it is.
     */
    public String translateAndInsertVariables(ContextWrapper ctx, String field, ActionChooserInfos actionChooserInfos, ActionInputDataSnapshot snapshot) {
        if (field != null) {
            String processedInforMessage = translateAndInsertVariablesFromActionLabelReplacementStorage(ctx, field);
            if (processedInforMessage != null) {
                processedInforMessage = processedInforMessage.replace("\\n", "\n");
                TourXmlAttributeSelector standardSelector = null;
                Place place = null;
                ITourEntryWithCacheSupport tripOrder = null;
                if (actionChooserInfos != null && actionChooserInfos.placeActivityBundle != null) {
                    place = actionChooserInfos.placeActivityBundle.getSelectedPlace();
                    tripOrder = actionChooserInfos.placeActivityBundle.getSelectedOrder(place);
                    if (tripOrder == null) {
                        tripOrder = place;
                    }
                    if (tripOrder != null) {
                        standardSelector = new TourXmlAttributeSelector(tripOrder, place, actionChooserInfos.placeActivityBundle.tour);
                    }
                }
                if (GeneralExtraAttributeSelector.hasExtraAttributes(processedInforMessage)) {
                    DriverVehicleAttributeSelector selector = new DriverVehicleAttributeSelector(ctx, standardSelector, snapshot);
                    return XmlValueBaseFormater.format(selector, processedInforMessage, ctx);
                } else if (standardSelector != null) {
                    return XmlValueBaseFormater.format(standardSelector, processedInforMessage, ctx);
                }
            }
            return processedInforMessage;
        }
        return null;
    }

    /**
     * Translates using the default locale's string form, such as "de_DE", then fills placeholders
     * from the replacement storage when one is set; every label, title and text getter passes
     * through here.
     */
    public String translateAndInsertVariablesFromActionLabelReplacementStorage(
            ContextWrapper ctx, String text) {
        String processedInforMessage = ActionDefinitionBuilder.getInstance(ctx).translate(text,
                Locale.getDefault().toString());
        if (actionLabelReplacementStorage != null && processedInforMessage != null) {
            processedInforMessage = XmlValueBaseFormater.format(actionLabelReplacementStorage,
                    processedInforMessage, ctx);
        }
        return processedInforMessage;
    }
}
