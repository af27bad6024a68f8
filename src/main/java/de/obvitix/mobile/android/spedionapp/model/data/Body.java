package de.obvitix.mobile.android.spedionapp.model.data;

import java.io.Serializable;

/**
 * A body (swap body, box ...) mounted on the vehicle. Its name is sent with the messages.
 */
public class Body implements Serializable {

	private static final long serialVersionUID = -6087360617238449140L;

	private String name;

	public String getName() {
		return name;
	}
}
