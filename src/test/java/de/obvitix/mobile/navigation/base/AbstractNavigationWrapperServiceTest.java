/*
 * Binds a small `NavigationWrapperService` under Robolectric and talks to it through AIDL proxies.
 * The binders of these proxies relay each transaction onto the local binders, so every call and
 * callback is written to and read from a `Parcel`. The service answers `routeTo` by posting an
 * ETA, which comes back over the `AppCallback` registered from the test. The second test removes
 * that callback and instead watches the service start the app's reconnect intent through the
 * status listener.
 */
package de.obvitix.mobile.navigation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.NavigationOptions;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A navigation app's wrapper service built on the base, bound by this app: calls in both
 * directions go through parcels, as between the two processes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractNavigationWrapperServiceTest {

	/** The wrapper of a navigation that answers each destination with its ETA. */
	public static class NavigationWrapperService extends AbstractNavigationWrapperService {

		/**
		 * The destination as the service side got it after unmarshalling, a separate object
		 * compared by its `getMD5`.
		 */
		ParcelableNavigationDestination routed;

		private final AbstractNavigationWrapperStub stub = new AbstractNavigationWrapperStub(this) {
			@Override
			public void routeTo(ParcelableNavigationDestination destination, NavigationOptions options) {
				routed = destination;
				// Posted at once, so the ETA reaches the app callback before `wrapper.routeTo`
				// returns. The arguments match the asserted arrival time, distance 12.5 and
				// traffic delay 60000 ms.
				postEtaUpdate(new ETAInfo(new Date(1_800_000_000_000L), 12.5, destination, 60000L));
			}

			@Override
			public void start() {
			}

			@Override
			public void stop() {
			}

			@Override
			public void show() {
			}

			@Override
			public void routeToFile(String filePath) {
			}

			@Override
			public void runNavigationCommand(String command) {
			}

			@Override
			public String getVersion() {
				return "1";
			}

			@Override
			public String requestLogFileUri(String authority) {
				return null;
			}
		};

		@Override
		protected AbstractNavigationWrapperStub getINavigationWrapperStub() {
			return stub;
		}

		@Override
		public void onDestroyActions() {
		}
	}

	/** This app's callback; only the ETA is of interest here. */
	private static class AppCallback extends INavigationWrapperCallback.Stub {

		/**
		 * Extending the generated `Stub` makes this callback a `Binder`, which is what `remote`
		 * needs.
		 */
		final List<ETAInfo> etas = new ArrayList<ETAInfo>();

		@Override
		public void etaUpdate(ETAInfo etaInfo) {
			etas.add(etaInfo);
		}

		@Override
		public void destinationReached(ParcelableNavigationDestination destination) {
		}

		@Override
		public void destinationNotFound(ParcelableNavigationDestination destination) {
		}

		@Override
		public void destinationGeocoded(GeocoodingResult result) {
		}

		@Override
		public void naviNotInstalled() {
		}

		@Override
		public void naviStopped() {
		}

		@Override
		public void navigationErrorHappened(NavigationError error) {
		}

		@Override
		public void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo) {
		}

		@Override
		public void currentSpeedLimit(SpeedLimit speedLimit) {
		}

		@Override
		public void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo) {
		}

		@Override
		public void sendObvitixNavigationEvent(ObvitixNavigationEvent event) {
		}

		@Override
		public String getPref(String key) {
			return null;
		}
	}

	/** A binder of the other process: the proxy must marshal every call. */
	private static IBinder remote(final Binder local) {
		// A separate `Binder` with no attached interface, so `queryLocalInterface` finds nothing
		// on it and `Stub.asInterface` returns the marshalling proxy rather than the local object.
		// `onTransact` hands each parcel to the local binder, whose `Stub` unmarshals it.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	/**
	 * `setupService` creates the service and runs its `onCreate`, so it is ready to bind.
	 */
	private final NavigationWrapperService service = Robolectric.setupService(NavigationWrapperService.class);
	/**
	 * The service's own binder, wrapped by `remote`, so calls from the test are marshalled as from
	 * another process.
	 */
	private final INavigationWrapper wrapper = INavigationWrapper.Stub.asInterface(remote((Binder) service.onBind(new Intent())));

	@Test
	public void destinationGoesToTheNavigationAndItsEtaComesBack() throws Exception {
		final AppCallback app = new AppCallback();
		wrapper.registerCallback(INavigationWrapperCallback.Stub.asInterface(remote(app)));
		final ParcelableNavigationDestination destination = new ParcelableNavigationDestination();
		destination.setDescription("Depot");
		destination.setLatitude(48.1);
		destination.setLongitude(11.5);
		destination.setStreet("Hauptstr");
		destination.setHouseNr("1");
		destination.setZip("80331");
		destination.setCity("München");
		destination.setNation("D");

		wrapper.routeTo(destination, new NavigationOptions());

		// A different object with an equal hash shows the destination was rebuilt from the parcel
		// rather than passed by reference.
		assertNotSame(destination, service.routed);
		assertEquals(destination.getMD5(), service.routed.getMD5());
		assertEquals(1, app.etas.size());
		final ETAInfo eta = app.etas.get(0);
		assertEquals(new Date(1_800_000_000_000L), eta.getArrivalTime());
		assertEquals(12.5, eta.getDistance(), 0);
		assertEquals(Long.valueOf(60000), eta.getTrafficDelayInMs());
		// the hash covers address and coordinates
		assertEquals(destination.getMD5(), eta.getDestination().getMD5());
		// The description survives the round trip through the service and back on the ETA.
		assertEquals("Depot", eta.getDestination().getDestinationDescription());
		assertTrue(eta.isValid());
	}

	@Test
	public void withoutAppCallbackTheAppIsAskedToReconnect() throws Exception {
		final AppCallback app = new AppCallback();
		final INavigationWrapperCallback appProxy = INavigationWrapperCallback.Stub.asInterface(remote(app));
		// The listener is added before the callback is registered and then unregistered, so no app
		// callback exists when the two `routeTo` calls arrive.
		service.addNavigationWrapperServiceStatusListener(new AutomaticObvitixAppStarterIfNoNavigationWrapperCallbackRegistered());
		wrapper.registerCallback(appProxy);
		wrapper.unregisterCallback(appProxy);

		wrapper.routeTo(new ParcelableNavigationDestination(), new NavigationOptions());
		wrapper.routeTo(new ParcelableNavigationDestination(), new NavigationOptions());

		assertTrue(app.etas.isEmpty());
		// `getNextStartedService` removes the intent it returns, so the null below shows the two
		// calls started the app only once.
		final Intent start = shadowOf(service).getNextStartedService();
		assertEquals(ObvitixAppStarter.RECONNECT_OBVITIX_APP_TO_NAVI_INTENT_ACTION, start.getAction());
		assertEquals("de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService", start.getComponent().getClassName());
		// tried again only after two minutes
		assertNull(shadowOf(service).getNextStartedService());
	}
}
