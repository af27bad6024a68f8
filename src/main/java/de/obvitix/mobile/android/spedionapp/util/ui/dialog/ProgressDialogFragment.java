/*
 * Shows a non-cancelable, indeterminate spinner dialog with a title, a message and a branding
 * icon. newInstance stores the texts as fragment arguments, onCreate reads them back into fields,
 * and onCreateDialog builds the dialog from those fields.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class ProgressDialogFragment extends AbstractObvitixDialogFragment {

	private String title;
	private String message;

	public ProgressDialogFragment() {
	}

	public static ProgressDialogFragment newInstance(String title, String message) {

		Bundle arguments = new Bundle();
		// Same argument keys as NumberPickerDialogFragment uses for title and description text.
		arguments.putString("EXTRA_TITLE", title);
		arguments.putString("EXTRA_DESC_TEXT", message);

		ProgressDialogFragment pdf = new ProgressDialogFragment();
		pdf.setArguments(arguments);
		return pdf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString("EXTRA_TITLE");
			message = getArguments().getString("EXTRA_DESC_TEXT");
		}
		// The user cannot dismiss it by back key or by touching outside; the code that showed it
		// must dismiss it.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Uses the fragment's theme so the dialog follows the style set for the fragment.
		ProgressDialog pd = new ProgressDialog(getActivity(), getTheme());

		pd.setTitle(title);
		pd.setMessage(message);

		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		pd.setIcon(CompanyBrandingHelper.getBrandingIcon(getActivity()));

		return pd;
	}
}
