/*
 * Scales the base HTTP read timeout by text length in steps of 200000, up to a factor of five.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.timeout;

public class VariableHttpTimeoutAlgo extends AbstractHttpTimeoutAlgo {

	public VariableHttpTimeoutAlgo(int httpConnectTimeout, int HttpReadTimeout) {
		super(httpConnectTimeout, HttpReadTimeout);
	}

	/**
	 * Length 450000 is below 3 × 200000, so the factor is 3; any length of 800000 or more gives 5.
	 */
	private int getMultiplicator(int textlength){
		final int _steplength = 200000; 

		if (textlength < _steplength){
			return 1;
		}

		if (textlength < (2 * _steplength)){
			return 2;
		}

		if (textlength < (3 * _steplength)){
			return 3;
		}

		if (textlength < (4 * _steplength)){
			return 4;
		}

		return 5;
	}

	@Override
	public int getHttpReadTimeoutForText(int textlength){
		return getHttpReadTimeout() * getMultiplicator(textlength);
	}

}
