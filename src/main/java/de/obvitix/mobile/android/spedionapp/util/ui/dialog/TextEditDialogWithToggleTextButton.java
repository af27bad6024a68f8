/*
 * A text edit dialog with an extra button whose label flips between two given texts on each click,
 * and each new label is pushed into the view model's toggle text. On OK, if negative numbers are
 * allowed and the text is not empty, every '+' and '-' is removed from the entered value. A '-' is
 * then put in front unless the visible toggle button reads "+". The base dialog handles OK with
 * the rewritten text.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import java.util.Objects;

public final class TextEditDialogWithToggleTextButton extends TextEditDialog {

  private final String initialButtonText;
  private final String afterSwitchButtonText;
  private final TextEditDialogViewModel viewModel;
  private final Boolean allowNegativeNumbers;

  public TextEditDialogWithToggleTextButton(Context context, final String title, String text,
                                            String hint, String okButton, int inputtype, InputFilter[] inputFilters,
                                            boolean singleline, String initialButtonText, String afterSwitchButtonText,
                                            Boolean allowNegativeNumbers, TextEditDialogViewModel viewModel) {
    super(context, title, text, hint, okButton, inputtype, inputFilters, singleline);
    this.initialButtonText = initialButtonText;
    this.afterSwitchButtonText = afterSwitchButtonText;
    this.allowNegativeNumbers = allowNegativeNumbers;
    this.viewModel = viewModel;

    // Each step below checks for null, so a layout without this button gives a plain text dialog
    // with no toggle.
    final Button toggleTextButton = findViewById(R.id.btn_text_edit_dialog_with_text_toggle);
    if (toggleTextButton != null)
      toggleTextButton.setVisibility(View.VISIBLE);
    if (toggleTextButton != null)
      toggleTextButton.setText(initialButtonText);
    if (toggleTextButton != null)
      toggleTextButton.setOnClickListener(view -> onToggleButtonClick(toggleTextButton, this, view));
  }

  /**
   * Static, so the dialog is passed in to reach its labels and view model; with labels "+" and
   * "-", a button showing "+" switches to "-", and any other label switches back to "+".
   */
  private static void onToggleButtonClick(Button toggleTextButton, TextEditDialogWithToggleTextButton contextDialog, View view) {
    final String newToToggleButtonText = Objects.equals(toggleTextButton.getText(), contextDialog.initialButtonText) ? contextDialog.afterSwitchButtonText : contextDialog.initialButtonText;
    toggleTextButton.setText(newToToggleButtonText);
    // Sets the new label in the view model as well, so its observers see the same value the button
    // shows.
    contextDialog.viewModel.getToggleButtonText().setValue((newToToggleButtonText));
  }

  @Override
  public void onDialogOKClick(View v) {
    // A null flag counts as false, so the text passes to the base handler unchanged.
    if (Boolean.TRUE.equals(allowNegativeNumbers)) {
      String valueWithDecimalPlace = getText();
      // Null or empty input gets no sign and goes straight to the base OK handling.
      if (StringHelper.isNullOrEmpty(valueWithDecimalPlace)) {
        super.onDialogOKClick(v);
        return;
      }

      String oldValueWithoutMathModifier;

      // Both branches remove every '+' and '-' anywhere in the text, e.g. "-12.5" becomes "12.5"
      // and "1-2" becomes "12".
      if (valueWithDecimalPlace.contains("+"))
        oldValueWithoutMathModifier = valueWithDecimalPlace.replace("+", "").replace("-", "");
      else if (valueWithDecimalPlace.contains("-"))
        oldValueWithoutMathModifier = valueWithDecimalPlace.replace("+", "").replace("-", "");
      else
        oldValueWithoutMathModifier = valueWithDecimalPlace;

      String mathModifier = "";//is plus

      // Only a visible button whose label is not "+" makes the value negative; a missing or hidden
      // button leaves it positive.
      Button negateToggleButton = (Button) findViewById(R.id.btn_text_edit_dialog_with_text_toggle);
      if(negateToggleButton != null && negateToggleButton.getVisibility() != View.GONE
              && negateToggleButton.getVisibility() != View.INVISIBLE
              && !Objects.equals(negateToggleButton.getText(), "+"))
        mathModifier = "-";

      // Example: input "+3,5" with the button showing "-" gives "-3,5".
      String newValueWithMathModifier = mathModifier + oldValueWithoutMathModifier;

      // The signed value is written back before the super call, so the base handler reads it.
      EditText editText = getEditText();
      editText.setText(newValueWithMathModifier);
    }

    super.onDialogOKClick(v);
  }
}
