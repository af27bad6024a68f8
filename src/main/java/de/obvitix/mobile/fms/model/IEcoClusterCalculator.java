package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * The figures derived from the stored values of an eco cluster: totals, averages, tendencies and
 * the rankings shown on the eco screens. Grade keys and weighting come from the eco settings handed in
 * through {@link #setPersistencer(IExtendedPersistencer)}.
 */
public interface IEcoClusterCalculator {

	public Double getAverageFuelConsumption();

	public RankingData getEcoDrivingRanking();

	/**
	 * Points the calculator at the cluster whose values it evaluates.
	 */
	public void setEcoCluster(IEcoCluster ecoCluster);

	/**
	 * Hands the eco settings (grade keys, weighting) to the calculator.
	 */
	public void setPersistencer(IExtendedPersistencer persistencer);

	/**
	 * Change of the average fuel consumption against previousValue in percent; 0 without a
	 * previous value.
	 */
	public Double getAverageFuelConsumptionTendence(Double previousValue);

	public Double getAverageFuelConsumptionWithoutPTO();

	public Double getAverageSpeed();

	/**
	 * Change of the average speed against previousValue in percent; 0 without a previous value.
	 */
	public Double getAverageSpeedTendence(Double previousValue);

	public Double getAverageSpeedWithCC();

	public RankingData getAvoidableStopsPercentage();

	public RankingData getBreakingDistancePercentage();

	public RankingData getCoastingModePercentage();

	public RankingData getCruiseControlUsagePercentage();

	public RankingData getDrivingInEngineSpeedLimitPercentage();

	public RankingData getDrivingInSpeedLimitPercentage();

	/**
	 * @return time from start to end of the cluster
	 */
	public Duration getDuration();

	public RankingData getEngineRuntimeAtStandingPercentage();

	public RankingData getHeavyBrakingPercentage();

	public RankingData getImprovedPreventiveDrivingPercentage();

	public RankingData getPreventiveDrivingPercentage();

	/**
	 * @return duration minus driving time
	 */
	public Duration getStandingTime();

	/**
	 * @return distance driven in km, from the odometer values
	 */
	public Double getTotalDistance();

	/**
	 * @return fuel used in litres, from the total fuel values
	 */
	public Double getTotalFuelConsumption();
}
