package de.obvitix.mobile.android.spedionapp.model.action;

/**
 * Status actions the app itself has to recognise, with the form number (event code) they are sent
 * under.
 */
public enum ImportantActionTypes {
	/**
	 * The driver is resting.
	 */
	Ruhe(1603);

	private final int form;

	ImportantActionTypes(int form) {
		this.form = form;
	}

	public int getForm() {
		return form;
	}
}
