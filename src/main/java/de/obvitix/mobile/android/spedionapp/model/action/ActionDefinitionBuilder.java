/*
 * Keeps one process-wide set of action definitions, deserialized from the "ACTION_DEFINITION"
 * preference and topped up with a fixed list of built-in static definitions, and answers lookups
 * of static actions, variable function groups, startup/logout actions and translations.
 * getInstance builds the singleton on first use, and reload rebuilds it in place. Both paths run
 * build, which merges the fixed list into the freshly loaded object before publishing it and then
 * drops the cached translator. Every getter reads whichever definitions object was published last.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActionDefinitionBuilder {
	private static ActionDefinitionBuilder instance;
	/**
	 * Replaced as a whole by build, and only after merging, so readers on other threads see either
	 * the old object or the fully merged new one.
	 */
	private volatile AndroidActionDefintions actiondefintions;
	/**
	 * Built lazily from the current definitions' translation and reset to null by each build, so
	 * the next translate call picks up reloaded translations.
	 */
	private LanguageTranslator langTranslator = null;

	/**
	 * Built-in static definitions merged by name into every loaded definition set; these same
	 * objects, not copies, are added to the loaded list. Because each added entry joins the list
	 * being searched, a name repeated here is added only once.
	 */
	public final List<ActionDefinition> fixStaticActionDefinitions = new ArrayList<ActionDefinition>() {
		private static final long serialVersionUID = 7043783233017635785L;

		{
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationStart, 8100, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationDestinationReached, 8101, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationDestinationNotFound, 8102, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationSpeedWarning, 8103, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationETAUpdate, 8104, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationStoppedDestinationAlreadyReached, 8105, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.DataProcessingServiceStarted, 1600, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.DataProcessingServiceSystemStarted, 1604, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment, 9011, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.ObvitixSecureModeAppLauncherNotInstalled, 9012, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.CommunicationConnectionReset, 9013, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.FuelLevelChangeEventLog, 9017, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.CoDriverLogin, 1692, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.CoDriverLogoff, 1693, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.DriverChange, 1795, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.AndroidLog, 10024, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TomTomBugreport, 10051, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TomTomConnectionDown, 10052, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.EcoClusterResponse, 10031, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateSelectedByUser, 10032, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateDiscardedByUser, 10033, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateInstalledByMdmSuccessful, 10070, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateInstalledByMdmFailed, 10071, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateInstalledByMdmFailedLowStorage, 10072, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.UpdateDiscardedByUser, 10033, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.CangineCommandResponse, 10038, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.GpsDisabledWarning, 9015, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.GpsEnabledWarning, 9016, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.KnoxCommandDoneSuccessful, 10065, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.KnoxCommandDoneFail, 10066, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.KnoxRestartCommandDone, 10067, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.KnoxShutdownCommandDone, 10068, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerOrLoadCarrierAttached, 6000, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerOrLoadCarrierDetached, 6001, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerOrLoadCarrierStatusEvent, 6003, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerAttachRejected, 6006, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.LocationUpdateMessage, 1621, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TourDeleteByTourIdOK, 1382, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TourDeleteByTourIdTourNotFound, 1383, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationPlannedRoute, 8106, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.NavigationETAWithDART, 8107, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.DrivingLicenceCheck, 1832, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.ReceivedDocumentNotification, 2400, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerTelematikData, 1858, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerTelematikReceiveDataBegin, 1861, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TrailerTelematikReceiveDataEnd, 1862, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.TireInfo, 3013, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.WorkflowActionNotFound, 2005, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.HighMobileDataTrafficWarning, 2006, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.ConnectedToTruckboxWifi, 2008, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.DriveAndRestDriverInput, 3030, "work"));
			add(new ActionDefinition(StaticActionDefinitionTypes.BleBatteryLevel, 3022, "work"));
			{ // raw trailer telematics data uses a one minute action timeout
				final ActionDefinition actionDefinition = new ActionDefinition(StaticActionDefinitionTypes.TrailerTelematikRawData, 1857, "work");
				actionDefinition.actionTimeout = 1000 * 60;
				add(actionDefinition);
			}
		}
	};

	/**
	 * A failed load is only logged, leaving actiondefintions null; static lookups then return
	 * null, so getAction falls back to the missing-definition dialog.
	 */
	private ActionDefinitionBuilder(final Context context) {
		try {
			this.build(context);
		} catch (Exception e) {
			LogEx.e("ActionDefinitionBuilder Exception:", e);
		}
	}

	private void build(final Context context) throws Exception {
		// Merging happens on the local object before the volatile assignment, so no reader ever
		// sees the loaded list without the built-in entries.
		final AndroidActionDefintions loaded = SimpleXMLSerializer.deserializeFromString(AndroidActionDefintions.class,
				PrefsHelper.loadPref(context, "ACTION_DEFINITION"));
		this.mergeStaticActionDefintions(loaded);
		actiondefintions = loaded;
		langTranslator = null;
	}

	/**
	 * Resolves a static type to its definition and creates an Action from it; when no definition
	 * exists, the user sees an error dialog naming the type and null is returned.
	 */
	public static Action getAction(final StaticActionDefinitionTypes def, final ContextWrapper context) {
		final ActionDefinition actionDefinition = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(def);
		if (actionDefinition != null) {
			return actionDefinition.getAction(context);
		} else {
			showMissingActionDefinitionDialog(def.name(), context);
			return null;
		}
	}

	/**
	 * Same lookup as getAction but silent on a missing definition apart from the log written by
	 * the lookup, for callers that can skip the action.
	 */
	public static Action getActionIfAvailable(final StaticActionDefinitionTypes def, final ContextWrapper context) {
		final ActionDefinition actionDefinition = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(def);
		if (actionDefinition != null) {
			return actionDefinition.getAction(context);
		} else {
			return null;
		}
	}

	/**
	 * Class-level lock so concurrent first calls create only one instance; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized ActionDefinitionBuilder getInstance(final Context context) {
		if (instance == null) {
			instance = new ActionDefinitionBuilder(context);
		}
		return instance;
	}

	private LanguageTranslator getLanguageTranslator() {
		if (langTranslator == null) {
			langTranslator = new LanguageTranslator(ExtendedObvitixApplication.getAppContext(), this.actiondefintions.translation);
		}
		return langTranslator;
	}

	/**
	 * For each built-in entry, scans the loaded static list by default action name and appends the
	 * entry only when no match exists, so a definition delivered in the preference always takes
	 * precedence over the built-in one with the same name.
	 */
	private void mergeStaticActionDefintions(final AndroidActionDefintions target) {
		boolean actionFound;
		for (final ActionDefinition fixStatic : fixStaticActionDefinitions) {
			actionFound = false;
			for (final ActionDefinition staticAction : target.staticActionDefinitions) {
				if (staticAction.getDefaultActionName().equals(fixStatic.getDefaultActionName())) {
					actionFound = true;
					break;
				}
			}
			if (!actionFound) {
				target.staticActionDefinitions.add(fixStatic);
			}
		}
	}

	/**
	 * Formats lbl_task_error_desc with the missing definition's name as its argument; the OK
	 * button's listener is empty.
	 */
	public static void showMissingActionDefinitionDialog(final String name, final ContextWrapper context) {
		TextDialog.get(context, context.getString(R.string.error), MessageFormatWithQuoteEscaping.format(
				context.getString(R.string.lbl_task_error_desc), name), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {}
		}).show();
	}

	public List<ActionInputProcedureDefinition> getActionInputProcedureDefintions() {
		return this.actiondefintions.actionInputProcedureDefintions;
	}

	public ActionFunction getFunctionByLabel(final String label) {
		// Returns the first function whose default label equals the given one; the comparison
		// tolerates null on either side.
		return CollectionHelper.firstOrDefault(this.getFunctionsUnfiltered(), (f) -> Objects.equals(f.getDefaultLabel(), label));
	}

	/**
	 * Builds a new list containing only the functions with at least one definition available for
	 * the given event code.
	 */
	public List<ActionFunction> getFunctions(final Integer eventcode, final boolean withoutDisabledSuccessors) {
		final List<ActionFunction> filteredActions = new ArrayList<ActionFunction>();
		for (final ActionFunction f : this.actiondefintions.variableActionDefinitions) {
			if (f.isAvailableForCurrentAction(eventcode, withoutDisabledSuccessors)) {
				filteredActions.add(f);
			}
		}
		return filteredActions;
	}

	/**
	 * Returns the list held by the loaded definitions rather than a copy, so changes by a caller
	 * alter the builder's state.
	 */
	public List<ActionFunction> getFunctionsUnfiltered() {
		return this.actiondefintions.variableActionDefinitions;
	}

	public List<ActionDefinition> getLogoutActions() {
		return this.actiondefintions.logoutActiondefinitions;
	}

	public ActionFunction getPackagingManagementFunction() {
		return this.actiondefintions.packagingManagementFunction;
	}

	public List<ActionDefinition> getStartUpActions() {
		return this.actiondefintions.startupActionDefinitions;
	}

	public ActionDefinition getStaticActionDefinition(final StaticActionDefinitionTypes staticActionDefinitionType) {
		return this.getStaticActionDefinitionByLabel(staticActionDefinitionType.toString());
	}

	/**
	 * A null name, missing definitions or a missing list returns null without logging; only a real
	 * miss in an existing list is logged as an error.
	 */
	public ActionDefinition getStaticActionDefinitionByLabel(final String staticActionDefinitionName) {
		if (staticActionDefinitionName != null && this.actiondefintions != null && this.actiondefintions.staticActionDefinitions != null) {
			for (final ActionDefinition action : this.actiondefintions.staticActionDefinitions) {
				if (action.getDefaultActionName().equals(staticActionDefinitionName)) {
					return (action);
				}
			}
			LogEx.e("staticActionDefinition missing: " + staticActionDefinitionName);
		}
		return null;
	}

	/**
	 * Returns -1 when no static definition matches, so callers must treat -1 as "no form".
	 */
	public int getStaticActionDefinitionFormNr(final StaticActionDefinitionTypes type) {
		for (final ActionDefinition action : this.actiondefintions.staticActionDefinitions) {
			if (action.getDefaultActionName().equals(type.toString())) {
				return action.form;
			}
		}
		return -1;
	}

	public List<ActionDefinition> getStaticActionDefinitions() {
		return this.actiondefintions.staticActionDefinitions;
	}

	/**
	 * Delegates to the loaded definitions, which decide whether some variable definition lists
	 * this event code as a predecessor.
	 */
	public boolean hasAnyVariableActionDefinitionOnlyAvailableForCurrentAction(final Integer eventcode) {
		return this.actiondefintions.hasAnyVariableActionDefinitionOnlyAvailableForCurrentAction(eventcode);
	}

	/**
	 * Rebuilds the same instance from the current preference. Errors propagate here, unlike in the
	 * constructor. One at a time: the login and the service's start reload at once, and two merges
	 * into the same list failed the login.
	 */
	public synchronized void reload(final Context context) throws Exception {
		this.build(context);
	}

	public String translate(final String defaultString) {
		return this.getLanguageTranslator().translate(defaultString);
	}

	public String translate(final String defaultString, final String language) {
		return this.getLanguageTranslator().translate(defaultString, language);
	}
}
