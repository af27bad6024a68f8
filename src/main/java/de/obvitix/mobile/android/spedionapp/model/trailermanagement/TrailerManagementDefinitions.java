/*
 * Holds the trailer-management configuration that Simple XML reads from a
 * TrailerManagementDefinitions element; strict=false means unknown XML is ignored, and every
 * member here is optional. The lookups find vehicles, trailers and load carriers by their type
 * string, scanning in list order and returning the first exact match or null. Labels come from
 * customer-specific entries when one exists for a key, and otherwise from Android string
 * resources. The nested enums supply both the label key and the fallback resource for each input
 * mode. Manual-addition rights depend on which input-mode lists are non-empty.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import android.content.ContextWrapper;
import android.text.InputType;

import de.obvitix.mobile.android.base.util.validation.validator.MinTextLengthValidator;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TrailerManagementDefinitions", strict = false)
public class TrailerManagementDefinitions implements Serializable {

	private static final long serialVersionUID = -6955377249392561289L;

	@Element(name = "CustomerSpecificLabels", required = false)
	private CustomerSpecificLabels customerSpecificLabels;

	@ElementList(entry = "InputMode", name = "TrailerManagementInputModes", required = false)
	private ArrayList<TrailerManagementInputMode> allowedInputModes;

	@ElementList(entry = "InputMode", name = "LoadCarrierInputModes", required = false)
	private ArrayList<TrailerManagementInputMode> allowedLoadCarrierInputModes;

	@ElementList(entry = "InputMode", name = "TrailerManagementOnlinePinInputModes", required = false)
	private ArrayList<TrailerManagementOnlinePinInputMode> trailerManagementOnlinePinInputMode;

	@Attribute(name = "preloadedListGroupName", required = false)
	private String preloadedListGroupName;

	/**
	 * Holds an android.text.InputType bit combination; plain text applies when the attribute is
	 * absent.
	 */
	@Attribute(name = "inputType", required = false)
	private int nameInputType = InputType.TYPE_CLASS_TEXT;

	@ElementList(name = "TrailerList", required = false)
	private List<TrailerManagementTrailer> trailers;

	@ElementList(name = "VehicleList", required = false)
	private List<TrailerManagementVehicle> vehicles;

	@ElementList(name = "LoadCarrierList", required = false)
	private List<TrailerManagementLoadCarrier> loadCarriers;

	@Attribute(name = "showVehicleTypeInPreloadList", required = false)
	private boolean showVehicleTypeInPreloadList = false;

	@Attribute(name = "useNumberplateAsIdentifier", required = false)
	private boolean useNumberplateAsIdentifier = false;

	@Attribute(name = "sendTrailerStatusEvent", required = false)
	private boolean sendTrailerStatusEvent = false;

	@Attribute(name = "sendTrailerEventsAsTourEvents", required = false)
	private boolean sendTrailerEventsAsTourEvents = false;

	/**
	 * Unlike the other flags this one defaults to true, so leaving the attribute out turns it on.
	 */
	@Attribute(name = "showTrailerManagementOnAutomaticTrailerChange", required = false)
	private boolean showTrailerManagementOnAutomaticTrailerChange = true;

	@Element(name = "FreeTextInputValidators", required = false)
	private ValidationList freeTextInputValidators;

	/**
	 * The initializer gives a default instance when the element is missing, so the getter is
	 * non-null unless the setter stores null.
	 */
	@Element(name = "AutomaticAttachSettings", required = false)
	private AutomaticAttachSettings automaticAttachSettings = new AutomaticAttachSettings();

	/**
	 * Returns a new list holding all vehicles first and then all trailers. Adding to it leaves the
	 * fields untouched, but the elements are the same objects. Both lists must be set, because
	 * LinkedList.addAll throws NullPointerException when given null.
	 */
	public List<IHaveAllowedLoadCarriers> getAllIHaveAllowedLoadCarriers() {

		List<IHaveAllowedLoadCarriers> allIHaveAllowedLoadCarriers = new LinkedList<IHaveAllowedLoadCarriers>();

		allIHaveAllowedLoadCarriers.addAll(this.vehicles);
		allIHaveAllowedLoadCarriers.addAll(this.trailers);

		return allIHaveAllowedLoadCarriers;
	}

	public ArrayList<TrailerManagementInputMode> getAllowedInputModes() {
		return allowedInputModes;
	}

	public ArrayList<TrailerManagementInputMode> getAllowedLoadCarrierInputModes() {
		return allowedLoadCarrierInputModes;
	}

	public AutomaticAttachSettings getAutomaticAttachSettings() {
		return automaticAttachSettings;
	}

	public ValidationList getFreeTextInputValidators() {
		if (this.freeTextInputValidators != null) {
			return this.freeTextInputValidators;
		}
		else {
			ValidationList validationList = new ValidationList();
			validationList.addValidator(new MinTextLengthValidator(1));
			return validationList;
		}
	}

	/**
	 * Resolution order: with no labels at all, or no entry for key.name(), the text of
	 * defaultLabelId is returned. Otherwise the raw label is passed through LanguageTranslator.
	 * Example: labels holding only TrailerManagementInputMode_FreeText, asked for
	 * TrailerManagementInputMode_NFC, return context.getString(defaultLabelId).
	 */
	public String getLabel(ContextWrapper context, int defaultLabelId, CustomerSpecificLabelKeys key) {
		if (this.customerSpecificLabels == null
				|| this.customerSpecificLabels.labels == null
				|| this.customerSpecificLabels.labels.size() <= 0) {
			return context.getString(defaultLabelId);
		}

		String rawLabel = this.customerSpecificLabels.labels.get(key.name());
		if (rawLabel == null) {
			return context.getString(defaultLabelId);
		}

		LanguageTranslator translator = new LanguageTranslator(context);
		return translator.translate(rawLabel);
	}

	/**
	 * Scans loadCarriers in order using case-sensitive equals on the type and returns the first
	 * match, or null if none matches. The list must be set before this is called.
	 */
	public TrailerManagementLoadCarrier getLoadCarrier(String loadTypeName) {
		for (TrailerManagementLoadCarrier loadCarrier : this.loadCarriers) {
			if (loadCarrier.getType().equals(loadTypeName)) {
				return loadCarrier;
			}
		}
		return null;
	}

	public List<TrailerManagementLoadCarrier> getLoadCarriers() {
		return loadCarriers;
	}

	public int getNameInputType() {
		return nameInputType;
	}

	/**
	 * The result is the localized lbl_name text followed by one space, ready to have the name
	 * appended.
	 */
	public String getPrefixForNameIfNumberplateIsMissing(ContextWrapper context) {
		return context.getString(R.string.lbl_name) + " ";
	}

	public String getPreloadedListGroupName() {
		return preloadedListGroupName;
	}

	/**
	 * Works like getLoadCarrier but over the trailer list, which must likewise be non-null.
	 */
	public TrailerManagementTrailer getTrailer(String trailerName) {
		for (TrailerManagementTrailer trailer : this.getTrailers()) {
			if (trailer.getType().equals(trailerName)) {
				return trailer;
			}
		}
		return null;
	}

	public ArrayList<TrailerManagementOnlinePinInputMode> getTrailerManagementOnlinePinInputMode() {
		return trailerManagementOnlinePinInputMode;
	}

	public List<TrailerManagementTrailer> getTrailers() {
		return trailers;
	}

	public TrailerManagementVehicle getVehicle(String vehicleCode) {
		// A missing VehicleList yields null here rather than an exception.
		if (this.getVehicles() != null) {
			List<TrailerManagementVehicle> vehicles = this.getVehicles();

			for (TrailerManagementVehicle vehicle : vehicles) {
				if (vehicle.getType().equals(vehicleCode)) {
					return vehicle;
				}
			}
		}
		return null;
	}

	public List<TrailerManagementVehicle> getVehicles() {
		return vehicles;
	}

	public boolean isAnyManualAdditionAllowed() {
		return isManualTrailerAdditionAllowed() || isManualLoadCarrierAdditionAllowed();
	}

	/**
	 * Any general input mode also permits load carriers; the load-carrier list is only consulted
	 * when there are none. Example: allowedInputModes empty and allowedLoadCarrierInputModes
	 * [FreeText] gives true here but false for trailers.
	 */
	public boolean isManualLoadCarrierAdditionAllowed() {
		if ((this.allowedInputModes != null) && (this.allowedInputModes.size() > 0)) {
			return true;
		}
		else if ((this.allowedLoadCarrierInputModes != null) && (this.allowedLoadCarrierInputModes.size() > 0)) {
			return true;
		}
		return false;
	}

	public boolean isManualTrailerAdditionAllowed() {
		if ((this.allowedInputModes != null) && (this.allowedInputModes.size() > 0)) {
			return true;
		}
		return false;
	}

	public boolean isSendTrailerEventsAsTourEvents() {
		return sendTrailerEventsAsTourEvents;
	}

	public boolean isSendTrailerStatusEvent() {
		return sendTrailerStatusEvent;
	}

	public boolean isShowTrailerManagementOnAutomaticTrailerChange() {
		return showTrailerManagementOnAutomaticTrailerChange;
	}

	public boolean isShowVehicleTypeInPreloadList() {
		return showVehicleTypeInPreloadList;
	}

	/**
	 * A null list means no PIN input mode is enabled.
	 */
	public boolean isTrailerManagementOnlinePinInputModeEnabled(TrailerManagementOnlinePinInputMode mode) {
		if (this.trailerManagementOnlinePinInputMode != null && this.trailerManagementOnlinePinInputMode.contains(mode)) {
			return true;
		}
		return false;
	}

	public boolean isUseNumberplateAsIdentifier() {
		return useNumberplateAsIdentifier;
	}

	public void setAllowedInputModes(ArrayList<TrailerManagementInputMode> allowedInputModes) {
		this.allowedInputModes = allowedInputModes;
	}

	public void setAllowedLoadCarrierInputModes(ArrayList<TrailerManagementInputMode> allowedLoadCarrierInputModes) {
		this.allowedLoadCarrierInputModes = allowedLoadCarrierInputModes;
	}

	public void setAutomaticAttachSettings(AutomaticAttachSettings automaticAttachSettings) {
		this.automaticAttachSettings = automaticAttachSettings;
	}

	public void setPreloadedListGroupName(String preloadedListGroupName) {
		this.preloadedListGroupName = preloadedListGroupName;
	}

	public void setSendTrailerStatusEvent(boolean sendTrailerStatusEvent) {
		this.sendTrailerStatusEvent = sendTrailerStatusEvent;
	}

	public void setShowVehicleTypeInPreloadList(boolean showVehicleTypeInPreloadList) {
		this.showVehicleTypeInPreloadList = showVehicleTypeInPreloadList;
	}

	public void setTrailerManagementOnlinePinInputMode(ArrayList<TrailerManagementOnlinePinInputMode> trailerManagementOnlinePinInputMode) {
		this.trailerManagementOnlinePinInputMode = trailerManagementOnlinePinInputMode;
	}

	public void setUseNumberplateAsIdentifier(boolean useNumberplateAsIdentifier) {
		this.useNumberplateAsIdentifier = useNumberplateAsIdentifier;
	}

	public static enum TrailerManagementInputMode {
		PreloadedList, OnlinePinCheck, FreeText;

		/**
		 * Maps each mode to its customer-specific label key. The final return is reached by no
		 * constant, since the switch covers all three; Java needs a return after a switch without
		 * a default.
		 */
		public CustomerSpecificLabelKeys getCustomerSpecificLabelKey() {
			switch (this) {
				case PreloadedList:
					return CustomerSpecificLabelKeys.TrailerManagementInputMode_PreloadedList;

				case OnlinePinCheck:
					return CustomerSpecificLabelKeys.TrailerManagementInputMode_OnlinePinCheck;

				case FreeText:
					return CustomerSpecificLabelKeys.TrailerManagementInputMode_FreeText;
			}
			return CustomerSpecificLabelKeys.TrailerManagementInputMode_PreloadedList;
		}

		/**
		 * The returned resource id serves as the default label when getLabel finds no
		 * customer-specific entry.
		 */
		public int getLabelId() {
			switch (this) {
				case PreloadedList:
					return R.string.choose_in_list;
				case OnlinePinCheck:
					return R.string.trailer_management_via_pin_load_carrier;
				case FreeText:
					return R.string.trailer_management_manual;
			}
			return R.string.error;
		}
	}

	public static enum TrailerManagementOnlinePinInputMode {
		BarcodeScan, FreeText, NFC;

		/**
		 * Mirrors TrailerManagementInputMode, using the online-PIN label keys; the final return
		 * only satisfies Java's return rule.
		 */
		public CustomerSpecificLabelKeys getCustomerSpecificLabelKey() {
			switch (this) {
				case FreeText:
					return CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_FreeText;
				case BarcodeScan:
					return CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_BarcodeScan;
				case NFC:
					return CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_NFC;

			}
			return CustomerSpecificLabelKeys.TrailerManagementOnlinePinInputMode_FreeText;
		}

		/**
		 * Gives the fallback resource for each PIN input mode, to be paired with the key from
		 * getCustomerSpecificLabelKey.
		 */
		public int getLabelId() {
			switch (this) {
				case FreeText:
					return R.string.trailer_management_via_text_input;
				case BarcodeScan:
					return R.string.trailer_management_via_barcode;
				case NFC:
					return R.string.trailer_management_via_nfc;
			}
			return R.string.error;
		}
	}
}
