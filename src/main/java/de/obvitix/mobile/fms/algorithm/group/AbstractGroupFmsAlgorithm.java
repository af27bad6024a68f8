/*
 * Splits one measurement into bands, where n thresholds yield n+1 bands, each backed by its own
 * fresh instance from getAlgorithm. Every sample is passed to every band, as valid data when
 * shouldFmsDataUsedForAggregation accepts it and as invalid data otherwise; this class compares no
 * sample with band limits. getResult joins the bands into "min,max,value;" entries. The band list
 * is built once on first use, so the persistencer must be set before then, and later threshold
 * changes are not picked up.
 */
package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractGroupFmsAlgorithm extends AbstractFmsAlgorithm {
	
	private List<GroupFmsAlgorithmDefinition> algos = null;
	
	/***************************************************************************
	 *                                                     ABSTRACT METHODS
	 **************************************************************************/
	
	protected abstract IGroupableFmsAlgorithm getAlgorithm();
	
	protected abstract String getThresholdsString();
	
	protected abstract String getThresholdFormat();
	
	protected abstract boolean shouldFmsDataUsedForAggregation(IFmsData data);
	
	/***************************************************************************
	 *                                                           PUBLIC METHODS
	 **************************************************************************/
	
	@Override
	public String getResult() {
		StringBuilder result = new StringBuilder();
		
		for (GroupFmsAlgorithmDefinition definition : getGroupedAlgos()) {			
			String value = definition.algo.getResult();
			// A band whose result text equals any filter entry is omitted from the string
			// entirely, and null means no filtering.
			if (FilterOnValues() != null){
				if (FilterOnValues().contains(value))
					continue;
			}

			// Example: thresholds "10;20" produce "min,10,a;10,20,b;20,max,c;", where a, b and c
			// are the band results.
			result.append(thresholdToString(definition.minValue));
			result.append(",");
			result.append(thresholdToString(definition.maxValue));
			result.append(",");
			result.append(value);
			result.append(";");
		}
		return result.toString();
	}
	
	@Override
	protected double getResultValue() {
		// The grouped result exists only as text, so the numeric value is fixed at zero.
		return 0;
	}

	@Override
	public void reset() {
		for (GroupFmsAlgorithmDefinition definition : getGroupedAlgos()) {
			definition.algo.reset();
		}
	}

	@Override
	public void setData(IFmsData data) {
		for (GroupFmsAlgorithmDefinition definition : getGroupedAlgos()) {
			if (shouldFmsDataUsedForAggregation(data)) {
				definition.algo.setData(data);
			} else {
				definition.algo.setDataIsNotValid(data);
			}
		}
	}
	
	/***************************************************************************
	 *                                                            CONVERTER
	 **************************************************************************/
	
	protected List<String> FilterOnValues(){
		return null;
	}

	private List<Double> getThresholds() {
		String[] tokens = getThresholdsString().split(";");
		List<Double> thresholds = new ArrayList<Double>();
		for (String token : tokens) {
			try {
				// Commas become dots so that "2,5" parses as 2.5; a token that still fails to
				// parse is printed and dropped, which removes one boundary instead of aborting.
				thresholds.add(new Double(token.replace(",", ".")));
			} catch (Exception e) {
				System.out.print("Token " + token + " konnte nicht geparst werden.");
			}
		}
		return thresholds;
	}
	
	private String thresholdToString(double threshold) {
		if (threshold == Double.POSITIVE_INFINITY) {
			return "max";
		} else if (threshold == Double.NEGATIVE_INFINITY) {
			return "min";
		}
		// US symbols keep the decimal point a dot regardless of the device locale; for example,
		// 0.5 with pattern "0.##" gives "0.5".
		return new DecimalFormat(getThresholdFormat(), 
				new DecimalFormatSymbols(Locale.US)).format(threshold).replace(",", ".");
	}
	
	protected List<GroupFmsAlgorithmDefinition> getGroupedAlgos() {
		if (algos == null) {
			algos = new ArrayList<GroupFmsAlgorithmDefinition>();
			// Each band starts where the previous one ended, beginning at negative infinity, and
			// the last runs to positive infinity, so neighbouring bands share a boundary value.
			double min = Double.NEGATIVE_INFINITY;
			
			for (double max : getThresholds()) {
				algos.add(new GroupFmsAlgorithmDefinition(getAlgorithm(), min, max));	
				min = max;
			}
			algos.add(new GroupFmsAlgorithmDefinition(getAlgorithm(), min, Double.POSITIVE_INFINITY));
			
			// Band algorithms read their own settings through the same persistencer, so it is
			// passed on here.
			for (GroupFmsAlgorithmDefinition definition : algos) {
				definition.algo.setPersistencer(getPersistencer());
			}
		}
		return algos;
	}
}
