/*
 * Hosts NumberPickerDialog in a retained dialog fragment, setting it up from fragment arguments
 * built by newInstance. The host activity must implement OnNumberPickerFragmentListener, and a
 * confirmed number is passed to it together with this fragment. The digits entered so far are
 * saved in the instance state and used as the value when the dialog is created again.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.util.ui.OnNumberPickedListener;

public class NumberPickerDialogFragment extends AbstractObvitixDialogFragment {

	public interface OnNumberPickerFragmentListener {
		/**
		 * Called when a number has been confirmed in the dialog.
		 */
		void onNumberPicker(String value, NumberPickerDialogFragment pickerDialog);
	}

	private static final String EXTRA_NR_DIGITS = "EXTRA_NR_DIGITS";
	private static final String EXTRA_INSERT_DOT = "EXTRA_INSERT_DOT";

	private OnNumberPickerFragmentListener listener;

	public NumberPickerDialogFragment() {
	}

	/**
	 * argsToAdd are merged last, so their keys override title, text, value, digit count or dot
	 * position with the same name; callers can also read them back to tell pickers apart.
	 */
	private static Bundle createBundle(String title, String descText, String value, int nrDigits, int insertDot,
			Bundle argsToAdd) {
		Bundle arguments = new Bundle(8);
		arguments.putString("EXTRA_TITLE", title);
		arguments.putString("EXTRA_DESC_TEXT", descText);
		arguments.putString("EXTRA_VALUE", value);
		arguments.putInt(EXTRA_NR_DIGITS, nrDigits);
		arguments.putInt(EXTRA_INSERT_DOT, insertDot);

		if (argsToAdd != null) {
			arguments.putAll(argsToAdd);
		}

		return arguments;
	}

	public static NumberPickerDialogFragment newInstance(String title, String descText, String value, int nrDigits,
			int insertDot, Bundle argsToAdd) {

		NumberPickerDialogFragment npdf = new NumberPickerDialogFragment();
		npdf.setArguments(createBundle(title, descText, value, nrDigits, insertDot, argsToAdd));
		return npdf;
	}

	/**
	 * Fails at once if the host does not implement the listener, instead of later when a number is
	 * confirmed.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnNumberPickerFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNumberPickerFragmentListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		setRetainInstance(true);

		Bundle args = getArguments();

		String title = args.getString("EXTRA_TITLE");
		String descText = args.getString("EXTRA_DESC_TEXT");
		String value = args.getString("EXTRA_VALUE");

		// A saved number from before a recreation takes precedence over the initial value in the
		// arguments.
		if (savedInstanceState != null && savedInstanceState.containsKey("SavedNumber")) {
			value = savedInstanceState.getString("SavedNumber");
		}

		int numberOfDigits = args.getInt(EXTRA_NR_DIGITS);
		int insertDot = args.getInt(EXTRA_INSERT_DOT);
		NumberPickerDialog npd = new NumberPickerDialog(getActivity(), title, descText, value, numberOfDigits, insertDot);
		npd.addOnNumberPickerListener(new OnNumberPickedListener() {

			@Override
			public void onNumberPicker(String value) {
				// The fragment is passed along so one activity can handle several pickers and read
				// their arguments.
				listener.onNumberPicker(value, NumberPickerDialogFragment.this);
			}
		});

		return npd;
	}

	/**
	 * Stores the current digits under the key that onCreateDialog reads back; it is skipped when
	 * no dialog exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NumberPickerDialog npd = (NumberPickerDialog) getDialog();
		if (npd != null) {
			outState.putString("SavedNumber", npd.getNumber());
		}
	}
}
