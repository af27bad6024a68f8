package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.fms.model.grade.EcoTotalRankingWeighting;

/**
 * Read access to the eco settings (the ECO_DRIVING_* keys). Implementations supply the stored text
 * of a key; the typed loaders parse it and give null (false for booleans) for a key that is not
 * set or does not parse.
 */
public interface IExtendedPersistencer {

	/**
	 * Key of the total ranking weighting, e.g. "EngineRuntimeAtStanding=2;HeavyBraking=1".
	 */
	public static final String ECO_TOTAL_RANKING_WEIGHTING = "ECO_DRIVING_TOTAL_RANKING_WEIGHTING";

	/**
	 * @return the stored text, or null if the key is not set
	 */
	public String loadString(String key);

	/**
	 * Commas are read as decimal points, so "2,5" gives 2.5.
	 */
	public default Double loadDouble(String key) {
		try {
			return Double.valueOf(loadString(key).trim().replace(',', '.'));
		} catch (Exception e) {
			return null;
		}
	}

	public default Long loadLong(String key) {
		final Double value = loadDouble(key);
		return value == null ? null : Long.valueOf(Math.round(value));
	}

	public default Integer loadInteger(String key) {
		final Long value = loadLong(key);
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	public default boolean loadBoolean(String key) {
		final String value = loadString(key);
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/**
	 * @return the configured weighting, or null if none is configured
	 */
	public default EcoTotalRankingWeighting getEcoTotalRankingWeighting() {
		return EcoTotalRankingWeighting.parse(loadString(ECO_TOTAL_RANKING_WEIGHTING));
	}
}
