/*
 * Dialog with one text field. On OK it optionally validates the input; if validation passes or no
 * validators are set, it sends the text to every registered listener and dismisses. A failed
 * validation leaves the dialog open. The constructor sets the layout first, because setDescText
 * and getEditText look up views inside it.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;

import java.util.ArrayList;

public class TextEditDialog extends ObvitixDialog
{
	private ValidationManager<EditText> editTextValidationManager;

	private final ArrayList<OnTextDialogListener> textDialogListener = new ArrayList<OnTextDialogListener>();

	public TextEditDialog(final Context context, String title, String desc, String hint, String text, int inputType, InputFilter[] inputFilters, boolean cancelable)
	{
		super(context, title);
		setContentView(R.layout.layout_text_edit_dialog);
		setCancelable(cancelable);
		setDescText(desc);

		final EditText editText = getEditText();
		// Without filters, the field keeps those defined in the layout.
		if(inputFilters!=null){
			editText.setFilters(inputFilters);
		}
		editText.setHint(hint);
		editText.setText(text);
		editText.setInputType(inputType);
		editText.requestFocus();
		// Places the cursor after any preset text, so typing appends to it.
		if (text != null)
		{
			editText.setSelection(editText.getText().length());
		}

		// Widens the window to the screen width, while its height follows the content.
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = (WindowManager.LayoutParams.WRAP_CONTENT);
		layoutParams.width = (WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setAttributes(layoutParams);

		final Button okButton = (Button) findViewById(R.id.btn_dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/* Take care of text field */
				onDialogOKClick(v);
			}
		});

	}

	protected void exit()
	{
		dismiss();
	}

	public EditText getEditText()
	{
		return (EditText) findViewById(R.id.et_dialog_text);
	}

	protected String getText()
	{
		return getEditText().getText().toString();
	}

	public void hideKeyboard()
	{
		final InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
	}

	protected void informListeners(String text)
	{
		for (OnTextDialogListener listener : textDialogListener)
		{
			listener.onTextEdit(text);
		}
	}

	public void onDialogOKClick(View view)
	{
		String text = getText();
		// A null manager means no validators are set, so the text is accepted as is.
		if ((editTextValidationManager == null) || editTextValidationManager.validate().wasSuccessful())
		{
			/* Inform listeners */
			informListeners(text);

			/* Exit */
			exit();
		}
	}

	public void setInputValidators(ValidationList validators)
	{
		// Passing null removes any earlier validation. Otherwise the error title and entries are
		// translated through LanguageTranslator and bound to this dialog's text field.
		if (validators != null)
		{
			LanguageTranslator languageTranslator = new LanguageTranslator(context);
			editTextValidationManager = new ValidationManager<EditText>(languageTranslator.translate(validators.getErrorTitle(context)));
			editTextValidationManager.addAllEntries(validators.buildEditTextEntries(getEditText(), languageTranslator, context));
		}
		else
		{
			editTextValidationManager = null;
		}
	}

	public void setOnTextDialogListener(OnTextDialogListener textDialogListener)
	{
		// Adds rather than replaces: each call registers one more listener, and a listener added
		// twice is told twice.
		this.textDialogListener.add(textDialogListener);
	}

	protected void setText(String text)
	{
		getEditText().setText(text);
	}
}
