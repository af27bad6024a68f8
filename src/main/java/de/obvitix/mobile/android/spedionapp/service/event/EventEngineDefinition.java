/*
 * The Simple XML framework maps the server's event engine XML onto plain objects. The root holds
 * Event elements, and each Event sorts its child elements into two lists, generator configs and
 * listener configs, by matching each element name against a fixed table of names and classes. The
 * classes here only carry configuration; nothing here builds or runs generators or listeners.
 * Lists start out empty, so a definition without events, or an Event without one of the two kinds,
 * reads as empty lists rather than null.
 */
package de.obvitix.mobile.android.spedionapp.service.event;

import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.action.ActionEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.battery.BatteryLevelEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.bluetooth.BluetoothNotWorkingEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.bluetoothLE.BluetoothLEEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.connection.DataConnectionEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.driveAndRestTimes.DriveAndRestTimesEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.FmsConnectionStateEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.digitalinput.VehicleSpeedBasedDigitalInputEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.dtco.RemoteDownloadFailureEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.eco.EcoEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.engineTemp.ColdEngineAndHighEngineSpeedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.geofence.GeofenceEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.storage.StorageMonitorEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.task.OpenTasksEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance.PlaceDistanceEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance.PlaceLeavingEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.eta.PlaceEtaEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.geofence.PlaceGeofenceEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues.RequestedTourValuesCheckEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.status.TourStateEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.time.PlaceArrivalTimeEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.update.TourUpdateEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.trailer.TrailerEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.user.UserSignedInEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.device.KnoxCommandEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.log.LogSendEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.SoundNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.publish.PublishEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.tour.TourStateChangerConfig;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * Die vom Server konfigurierten Regeln der Event Engine (preference EVENT_ENGINE_DEFINITION).
 * Each Event element holds generator configs and listener configs, each element named after its
 * config class; every listener of an Event hears every generator of the same Event:
 *
 * <pre>
 * &lt;EventEngineDefinition&gt;
 *   &lt;Event&gt;
 *     &lt;BatteryLevelEventGeneratorConfig enabled="true" id="1" maxBatteryLevel="15"/&gt;
 *     &lt;TextNotificationEventListenerConfig text="Battery {currentBatteryLevel}%"/&gt;
 *   &lt;/Event&gt;
 * &lt;/EventEngineDefinition&gt;
 * </pre>
 */
@Root(name = "EventEngineDefinition", strict = false)
public class EventEngineDefinition {

	/**
	 * This is an inline list, so Event elements sit directly under the root with no wrapper
	 * element. Because of required=false and the initializer, a definition with no Event children
	 * gives an empty list instead of null, and code iterating it needs no null check.
	 */
	@ElementList(entry = "Event", inline = true, required = false)
	public List<Event> events = new ArrayList<Event>();

	/**
	 * One rule: its generator configs and its listener configs. With strict=false, Simple skips
	 * child elements and attributes it has no mapping for, such as a config type this client has
	 * no table entry for, so that Event still loads with its remaining entries instead of failing
	 * the whole definition.
	 */
	@Root(name = "Event", strict = false)
	public static class Event {

		/**
		 * The union lets one Java list take several element names, and Simple picks the class by
		 * element name: a BatteryLevelEventGeneratorConfig element becomes a
		 * BatteryLevelEventGeneratorConfig object in generators. Each class listed must implement
		 * IEventGeneratorConfig to fit the list type. A new generator kind becomes readable only
		 * once its name and class are added here, and the entry string must match the XML element
		 * name exactly, since it is the only link between the two.
		 */
		@ElementListUnion({
				// Every entry is inline and optional, so generator elements appear directly inside
				// Event, mixed with listener elements, and any of them may be absent. Several
				// elements of the same name become several entries in the list.
				@ElementList(entry = "ActionEventGeneratorConfig", type = ActionEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "BatteryLevelEventGeneratorConfig", type = BatteryLevelEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "BluetoothNotWorkingEventGeneratorConfig", type = BluetoothNotWorkingEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "BluetoothLEEventGeneratorConfig", type = BluetoothLEEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "DataConnectionEventGeneratorConfig", type = DataConnectionEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "DriveAndRestTimesEventGeneratorConfig", type = DriveAndRestTimesEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "FmsConnectionStateEventGeneratorConfig", type = FmsConnectionStateEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "VehicleSpeedBasedDigitalInputEventGeneratorConfig", type = VehicleSpeedBasedDigitalInputEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "RemoteDownloadFailureEventGeneratorConfig", type = RemoteDownloadFailureEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "EcoEventGeneratorConfig", type = EcoEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "ColdEngineAndHighEngineSpeedEventGeneratorConfig", type = ColdEngineAndHighEngineSpeedEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "GeofenceEventGeneratorConfig", type = GeofenceEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "StorageMonitorEventGeneratorConfig", type = StorageMonitorEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "OpenTasksEventGeneratorConfig", type = OpenTasksEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "PlaceDistanceEventGeneratorConfig", type = PlaceDistanceEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "PlaceLeavingEventGeneratorConfig", type = PlaceLeavingEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "PlaceEtaEventGeneratorConfig", type = PlaceEtaEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "PlaceGeofenceEventGeneratorConfig", type = PlaceGeofenceEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "PlaceArrivalTimeEventGeneratorConfig", type = PlaceArrivalTimeEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "RequestedTourValuesCheckEventGeneratorConfig", type = RequestedTourValuesCheckEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "TourStateEventGeneratorConfig", type = TourStateEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "TourUpdateEventGeneratorConfig", type = TourUpdateEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "TrailerEventGeneratorConfig", type = TrailerEventGeneratorConfig.class, inline = true, required = false),
				@ElementList(entry = "UserSignedInEventGeneratorConfig", type = UserSignedInEventGeneratorConfig.class, inline = true, required = false) })
		public List<IEventGeneratorConfig> generators = new ArrayList<IEventGeneratorConfig>();

		/**
		 * Same scheme for the reacting side: each element name maps to a class implementing
		 * IEventListenerConfig. Because the generator table and the listener table use different
		 * names, Simple can sort the mixed children of one Event into the two lists by name alone.
		 */
		@ElementListUnion({
				// For the sample in the class comment, the TextNotificationEventListenerConfig
				// element matches this table's fifth entry and yields one listener, while the
				// BatteryLevelEventGeneratorConfig element matches the generator table, so that
				// Event ends up with one generator and one listener.
				@ElementList(entry = "KnoxCommandEventListenerConfig", type = KnoxCommandEventListenerConfig.class, inline = true, required = false),
				@ElementList(entry = "LogSendEventListenerConfig", type = LogSendEventListenerConfig.class, inline = true, required = false),
				@ElementList(entry = "PublishEventListenerConfig", type = PublishEventListenerConfig.class, inline = true, required = false),
				@ElementList(entry = "SoundNotificationEventListenerConfig", type = SoundNotificationEventListenerConfig.class, inline = true, required = false),
				@ElementList(entry = "TextNotificationEventListenerConfig", type = TextNotificationEventListenerConfig.class, inline = true, required = false),
				@ElementList(entry = "TourStateChangerConfig", type = TourStateChangerConfig.class, inline = true, required = false) })
		public List<IEventListenerConfig> listeners = new ArrayList<IEventListenerConfig>();
	}
}
