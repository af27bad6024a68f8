/*
 * Carries driver data, an identifier and two country values, that is passed to each algorithm's
 * calc.
 */
package de.obvitix.mobile.dtco.analysis.algorithm;

public class DTCOAnalysisContext
{

	public String	DriverDin;
	public String	DriverOperationsCenterCountry;
	public String	DriverResidenceCountry;

	public DTCOAnalysisContext()
	{

	}

	/**
	 * DriverDin is not checked; only the two country fields must be non-null.
	 */
	public boolean hasCountryFieldsFilled()
	{
		return DriverResidenceCountry != null && DriverOperationsCenterCountry != null;
	}

	/**
	 * The arguments put residence before operations center, the reverse of the field declarations.
	 */
	public DTCOAnalysisContext(String driverDin, String driverResidenceCountry, String driverOperationCountry)
	{
		this.DriverDin = driverDin;
		this.DriverOperationsCenterCountry = driverOperationCountry;
		this.DriverResidenceCountry = driverResidenceCountry;
	}
}
