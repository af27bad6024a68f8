package de.obvitix.mobile.devices.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for Google Play services on the device, which Robolectric lacks: {@link Available} (a shadow, given to a
 * test with {@code @Config(shadows = PlayServicesStandIn.Available.class)}) answers the availability check with
 * "installed", and the rule puts in the maps module (the creator the Maps SDK 19.2.0 keeps once loaded, in its
 * internal class zzcc) that hands each map fragment a map keeping what the app puts on it: its markers and its
 * listeners, so a test reads the markers and taps the map, a marker's info window.
 */
public class PlayServicesStandIn extends ExternalResource {

	/** Google Play services is installed and up to date. */
	@Implements(GooglePlayServicesUtilLight.class)
	public static class Available {
		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
			return ConnectionResult.SUCCESS;
		}
	}

	private static final String CREATOR_HOLDER = "com.google.android.gms.maps.internal.zzcc";
	/** The markers of the map shown last (its options, by the marker's delegate). */
	public final Map<Object, MarkerOptions> markers = new LinkedHashMap<>();
	private final Map<String, Object> listeners = new HashMap<>();
	private Object map;

	@Override
	protected void before() throws Throwable {
		ReflectionHelpers.setStaticField(Class.forName(CREATOR_HOLDER), "zzc", delegate(Class.forName("com.google.android.gms.maps.internal.zzf")));
	}

	@Override
	protected void after() {
		try {
			ReflectionHelpers.setStaticField(Class.forName(CREATOR_HOLDER), "zzc", null);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ReflectionHelpers.setStaticField(MapsInitializer.class, "zzb", false);
		ReflectionHelpers.setStaticField(CameraUpdateFactory.class, "zza", null);
		ReflectionHelpers.setStaticField(BitmapDescriptorFactory.class, "zza", null);
	}

	/** The options of the marker at the position (or null). */
	public MarkerOptions markerAt(LatLng position) {
		return markers.values().stream().filter(m -> m.getPosition().equals(position)).findFirst().orElse(null);
	}

	/** The driver taps the map at the position. */
	public void tapMap(LatLng position) throws Exception {
		call("setOnMapClickListener", position);
	}

	/** The driver taps the marker at the position: the map shows its info window (the view the app's adapter makes). */
	public View showInfoWindow(LatLng position) throws Exception {
		Object adapter = listeners.get("setInfoWindowAdapter");
		for (Method m : adapter == null ? new Method[0] : adapter.getClass().getMethods()) {
			if (m.getReturnType() == IObjectWrapper.class && m.getParameterCount() == 1 && m.getParameterTypes()[0] != Object.class
					&& m.getParameterTypes()[0].isInstance(markerDelegate(position))) {
				m.setAccessible(true);
				View view = ObjectWrapper.unwrap((IObjectWrapper) m.invoke(adapter, markerDelegate(position)));
				if (view != null) {
					return view;
				}
			}
		}
		return null;
	}

	/** The driver taps the info window of the marker at the position. */
	public void tapInfoWindow(LatLng position) throws Exception {
		call("setOnInfoWindowClickListener", markerDelegate(position));
	}

	private Object markerDelegate(LatLng position) {
		return markers.entrySet().stream().filter(m -> m.getValue().getPosition().equals(position)).findFirst()
				.orElseThrow(() -> new AssertionError("no marker at " + position + " among " + markers.values())).getKey();
	}

	private void call(String setter, Object argument) throws Exception {
		Object listener = listeners.get(setter);
		if (listener == null) {
			throw new AssertionError("the app set no listener with " + setter);
		}
		call(listener, argument);
	}

	/** Calls the listener's method (of the maps module's interface) that takes the argument. */
	private static void call(Object listener, Object argument) throws Exception {
		for (Method m : listener.getClass().getMethods()) {
			if (m.getParameterCount() == 1 && m.getParameterTypes()[0] != Object.class && m.getParameterTypes()[0].isInstance(argument)) {
				m.setAccessible(true);
				m.invoke(listener, argument);
				return;
			}
		}
		throw new AssertionError(listener + ": no listener method for " + argument);
	}

	/** A delegate of the maps module's interface: the map, its marker, fragment, factories. */
	private Object delegate(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> answer(proxy, method, args));
	}

	private Object answer(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> result = method.getReturnType();
		if (method.getDeclaringClass() == Object.class) {
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "maps stand-in";
		}
		if (name.equals("addMarker")) {
			Object marker = delegate(result);
			markers.put(marker, (MarkerOptions) args[0]);
			return marker;
		}
		if (name.equals("clear")) {
			markers.clear();
		} else if (name.startsWith("set") && args != null && args.length == 1 && method.getParameterTypes()[0].isInterface()) {
			listeners.put(name, args[0]);
		} else if (name.equals("getMapAsync")) {
			Object callback = args[0];
			Object ready = map;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					call(callback, ready);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		if (result == IGoogleMapDelegate.class) {
			return map;
		}
		if (result == IObjectWrapper.class) {
			// the fragment's view (onCreateView); the factories' handles to camera updates and icons
			return ObjectWrapper.wrap(name.equals("onCreateView") ? new FrameLayout(RuntimeEnvironment.getApplication()) : null);
		}
		if (result.getSimpleName().equals("IMapFragmentDelegate")) {
			// a new map screen: a new map
			markers.clear();
			listeners.clear();
			map = delegate(IGoogleMapDelegate.class);
		}
		if (result.isInterface() && !name.equals("asBinder")) {
			return delegate(result);
		}
		if (result == LatLng.class) {
			return markers.containsKey(proxy) ? markers.get(proxy).getPosition() : new LatLng(0, 0);
		}
		if (result == CameraPosition.class) {
			return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 10);
		}
		if (result == boolean.class) {
			// a marker's equals(other)
			return args != null && args.length == 1 && args[0] == proxy;
		}
		if (result == int.class) {
			// a marker's hashCode
			return markers.containsKey(proxy) ? System.identityHashCode(proxy) : 0;
		}
		if (result == float.class) {
			return 0f;
		}
		return result == double.class ? (Object) 0d : result == long.class ? (Object) 0L : null;
	}
}
