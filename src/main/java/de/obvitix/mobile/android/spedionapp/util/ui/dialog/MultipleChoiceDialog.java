/*
 * Builds an AlertDialog that shows a checkbox list from a list of ChoiceElement entries and
 * reports the list to registered listeners when OK is pressed. Each checkbox tap writes the new
 * state straight back into the matching element. Listeners therefore receive the same list
 * instance, with its values already updated.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.OnMultipleChoiceDialogListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultipleChoiceDialog {
	/**
	 * Shared with the caller; checkbox taps write into these objects, and callers see the changes.
	 */
	protected LinkedList<ChoiceElement> elements;

	private final ArrayList<OnMultipleChoiceDialogListener> onMultipleChoiceDialogListener = new ArrayList<OnMultipleChoiceDialogListener>();

	public MultipleChoiceDialog() {
	}

	/**
	 * Returns null if building throws; the exception is logged instead.
	 */
	public Dialog getDialog(Context context, String title, boolean cancelable) {
		AlertDialog dialog = null;
		try {
			AlertDialog.Builder builder = new CustomAlertDialogBuilder(context);
			builder.setTitle(title);
			// A non-cancelable dialog gets no back button, so only OK closes it.
			if (cancelable) {
				builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do
					}
				});
				builder.setCancelable(true);
			} else {
				builder.setCancelable(false);
			}

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					informListeners(getElements());
				}
			});
			// With no elements set, the dialog has only title and buttons.
			if (elements != null) {
				builder.setMultiChoiceItems(getElementNames(), getElementState(),
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// which is the position in the arrays from getElementNames and
								// getElementState, which follow the order of elements, so it
								// indexes the same entry.
								elements.get(which).value = isChecked;
							}
						});
			}
			dialog = builder.create();
		} catch (Exception e) {
			LogEx.e("Exception: ", e);
		}
		return dialog;
	}

	/**
	 * The labels array and the checked-state array share the order of elements, which is how
	 * setMultiChoiceItems pairs them.
	 */
	protected String[] getElementNames() {
		String[] res = new String[elements.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = elements.get(i).key;
		}
		return res;
	}

	protected boolean[] getElementState() {
		boolean[] res = new boolean[elements.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = elements.get(i).value;
		}
		return res;
	}

	public LinkedList<ChoiceElement> getElements() {
		return elements;
	}

	protected void informListeners(List<ChoiceElement> elements) {
		for (OnMultipleChoiceDialogListener listener : onMultipleChoiceDialogListener) {
			listener.onMultipleChoice(elements);
		}
	}

	public void setElements(LinkedList<ChoiceElement> elements) {
		this.elements = elements;
	}

	/**
	 * Adds to the listeners already registered rather than replacing them.
	 */
	public void setOnMultipleChoiceDialogListener(OnMultipleChoiceDialogListener dateDialogListener) {
		this.onMultipleChoiceDialogListener.add(dateDialogListener);
	}

	public void showDialog(Context context, String title, boolean cancelable) {
		Dialog dialog = getDialog(context, title, cancelable);
		dialog.show();
	}
}
