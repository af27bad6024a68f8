package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.fms.model.grade.EcoTotalRankingWeighting;
import de.obvitix.mobile.fms.model.grade.EcoTotalRankingWeightingKey;

import java.io.Serializable;

/**
 * Derives the totals, averages, tendencies and rankings of an eco cluster from its stored values.
 * A ranking is null when its values are missing or its base is 0. Each ranking takes its grade keys
 * from the setting ECO_DRIVING_GRADE_KEYS_ followed by its {@link EcoTotalRankingWeightingKey}
 * name (five values separated by ';', see {@link RankingData#getGrade()}) and its weight from the
 * total ranking weighting.
 */
public class EcoClusterCalculator implements IEcoClusterCalculator, Serializable {

	private static final long serialVersionUID = 3271560993146307513L;

	public static final String GRADE_KEYS_PREFIX = "ECO_DRIVING_GRADE_KEYS_";

	private IEcoCluster cluster;
	/**
	 * Transient: the settings belong to the device, so a cluster read back from a stream needs
	 * setPersistencer before it can grade.
	 */
	private transient IExtendedPersistencer persistencer;

	public EcoClusterCalculator(final IEcoCluster cluster) {
		this(cluster, null);
	}

	public EcoClusterCalculator(final IEcoCluster cluster, final IExtendedPersistencer persistencer) {
		this.cluster = cluster;
		this.persistencer = persistencer;
	}

	// ----------------------------------------------------------------------------------------------
	// HELPERS
	// ----------------------------------------------------------------------------------------------

	private static Double difference(final Double start, final Double end) {
		if (start == null || end == null) {
			return null;
		}
		return end - start;
	}

	private static Double millis(final Duration duration) {
		return duration == null ? null : (double) duration.getDuration();
	}

	private static Double hours(final Duration duration) {
		return duration == null ? null : duration.getDuration() / 3600000d;
	}

	private static Double integer(final Integer value) {
		return value == null ? null : value.doubleValue();
	}

	/**
	 * @return part / base rounded to one decimal, null when a value is missing (the eco screen
	 *         shows n/a), 0 when the base is not positive
	 */
	private static Double quotient(final Double part, final Double base) {
		if (part == null || base == null) {
			return null;
		}
		return base <= 0 ? 0d : RoundHelper.round(part / base, 1);
	}

	/**
	 * @return the change from previousValue to value in percent, e.g. 30 after 25 gives 20
	 */
	private static double tendence(final Double value, final Double previousValue) {
		if (value == null || previousValue == null || previousValue == 0) {
			return 0;
		}
		return (value - previousValue) / previousValue * 100d;
	}

	private boolean isAtLeastFms2() {
		return cluster.getFmsVersion() != null && cluster.getFmsVersion().isAtLeastVersion(FMSVersion.FMS2);
	}

	/**
	 * No weighting configured gives every criterion weight 1.
	 */
	private int getWeightFactor(final EcoTotalRankingWeightingKey key) {
		final EcoTotalRankingWeighting weighting = persistencer == null ? null : persistencer.getEcoTotalRankingWeighting();
		return weighting == null ? 1 : weighting.getWeightingFactor(key);
	}

	/**
	 * @return part as percentage of base, rounded to one decimal, or null if either is missing or
	 *         the base is not positive
	 */
	private RankingData ranking(final EcoTotalRankingWeightingKey key, final Double part, final Double base) {
		if (part == null || base == null || base <= 0) {
			return null;
		}
		final RankingData ranking = new RankingData();
		ranking.setPercentage(RoundHelper.round(part / base * 100d, 1));
		ranking.setWeightFactor(getWeightFactor(key));
		final String gradeKeys = persistencer == null ? null : persistencer.loadString(GRADE_KEYS_PREFIX + key.name());
		if (gradeKeys != null) {
			ranking.setGradeKeys(gradeKeys);
		}
		return ranking;
	}

