/*
 * Base for FMS algorithms that holds the shared persistencer, reads configured limits from it and
 * turns a subclass's numeric result into a string with a US decimal point. Both result formatters
 * read getResultValue and then call reset, so fetching the result also clears the accumulated
 * state. setPersistencer must run before any helper here, since each of them reads through the
 * persistencer.
 */
package de.obvitix.mobile.fms.algorithm;

import de.obvitix.mobile.fms.algorithm.base.CoastingModeFMS1DetectionAlgo;
import de.obvitix.mobile.fms.algorithm.base.CoastingModeFMS2DetectionAlgo;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.IFmsData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class AbstractFmsAlgorithm implements IFmsAlgorithm {

	private IExtendedPersistencer persistencer;

	/**
	 * Builds a new detector on every call and hands it the current persistencer, so no detector
	 * state carries over between calls.
	 */
	protected CoastingModeFMS1DetectionAlgo getCoastingModeFMS1DetectionAlgo() {
		CoastingModeFMS1DetectionAlgo fms1DetectionAlgo = new CoastingModeFMS1DetectionAlgo();
		fms1DetectionAlgo.setPersistencer(this.getPersistencer());
		return fms1DetectionAlgo;
	}
	
	protected CoastingModeFMS2DetectionAlgo getCoastingModeFMS2DetectionAlgo() {
		CoastingModeFMS2DetectionAlgo fms2DetectionAlgo = new CoastingModeFMS2DetectionAlgo();
		fms2DetectionAlgo.setPersistencer(this.getPersistencer());
		return fms2DetectionAlgo;
	}
	
	protected double getHighSpeedLimit(){
		Double bonusSpeed = this.getPersistencer().loadDouble("ECO_DRIVING_MAX_HIGH_SPEED_LIMIT_HIDDEN_BONUS_SPEED");
		// A missing bonus counts as zero: a limit of 80 with bonus 5 gives 85, and with no bonus
		// it gives 80.
		if(bonusSpeed == null){
			bonusSpeed = 0d;
		}
		return this.getPersistencer().loadDouble("ECO_DRIVING_MAX_HIGH_SPEED_LIMIT") + bonusSpeed;
	}

	protected abstract double getResultValue();

	protected IExtendedPersistencer getPersistencer() {
		return this.persistencer;
	}
	
	protected String getResult(String pattern) {
		final double result = this.getResultValue();
		this.reset();
		// Locale.US fixes the decimal separator to a point, so subclasses can parse the string
		// back with new Double.
		DecimalFormat df = new DecimalFormat(pattern,DecimalFormatSymbols.getInstance(Locale.US));
		String resultString = df.format(result);
		return resultString;
	}	
	
	@Override
	public void setDataIsNotValid(IFmsData fmsData) {
		//Nothing todo
	}
	
	@Override
	public void setPersistencer(IExtendedPersistencer persistencer) {
		this.persistencer = persistencer;
	}

	/**
	 * Gibt das Ergebnis als String zurück und Setzt den Algorithmus zurück.
	 * 
	 * @return Ergebnis als String.
	 */
	protected String getResult(final String format, final double maxValue) {
		double result = this.getResultValue();
		// Values above maxValue are reported as 0; for example 250 with maxValue 200 becomes 0.
		if (result > maxValue) {
			result = 0;
		}
		this.reset();
		DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
		final String resultString = df.format(result);
		return resultString;
	}

}
