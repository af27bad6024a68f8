package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.app.ProgressDialog;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.util.bitmap.IProgressListener;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;

import java.io.Serializable;

/**
 * Rotates the picture attachment in the background, removes its disk cache file, then closes the
 * dialog and notifies the listener.
 */
public class PictureSaver extends ThreadPoolAsyncTask<PictureSaverData, Double, IAttachment> implements Serializable{

	/**The serial version UID*/
	private static final long serialVersionUID = 7865231338781361727L;

	private final ProgressDialog dialog;
	private final OnPictureSavedListener pictureSavedListener;
	private final ContextWrapper context;
	private Boolean keepActivityOpenAfterSaving = false; //Default value

	public PictureSaver(ProgressDialog dialog, OnPictureSavedListener pictureSavedListener, ContextWrapper context){
		this.dialog = dialog;
		this.pictureSavedListener = pictureSavedListener;
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		if (dialog != null){
			dialog.show();
		}
	}

	@Override
	protected IAttachment doInBackground(PictureSaverData... params) {
		final PictureSaverData data = params[0];
		//Rotate picture
		data.getPicAttachment().rotate( (data.nrOfRotations % 4) * 90, context, new IProgressListener() {
			public void onProgressUpdate(int actProgress, int totalProgress) {
				// Reports progress as a percentage. Example: 3 of 12 gives 25.0.
				publishProgress( Double.valueOf((double)actProgress/(double)totalProgress * 100d).doubleValue() );
			}
		});

		//Delete cache file
		new CacheOnDiskRemoveWorker(data.getPicAttachment().getName(), context).remove();

		//Return the rotated attachment
		return data.getPicAttachment();
	}

	@Override
	protected void onPostExecute(IAttachment attachment) {
		// Dismisses only a dialog that is still showing.
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}

		//Notify the picture saved listener
		if (pictureSavedListener != null){
			pictureSavedListener.onPictureSaved(Boolean.valueOf(keepActivityOpenAfterSaving));
		}
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		// The first update switches the dialog from indeterminate to percent progress.
		if (dialog != null){
			dialog.setIndeterminate(false);
			dialog.setProgress(values[0].intValue());
		}
	}

	public interface OnPictureSavedListener{
		/**
		 * @param keepActivityOpenAfterSaving default value is false, when true the camera activity won't be closed after saving
		 * the photo.
		 */
		public void onPictureSaved(boolean keepActivityOpenAfterSaving);
	}

	/**The constructor with keepActivityOpenAfterSaving.
	 * @param keepActivityOpenAfterSaving The value of keepActivityOpenAfterSaving. Default value is false (does not work with null values for this parameter).
	 */
	public PictureSaver(ProgressDialog dialog, OnPictureSavedListener pictureSavedListener, ContextWrapper context, Boolean keepActivityOpenAfterSaving){
		this.dialog = dialog;
		this.pictureSavedListener = pictureSavedListener;
		this.context = context;
		this.keepActivityOpenAfterSaving = keepActivityOpenAfterSaving;

	}

}
