package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * Progress of a login run: the zero-based current step, the number of steps, the description of
 * the step and, while a step keeps failing, an error text.
 */
public class LoginProgress {

	public final int currentStep;
	public final int maxSteps;
	public final String description;
	/**
	 * Null while the step runs without error.
	 */
	public final String errorMessage;

	public LoginProgress(int currentStep, int maxSteps, String description) {
		this(currentStep, maxSteps, description, null);
	}

	public LoginProgress(int currentStep, int maxSteps, String description, String errorMessage) {
		this.currentStep = currentStep;
		this.maxSteps = maxSteps;
		this.description = description;
		this.errorMessage = errorMessage;
	}
}
