/*
 * Tests ActionDefinitionBuilder against an ACTION_DEFINITION preference in XML: the fields of a
 * built action, which actions a function offers after a given one, and the merge of stored static
 * actions with built-in ones. Each test stores its XML through load, which saves the preference,
 * takes the singleton and reloads it. After each test, the singleton's static field is cleared by
 * reflection and the preference is reset, so the next getInstance builds afresh.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status actions the app sends are built from the action definitions of the ACTION_DEFINITION setting, merged
 * with the built-in definitions.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDefinitionBuilderTest {

	/**
	 * Fahren appears in the Work function and among the static actions; Entladen names form 1010
	 * as its predecessor, and the en translation maps the label Work to Work shift.
	 */
	private static final String DEFINITIONS = "<actiondefinitions>"
			+ "<functions><function label=\"Work\">"
			+ "<actiondefinition label=\"Fahren\" form=\"1010\" timeout=\"30\" threshold=\"5.5\"/>"
			+ "<actiondefinition label=\"Entladen\" form=\"1030\"><predecessors><predecessor>1010</predecessor></predecessors></actiondefinition>"
			+ "</function></functions>"
			+ "<staticactions>"
			+ "<actiondefinition label=\"Fahren\" form=\"1010\" timeout=\"30\" threshold=\"5.5\"/>"
			+ "<actiondefinition label=\"DataProcessingServiceStarted\" form=\"1700\"/>"
			+ "</staticactions>"
			+ "<translation><language name=\"en\"><translation key=\"Work\">Work shift</translation></language></translation>"
			+ "</actiondefinitions>";

	private final Application app = RuntimeEnvironment.getApplication();

	/** The next getInstance builds from the settings of its own test (the preference store outlives the test). */
	@After
	public void forgetDefinitions() throws Exception {
		// The static field is private, so it is cleared through reflection; a null target is used
		// because the field is static.
		Field instance = ActionDefinitionBuilder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		PrefsHelper.resetPref(app, "ACTION_DEFINITION");
	}

	private ActionDefinitionBuilder load(String xml) throws Exception {
		PrefsHelper.savePref(app, "ACTION_DEFINITION", xml);
		ActionDefinitionBuilder builder = ActionDefinitionBuilder.getInstance(app);
		// reload parses the XML just saved, even if getInstance returned a builder made from an
		// earlier preference.
		builder.reload(app);
		return builder;
	}

	@Test
	public void statusActionIsBuiltFromItsConfiguredDefinition() throws Exception {
		load(DEFINITIONS);
		Action driving = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.Fahren, app);
		assertEquals(Integer.valueOf(1010), driving.eventcode);
		assertEquals("Fahren", driving.name);
		assertEquals(Integer.valueOf(30), driving.timeout);
		// The attributes timeout="30" and threshold="5.5" arrive as an Integer and a Double.
		assertEquals(Double.valueOf(5.5), driving.drivingSpeedThreshold);
	}

	/** The driver is offered the actions without predecessor, and after an action the ones that name it. */
	@Test
	public void actionsAreOfferedAfterTheirPredecessor() throws Exception {
		ActionFunction work = load(DEFINITIONS).getFunctionByLabel("Work");
		assertEquals("Work shift", work.getTranslatedLabel(app));
		// With no current action, only Fahren, which has no predecessor, is offered.
		assertEquals("[Fahren]", labels(work.getActionDefinitionsForCurrentAction(null, false, false)));
		Action driving = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.Fahren, app);
		// After Fahren only Entladen is offered, because its predecessor 1010 matches.
		assertEquals("[Entladen]", labels(work.getActionDefinitionsForCurrentAction(driving, true, false)));
		// With the third flag set, Fahren is offered again before Entladen, in the order they are
		// declared.
		assertEquals("[Fahren, Entladen]", labels(work.getActionDefinitionsForCurrentAction(driving, true, true)));
	}

	/**
	 * Builds List.toString's "[a, b]" form from the default names, in list order, so one string
	 * comparison checks both contents and order.
	 */
	private static String labels(List<ActionDefinition> definitions) {
		List<String> labels = new ArrayList<>();
		for (ActionDefinition definition : definitions) {
			labels.add(definition.getDefaultActionName());
		}
		return labels.toString();
	}

	/** A stored definition wins over the built-in one of the same name; missing ones come from the built-ins. */
	@Test
	public void storedDefinitionsAreMergedWithTheBuiltInOnes() throws Exception {
		ActionDefinitionBuilder builder = load(DEFINITIONS);
		assertEquals(Integer.valueOf(1700),
				ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.DataProcessingServiceStarted, app).eventcode);
		// KnoxCommandDoneSuccessful isn't in the XML, so its code 10065 can only come from the
		// built-ins.
		assertEquals(Integer.valueOf(10065),
				ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.KnoxCommandDoneSuccessful, app).eventcode);
		assertEquals(Integer.valueOf(60000),
				ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.TrailerTelematikRawData, app).timeout);
		// Stehen is in neither the XML nor the built-ins: the lookup gives null and the form
		// number gives -1.
		assertNull(ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.Stehen, app));
		assertEquals(-1, builder.getStaticActionDefinitionFormNr(StaticActionDefinitionTypes.Stehen));
		// UpdateDiscardedByUser is listed twice among the built-ins but merged once
		int discarded = 0;
		for (ActionDefinition definition : builder.getStaticActionDefinitions()) {
			if (definition.getDefaultActionName().equals("UpdateDiscardedByUser")) {
				discarded++;
			}
		}
		assertEquals(1, discarded);
	}
}
