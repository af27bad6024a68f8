package de.obvitix.mobile.fms.model.grade;

/**
 * The criteria that make up the total eco driving ranking.
 */
public enum EcoTotalRankingWeightingKey {
	EngineRuntimeAtStanding,
	DrivingInSpeedLimit,
	DrivingInEngineSpeedLimit,
	HeavyBraking,
	AvoidableStops,
	BreakingDistance,
	PreventiveDriving,
	CoastingMode,
	CruiseControlUsage
}
