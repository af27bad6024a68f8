/*
 * Preview screen opened from the photo list; it answers with custom result codes and returns its
 * launching intent, so the list gets the row position back. Delete replies RESULT_DELETE at once,
 * while create sets RESULT_SAVE before saving and closes once the save reports an unchanged
 * rotation.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;

public class FotoSavePreviewActivity extends AbstractImageViewActivity
{

	/**
	 * FotoListActivity.onActivityResult matches these values, so they must stay distinct from the
	 * standard result codes.
	 */
	public static final int RESULT_DELETE = 5;
	public static final int RESULT_SAVE = 6;

	@Override
	protected String getLeftButtonText()
	{
		return getString(R.string.delete);
	}

	@Override
	protected String getRightButtonText()
	{
		return getString(R.string.create);
	}

	@Override
	protected boolean isTurnButtonEnabled()
	{
		return true;
	}

	@Override
	protected void onBackClick()
	{
		setResult(RESULT_CANCELED, getIntent());
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onLeftButtonClick()
	{
		setResult(RESULT_DELETE, getIntent());
		finish();

	}

	@Override
	public void onPictureSaved(boolean rotationChanged)
	{
		if (!rotationChanged)
		{
			finish();
		}

	}

	@Override
	protected void onRightButtonClick()
	{
		setResult(RESULT_SAVE, getIntent());
		saveChanges(false);
	}
}
