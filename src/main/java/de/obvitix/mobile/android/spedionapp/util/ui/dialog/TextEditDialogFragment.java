/*
 * Wraps TextEditDialog in a DialogFragment whose settings live in the arguments bundle, and
 * reports the entered text to the host activity. The host must implement
 * OnTextDialogFragmentListener. When both toggle-button texts are given, it builds
 * TextEditDialogWithToggleTextButton instead and passes it a fragment-scoped view model that keeps
 * the button's current text. onCreateDialog reads that text back, so the button state survives the
 * dialog being rebuilt. Cancel is forwarded only to hosts that implement
 * DialogFragmentListenerWithBackClick.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

public class TextEditDialogFragment extends AbstractObvitixDialogFragment
{
	private static final String EXTRA_HINT = "EXTRA_HINT";

	private static final String EXTRA_DESC = "EXTRA_DESC";

	private static final String EXTRA_INPUT_TYPE = "EXTRA_INPUT_TYPE";

	private static final String EXTRA_CANCELABLE = "EXTRA_CANCELABLE";

	public static final String EXTRA_BUTTON_AFTER_SWITCH_TEXT_CONTENT = "EXTRA_BUTTON_AFTER_SWITCH_TEXT_CONTENT";

	public static final String EXTRA_BUTTON_INITIAL_TEXT_CONTENT = "EXTRA_BUTTON_INITIAL_TEXT_CONTENT";

	public static final String EXTRA_ALLOW_NEGATIVE_NUMBERS = "EXTRA_ALLOW_NEGATIVE_NUMBERS";

	public interface OnTextDialogFragmentListener
	{
		void onTextEdit(String text, TextEditDialogFragment dialog);
	}

	public interface DialogFragmentListenerWithBackClick extends OnTextDialogFragmentListener
	{
		void onDialogBackPressed(DialogFragment dialog);
	}

	private OnTextDialogFragmentListener listener;

	/**
	 * Filters are kept only on this instance, not in the arguments bundle. setRetainInstance in
	 * onCreateDialog keeps the instance across activity re-creation.
	 */
	public InputFilter[] inputFilters;

	private static Bundle buildBundle(String title, String desc, String hint, String text, int inputType, Bundle extras, boolean cancelable, String buttonInitialTextContent, String buttonAfterSwitchTextContent, boolean allowNegativeNumbers)
	{
		// Extras are merged last, so a matching key in extras overrides the value set here.
		Bundle result = new Bundle(8);
		result.putString("EXTRA_TITLE", title);
		result.putString("EXTRA_VALUE", text);
		result.putString(EXTRA_HINT, hint);
		result.putString(EXTRA_DESC, desc);
		result.putInt(EXTRA_INPUT_TYPE, inputType);
		result.putBoolean(EXTRA_CANCELABLE, cancelable);
		result.putString(EXTRA_BUTTON_INITIAL_TEXT_CONTENT, buttonInitialTextContent);
		result.putString(EXTRA_BUTTON_AFTER_SWITCH_TEXT_CONTENT, buttonAfterSwitchTextContent);
		result.putBoolean(EXTRA_ALLOW_NEGATIVE_NUMBERS, allowNegativeNumbers);

		if (extras != null)
		{
			result.putAll(extras);
		}
		return result;
	}

	public static TextEditDialogFragment newInstance(String title, String desc, String hint, String text, int inputType, InputFilter[] inputFilters, Bundle extras, boolean cancelable)
	{
		TextEditDialogFragment result = new TextEditDialogFragment();
		// With no toggle texts, onCreateDialog builds a plain TextEditDialog, and negative numbers
		// are not allowed.
		result.setArguments(buildBundle(title, desc, hint, text, inputType, extras, cancelable, null, null, false));
		result.inputFilters = inputFilters;
		return result;
	}

	public static TextEditDialogFragment newInstance(String title, String desc, String hint, String text, int inputType, InputFilter[] inputFilters, Bundle extras,
			boolean cancelable, String buttonInitialTextContent, String buttonAfterSwitchTextContent, boolean allowNegativeNumbers)
	{
		TextEditDialogFragment result = new TextEditDialogFragment();
		result.setArguments(buildBundle(title, desc, hint, text, inputType, extras, cancelable, buttonInitialTextContent, buttonAfterSwitchTextContent, allowNegativeNumbers));
		result.inputFilters = inputFilters;
		return result;
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Unlike ObvitixTextDialogFragment, a host without the listener interface is rejected
		// here. This guarantees listener is non-null when text is reported.
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try
		{
			// Keep the listener so we can send events to the host
			listener = (OnTextDialogFragmentListener) activity;
		}
		catch(ClassCastException e)
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement OnTextDialogFragmentListener");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// A host that implements only OnTextDialogFragmentListener gets no callback on cancel.
		if (listener != null)
		{
			if (listener instanceof DialogFragmentListenerWithBackClick)
			{
				((DialogFragmentListenerWithBackClick) listener).onDialogBackPressed(this);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		setRetainInstance(true);

		Bundle args = getArguments();
		// The view model is scoped to this fragment, so its stored toggle text outlives the dialog
		// when it is rebuilt.
		TextEditDialogViewModel viewModel = new ViewModelProvider(this).get(TextEditDialogViewModel.class);

		String title = args.getString("EXTRA_TITLE");
		String desc = args.getString(EXTRA_DESC);
		String hint = args.getString(EXTRA_HINT);
		String text = args.getString("EXTRA_VALUE");
		// getInt and getBoolean yield 0 and false when a key is absent.
		int inputType = args.getInt(EXTRA_INPUT_TYPE);
		boolean cancelable = args.getBoolean(EXTRA_CANCELABLE);
		String buttonInitialTextContent = args.getString(EXTRA_BUTTON_INITIAL_TEXT_CONTENT);
		String buttonAfterSwitchTextContent = args.getString(EXTRA_BUTTON_AFTER_SWITCH_TEXT_CONTENT);
		boolean allowNegativeNumbers = args.getBoolean(EXTRA_ALLOW_NEGATIVE_NUMBERS);

		// restore the toggle button text kept in the view model, if any
		String initialText = buttonInitialTextContent;
		String afterText = buttonAfterSwitchTextContent;
		TextEditDialog dialog;

		// If either toggle text is null or empty, the plain dialog is used; the toggle variant
		// needs both texts.
		if (StringHelper.isNullOrEmpty(buttonInitialTextContent) || StringHelper.isNullOrEmpty(buttonAfterSwitchTextContent))
		{
			dialog = new TextEditDialog(getActivity(), title, desc, hint, text, inputType, inputFilters, cancelable);
		}
		else
		{
			if (!StringHelper.isNullOrEmpty((String) viewModel.getToggleButtonText().getValue()))
			{
				initialText = (String) viewModel.getToggleButtonText().getValue();
				// Example: initial "A" and after "B". A stored "B" gives initialText "B" and
				// afterText "A". A stored "A" keeps afterText "B".
				if (initialText.equals(buttonAfterSwitchTextContent))
				{
					// the button already shows the switched text, so the next switch goes back
					afterText = buttonInitialTextContent;
				}
			}

			dialog = new TextEditDialogWithToggleTextButton(getActivity(), title, desc, hint, text, inputType, inputFilters, cancelable, initialText, afterText,
					allowNegativeNumbers, viewModel);
		}

		dialog.setOnTextDialogListener(new OnTextDialogListener()
		{
			@Override
			public void onTextEdit(String text)
			{
				// listener is non-null here, because onAttach throws for any host that lacks the
				// interface.
				TextEditDialogFragment.this.listener.onTextEdit(text, TextEditDialogFragment.this);
			}

		});
		return dialog;
	}
}
