package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.CounterEntryButtonConfig;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Packaging management of the places of one workflow: the screen, the import of packaging orders
 * and the export of the recorded amounts as orders.
 */
@Root(strict = false)
public class PackagingManagementConfigEntry {

	@Attribute(required = false)
	public String onWorkflow;

	/**
	 * Label of the button opening the packaging management.
	 */
	@Attribute(required = false)
	public String label;

	@Attribute(required = false)
	public String loadTitle;

	@Attribute(required = false)
	public String unloadTitle;

	@Attribute(required = false)
	public boolean commentAtLoad = false;

	@Attribute(required = false)
	public boolean commentAtUnload = false;

	@Attribute(required = false)
	public boolean isPackagingManagementEntryMandatory = false;

	/**
	 * Asks for the states of the imported entries when the screen opens.
	 */
	@Attribute(required = false)
	public boolean startDriverStateInputs = false;

	@Attribute(required = false)
	public boolean overrideExistingState = false;

	/**
	 * State names preselected on every entry.
	 */
	@Attribute(required = false)
	public String selectLoadState;

	@Attribute(required = false)
	public String selectUnloadState;

	@Attribute(required = false)
	public String selectLoadUnloadState;

	@Attribute(required = false)
	public boolean mergeSamePackagingTypes = false;

	@Attribute(required = false)
	public boolean importAndExportZeroAmountPackaging = false;

	/**
	 * Turns the packaging orders of the place into entries.
	 */
	@Attribute(required = false)
	public boolean importOrders = false;

	@Attribute(required = false)
	public boolean exportOnlyIfPackagingManagementWasOpened = false;

	/**
	 * Imported amounts are entered on the opposite side as well.
	 */
	@Attribute(required = false)
	public boolean counterEntryForImport = false;

	@Attribute(required = false)
	public boolean allowDeletionOfImportedPackaging = true;

	/**
	 * Form of the action sent when amounts differ from the imported ones; none without it.
	 */
	@Attribute(required = false)
	public Integer packagingChangeEventForm;

	/**
	 * Text per entry in that action, with {attribute} placeholders of the PackagingInfo.
	 */
	@Attribute(required = false)
	public String packagingChangeEventEntryFormat;

	@Element(name = "PackagingManagementOrderMatching", required = false)
	public PackagingManagementOrderMatching packagingManagementOrderMatching;

	@Element(name = "AssignmentLogic", required = false)
	public PackagingManagementAssignmentLogic assignmentLogic;

	@Element(name = "PackagingManagementStatesAtLoad", required = false)
	public PackagingManagementStateList packagingManagementStatesAtLoad;

	@Element(name = "PackagingManagementStatesAtUnload", required = false)
	public PackagingManagementStateList packagingManagementStatesAtUnload;

	@Element(name = "PackagingManagementStatesAtLoadUnload", required = false)
	public PackagingManagementStateList packagingManagementStatesAtLoadUnload;

	@Element(name = "CounterEntryButtonConfig", required = false)
	public CounterEntryButtonConfig counterEntryButtonConfig;

	@ElementList(name = "AllowedPackagingTypes", entry = "PackagingType", required = false)
	public List<PackagingType> allowedPackagingTypes;

	/**
	 * True when a type with this value is allowed.
	 */
	public boolean isAllowedPackageType(String packageType) {
		if (allowedPackagingTypes != null && packageType != null) {
			for (PackagingType type : allowedPackagingTypes) {
				if (packageType.equals(type.value)) {
					return true;
				}
			}
		}
		return false;
	}
}
