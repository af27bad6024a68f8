/*
 * Preview screen for a freshly taken picture, which is either rejected or accepted. Try again and
 * back both cancel with the launching intent. Take saves the picture; onPictureSaved then puts the
 * saved picture into a PictureResultIntent built from the launching intent, sets RESULT_OK, and
 * closes only when the rotation did not change.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureResultIntent;

public class FotoSendPreviewActivity extends AbstractImageViewActivity
{

	@Override
	protected String getLeftButtonText()
	{
		return getString(R.string.try_again);
	}

	@Override
	protected String getRightButtonText()
	{
		return getString(R.string.lbl_imageview_take);
	}
	
	@Override
	protected boolean isTurnButtonEnabled()
	{
		return true;
	}

	@Override
	protected void onBackClick()
	{		
		setResult(Activity.RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	protected void onLeftButtonClick()
	{
		setResult(Activity.RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	public void onPictureSaved(boolean rotationChanged)
	{
		PictureResultIntent data = new PictureResultIntent(getIntent());
		// The result is set on each save, so a later save replaces the picture returned.
		data.setPictureAttachment(getPicture());
		setResult(Activity.RESULT_OK, data);
		if (!rotationChanged)
		{
			finish();
		}
	}

	@Override
	protected void onRightButtonClick()
	{
		saveChanges(false);
		
	}

}
