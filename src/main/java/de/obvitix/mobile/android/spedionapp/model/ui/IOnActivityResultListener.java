package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Intent;

/**
 * Gets the result of an activity that another object of the screen started.
 */
public interface IOnActivityResultListener {

	/**
	 * @return true when the result was meant for this listener and handled
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
