/*
 * Builds a text dialog with up to two buttons from an arguments bundle and routes clicks to
 * optional listeners. The deprecated per-instance listeners are called first, then the host
 * activity if it implements DialogFragmentListener. The factory methods store the title, message,
 * button labels and cancelable flag in the arguments. onCreateDialog reads them back and picks the
 * dialog's shape from which labels are non-null. Back or cancel is reported only to hosts that
 * implement DialogFragmentListenerWithBackClick.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

public class ObvitixTextDialogFragment extends AbstractObvitixDialogFragment
{
	public interface DialogFragmentListener
	{
		void onDialogPositiveClick(DialogFragment dialog);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	public interface DialogFragmentListenerWithBackClick extends DialogFragmentListener
	{
		void onDialogBackPressed(DialogFragment dialog);
	}

	public static final String EXTRA_POSITIVE = "EXTRA_POSITIVE";

	public static final String EXTRA_NEGATIVE = "EXTRA_NEGATIVE";

	public static final String EXTRA_CANCELABLE = "EXTRA_CANCELABLE";

	/**
	 * Set only through the deprecated setters and held on the instance, not in the arguments.
	 */
	private android.content.DialogInterface.OnClickListener staticOnNegativeClickListener;

	private android.content.DialogInterface.OnClickListener staticOnPositiveClickListener;

	public static ObvitixTextDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton)
	{
		// Defaults to a cancelable dialog with no extra arguments.
		return newInstance(title, message, positiveButton, negativeButton, Boolean.TRUE, null);
	}

	public static ObvitixTextDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton, Boolean cancelable, Bundle extras)
	{
		ObvitixTextDialogFragment result = new ObvitixTextDialogFragment();

		result.setArguments(buildBundle(title, message, positiveButton, negativeButton, cancelable, extras));

		return result;
	}

	public static ObvitixTextDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton, Bundle extras)
	{
		return newInstance(title, message, positiveButton, negativeButton, Boolean.TRUE, extras);
	}

	private static Bundle buildBundle(String title, String message, String positiveButton, String negativeButton, Boolean cancelable, Bundle extras)
	{
		// Extras are merged last, so an extras key equal to one of the keys below replaces the
		// value written here. For example, EXTRA_CANCELABLE false in extras makes the dialog
		// non-cancelable. A null cancelable fails when it is unboxed for putBoolean.
		Bundle result = new Bundle(8);
		result.putString("EXTRA_TITLE", title);
		result.putString("EXTRA_VALUE", message);
		result.putString(EXTRA_POSITIVE, positiveButton);
		result.putString(EXTRA_NEGATIVE, negativeButton);
		result.putBoolean(EXTRA_CANCELABLE, cancelable);

		if (extras != null)
		{
			result.putAll(extras);
		}
		return result;
	}

	private DialogFragmentListener mListener;

	protected DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			// Send the positive button event back to the host activity
			if (staticOnPositiveClickListener != null)
			{
				staticOnPositiveClickListener.onClick(dialog, id);
			}
			if (mListener != null)
			{
				mListener.onDialogPositiveClick(ObvitixTextDialogFragment.this);
			}
		}
	};

	protected DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			// Send the negative button event back to the host activity
			if (staticOnNegativeClickListener != null)
			{
				staticOnNegativeClickListener.onClick(dialog, id);
			}
			if (mListener != null)
			{
				mListener.onDialogNegativeClick(ObvitixTextDialogFragment.this);
			}
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try
		{
			// Keep the listener so we can send events to the host
			mListener = (DialogFragmentListener) activity;
		}
		catch(ClassCastException e)
		{
			/* The activity doesn't implement the interface, that's OK */
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (mListener != null)
		{
			// A host that implements only DialogFragmentListener gets no callback on cancel.
			if (mListener instanceof DialogFragmentListenerWithBackClick)
			{
				((DialogFragmentListenerWithBackClick) mListener).onDialogBackPressed(this);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Retains this fragment instance across activity re-creation, so fields outside the
		// arguments, such as the deprecated click listeners, stay set. onAttach runs again for the
		// new activity and re-reads mListener.
		setRetainInstance(true);

		Bundle args = getArguments();
		String title = args.getString("EXTRA_TITLE");
		String message = args.getString("EXTRA_VALUE");
		String negative = args.getString(EXTRA_NEGATIVE);
		String positive = args.getString(EXTRA_POSITIVE);
		// getBoolean yields false if the key is absent.
		boolean cancelable = args.getBoolean(EXTRA_CANCELABLE);

		setCancelable(cancelable);

		// Both labels give a two-button dialog. A negative label alone gives one button wired to
		// negativeListener. Otherwise there is one button with the positive label and
		// positiveListener, even when that label is null.
		if ((negative != null) && (positive != null))
		{
			Dialog result = TextDialogWithNegativeButton.get(getActivity(), title, message, positive, negative, positiveListener, negativeListener);
			// The two-button builder takes no cancelable flag, so it is applied to the dialog
			// here.
			result.setCancelable(cancelable);
			return result;
		}
		else if (negative != null)
		{
			return TextDialog.get(getActivity(), title, message, negative, negativeListener, cancelable);
		}

		return TextDialog.get(getActivity(), title, message, positive, positiveListener, cancelable);
	}

	@Deprecated
	public void setStaticOnNegativeClickListener(android.content.DialogInterface.OnClickListener staticOnNegativeClickListener)
	{
		this.staticOnNegativeClickListener = staticOnNegativeClickListener;
	}

	@Deprecated
	public void setStaticOnPositiveClickListener(android.content.DialogInterface.OnClickListener staticOnPositiveClickListener)
	{
		this.staticOnPositiveClickListener = staticOnPositiveClickListener;
	}
}
