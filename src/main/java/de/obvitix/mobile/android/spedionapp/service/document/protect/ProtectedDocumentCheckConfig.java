package de.obvitix.mobile.android.spedionapp.service.document.protect;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a protected document is unlocked (preference DOCUMENT_MANAGEMENT_PROTECTED_DOCUMENT_CHECK_CONFIG):
 * the driver fills in the inputs of an action, which are sent as ProtectedDocumentUrlRequest.
 */
@Root(name = "ProtectedDocumentCheckConfig", strict = false)
public class ProtectedDocumentCheckConfig {

	@Element(name = "DriverInputProtectedDocumentCheck", required = false)
	public DriverInputProtectedDocumentCheck driverInputProtectedDocumentCheck;

	/**
	 * The action the driver fills in: given inline, or by the label of a static action definition.
	 */
	@Root(name = "DriverInputProtectedDocumentCheck", strict = false)
	public static class DriverInputProtectedDocumentCheck {

		@Element(name = "actiondefinition", required = false)
		private ActionDefinition actionDefinition;

		@Attribute(name = "actionLabel", required = false)
		private String actionLabel;

		/**
		 * Null when neither is configured or the label is unknown.
		 */
		public ActionDefinition buildActionDefinition(ContextWrapper context) {
			if (actionDefinition != null) {
				return actionDefinition;
			}
			return actionLabel != null ? ActionDefinitionBuilder.getInstance(context).getStaticActionDefinitionByLabel(actionLabel) : null;
		}
	}
}
