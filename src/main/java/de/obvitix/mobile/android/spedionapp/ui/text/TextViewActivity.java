/*
 * A plain text screen whose title, text and font size come from the launching intent through
 * TextIntent. Subclasses change what is shown by overriding getText, which setText calls on
 * creation and on later reloads. The screen asks its data service base for no data types and
 * supplies no bundle visitors, and its connect callback does nothing.
 */
package de.obvitix.mobile.android.spedionapp.ui.text;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

import java.util.ArrayList;
import java.util.List;

public class TextViewActivity extends AbstractDataServiceClient {
	private TextView getTextView() {
		return (TextView) findViewById(R.id.textView);
	}

	private TextIntent getTextViewIntent() {
		return new TextIntent(getIntent());
	}

	private void setTextSize() {
		// getFontSize is used as a dimension resource id; getDimension already returns pixels, so
		// the size is set in pixel units to avoid a second scaling.
		getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(getTextViewIntent().getFontSize()));
	}

	@Override
	protected String getActionBarTitle() {
		// Falls back to the generic text string when the intent carries no title.
		return (getTextViewIntent().getTitle() != null) ? getTextViewIntent().getTitle() : getString(R.string.text);
	}

	@Override
	public List<DataType> getDataTypes() {
		return new ArrayList<DataType>();
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * Override point: subclasses return other content here, and setText picks it up.
	 */
	protected String getText() {
		return getTextViewIntent().getText();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setText and setTextSize, because both look up the
		// TextView by id.
		setContentView(R.layout.layout_text_view_activity);
		setText();
		setTextSize();

		disableAllActionbarButtons();
	}

	@Override
	public void onDataServiceConnected() {

	}

	protected void setText() {
		getTextView().setText(getText());
	}
}
