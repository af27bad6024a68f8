/*
 * Runs FMS algorithms on short series of samples and checks the figure each one reports. `create`
 * builds an algorithm from its class name and gives it the fixed `SETTINGS` through a
 * `CachedPersistencer`. The test then feeds it dynamic-proxy samples in time order through
 * `setData` and reads the result through `setResult`. The cluster proxy keeps the last argument of
 * each setter call, so the assertions can read it by setter name; the max and altitude cases read
 * `getResult` instead. `fms` and `fix` share one base time, so the seconds given to them line up.
 */
package de.obvitix.mobile.fms.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.model.CachedPersistencer;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IEcoClusterFactory;
import de.obvitix.mobile.fms.model.IFmsData;
import de.obvitix.mobile.fms.model.IGPSData;
import de.obvitix.mobile.fms.model.ITellTaleStateDurationsEntry;
import de.obvitix.mobile.fms.model.TellTaleState;
import de.obvitix.mobile.fms.algorithm.altitude.AbstractAltitudeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.max.AbstractMaxFmsAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Each kind of FMS algorithm, created by class name as the app creates them from its
 * configuration, computing its figure from a short series of samples. No concrete max or
 * altitude algorithm exists (only AbstractMaxFmsAlgorithm and AbstractAltitudeFmsAlgorithm), so
 * their rules are run through the smallest subclass, named as a configuration would name it.
 */
public class FmsAlgorithmTest {

	/**
	 * Settings handed to every algorithm that `create` builds; a key not put here is looked up
	 * with `HashMap.get` and so gives null.
	 */
	private static final Map<String, String> SETTINGS = new HashMap<String, String>();

	static {
		// Flat pairs of key and value; the loop below steps by two, so an odd length would make
		// the last key read past the end of the array.
		final String[] settings = { "ECO_DRIVING_MIN_DRIVING_SPEED", "5", "ECO_DRIVING_MAX_HIGH_SPEED_LIMIT", "85",
				"ECO_DRIVING_GROUP_ACCELERATION_THRESHOLDS", "0;1", "ECO_DRIVING_ACCELERATION_MIN_REQUIRDED_DELAY", "2000",
				"ECO_DRIVING_MONITORED_TELL_TALE_IDS", "7", "ECO_DRIVING_MAX_ENGINE_SPEED_AT_STANDING", "400",
				"ECO_DRIVING_STANDING_NULL_STOP_MIN_REQUIRED_DRIVING_SPEED", "20", "ECO_DRIVING_STANDING_NULL_STOP_HISTORY_LIST_SIZE", "3",
				"ECO_DRIVING_STANDING_NULL_STOP_HISTORY_ACCELATOR_POSITION_MAX_VALUE", "50",
				"ECO_DRIVING_STANDING_NULL_STOP_HISTORY_BRAKE_PERCENTAGE_THRESHOLD", "50", "ECO_DRIVING_STANDING_NULL_STOP_TIME_THRESHOLD", "60000" };
		for (int i = 0; i < settings.length; i += 2) {
			SETTINGS.put(settings[i], settings[i + 1]);
		}
	}

	/** What setResult wrote into the cluster, by setter name (the last argument). */
	private final Map<String, Object> cluster = new HashMap<String, Object>();

	/**
	 * Any call on this proxy, whatever its name, stores its last argument under the method name,
	 * so a setter called twice keeps only the later value.
	 */
	private final IEcoCluster ecoCluster = (IEcoCluster) Proxy.newProxyInstance(IEcoCluster.class.getClassLoader(), new Class<?>[] { IEcoCluster.class },
			(proxy, method, args) -> cluster.put(method.getName(), args[args.length - 1]));

	/**
	 * Resolves the name relative to `de.obvitix.mobile.fms.algorithm` (nested test classes by
	 * binary name, as in `FmsAlgorithmTest$MaxSpeed`). It uses the first public constructor whose
	 * parameter count equals the number of arguments; argument types are not checked first, so a
	 * mismatch surfaces from `newInstance`. The persistencer is set before the algorithm is
	 * returned, so settings are in place for the first `setData`; no matching count gives
	 * `NoSuchMethodException`.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends IFmsAlgorithm> T create(String className, Object... arguments) throws Exception {
		for (Constructor<?> constructor : Class.forName("de.obvitix.mobile.fms.algorithm." + className).getConstructors()) {
			if (constructor.getParameterCount() == arguments.length) {
				final T algorithm = (T) constructor.newInstance(arguments);
				algorithm.setPersistencer(new CachedPersistencer(SETTINGS::get));
				return algorithm;
			}
		}
		throw new NoSuchMethodException(className);
	}

	/** A sample at the given second: values by getter name, every other getter gives 0, false or null. */
	private static IFmsData fms(int second, Object... namesAndValues) {
		final Map<String, Object> values = new HashMap<String, Object>();
		// A fixed base in milliseconds plus the given second, multiplied as a long; `fix` uses the
		// same base, so GPS times and sample times agree.
		values.put("getTimestampOfFmsData", new Date(1_700_000_000_000L + second * 1000L));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return (IFmsData) Proxy.newProxyInstance(IFmsData.class.getClassLoader(), new Class<?>[] { IFmsData.class }, (proxy, method, args) -> {
			final Object value = values.get(method.getName());
			// Object-typed getters without a value give null. Primitive getters cannot return null
			// from a proxy, so boolean gives false, double gives 0.0 and the rest an `Integer` 0.
			// Given values must already have the getter's boxed type, hence `80d` rather than `80`
			// for speeds.
			if (value != null || !method.getReturnType().isPrimitive()) {
				return value;
			}
			return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == double.class ? (Object) 0d : (Object) 0;
		});
	}

