/*
 * Keeps one shared registry that maps dialog ids to built dialogs and to the creator objects that
 * built them, for the legacy Activity dialog mechanism. showDialoge builds a dialog through
 * addDialoge, keeps its creator and asks the activity to show it by id. The activity's
 * onCreateDialog then returns the cached dialog, or rebuilds it from the kept creator. Passing a
 * different activity to getInstance drops the built dialogs but keeps the creators, so dialogs can
 * be rebuilt for the new activity.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.IDialogCreator;

import java.util.HashMap;

public class DialogRotator {
	/**
	 * Built dialogs keyed by dialog id; each is tied to the activity it was created with.
	 */
	private final HashMap<Integer, Dialog> dialoges = new HashMap<Integer, Dialog>();
	private static DialogRotator instance;
	/**
	 * Creators keyed by dialog id; getInstance(Activity) leaves these in place when the activity
	 * changes.
	 */
	private final HashMap<Integer, IDialogCreator> dialogCreators = new HashMap<Integer, IDialogCreator>();
	private Activity activity;

	public DialogRotator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Creates the single instance on first call; a later call with another activity rebinds it and
	 * clears the built dialogs, since they belong to the old activity's window.
	 */
	public static synchronized DialogRotator getInstance(Activity act) {
		if (instance == null)
			instance = new DialogRotator(act);
		if (act != instance.activity) {
			LogEx.e("Set new actvity");
			instance.activity = act;
			instance.dialoges.clear();
		}
		return instance;
	}

	public static synchronized DialogRotator getInstance() {
		return instance;
	}

	/**
	 * Builds a fresh dialog for the current activity, replacing any dialog already stored under
	 * the same id.
	 */
	public void addDialoge(IDialogCreator dialogCreator) {
		if (dialoges.containsKey(dialogCreator.getDialogId())) {
			dialoges.remove(dialogCreator.getDialogId());
		}
		dialoges.put(dialogCreator.getDialogId(), dialogCreator.create(activity));
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Returns the cached dialog, else rebuilds it from a kept creator, else null when the id is
	 * unknown.
	 */
	public Dialog onCreateDialog(int dialogID) {
		if (dialoges.containsKey(Integer.valueOf(dialogID))) {
			return dialoges.get(dialogID);
		} else if (dialogCreators.containsKey(Integer.valueOf(dialogID))) {
			addDialoge(dialogCreators.get(dialogID));
			return dialoges.get(dialogID);
		}
		return null;
	}

	/**
	 * Stores the creator so a later onCreateDialog can rebuild the dialog, and shows it only while
	 * the activity is not finishing.
	 */
	public void showDialoge(IDialogCreator dialogCreator) {
		addDialoge(dialogCreator);
		if (dialogCreators.containsKey(dialogCreator.getDialogId()))
			dialogCreators.remove(dialogCreators.get(dialogCreator.getDialogId()));
		dialogCreators.put(dialogCreator.getDialogId(), dialogCreator);
		if (!activity.isFinishing())
			activity.showDialog(dialogCreator.getDialogId());
	}
}
