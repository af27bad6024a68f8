package de.obvitix.mobile.dtco.analysis;

/**
 * An analysis run failed; the cause is the exception an algorithm threw.
 */
public class DtcoActivityDataAnalysisException extends Exception {

    private static final long serialVersionUID = -4403040474577457386L;

    public DtcoActivityDataAnalysisException(Throwable cause) {
	super(cause);
    }
}