	private RankingData ranking(final EcoTotalRankingWeightingKey key) {
		switch (key) {
			case EngineRuntimeAtStanding:
				return getEngineRuntimeAtStandingPercentage();
			case DrivingInSpeedLimit:
				return getDrivingInSpeedLimitPercentage();
			case DrivingInEngineSpeedLimit:
				return getDrivingInEngineSpeedLimitPercentage();
			case HeavyBraking:
				return getHeavyBrakingPercentage();
			case AvoidableStops:
				return getAvoidableStopsPercentage();
			case BreakingDistance:
				return getBreakingDistancePercentage();
			case PreventiveDriving:
				// the same choice as the eco screen makes for its tile
				return persistencer != null && persistencer.loadBoolean("ECO_DRIVING_PREVENTIVE_DRIVING_USE_IMPROVED_ALGO") ? getImprovedPreventiveDrivingPercentage() : getPreventiveDrivingPercentage();
			case CoastingMode:
				return getCoastingModePercentage();
			default:
				return getCruiseControlUsagePercentage();
		}
	}

	// ----------------------------------------------------------------------------------------------
	// TOTALS AND AVERAGES
	// ----------------------------------------------------------------------------------------------

	/**
	 * Odometer end minus start; without both, the stored distance.
	 */
	@Override
	public Double getTotalDistance() {
		final Double distance = difference(cluster.getStartOdometer(), cluster.getEndOdometer());
		return distance != null ? distance : cluster.getDistance();
	}

	@Override
	public Double getTotalFuelConsumption() {
		return difference(cluster.getStartTotalFuel(), cluster.getEndTotalFuel());
	}

	/**
	 * Start to end time; 0 while one of them is missing.
	 */
	@Override
	public Duration getDuration() {
		if (cluster.getStartTime() == null || cluster.getEndTime() == null) {
			return new Duration();
		}
		return new Duration(cluster.getStartTime(), cluster.getEndTime());
	}

	@Override
	public Duration getStandingTime() {
		final long drivingTime = cluster.getDrivingTime() == null ? 0 : cluster.getDrivingTime().getDuration();
		return new Duration(Math.max(0, getDuration().getDuration() - drivingTime));
	}

	/**
	 * @return km/h over the driving time
	 */
	@Override
	public Double getAverageSpeed() {
		return quotient(getTotalDistance(), hours(cluster.getDrivingTime()));
	}

	@Override
	public Double getAverageSpeedWithCC() {
		return quotient(cluster.getDistanceWithCruiseControl(), hours(cluster.getDrivingTimeWithCruiseControl()));
	}

	/**
	 * @return litres per 100 km
	 */
	@Override
	public Double getAverageFuelConsumption() {
		final Double fuel = getTotalFuelConsumption();
		return quotient(fuel == null ? null : fuel * 100d, getTotalDistance());
	}

	@Override
	public Double getAverageFuelConsumptionWithoutPTO() {
		final Double fuel = getTotalFuelConsumption();
		final Double pto = cluster.getFuelConsumptionWithPto();
		return quotient(fuel == null ? null : (fuel - (pto == null ? 0 : pto)) * 100d, getTotalDistance());
	}

	@Override
	public Double getAverageFuelConsumptionTendence(final Double previousValue) {
		return tendence(getAverageFuelConsumption(), previousValue);
	}

	@Override
	public Double getAverageSpeedTendence(final Double previousValue) {
		return tendence(getAverageSpeed(), previousValue);
	}

	// ----------------------------------------------------------------------------------------------
	// RANKINGS
	// ----------------------------------------------------------------------------------------------

	/**
	 * Share of the engine runtime spent standing.
	 */
	@Override
	public RankingData getEngineRuntimeAtStandingPercentage() {
		return ranking(EcoTotalRankingWeightingKey.EngineRuntimeAtStanding, millis(cluster.getEngineRuntimeAtStanding()), millis(cluster.getEngineRuntime()));
	}

	/**
	 * Share of the driving time above the speed limit, from FMS2 on with the FMS2 value.
	 */
	@Override
	public RankingData getDrivingInSpeedLimitPercentage() {
		return ranking(EcoTotalRankingWeightingKey.DrivingInSpeedLimit, millis(isAtLeastFms2() ? cluster.getDurationInSpeedLimitFms2() : cluster.getDurationInSpeedLimit()), millis(cluster.getDrivingTime()));
	}