	@Test
	public void differenceSumsTheDistanceOfEachStretch() throws Exception {
		final IFmsAlgorithm algorithm = create("difference.DistanceWithCruiseControlFmsAlgorithm");
		algorithm.setData(fms(0, "getVehicleSpeed", 80d, "getTotalDistance", 100.0, "isCruiseControlActive", true));
		algorithm.setData(fms(10, "getVehicleSpeed", 80d, "getTotalDistance", 100.2, "isCruiseControlActive", true));
		// No `isCruiseControlActive` here, so the proxy answers false, which ends the first
		// stretch; 0.4 plus 0.2 gives the expected 0.6, compared within 1e-9 because the distances
		// are doubles.
		algorithm.setData(fms(20, "getVehicleSpeed", 80d, "getTotalDistance", 100.4));
		algorithm.setData(fms(30, "getVehicleSpeed", 80d, "getTotalDistance", 100.6, "isCruiseControlActive", true));
		algorithm.setData(fms(40, "getVehicleSpeed", 80d, "getTotalDistance", 100.8, "isCruiseControlActive", true));

		// 100.0 to 100.4 (the closing sample counts), then the open stretch 100.6 to 100.8
		algorithm.setResult(ecoCluster);
		assertEquals(0.6, (Double) cluster.get("setDistanceWithCruiseControl"), 1e-9);
	}

	@Test
	public void timeCountsHighSpeedButNotCoasting() throws Exception {
		final IStatefulFmsAlgorithm algorithm = create("time.HighVehicleSpeedTimeFmsAlgorithm");
		algorithm.setData(fms(0, "getVehicleSpeed", 90d, "getAcceleratorPosition", 30d));
		algorithm.setData(fms(10, "getVehicleSpeed", 90d, "getAcceleratorPosition", 30d));
		// Without an accelerator position this sample reads 0 for it, which `isActive` is expected
		// to reject.
		final IFmsData coasting = fms(20, "getVehicleSpeed", 90d);
		assertFalse(algorithm.isActive(coasting));
		algorithm.setData(coasting);
		algorithm.setData(fms(30, "getVehicleSpeed", 90d, "getAcceleratorPosition", 30d));
		algorithm.setData(fms(40, "getVehicleSpeed", 70d, "getAcceleratorPosition", 30d));

		algorithm.setResult(ecoCluster);
		// Five samples 10 s apart make four intervals; the expected 30 s counts three of them.
		assertEquals(new Duration(0, 0, 30), cluster.get("setDurationInSpeedLimit"));
	}

	@Test
	public void groupSplitsDrivingTimeIntoAccelerationBands() throws Exception {
		final IFmsAlgorithm algorithm = create("group.AccelerationGroupFmsAlgorithm");
		// one sample a second; the acceleration is taken over 2 s and holds until the next is taken
		final double[] speeds = { 36, 36, 36, 54, 72, 72, 72, 3 };
		// Read as km/h, 36 and 72 are 10 and 20 m/s, so the acceleration taken at 4 s over 2 s is
		// (20 − 10) / 2 = 5 m/s², and at 6 s over 4 to 6 s it is (20 − 20) / 2 = 0.
		for (int i = 0; i < speeds.length; i++) {
			algorithm.setData(fms(i, "getVehicleSpeed", speeds[i]));
		}

		// 0 m/s² from 2 s to 4 s and from 6 s until the stop at 7 s, 5 m/s² from 4 s to 6 s
		algorithm.setResult(ecoCluster);
		// Bands around the thresholds 0 and 1 from `ECO_DRIVING_GROUP_ACCELERATION_THRESHOLDS`:
		// nothing below 0, the 0 m/s² spans of 2 s and 1 s give 3 s from 0 to 1, and the 5 m/s²
		// span gives 2 s from 1 upwards.
		assertEquals("min,0,00:00:00;0,1,00:00:03;1,max,00:00:02;", cluster.get("setGroupedAcceleration"));
	}

