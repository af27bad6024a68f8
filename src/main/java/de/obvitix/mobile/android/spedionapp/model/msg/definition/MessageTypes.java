/*
 * Builds a lookup from XML root tag to message class when the class is first initialized. The
 * static block passes each listed message class to register, which reads the Simple XML Root
 * annotation of that class and stores the class under the annotation's name. Java runs the static
 * block once, before any code can read MessageTypeResolver, so the map is complete on first use.
 * Calling get with a tag returns the registered class, or null for a tag that no listed class
 * declares.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.definition;

import de.obvitix.mobile.android.spedionapp.model.msg.acceptance.DiagnosticAcceptanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.driveAndRest.DTCOActivitiesMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.ecofms.EcoFmsMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.rdl.RemoteDownloadMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.support.SupportMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.ExtendedTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourModifyMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourStornoMessage;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;

import java.util.HashMap;

import org.simpleframework.xml.Root;

/**
 * The message classes by the root tag of their XML.
 */
public class MessageTypes {

	/**
	 * Root tag to message class, filled from the Root annotation of each message class. A class
	 * without an own Root annotation shares its parent's tag and is not listed.
	 */
	public static final HashMap<String, Class<? extends AbstractMessage>> MessageTypeResolver = new HashMap<String, Class<? extends AbstractMessage>>();

	static {
		// The order of these calls matters only when two classes report the same root name:
		// HashMap.put replaces the earlier entry, so the class registered later wins that tag.
		register(ExtendedTextMessage.class);
		register(TourMessage.class);
		register(TourModifyMessage.class);
		register(TourStornoMessage.class);
		register(TourEventMessage.class);
		register(MaintenanceMessage.class);
		register(Action.class);
		register(WorkflowAction.class);
		register(SupportMessage.class);
		register(EcoFmsMessage.class);
		register(DTCOActivitiesMessage.class);
		register(RemoteDownloadMessage.class);
		register(DiagnosticAcceptanceMessage.class);
	}

	/**
	 * getAnnotation returns null for a class on which no Root annotation is found, and such a
	 * class is then left out. A lookup of its tag gives null, or whatever other class holds that
	 * name.
	 */
	private static void register(Class<? extends AbstractMessage> messageClass) {
		final Root root = messageClass.getAnnotation(Root.class);
		if (root != null) {
			MessageTypeResolver.put(root.name(), messageClass);
		}
	}
}