	/**
	 * Share of the driving time above the engine speed limit, from FMS2 on with the FMS2 value.
	 */
	@Override
	public RankingData getDrivingInEngineSpeedLimitPercentage() {
		return ranking(EcoTotalRankingWeightingKey.DrivingInEngineSpeedLimit, millis(isAtLeastFms2() ? cluster.getDurationInEngineSpeedLimitFms2() : cluster.getDurationInEngineSpeedLimit()), millis(cluster.getDrivingTime()));
	}

	/**
	 * Share of the braking time spent braking heavily.
	 */
	@Override
	public RankingData getHeavyBrakingPercentage() {
		return ranking(EcoTotalRankingWeightingKey.HeavyBraking, millis(cluster.getDurationWithHeavyBreaking()), millis(cluster.getBrakeDuration()));
	}

	/**
	 * Share of the stops that were avoidable (null stops).
	 */
	@Override
	public RankingData getAvoidableStopsPercentage() {
		return ranking(EcoTotalRankingWeightingKey.AvoidableStops, integer(cluster.getNullStopCount()), integer(cluster.getStopCount()));
	}

	/**
	 * Share of the distance driven while braking.
	 */
	@Override
	public RankingData getBreakingDistancePercentage() {
		return ranking(EcoTotalRankingWeightingKey.BreakingDistance, cluster.getBrakeDistance(), getTotalDistance());
	}

	/**
	 * Share of the observed time in which the driver braked in good time.
	 */
	@Override
	public RankingData getPreventiveDrivingPercentage() {
		return ranking(EcoTotalRankingWeightingKey.PreventiveDriving, millis(cluster.getPreventiveDrivingBreakingTime()), millis(cluster.getPreventiveDrivingTotalTime()));
	}

	@Override
	public RankingData getImprovedPreventiveDrivingPercentage() {
		return ranking(EcoTotalRankingWeightingKey.PreventiveDriving, millis(cluster.getImprovedPreventiveDrivingBreakingTime()), millis(cluster.getImprovedPreventiveDrivingTotalTime()));
	}

	/**
	 * Share of the distance driven coasting, from FMS2 on with the FMS2 value.
	 */
	@Override
	public RankingData getCoastingModePercentage() {
		return ranking(EcoTotalRankingWeightingKey.CoastingMode, isAtLeastFms2() ? cluster.getDistanceInCoastingModeFms2() : cluster.getDistanceInCoastingMode(), getTotalDistance());
	}

	/**
	 * Share of the distance driven with cruise control.
	 */
	@Override
	public RankingData getCruiseControlUsagePercentage() {
		return ranking(EcoTotalRankingWeightingKey.CruiseControlUsage, cluster.getDistanceWithCruiseControl(), getTotalDistance());
	}

	/**
	 * Weighted mean of the grades of all criteria that have a ranking, grade keys and a weight above
	 * 0, rounded to one decimal. Example: grade 2 weighted 1 and grade 4 weighted 3 give 3.5.
	 *
	 * @return the total, or null if no criterion can be graded
	 */
	@Override
	public RankingData getEcoDrivingRanking() {
		double weightedGrades = 0;
		int weights = 0;
		for (final EcoTotalRankingWeightingKey key : EcoTotalRankingWeightingKey.values()) {
			final RankingData ranking = ranking(key);
			if (ranking == null || ranking.getWeightFactor() <= 0 || ranking.getEcoGradeKeys() == null || ranking.getEcoGradeKeys().length < 5) {
				continue;
			}
			weightedGrades += ranking.getGrade() * ranking.getWeightFactor();
			weights += ranking.getWeightFactor();
		}
		if (weights == 0) {
			return null;
		}
		final TotalRankingData total = new TotalRankingData();
		total.setGrade(RoundHelper.round(weightedGrades / weights, 1));
		total.setWeightFactor(weights);
		return total;
	}

	// ----------------------------------------------------------------------------------------------
	// SETTERS
	// ----------------------------------------------------------------------------------------------

	@Override
	public void setEcoCluster(final IEcoCluster ecoCluster) {
		this.cluster = ecoCluster;
	}

	@Override
	public void setPersistencer(final IExtendedPersistencer persistencer) {
		this.persistencer = persistencer;
	}
}
