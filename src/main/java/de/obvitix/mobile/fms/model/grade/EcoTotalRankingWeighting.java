package de.obvitix.mobile.fms.model.grade;

import java.util.EnumMap;
import java.util.Map;

/**
 * Weight of each criterion in the total eco driving ranking. A criterion with weight 0 counts
 * neither in the total nor on the eco screen.
 */
public class EcoTotalRankingWeighting {

	private final Map<EcoTotalRankingWeightingKey, Integer> factors = new EnumMap<EcoTotalRankingWeightingKey, Integer>(EcoTotalRankingWeightingKey.class);

	/**
	 * Reads "Key=Factor" pairs separated by ';', e.g. "HeavyBraking=2;CoastingMode=1". Unknown keys
	 * and unreadable pairs are skipped.
	 *
	 * @return the weighting, or null for null or blank text
	 */
	public static EcoTotalRankingWeighting parse(final String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		final EcoTotalRankingWeighting weighting = new EcoTotalRankingWeighting();
		for (final String pair : text.split(";")) {
			final String[] parts = pair.split("=");
			try {
				weighting.setWeightingFactor(EcoTotalRankingWeightingKey.valueOf(parts[0].trim()), Integer.parseInt(parts[1].trim()));
			} catch (Exception e) {
				System.err.println("EcoTotalRankingWeighting: " + pair + " konnte nicht geparst werden");
			}
		}
		return weighting;
	}

	/**
	 * @return the factor of the key, 0 if the weighting does not name it
	 */
	public int getWeightingFactor(final EcoTotalRankingWeightingKey key) {
		final Integer factor = factors.get(key);
		return factor == null ? 0 : factor;
	}

	public void setWeightingFactor(final EcoTotalRankingWeightingKey key, final int factor) {
		factors.put(key, factor);
	}
}
