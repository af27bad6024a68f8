/*
 * Shows a row of single-digit pickers as a fixed-width number entry dialog, with an optional
 * decimal dot drawn between two pickers. The constructor builds the pickers, then fills them from
 * the initial value. OK joins the picker digits into a string, passes it to the registered
 * listeners and dismisses the dialog. The dot is only drawn on screen and is never part of the
 * returned digits. The hardware back key works only after enableBackButton has set a listener.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.IBackButtonListener;
import de.obvitix.mobile.android.spedionapp.util.ui.NumberPicker;
import de.obvitix.mobile.android.spedionapp.util.ui.OnNumberPickedListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class NumberPickerDialog extends ObvitixDialog {

	public static final String EXTRA_OLD_NUMBER_PICKER_VALUE = "EXTRA_OLD_NUMBER_PICKER_VALUE";

	private IBackButtonListener onBackButtonListener;

	private final ArrayList<NumberPicker> numberPickers = new ArrayList<NumberPicker>();

	private final ArrayList<OnNumberPickedListener> numberPickerListener = new ArrayList<OnNumberPickedListener>();

	/**
	 * Number of digits before the drawn dot; -1 means no dot.
	 */
	private int insertDot = -1;

	private int nrOfDigits;

	/**
	 * buildView must run before setNumber, because setNumber writes into the pickers that
	 * buildView creates.
	 */
	public NumberPickerDialog(Context context, String title, String descText, String initValue, int nrOfDigits,
			int insertDot) {
		super(context, title);
		this.nrOfDigits = nrOfDigits;
		// Zero or negative leaves insertDot at -1, so no dot is drawn.
		if (insertDot > 0)
			this.insertDot = insertDot;
		setContentView(buildView(nrOfDigits, context));
		setTitle(title);
		setDescText(descText);
		setNumber(initValue);

		// Makes the window wrap its content so it sizes to the number of pickers.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * Builds a pattern with one 0 per decimal place, so 3.14159 with 2 gives pattern "0.00" and
	 * "3.14"; Locale.US keeps the separator a dot whatever the device locale.
	 */
	public static String formatWithDecimalTemplate(Double countValue, int numberOfDecimalDigits) {
		StringBuilder format = new StringBuilder();
		if (numberOfDecimalDigits > 0) {
			format.append("0.").append("0".repeat(numberOfDecimalDigits));
		} else {
			format.append("0");
		}
		DecimalFormat f = new DecimalFormat(format.toString(), new DecimalFormatSymbols(Locale.US));

		return f.format(countValue);
	}

	private void informListeners(String number) {
		for (OnNumberPickedListener listener : numberPickerListener) {
			listener.onNumberPicker(number);
		}
	}

	/**
	 * Removes dots and right-aligns the digits: with 5 pickers, "12.3" becomes "123", startIndex
	 * is 2 and pickers 2, 3 and 4 get 1, 2 and 3, while pickers 0 and 1 keep their values.
	 */
	private void setNumber(String number) {

		if (number == null || number.isEmpty()) {
			return;
		}

		number = number.replace(".", "");

		// A value longer than the picker row is logged and not shown.
		if (number.length() > nrOfDigits) {
			LogEx.e("Nummer " + number + " kann nicht gesetzt werden, da Number zu gross ist! Max Digits = "
					+ nrOfDigits);
			return;
		}
		try {
			Integer.parseInt(number);
		} catch (NumberFormatException ex) {
			LogEx.e("Nummer " + number + " kann nicht gesetzt werden, da es keine Nummber ist !");
		}
		char[] numberChars = number.toCharArray();
		int startIndex = nrOfDigits - numberChars.length;
		for (int i = numberChars.length - 1; i >= 0; i--) {
			try {
				// A digit that cannot be parsed or placed is logged, and its picker is left
				// unchanged.
				numberPickers.get(startIndex + i).setValue(Integer.parseInt("" + numberChars[i]));
			} catch (Exception ex) {
				LogEx.e("Exception: ", ex);
			}
		}
	}

	public void addOnNumberPickerListener(OnNumberPickedListener onNumberPickerListener) {
		this.numberPickerListener.add(onNumberPickerListener);
	}

	/**
	 * Adds nrOfDigits pickers to one horizontal row and puts that row inside the inflated layout.
	 */
	public View buildView(int nrOfDigits, Context context) {
		LinearLayout prototypeV = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
				R.layout.layout_number_picker_dialog, null);
		LinearLayout digitContainer = (LinearLayout) prototypeV.findViewById(R.id.number_picker_container);
		LinearLayout dialogNumberPickerContainer = new LinearLayout(context);
		LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		listViewLayoutParams.gravity = Gravity.CENTER;
		listViewLayoutParams.setMargins(0, 10, 0, 10);
		dialogNumberPickerContainer.setLayoutParams(listViewLayoutParams);
		dialogNumberPickerContainer.setOrientation(LinearLayout.HORIZONTAL);
		dialogNumberPickerContainer.setGravity(Gravity.CENTER);
		for (int i = 0; i < nrOfDigits; i++) {
			// The local variable shares the field's name, so the list is reached through this.
			NumberPicker numberPickers = new NumberPicker(context, null);
			numberPickers.setOrientation(LinearLayout.VERTICAL);
			this.numberPickers.add(numberPickers);
			dialogNumberPickerContainer.addView(numberPickers);
			// The dot follows picker insertDot-1 and is only drawn when insertDot < nrOfDigits, so
			// it never trails the last digit; 4 digits with insertDot 2 show as "12.34".
			if (i == insertDot - 1 && insertDot < nrOfDigits) {
				TextView dot = new TextView(context);
				dot.setText(".");
				dot.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_extra_large));
				dot.setTextColor(context.getResources().getColor(
						DarkModeHelper.getColorRessourceIdFromAttribute(context, R.attr.darkGrayOnBackground)));
				dot.setPadding(7, 0, 7, 0);
				dialogNumberPickerContainer.addView(dot);
			}
		}

		digitContainer.addView(dialogNumberPickerContainer);

		Button ok = (Button) prototypeV.findViewById(R.id.btn_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEx.v("Ok wurde gedrueckt :" + getNumber());
				informListeners(getNumber());
				exit();
			}

		});
		return prototypeV;
	}

	/**
	 * Works only after the content view is set, since it looks the button up in it; with a null
	 * listener, tapping back does nothing.
	 */
	public void enableBackButton(final IBackButtonListener onBackClick) {
		final View back = findViewById(R.id.btn_dialog_back);
		back.setVisibility(View.VISIBLE);
		this.onBackButtonListener = onBackClick;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBackClick != null) {
					onBackClick.onBackButtonPressed(getNumber());
					NumberPickerDialog.super.onBackPressed();
				}
			}
		});
	}

	protected void exit() {
		dismiss();
	}

	/**
	 * Joins the picker values in order with no dot, so the display "12.34" returns "1234".
	 */
	public String getNumber() {
		String number = "";
		for (NumberPicker picker : numberPickers) {
			number += picker.value;
		}
		return number;
	}

	/**
	 * Without a back listener the hardware back key is ignored and the dialog stays open.
	 */
	@Override
	public void onBackPressed() {
		if (onBackButtonListener != null) {
			onBackButtonListener.onBackButtonPressed(getNumber());
			super.onBackPressed();
		}
	}
}
