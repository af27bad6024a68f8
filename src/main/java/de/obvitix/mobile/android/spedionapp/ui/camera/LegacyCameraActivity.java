/*
 * Runs the device's back camera through the old android.hardware.Camera API. It shows a
 * full-screen preview, focuses and shoots a JPEG on button press, and hands the bytes to
 * processPhotoData together with the picture rotation. The surface callbacks set the order of
 * work. surfaceCreated opens the camera and binds the preview display, surfaceChanged picks the
 * picture and preview sizes and starts the preview, and surfaceDestroyed and onPause stop and
 * release it. The camera field is shared by the UI and pool threads, so setup and release lock on
 * the activity. GPS positions received through the bundle visitor are written into the camera
 * parameters for the JPEG.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import de.obvitix.mobile.android.base.util.info.BaseDeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.sensor.DeviceOrientation;
import de.obvitix.mobile.android.spedionapp.util.sensor.IDeviceOrientationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LegacyCameraActivity extends AbstractInternalObvitixCameraActivity {
	private static final long serialVersionUID = -6036228871982038701L;
	/**
	 * Volatile because it is written by pool-thread tasks and read by UI callbacks. Null means no
	 * open camera, and the code null-checks it before each use.
	 */
	private volatile Camera camera = null;
	/**
	 * Holds the last level read from the camera's "zoom" parameter; actZoomLevel refreshes it
	 * before every step.
	 */
	private int zoomLevel = 0;
	/**
	 * Caches the parsed "max-zoom" value, where 0 means it has not been read yet.
	 */
	private int maxZoomLevel = 0;
	/**
	 * Null means zoom support has not been checked yet. While the camera is null, the check
	 * reports false without caching it.
	 */
	private Boolean isZoomSupported = null;

	@Override
	public List<DataType> getDataTypes(){
		// Returns a new empty list on every call.
		return new ArrayList<DataType>();
	}

	/**
	 * called when a GPS-position was received, to set the
	 * GPS-position as camera parameter for the jpeg-file
	 */
	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {
		public void visit(GpsPositionGetBundle bundle) {
			LogEx.v("Visit GpsPositionGetBundle");

			try {
				// The position is stored even when no camera is open, so getLastGPSInfo stays
				// current between camera sessions.
				setLastGPSInfo(bundle.getPostion());
    			GpsInfo info = getLastGPSInfo();
    			if (camera != null){
    				if (info != null && info.location != null ) {
    					if (DeviceEnvironmentHelper.isCameraGpsParameterSetAllowed()) {
    						Camera.Parameters camParams = camera.getParameters();
    						camParams.setGpsLatitude(info.location.latitude);
    						camParams.setGpsLongitude(info.location.longitude);
    						// setGpsTimestamp expects seconds while getTime returns milliseconds,
    						// so for example 5432 ms becomes 5.
    						camParams.setGpsTimestamp(info.location.timeStamp.getTime() / 1000);
    						camParams.setGpsAltitude(info.location.altitude);
    						camera.setParameters(camParams);
    						LogEx.v("camera.setParameters");
    					}
    				}
    			}
			} catch (Exception e) {
				LogEx.e("Exception: ",e);
			}
		}
	};

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVistor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback(){

		@SuppressWarnings("unchecked")
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// Each call starts a fresh setup task with the new surface size, so sizes are chosen
			// again whenever the surface changes.
			new SetUpCameraAsyncTask().executeOnThreadPool(new CameraSetupParams(w, h));
		}

		@SuppressWarnings("unchecked")
		public void surfaceCreated(SurfaceHolder holder) {
			// The task opens the camera in onPreExecute and binds this holder in its background
			// step.
			new StartCameraAsyncTask().executeOnThreadPool(holder);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Uses the same monitor as setPreviewDisplay and setUpCamera, so the release cannot
			// interleave with a setup running on a pool thread. Setting the field to null makes
			// later callbacks skip the camera.
			synchronized (LegacyCameraActivity.this) {
				if (camera != null){
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogEx.v("CameraFinish");
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_camera_activity);

		// Hide Action bar
		findViewById(R.id.actionbar).setVisibility(View.GONE);

		ImageButton b = (ImageButton) findViewById(R.id.ImageCameraButton);
		b.setOnClickListener(onClickListener);

		SurfaceView cameraView = (SurfaceView) findViewById(R.id.surfaceViewCamera);
		initFocusOnTapFunctionality();
		SurfaceHolder holder = cameraView.getHolder();
		holder.addCallback(surfaceCallback);
		// Push buffers are needed for camera preview on old platforms; later releases ignore this
		// setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		getDeviceOrientationSensor().addListener(new IDeviceOrientationListener() {
			public void onDeviceOrientationChange(final DeviceOrientation oldDeviceOrientation, final DeviceOrientation newDeviceOrientation) {
				runOnUiThread(new Runnable() {
					public void run() {
						ImageButton rotationButton = (ImageButton) findViewById(R.id.ImageCameraButton);
						// Adding 270 turns sensor degrees into button angles, for example 0
						// becomes 270 and 90 becomes 0.
						int fromDegree = (oldDeviceOrientation.getDegrees() + 270) % 360;
						int destDegree = (newDeviceOrientation.getDegrees() + 270) % 360;

						// between portrait and landscape is a big angle. This
						// makes sure that it takes the shorter way
						if (fromDegree == 0 && destDegree == 270) {
							// A turn from 0 to 270 would spin 270 degrees. Ending at -90 reaches
							// the same pose with a 90-degree turn.
							destDegree = -90;
						} else if (fromDegree == 270 && destDegree == 0) {
							destDegree = 360;
						}
						Animation animation = new RotateAnimation(fromDegree,
								destDegree, rotationButton.getWidth() / 2,
								rotationButton.getHeight() / 2);
						// The button keeps its final angle after the 500 ms turn, and the next
						// animation starts from the old orientation's angle.
						animation.setFillAfter(true);
						animation.setDuration(500);
						rotationButton.startAnimation(animation);
					}
				});
			}
		});
		try {
			// Any failure is only logged, and onDataServiceConnected sends the same request again.
			super.get(new GpsPositionGetBundle().buildBundle());
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	@Override
	public void onDataServiceConnected() {
		//Get gps position
    	get(new GpsPositionGetBundle().buildBundle());
	}

	private final OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View view) {
			try {
				if (camera != null){
					LogEx.v("Camera - Take Pic");

					// Asks for a fresh position before each shot; the visitor writes the position
					// into the parameters when it arrives.
					LegacyCameraActivity.this.get(new GpsPositionGetBundle().buildBundle());
					// On the emulator the callback is invoked directly with success=false,
					// skipping the hardware autofocus.
					if (DeviceInfoHelper.isAndroidEmulator()) {
						autoFocusFinishedAndTakePicktureCallback.onAutoFocus(false, camera);
					}
					else {
						camera.autoFocus(autoFocusFinishedAndTakePicktureCallback);
					}
				}
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusFinishedAndTakePicktureCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera pictureCamera) {
			LogEx.v("Camera - Autofocus Finished");
			try {


				// Records the orientation at shutter time. The focus result is ignored, so a
				// picture is taken even after a failed focus.
				setDeviceOrientationAtTakePicture(getDeviceOrientationSensor().getDeviceOrientation());

				// Only the JPEG callback is passed; no shutter or raw callbacks are used.
				pictureCamera.takePicture(null, null, jpegCallback);
			} catch(Exception e){
				LogEx.e(e);
				showPhotoTakeExceptionDialog(e, R.string.lbl_camera_take_pic_error);
			}
		}
	};

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera pictureCamera) {
			LogEx.v("Camera: onPictureTaken 1");

			try{
				// The rotation is taken when the bytes arrive, after
				// setDeviceOrientationAtTakePicture has run for this shot.
				processPhotoData(data, getPictureRotation());
			}catch(Exception e){
				LogEx.e("Exception: ",e);
			}
		}
	};

	/**
	 * Picks the largest size whose aspect ratio is within 0.2 of the surface's and within 0.34 of
	 * the picture's. For example, with a 1280x800 surface (1.6) and a 1.333 picture, 720x480 (1.5)
	 * passes both tests (0.1 and 0.167), while 1920x1080 (1.78) fails the picture test at 0.444.
	 */
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h,
			double altAspectRatio) {
		if (sizes == null)
			return null;

		Size optimalSize = null;

		double targetRatioReal = (double) w / h;

		for (Size size : sizes) {

			double ratio = (double) size.width / size.height;

			// The ratio has to fit both the surface aspect ratio and the
			// aspect ratio of the chosen picture size
			double otherRatio = altAspectRatio;

			if (Math.abs(ratio - targetRatioReal) > 0.2)
				continue;

			if (Math.abs(ratio - otherRatio) > 0.34)
				continue;

			//If we have already an optimal size ?
			if (optimalSize != null)
				// Keep the last proposal if it is at least as large as the new one
				if (((long) optimalSize.height * optimalSize.width) >= (size.width * size.height))
				    continue;
			optimalSize = size;
		}

		// Cannot find the one match the aspect ratio.
		// Ignore the requirement.
		if (optimalSize == null) {
			// The fallback ignores the aspect ratio and compares heights only. Because the test is
			// a strict <, the first of equally close sizes is kept.
			LogEx.v("PreviewSize: no matched");
			double minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}

		LogEx.v("ratio: optimal size:" + optimalSize.width + " - " + optimalSize.height);

		return optimalSize;
	}

	/**
	 * Returns the size whose pixel count is closest to the target, keeping the first on ties. For
	 * example, with a 2,000,000 target, 1600x1200 (diff 80,000) beats 2048x1536 (diff 1,145,728).
	 */
	private Size getOptimalPictureSize(List<Size> sizes, long resolution) {
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		long targetResolution = resolution;

		for (Size size : sizes) {
			long diff = Math.abs((size.height * size.width) - targetResolution);
			LogEx.v("Unterstütze Auflösungen: " + size.width + " - "+ size.height + " Resolution = " + (size.width*size.height) + " TargetResolution=" + targetResolution + " Diff=" + diff);

			if (diff < minDiff) {
				optimalSize = size;
				minDiff = diff;
			}
		}

		return optimalSize;
	}

	@SuppressLint("NewApi")
	protected void openCamera(){
		try {
			// Below the GINGERBREAD_MR1 level the no-argument open is used. If open fails, camera
			// stays null and setPreviewDisplay reports it.
			if (BaseDeviceInfoHelper.isAndroidVersionSmaller(Build.VERSION_CODES.GINGERBREAD_MR1))
			{
				camera = Camera.open();
			}
			else
			{
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			}
		}catch (Exception e) {
			LogEx.e("Camera Exception: ",e);
			showPhotoTakeExceptionDialog(e, R.string.lbl_camera_init_error);
		}
	}

	/**
	 * An IOException releases the camera and sets it to null, so the later setUpCamera does
	 * nothing.
	 */
	protected synchronized void setPreviewDisplay(SurfaceHolder holder){
		try {
			if (camera != null){
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					LogEx.e("Error setting preview display", e);
					camera.release();
					camera = null;
				}
			}
			else
			{
				showPhotoTakeExceptionDialog(new Exception("Can't open camera"), R.string.lbl_camera_init_error);
			}
		}catch (Exception e) {
			LogEx.e("Camera Exception: ",e);
			showPhotoTakeExceptionDialog(e, R.string.lbl_camera_init_error);
		}
	}
	/**
	 * Parameters are set in this order: picture size near getMaxCameraResolutionInPixel, a preview
	 * size matched to the surface and picture ratios, JPEG format, and auto flash only on devices
	 * with a flash. All of them are applied together before the preview starts.
	 */
	protected synchronized void setUpCamera(CameraSetupParams setupParams){
		if (camera != null) {
			try{

				Camera.Parameters params = camera.getParameters();

				// Get Statistic information
				Size optimalSize = getOptimalPictureSize(params.getSupportedPictureSizes(), getMaxCameraResolutionInPixel());
				LogEx.v("Gewählte Auflösungen: " + optimalSize.width + " - " + optimalSize.height);

				// Set camera parameters
				params.setPictureSize(optimalSize.width, optimalSize.height);

				//Log supported preview sizes
				for(Size size: params.getSupportedPreviewSizes()){
					LogEx.v("Unterstütze Preview Auflösungen: " + size.width + " - " + size.height);
				}

				List<Size> sizes = params.getSupportedPreviewSizes();
				Size optimalPreviewSize = getOptimalPreviewSize(sizes, CameraSetupParams.getSurfaceWidth(setupParams), CameraSetupParams.getSurfaceHeight(setupParams), ((double)(optimalSize.width+0.0001))/((double)optimalSize.height));

				LogEx.v("Camera Preview Size: " + optimalPreviewSize.width + " - " + optimalPreviewSize.height);
				params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
				params.setPictureFormat(ImageFormat.JPEG);

				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}

				if (camera != null){
					camera.setParameters(params);

					LogEx.v("Camera parameters: Picture:" + params.getPictureSize().width + " - " + params.getPictureSize().height +
							"  Preview: " + params.getPreviewSize().width + " - " + params.getPreviewSize().height);

					//Start camera preview
					if (camera != null){
						camera.startPreview();
					}
					else
					{
						LogEx.e("Camera is null");
					}
				}
				else
				{
					LogEx.e("Camera is null");
				}
			} catch(Exception e){
				LogEx.e(e);
				LogEx.e("CameraBug: " + this, e);
				// Any failure during setup shows the init error dialog.
				showPhotoTakeExceptionDialog(e, R.string.lbl_camera_init_error);
			}
		}
	}
	/**
	 * An immutable holder that carries the surface size from surfaceChanged to the setup task on
	 * the pool thread.
	 */
	protected static class CameraSetupParams{
		private final int surfaceWidth;
		private final int surfaceHeight;

		public CameraSetupParams(int surfaceWidth, int surfaceHeight) {
			super();
			this.surfaceWidth = surfaceWidth;
			this.surfaceHeight = surfaceHeight;
		}

		/**
		 * @return the surfaceWidth
		 */
		static int getSurfaceWidth(CameraSetupParams setupParams) {
			return setupParams.surfaceWidth;
		}

		/**
		 * @return the surfaceHeight
		 */
		static int getSurfaceHeight(CameraSetupParams setupParams) {
			return setupParams.surfaceHeight;
		}

	}
	/**
	 * The preview is stopped around the update, and the level is written both as "zoom" and as
	 * "taking-picture-zoom" raw string parameters.
	 */
	private void setNewZoomLevel(){
		if (camera != null){
			camera.stopPreview();
			LogEx.d("setNewZoomLevel: " + zoomLevel);
			Camera.Parameters parameters = camera.getParameters();
			parameters.set("zoom", String.valueOf(zoomLevel));
			parameters.set("taking-picture-zoom", String.valueOf(zoomLevel));
			camera.setParameters(parameters);
			camera.startPreview();
		}
	}

	/**
	 * A tap on the preview only focuses; it does not take a picture.
	 */
	private void initFocusOnTapFunctionality(){
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceViewCamera);
		surfaceView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				if (camera != null){
					try{
						camera.autoFocus(autoFocusFinishedCallback);
					}catch(Exception e){
						LogEx.e(e);
					}
				}
			}
		});
	}

	private final Camera.AutoFocusCallback autoFocusFinishedCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			LogEx.v("Camera - Autofocus Finished Successfuls: " + success);
		}
	};

	private void actZoomLevel(){
		if (camera != null){
			try{
				Parameters params = camera.getParameters();
				// The value is parsed as a double so that strings like "3.0" also work. If no
				// camera is open, the level stays unchanged.
				zoomLevel = (int) Double.parseDouble(params.get("zoom"));
			}catch(Exception e){
				LogEx.e("Exception: ",e);
				zoomLevel = 0;
			}
		}
	}

	@Override
	public void zoomIn() {
		if (isZoomSupported()){
			LogEx.d("MaxZoom: " + getMaxZoomLevel());

			actZoomLevel();
			if (zoomLevel < getMaxZoomLevel())
			{
				if (zoomLevel + getZoomStep() <= getMaxZoomLevel())
				{
					zoomLevel = zoomLevel + (int) getZoomStep();
					setNewZoomLevel();
				}
				else
				{
					zoomLevel = getMaxZoomLevel();
					setNewZoomLevel();
				}
			}
		}
	}

	@Override
	public void zoomOut() {
		if (isZoomSupported()){
			LogEx.d("MaxZoom: " + getMaxZoomLevel());

			actZoomLevel();
			if (zoomLevel > 0)
			{
				if (zoomLevel - getZoomStep() >= 0)
				{
					zoomLevel = zoomLevel - (int) getZoomStep();
					setNewZoomLevel();
				}
				else
				{
					zoomLevel = 0;
					setNewZoomLevel();
				}
			}

		}
	}
	/**
	 * A missing "zoom-supported" value counts as supported. Since parseBoolean accepts only "true"
	 * in any case, any other string disables zoom. The answer is cached only after a camera has
	 * been read.
	 */
	private boolean isZoomSupported() {
		if (isZoomSupported != null) {
			return isZoomSupported.booleanValue();
		}
		if (camera != null) {
			Parameters params = camera.getParameters();
			String isZoomSupportedString = params.get("zoom-supported");
			getZoomStep();
			if ((isZoomSupportedString != null) && !Boolean.parseBoolean(isZoomSupportedString)) {
				LogEx.d("isZoomSupported: " + isZoomSupportedString);
				isZoomSupported = Boolean.valueOf(false);
			} else {
				LogEx.d("isZoomSupported: " + isZoomSupportedString);
				isZoomSupported = Boolean.valueOf(true);
			}
		} else {
			return false;
		}
		return isZoomSupported.booleanValue();
	}

	/**
	 * The first uncached call reads the camera, so it needs an open camera.
	 */
	private int getMaxZoomLevel() {
		if (maxZoomLevel != 0) {
			return maxZoomLevel;
		}
		String maxZoomStr = camera.getParameters().get("max-zoom");
		if (maxZoomStr != null) {
			try {
				maxZoomLevel = (int) Double.parseDouble(maxZoomStr);
				return maxZoomLevel;
			} catch (NumberFormatException ex) {
				LogEx.e("Bad max-zoom: " + maxZoomStr);
			}
		}
		// A missing or unparsable value falls back to 1. Because 1 is non-zero, it is cached and
		// never read again.
		maxZoomLevel = 1;
		return maxZoomLevel;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Releases the camera under the same monitor as setup, before super.onPause, so a
		// background setup cannot keep using it.
		synchronized (this) {
			if (camera != null){
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
				super.onPause();
	}

	/**
	 * The camera is opened in onPreExecute, so it already exists, or has failed to open, when
	 * setPreviewDisplay runs. The task's result is always null.
	 */
	private class StartCameraAsyncTask extends ThreadPoolAsyncTask<SurfaceHolder, Integer, SurfaceHolder>{
		@Override
		protected void onPreExecute() {
			openCamera();
		}
		@Override
		protected SurfaceHolder doInBackground(SurfaceHolder... params)
		{
			setPreviewDisplay(params[0]);
			return null;
		}
	}
	private class SetUpCameraAsyncTask extends ThreadPoolAsyncTask<CameraSetupParams, Integer, Integer>{
		@Override
		protected Integer doInBackground(CameraSetupParams... params) {
			setUpCamera(params[0]);
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// The loading text is hidden after setup whether or not it succeeded.
			TextView load = (TextView) findViewById(R.id.CameraLoadTxt);
			load.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_toolbox_camera);
	}
}