	@Test
	public void countCountsShortStopsAfterDrivingWithThePedalDown() throws Exception {
		final IStatefulFmsAlgorithm algorithm = create("count.NullStopCountFmsAlgorithm");
		// driving with the pedal down, a stop of 20 s, then driving gently and another short stop
		final double[][] speedEngineSpeedPedal = { { 30, 1200, 80 }, { 30, 1200, 80 }, { 0, 600, 0 }, { 10, 1000, 0 }, { 30, 1200, 10 }, { 30, 1200, 10 },
				{ 0, 600, 0 }, { 10, 1000, 0 } };
		for (int i = 0; i < speedEngineSpeedPedal.length; i++) {
			algorithm.setData(fms(10 * i, "getVehicleSpeed", speedEngineSpeedPedal[i][0], "getEngineSpeed", speedEngineSpeedPedal[i][1],
					"getAcceleratorPosition", speedEngineSpeedPedal[i][2]));
		}

		algorithm.setResult(ecoCluster);
		// Samples are 10 s apart: the stop at 20 s follows pedal 80 and the stop at 60 s follows
		// pedal 10, and only one is expected to count, the one after the pedal was down.
		assertEquals(1, cluster.get("setNullStopCount"));
	}

	@Test
	public void averageLeavesOutSamplesWithoutAReading() throws Exception {
		final IFmsAlgorithm algorithm = create("average.AxelWeightAverageFmsAlgorithm", 1);
		algorithm.setData(fms(0, "getAxleWeights", new double[] { 7000, 9000 }));
		algorithm.setData(fms(10, "getAxleWeights", new double[] { 7500, 9000 }));
		algorithm.setData(fms(20, "getAxleWeights", new double[] { 0.5, 9000 }));
		algorithm.setData(fms(30));

		algorithm.setResult(ecoCluster);
		// 7250 is the mean of 7000 and 7500, the first entries of the first two arrays. The 0.5
		// reading at 20 s and the sample at 30 s, whose `getAxleWeights` gives null, do not enter
		// it.
		assertEquals(7250.0, (Double) cluster.get("setAverageAxelWeight"), 1e-9);
	}

	@Test
	public void tellTaleGivesTheTimeInEachStateOfTheMonitoredIds() throws Exception {
		// A method reference to `DurationsEntry`'s constructor, so each entry the algorithm
		// creates records its setter calls into a map for the comparison below.
		final IEcoClusterFactory factory = DurationsEntry::new;
		final IFmsAlgorithm algorithm = create("telltale.TellTaleStateFmsAlgorithm", factory);
		final TellTaleState[] parkingBrake = { TellTaleState.Red, TellTaleState.Red, TellTaleState.Off, TellTaleState.Off };
		for (int i = 0; i < parkingBrake.length; i++) {
			// Slots left unset stay null; slot 6 carries the parking brake states and slot 2 a
			// steady Yellow. The single expected entry has id 7, the one monitored ID in
			// `SETTINGS`, and a zero Yellow, so slot 6 is the one reported and slot 2 gets no
			// entry.
			final TellTaleState[] states = new TellTaleState[10];
			states[6] = parkingBrake[i];
			states[2] = TellTaleState.Yellow;
			algorithm.setData(fms(10 * i, "getTellTaleStates", states));
		}

		algorithm.setResult(ecoCluster);
		@SuppressWarnings("unchecked")
		final List<DurationsEntry> entries = (List<DurationsEntry>) cluster.get("setTellTaleStateEntrys");
		assertEquals(1, entries.size());
		// Red holds over 0–10 s and 10–20 s and Off over 20–30 s, giving 20 s and 10 s; states
		// never seen in that slot get empty durations.
		assertEquals(Map.of("id", 7, "Red", new Duration(0, 0, 20), "Off", new Duration(0, 0, 10), "Yellow", new Duration(), "Info", new Duration(),
				"NotAvailable", new Duration()), entries.get(0).values);
	}

