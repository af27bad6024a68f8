package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.android.spedionapp.model.base.Translatation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The whole action configuration from the "ACTION_DEFINITION" preference: the functions the
 * driver chooses actions from, the actions the app sends by itself (static), the actions run at
 * login and logout, the shared input procedures and their translation.
 */
@Root(name = "actiondefinitions", strict = false)
public class AndroidActionDefintions {

	@ElementList(name = "functions", entry = "function", required = false)
	public List<ActionFunction> variableActionDefinitions = new ArrayList<ActionFunction>();

	@ElementList(name = "staticactions", required = false)
	public List<ActionDefinition> staticActionDefinitions = new ArrayList<ActionDefinition>();

	@ElementList(name = "startupactions", required = false)
	public List<ActionDefinition> startupActionDefinitions = new ArrayList<ActionDefinition>();

	@ElementList(name = "logoutactions", required = false)
	public List<ActionDefinition> logoutActiondefinitions = new ArrayList<ActionDefinition>();

	@ElementList(name = "inputprocedures", required = false)
	public List<ActionInputProcedureDefinition> actionInputProcedureDefintions = new ArrayList<ActionInputProcedureDefinition>();

	@Element(name = "packagingmanagement", required = false)
	public ActionFunction packagingManagementFunction;

	@Element(name = "translation", required = false)
	public Translatation translation;

	/**
	 * Whether any function holds an action definition that has the given action as predecessor,
	 * that is, one offered only after that action.
	 */
	public boolean hasAnyVariableActionDefinitionOnlyAvailableForCurrentAction(Integer eventcode) {
		if (variableActionDefinitions != null) {
			for (ActionFunction function : variableActionDefinitions) {
				if (function.hasAnyActionDefinitionOnlyAvailableForCurrentAction(eventcode)) {
					return true;
				}
			}
		}
		return false;
	}
}
