/*
 * Moves packaging data between a place's orders and its PackagingInfo entries, and does so only
 * when PackagingManagementConfig has an entry for the place's workflow. runImport turns matching
 * orders into PackagingInfo entries, at most once per place, and records each imported amount.
 * runExport does the reverse: it appends new load and unload orders built from the current
 * amounts. If any amount differs from its imported value, runExport also publishes a
 * TourEventMessage that carries a formatted text summary. isEnabled only reports whether such a
 * config exists.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementAssignmentLogic;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementConfigEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementStateList;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class PackagingManagementImportAndExportTool {

	/**
	 * When merging is on, an entry that Place.getMatchingPackagingInfo pairs with an existing one
	 * is merged into it, so the place keeps one entry. Otherwise every call appends, so two orders
	 * with the same package type give two entries.
	 */
	private static void addPackageInfo(Place place, PackagingInfo packagingInfo, PackagingManagementConfigEntry packagingManagementConfig) {
		if (packagingManagementConfig.mergeSamePackagingTypes) {
			PackagingInfo matchingPackagingInfo = place.getMatchingPackagingInfo(packagingInfo);
			if (matchingPackagingInfo != null) {
				matchingPackagingInfo.merge(packagingInfo);
			} else {
				place.addPackageInfo(packagingInfo);
			}
		} else {
			place.addPackageInfo(packagingInfo);
		}
	}

	/**
	 * True exactly when a config entry exists for the place's workflow name; runImport and
	 * runExport do nothing in the opposite case.
	 */
	public static boolean isEnabled(Place place, ContextWrapper context) {
		PackagingManagementConfigEntry packagingManagementConfig = PackagingManagementConfig.getConfig(context, place.getWorkflowName(context));
		return packagingManagementConfig != null;
	}

	/**
	 * Each PackagingInfo can produce up to two orders: type 4 from its load amount and type 5 from
	 * its unload amount. An amount of zero or less is skipped unless
	 * importAndExportZeroAmountPackaging is set.
	 */
	public static void runExport(TourMessage tour, Place place, ContextWrapper context, IBundlePublisher bundlePublisher) {
		PackagingManagementConfigEntry packagingManagementConfig = PackagingManagementConfig.getConfig(context, place.getWorkflowName(context));
		if (packagingManagementConfig != null) {
			boolean packagePackageChanged = false;
			List<PackagingInfo> list = place.getPackageInfos(true);
			if (list != null) {
				// New IDs start one above the place's highest order ID and are passed through
				// addOrderFromPackaging, which returns the next free ID. For example, with a
				// maximum of 7 and two entries that each export both sides, the orders get 8, 9,
				// 10 and 11.
				int orderId = place.getMaxOrderId() + 1;
				for (PackagingInfo packagingInfo : list) {
					if (!packagingManagementConfig.importAndExportZeroAmountPackaging && packagingInfo.getLoadAmount() <= 0) {
					} else {
						int amount = packagingInfo.getLoadAmount();
						String comment = packagingInfo.loadComment;
						orderId = PackagingManagementImportAndExportTool.addOrderFromPackaging(place, orderId, packagingInfo, amount, comment, 4, packagingManagementConfig);
					}
					if (!packagingManagementConfig.importAndExportZeroAmountPackaging && packagingInfo.getUnloadAmount() <= 0) {
					} else {
						int amount = packagingInfo.getUnloadAmount();
						String comment = packagingInfo.unloadComment;
						orderId = PackagingManagementImportAndExportTool.addOrderFromPackaging(place, orderId, packagingInfo, amount, comment, 5, packagingManagementConfig);
					}
					// An entry counts as changed if its load or unload amount differs from the
					// value recorded at import. This is checked even when that entry's orders were
					// skipped for a zero amount.
					if (packagingInfo.getImportLoadAmount() != packagingInfo.getLoadAmount() || packagingInfo.getImportUnloadAmount() != packagingInfo.getUnloadAmount()) {
						packagePackageChanged = true;
					}
				}
			}
			// The event is sent only when both the form and the entry format are configured and
			// some amount changed. The changed flag can only be set while list is non-null, so the
			// loop below never iterates a null list.
			if (packagingManagementConfig.packagingChangeEventForm != null && packagingManagementConfig.packagingChangeEventEntryFormat != null && packagePackageChanged) {
				TourEventMessage tourEventMessage = new TourEventMessage();
				tourEventMessage.generateUIDForMessage();
				tourEventMessage.eventcode = packagingManagementConfig.packagingChangeEventForm;
				tourEventMessage.tourID = tour.getID();
				tourEventMessage.placeID = place.ID;
				LanguageTranslator languageTranslator = new LanguageTranslator(context);
				StringBuilder builder = new StringBuilder();
				// Every entry adds one block of text, changed or not. The configured format is
				// translated, each two-character backslash-n sequence becomes a real line break,
				// and XmlValueBaseFormater then fills the text from that entry's attributes
				// through the selector.
				for (PackagingInfo packagingInfoIt : list) {
					ValueByXmlAttributeSelectorWithTranslation selector = new ValueByXmlAttributeSelectorWithTranslation(packagingInfoIt, languageTranslator);
					selector.setTranslationEnabled(true);
					String formated = languageTranslator.translate(packagingManagementConfig.packagingChangeEventEntryFormat);
					formated = formated.replace("\\n", "\n");
					formated = XmlValueBaseFormater.format(selector, formated, context);
					builder.append(formated);
				}
				tourEventMessage.addAttachmentToList(new KeyValueAttachment("PackagingInfo", builder.toString())); //$NON-NLS-1$
				// A publishing failure is only logged; the orders already appended to the place
				// stay in its order list.
				try {
					bundlePublisher.sendProcessBundle(new SendProcessBundle(tourEventMessage).buildBundle());
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		}
	}

	/**
	 * Returns without changes if there is no config, if importOrders is off, or if this place was
	 * already imported.
	 */
	public static void runImport(Place place, TourMessage tour, ContextWrapper context) {
		PackagingManagementConfigEntry packagingManagementConfig = PackagingManagementConfig.getConfig(context, place.getWorkflowName(context));
		if (packagingManagementConfig != null) {
			if (!packagingManagementConfig.importOrders) {
				return;
			}
			if (place.wasPackagingImportRun) {
				return;
			}
			place.isPackagingManagementOpenStateRelevant = packagingManagementConfig.exportOnlyIfPackagingManagementWasOpened;
			// The run flag is set before any order is looked at, so later calls return at once
			// even if this run added no entries.
			place.wasPackagingImportRun = true;
			// Orders whose package type is not allowed, or that fail the optional matching rule,
			// produce no entry.
			for (Order order : place.orderList) {
				if (!packagingManagementConfig.isAllowedPackageType(order.PACKAGE)) {
					continue;
				}
				if (packagingManagementConfig.packagingManagementOrderMatching != null) {
					if (!packagingManagementConfig.packagingManagementOrderMatching.isMatch(order, place, tour, context)) {
						continue;
					}
				}
				PackagingInfo packagingInfo = new PackagingInfo();
				int amount = 0;
				// A null or empty AMOUNT counts as 0. Any other non-integer text is logged and
				// the order is skipped.
				if (order.AMOUNT != null && order.AMOUNT.length() > 0) {
					try {
						amount = Integer.parseInt(order.AMOUNT);
					} catch (NumberFormatException e) {
						LogEx.e(e);
						continue;
					}
				}
				// Types 1 and 5 fill the unload side, types 0 and 4 the load side.
				// counterEntryForImport copies the same amount to the other side, so a type 0
				// order with AMOUNT "3" gives load 3 and unload 3. Other types leave both amounts
				// at 0.
				if (order.getType() == 1 || order.getType() == 5) {
					// is unload package

					packagingInfo.setUnloadAmount(amount);
					// The import amounts are stored next to the editable ones; runExport compares
					// the two to decide whether to send the change event.
					packagingInfo.setImportUnloadAmount(amount);
					packagingInfo.isFromLoadOrder = false;

					if (packagingManagementConfig.counterEntryForImport) {
						packagingInfo.setLoadAmount(amount);
						packagingInfo.setImportLoadAmount(amount);
					}
				} else if (order.getType() == 0 || order.getType() == 4) {
					// is load package

					packagingInfo.setLoadAmount(amount);
					packagingInfo.setImportLoadAmount(amount);
					packagingInfo.isFromLoadOrder = true;

					if (packagingManagementConfig.counterEntryForImport) {
						packagingInfo.setUnloadAmount(amount);
						packagingInfo.setImportUnloadAmount(amount);
					}
				}
				packagingInfo.setType(order.PACKAGE);
				packagingInfo.setTypeName(order.PACKAGE);
				// Assignment info is attached only when assignment logic exists and is enabled.
				if (packagingManagementConfig.assignmentLogic != null && packagingManagementConfig.assignmentLogic.enabled) {
					PackagingManagementAssignmentLogic.AssignmentInfo assignmentValue = packagingManagementConfig.assignmentLogic.getAssignmentValue(order, context);
					packagingInfo.setAssignmentInfos(assignmentValue);
				}
				packagingInfo.isDeletionAllowed = packagingManagementConfig.allowDeletionOfImportedPackaging;
				packagingInfo.isImported = true;
				// The entry is kept if either side is above zero, or if zero-amount packaging is
				// allowed.
				if (!packagingManagementConfig.importAndExportZeroAmountPackaging && packagingInfo.getLoadAmount() <= 0 && packagingInfo.getUnloadAmount() <= 0) {
				} else {
					addPackageInfo(place, packagingInfo, packagingManagementConfig);
				}
			}
		}
	}

	/**
	 * The maxOrderId parameter is used directly as the new order's ID, and the return value is the
	 * ID for the next order. Every order gets status 100 and the place's workflow name.
	 */
	private static int addOrderFromPackaging(Place place, int maxOrderId, PackagingInfo packagingInfo, int amount, String comment, int orderType, PackagingManagementConfigEntry packagingManagementConfig) {
		Order order = new Order();
		order.ID=maxOrderId;
		order.AMOUNT = amount + "";  //$NON-NLS-1$
		order.PACKAGE = packagingInfo.getType();
		order.setType(orderType);
		order.setStatus(100);
		order.COMMENT=comment;
		order.workflowName=place.workflowName;
		String assignment = packagingInfo.assignment;
		// The assignment is written under the attribute named by the assignment logic. The order
		// numbers are copied only in this case, and each only when it is non-null.
		if (assignment != null) {
			PackagingManagementAssignmentLogic assignmentLogic = packagingManagementConfig.assignmentLogic;
			if (assignmentLogic != null) {
				order.setValueByXmlAttributeName(assignmentLogic.attribute, assignment);

				String orderNr = packagingInfo.orderNr;
				if (orderNr != null) {
					order.NR = orderNr;
				}

				String orderNrExtern = packagingInfo.orderNrExtern;
				if (orderNrExtern != null) {
					order.OrderNrExtern = orderNrExtern;
				}
			}
		}
		// The load state goes only on type 4 orders and the unload state only on type 5 orders.
		// Each is written under the attribute of its configured state list and is skipped if the
		// list or the attribute is missing.
		if (orderType == 4) {
			PackagingManagementState loadState = packagingInfo.loadState;
			if (loadState != null) {
				PackagingManagementStateList packagingManagementStatesAtLoad = packagingManagementConfig.packagingManagementStatesAtLoad;
				if (packagingManagementStatesAtLoad != null) {
					String attribute = packagingManagementStatesAtLoad.attribute;
					if (attribute != null) {
						order.addAnyAttribute(attribute, loadState.value);
					}
				}
			}
		}
		if (orderType == 5) {
			PackagingManagementState unloadState = packagingInfo.unloadState;
			if (unloadState != null) {
				PackagingManagementStateList packagingManagementStatesAtUnload = packagingManagementConfig.packagingManagementStatesAtUnload;
				if (packagingManagementStatesAtUnload != null) {
					String attribute = packagingManagementStatesAtUnload.attribute;
					if (attribute != null) {
						order.addAnyAttribute(attribute, unloadState.value);
					}
				}
			}
		}
		// Unlike the two states above, the combined load/unload state is written to orders of both
		// types.
		PackagingManagementState packagingManagementLoadUnloadUpdate = packagingInfo.loadUnloadState;
		if (packagingManagementLoadUnloadUpdate != null) {
			PackagingManagementStateList packagingManagementStatesAtLoadUnload = packagingManagementConfig.packagingManagementStatesAtLoadUnload;
			if (packagingManagementStatesAtLoadUnload != null) {
				String attribute = packagingManagementStatesAtLoadUnload.attribute;
				if (attribute != null) {
					order.addAnyAttribute(attribute, packagingManagementLoadUnloadUpdate.value);
				}
			}
		}

		// The order is appended straight to place.orderList, so later IDs and the caller see it at
		// once.
		place.orderList.add(order);
		return maxOrderId + 1;
	}
}