	@Test
	public void maxKeepsTheLargestValueAndAltitudeSumsTheClimbOfPlausibleFixesWhileDriving() throws Exception {
		// Reading the result resets it. After -3 is read, the samples 60, 88 and 70 give 88, and a
		// read with no new sample gives the "0" that `MaxSpeed` passes to `getResult`. The first
		// read shows a lone negative value is kept rather than replaced by that default.
		final IFmsAlgorithm max = create("FmsAlgorithmTest$MaxSpeed");
		max.setData(fms(0, "getVehicleSpeed", -3d));
		assertEquals("-3", max.getResult());
		max.setData(fms(0, "getVehicleSpeed", 60d));
		max.setData(fms(10, "getVehicleSpeed", 88d));
		max.setData(fms(20, "getVehicleSpeed", 70d));
		assertEquals("88", max.getResult());
		assertEquals("0", max.getResult());

		final IFmsAlgorithm climb = create("FmsAlgorithmTest$Climb");
		climb.setData(fms(0, "getVehicleSpeed", 50d, "getGpsData", fix(0, 100, 5)));
		climb.setData(fms(2, "getVehicleSpeed", 50d, "getGpsData", fix(2, 108, 5)));  // 4 m/s: counts
		climb.setData(fms(4, "getVehicleSpeed", 50d, "getGpsData", fix(4, 120, 5)));  // 6 m/s: dropped
		climb.setData(fms(6, "getVehicleSpeed", 50d, "getGpsData", fix(6, 200, 50))); // inaccurate: skipped
		climb.setData(fms(8, "getVehicleSpeed", 50d, "getGpsData", fix(8, 110, 5)));  // 2 m over 6 s from 108
		climb.setData(fms(9, "getVehicleSpeed", 0d, "getGpsData", fix(9, 110, 5)));   // stopped: chain restarts
		climb.setData(fms(20, "getVehicleSpeed", 50d, "getGpsData", fix(20, 300, 5)));
		// 8 m from 100 to 108 plus 2 m from 108 to 110 make the expected 10; the fixes at 4 s, 6 s
		// and from 9 s on add nothing.
		assertEquals("10", climb.getResult());
	}

	/**
	 * `getTime` uses the base of `fms`; `getAltitude` and `getAccuracy` give the given values
	 * boxed to their getters' types, and every other method gives 0.0.
	 */
	private static IGPSData fix(int second, double altitude, float accuracy) {
		return (IGPSData) Proxy.newProxyInstance(IGPSData.class.getClassLoader(), new Class<?>[] { IGPSData.class },
				(proxy, method, args) -> method.getName().equals("getTime") ? new Date(1_700_000_000_000L + second * 1000L)
						: method.getName().equals("getAltitude") ? (Object) altitude : method.getName().equals("getAccuracy") ? (Object) accuracy : (Object) 0d);
	}

	/**
	 * Public and static, so its implicit constructor is public and `create` can find it through
	 * `Class.forName`; `setResult` is empty, so the test reads `getResult`.
	 */
	public static class MaxSpeed extends AbstractMaxFmsAlgorithm {

		@Override
		protected double getValue(IFmsData data) {
			return data.getVehicleSpeed();
		}

		@Override
		public String getResult() {
			return getResult("0");
		}

		@Override
		public void setResult(IEcoCluster ecoCluster) {
		}
	}

	/**
	 * Public and static for `create` as `MaxSpeed` is; `calcDiff` clamps descents to 0, so only
	 * rises add to the sum.
	 */
	public static class Climb extends AbstractAltitudeFmsAlgorithm {

		@Override
		protected double calcDiff(IGPSData lastData, IGPSData currentData) {
			return Math.max(0, currentData.getAltitude() - lastData.getAltitude());
		}

		@Override
		public void setResult(IEcoCluster ecoCluster) {
		}
	}

	private static class DurationsEntry implements ITellTaleStateDurationsEntry {

		/**
		 * Setter calls keyed by state name; the id is stored as an `Integer`, which the
		 * `instanceof` checks below pass over.
		 */
		final Map<String, Object> values = new HashMap<String, Object>();

		@Override
		public void setTellStateID(int id) {
			values.put("id", id);
		}

		@Override
		public void setOffDuration(Duration duration) {
			values.put("Off", duration);
		}

		@Override
		public void setInfoDuration(Duration duration) {
			values.put("Info", duration);
		}

		@Override
		public void setYellowDuration(Duration duration) {
			values.put("Yellow", duration);
		}

		@Override
		public void setRedDuration(Duration duration) {
			values.put("Red", duration);
		}

		@Override
		public void setNotAvailableDuration(Duration duration) {
			values.put("NotAvailable", duration);
		}

		@Override
		public boolean hasDurations() {
			// True once any state has a positive duration.
			return values.values().stream().anyMatch(v -> v instanceof Duration && ((Duration) v).getDuration() > 0);
		}

		@Override
		public boolean hasDurationsOtherNotAvailable() {
			// As `hasDurations`, but a positive `NotAvailable` duration alone does not count.
			return values.entrySet().stream().anyMatch(e -> !e.getKey().equals("NotAvailable") && e.getValue() instanceof Duration
					&& ((Duration) e.getValue()).getDuration() > 0);
		}
	}
}
