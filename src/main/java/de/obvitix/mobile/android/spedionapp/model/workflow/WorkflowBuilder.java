/*
 * Lazily creates one shared instance that loads the workflow list and the action definitions from
 * two stored XML preferences and answers name lookups on them. A missing or empty preference
 * leaves its field null, and the lookups then return null. reload re-reads both preferences into
 * the same instance.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class WorkflowBuilder {

	private static WorkflowBuilder instance = null;

	private WorkflowList workflowList;

	private WorkflowActionDefintions workflowActionDefintions;

	public WorkflowBuilder(final ContextWrapper ctx) {
		try {
			build(ctx);
		} catch (Exception ex) {
			LogEx.e("ActionDefinitionBuilder Exception:", ex);
		}
	}

	/**
	 * A failure while parsing the workflow list also skips loading the action definitions; on
	 * reload, an empty preference leaves the previously loaded value in place.
	 */
	private void build(final ContextWrapper ctx) {
		try {
			{
				String xml = PrefsHelper.loadPref(ctx,
						"WORKFLOW_WORKFLOWS");
				if (xml != null && xml.length() > 0) {
					workflowList = SimpleXMLSerializer
							.deserializeFromString(WorkflowList.class, xml);
				}
			}

			{
				String xml = PrefsHelper.loadPref(ctx,
						"WORKFLOW_ACTION_DEFINITIONS");
				if (xml != null && xml.length() > 0) {
					workflowActionDefintions = SimpleXMLSerializer
							.deserializeFromString(
									WorkflowActionDefintions.class, xml);
				}
			}

		} catch (Exception ex) {
			LogEx.i("Workflow konnte nicht geladen werden. Evtl ist keine Workflow definiert.", ex);
		}
	}

	/**
	 * Synchronized so that only one instance is built; the first caller's context is used, and
	 * later contexts are ignored.
	 */
	public static synchronized WorkflowBuilder getInstance(
			final ContextWrapper ctx) {
		if (instance == null) {
			instance = new WorkflowBuilder(ctx);
		}

		return instance;
	}

	public Workflow getOrderWorkflowByName(String name) {
		return workflowList != null ? workflowList
				.getOrderWorkflowByName(name) : null;
	}

	public Workflow getPlaceWorkflowByName(String name) {
		return workflowList != null ? workflowList
				.getPlaceWorkflowByName(name) : null;
	}

	public WorkflowActionDefinition getWorkflowActionDefintionByName(String name) {
		return workflowActionDefintions != null ? workflowActionDefintions
				.getWorkflowActionByName(name) : null;
	}

	public WorkflowActionDefintions getWorkflowActionDefintions() {
		return workflowActionDefintions;
	}

	/**
	 * Updates the shared instance in place, so later lookups through getInstance see the new data.
	 */
	public void reload(ContextWrapper context) {
		try {
			build(context);
		} catch (Exception ex) {
			LogEx.e("ActionDefinitionBuilder Exception:", ex);
		}
	}

}
