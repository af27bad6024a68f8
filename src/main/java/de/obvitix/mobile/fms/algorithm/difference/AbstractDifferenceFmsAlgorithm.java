/*
 * Accumulates how much a per-sample counter, read through getValue, grows while isActive holds.
 * The first active sample opens a segment with its reading, and each later active sample moves the
 * end reading forward. The first inactive sample supplies the closing reading, and calcDistance
 * adds end minus start to difference. Reading a result also closes any open segment, so a later
 * active sample opens a new one from its own reading. Subclasses choose the counter and the
 * condition, and reset clears all three fields.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

public abstract class AbstractDifferenceFmsAlgorithm extends AbstractFmsAlgorithm {

	protected Double startValue;
	protected Double endValue;
	protected Double difference = 0.0;

	/***************************************************************************
	 *                                                           PUBLIC METHODS
	 **************************************************************************/

	@Override
	public void setData(IFmsData data) {
		if (isActive(data)) {
			if (startValue == null) {
				startValue = getValue(data);
			}
			endValue = getValue(data);
		} else {
			endValue = getValue(data);
			// Example: active readings 100, 101 and 102 followed by an inactive reading of 103 add
			// 3 to difference, because the inactive sample's own reading closes the segment.
			calcDistance();
		}
	}

	/**
	 * Invalid samples neither open nor close a segment, so an open segment stays open across them.
	 */
	@Override
	public void setDataIsNotValid(IFmsData data) {
	}

	@Override
	public void reset() {
		startValue = null;
		endValue = null;
		difference = 0.0;
	}

	/***************************************************************************
	 *                                                          PROTECTED METHODS
	 **************************************************************************/

	protected abstract boolean isActive(IFmsData data);

	protected abstract double getValue(IFmsData data);

	/***************************************************************************
	 *                                                            CONVERTER
	 **************************************************************************/

	protected void calcDistance() {
		if (startValue != null && endValue != null) {
			difference += endValue - startValue;
			startValue = null;
			endValue = null;
		}
	}

	@Override
	protected String getResult(String format) {
		calcDistance();
		return super.getResult(format);
	}

	@Override
	protected double getResultValue() {
		return difference;
	}

	@Override
	protected String getResult(String format, double scale) {
		calcDistance();
		return super.getResult(format, scale);
	}
}
