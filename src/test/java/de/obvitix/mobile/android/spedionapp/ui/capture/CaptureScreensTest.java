package de.obvitix.mobile.android.spedionapp.ui.capture;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.tap;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.bundle.FotoListBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.LegacyCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera.ExternalCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoListActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSavePreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSendPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.GalleryImageChooserActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeScanListActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeViewActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeViewActivityWithoutBackButton;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcActivity;
import de.obvitix.mobile.android.spedionapp.ui.scan.DocumentScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.GetSignatureActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureConfirmationActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureView;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.base.util.file.FileHelper;

import com.journeyapps.barcodescanner.CaptureActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The capture screens an action input opens (photo, photo editor, gallery, document scan, signature, barcode, NFC). */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** The dashboard with a "Capture" action running the given input; the action is chosen. */
	private DashboardActivity chooseCapture(String input) throws Exception {
		screens.startWork("<actiondefinition label=\"Capture\" form=\"13\">" + input + "</actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		await(dashboard::getCurrentAction);
		tap(dashboard.findViewById(R.id.dashboard_infobar));
		clickInDialog("Capture");
		return dashboard;
	}

	private Intent toCamera;
	private ExternalCameraActivity camera;
	private Intent toPreview;

	/** A photo input on the dashboard: the external camera app takes the photo, the "take" preview shows it. */
	private FotoSendPreviewActivity takePhoto(DashboardActivity dashboard) throws Exception {
		clickInDialog(dashboard.getString(R.string.lbl_toolbox_camera));
		toCamera = shadowOf(dashboard).peekNextStartedActivity();
		camera = screens.follow(dashboard, ExternalCameraActivity.class);
		Intent capture = shadowOf(camera).getNextStartedActivity();
		// the camera app writes the photo where it was asked to (the app's temp folder), wider than the screen as a camera's
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(new File(FileHelper.getTempFolder(), output.getLastPathSegment()))) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		await(() -> shadowOf(camera).peekNextStartedActivity());
		toPreview = shadowOf(camera).peekNextStartedActivity();
		return screens.follow(camera, FotoSendPreviewActivity.class);
	}

	/** A photo input opens the camera (here the external camera app); the photo goes out with the action. */
	@Test
	public void photoInputTakesAPhotoAndSendsIt() throws Exception {
		screens.settings("EXTERNAL_CAMERA_APP_ENABLED", "true");
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"3\" label=\"Damage\" next=\"end\"/>");
		FotoSendPreviewActivity preview = takePhoto(dashboard);
		click(preview.getWindow().getDecorView(), preview.getString(R.string.lbl_imageview_take));
		returnResult(preview, camera, toPreview);
		await(camera::isFinishing);
		returnResult(camera, dashboard, toCamera);
		assertNotNull(screens.awaitSent("ev", ".jpg\""));
	}

	/**
	 * A photo list input takes its photos with the camera the chooser picks (the legacy camera, CameraX when set;
	 * Robolectric's camera stands in for the device's); a listed photo opens in the save preview, where it is deleted; the
	 * rest goes out with the action.
	 */
	@Test
	public void photoListTakesPhotosWithTheChosenCamera() throws Exception {
		orientationSensors();
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"13\" label=\"Damage\" minFotos=\"1\" galleryAllowed=\"false\" next=\"end\"/>");
		Intent toList = shadowOf(dashboard).peekNextStartedActivity();
		FotoListActivity list = screens.follow(dashboard, FotoListActivity.class);
		View screen = list.getWindow().getDecorView();
		assertNotNull(find(screen, "Damage"));
		assertFalse(list.findViewById(R.id.btn_foto_list_activity_ok).isEnabled());
		takeListPhoto(list, LegacyCameraActivity.class, R.id.surfaceViewCamera, R.id.ImageCameraButton);
		screens.settings("CAMERA_USE_CAMERAX", "true");
		// a photo is named after the second it is taken in
		Thread.sleep(1000);
		takeListPhoto(list, CameraXActivity.class, R.id.camerax_preview, R.id.camerax_capture);
		click(screen, "Photo 2");
		Intent toSave = shadowOf(list).peekNextStartedActivity();
		FotoSavePreviewActivity save = screens.follow(list, FotoSavePreviewActivity.class);
		click(save.getWindow().getDecorView(), save.getString(R.string.delete));
		returnResult(save, list, toSave);
		assertNull(find(screen, "Photo 2"));
		click(screen, "OK");
		returnResult(list, dashboard, toList);
		assertNotNull(screens.awaitSent("ev", ".jpg\""));
	}

	/** Delete all in the photo list's context menu removes every listed photo and its file. */
	@Test
	public void photoListDeletesAllPhotos() throws Exception {
		FotoListBundle saved = new FotoListBundle();
		ArrayList<IAttachment> photos = new ArrayList<>();
		for (String name : new String[] {"1_1234_15122026_101500.jpg", "1_1234_15122026_101600.jpg"}) {
			File file = new File(FileHelper.getTempFolder(), name);
			try (OutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			photos.add(new SDCardBasedPictureAttachment(file.getPath(), name, false, true));
		}
		saved.setContentList(photos);
		FotoListActivity list = screens.open(FotoListActivity.class, new Intent(screens.app, FotoListActivity.class).putExtra(FotoListActivity.FOTO_LIST_SAVED, saved));
		ListView listView = list.findViewById(R.id.foto_list);
		listView.getChildAt(0).performLongClick();
		clickInDialog(list.getString(R.string.menu_delete_all));
		assertEquals(0, listView.getAdapter().getCount());
		for (IAttachment photo : photos) {
			assertFalse(photo.getName(), new File(FileHelper.getTempFolder(), photo.getName()).exists());
		}
	}

	/** Takes a photo for the list with the camera screen it starts: the preview surface comes up, the shutter is pressed, the photo taken. */
	private <C extends AbstractObvitixCameraActivity> void takeListPhoto(FotoListActivity list, Class<C> type, int surface, int shutter) throws Exception {
		tap(list.findViewById(R.id.btn_foto_list_activity_take_foto));
		Intent toCamera = shadowOf(list).peekNextStartedActivity();
		C camera = screens.follow(list, type);
		SurfaceView preview = camera.findViewById(surface);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
			callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 640, 480);
		}
		Camera device = await(() -> ReflectionHelpers.getField(camera, "camera"));
		tap(camera.findViewById(shutter));
		// the legacy camera focuses first
		if (shadowOf(device).hasRequestedAutoFocus()) {
			shadowOf(device).invokeAutoFocusCallback(true, device);
		}
		Intent toPreview = await(() -> shadowOf(camera).peekNextStartedActivity());
		FotoSendPreviewActivity taken = screens.follow(camera, FotoSendPreviewActivity.class);
		click(taken.getWindow().getDecorView(), taken.getString(R.string.lbl_imageview_take));
		returnResult(taken, camera, toPreview);
		returnResult(camera, list, toCamera);
	}

	/** The phone's accelerometer and compass, which the camera screens read the device orientation from. */
	private void orientationSensors() {
		SensorManager sensors = (SensorManager) screens.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/** The photo's preview opens the photo editor; the saved drawing replaces the photo. */
	@Test
	public void photoEditorSavesTheAnnotatedPhoto() throws Exception {
		screens.settings("EXTERNAL_CAMERA_APP_ENABLED", "true");
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"3\" label=\"Damage\" next=\"end\"/>");
		FotoSendPreviewActivity preview = takePhoto(dashboard);
		tap(preview.findViewById(R.id.btn_imageview_edit));
		Intent toEditor = shadowOf(preview).peekNextStartedActivity();
		PhotoEditorActivity editor = screens.follow(preview, PhotoEditorActivity.class);
		tap(editor.findViewById(R.id.btn_text));
		((TextEditDialog) ShadowDialog.getLatestDialog()).getEditText().setText("Kratzer");
		clickInDialog("OK");
		// the photo and the text written on it in view
		assertTrue(tappable(find(editor.findViewById(R.id.photo_editor_view), "Kratzer")));
		shadowOf(editor).clickMenuItem(R.id.save_menu_item);
		await(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		returnResult(editor, preview, toEditor);
		// the preview now holds the edited picture
		assertNotNull(preview.getIntent().getStringExtra("picture_changed"));
	}

	/** A photo turned in the preview opens in the photo editor once the turned photo is written, and turned. */
	@Test
	public void photoEditorOpensTheTurnedPhoto() throws Exception {
		screens.settings("EXTERNAL_CAMERA_APP_ENABLED", "true");
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"3\" label=\"Damage\" next=\"end\"/>");
		FotoSendPreviewActivity preview = takePhoto(dashboard);
		// the background work waits until it is let run
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		tap(preview.findViewById(R.id.btn_imageview_turn));
		tap(preview.findViewById(R.id.btn_imageview_edit));
		assertNull(shadowOf(preview).peekNextStartedActivity());
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.forEach(Runnable::run);
		await(() -> shadowOf(preview).peekNextStartedActivity());
		PhotoEditorActivity editor = screens.follow(preview, PhotoEditorActivity.class);
		// the 800 x 600 photo, turned a quarter, stands upright
		Drawable photo = ((PhotoEditorView) editor.findViewById(R.id.photo_editor_view)).getSource().getDrawable();
		assertTrue(photo.getIntrinsicWidth() + " x " + photo.getIntrinsicHeight(), photo.getIntrinsicHeight() > photo.getIntrinsicWidth());
	}

	/** The gallery of a photo input lists the app's pictures; the chosen one goes out with the action. */
	@Test
	public void galleryPictureIsChosenAndSent() throws Exception {
		File picture = new File(GalleryHelper.getGalleryPath(new ContextWrapper(screens.app)), "3_1234_15122026_101500.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"3\" label=\"Damage\" next=\"end\"/>");
		clickInDialog(dashboard.getString(R.string.lbl_toolbox_gallery));
		Intent toGallery = shadowOf(dashboard).peekNextStartedActivity();
		GalleryActivity gallery = screens.follow(dashboard, GalleryActivity.class);
		// listed with the time its name tells
		assertNotNull(find(gallery.getWindow().getDecorView(), "15.12.2026 10:15:00"));
		click(gallery.getWindow().getDecorView(), picture.getName());
		Intent toChooser = shadowOf(gallery).peekNextStartedActivity();
		GalleryImageChooserActivity chooser = screens.follow(gallery, GalleryImageChooserActivity.class);
		click(chooser.getWindow().getDecorView(), chooser.getString(R.string.lbl_imageview_take));
		returnResult(chooser, gallery, toChooser);
		returnResult(gallery, dashboard, toGallery);
		assertNotNull(screens.awaitSent("ev", "101500.jpg\""));
	}

	/** The document scan input lists the scanned files of the scan folder; the ticked one goes out with the action. */
	@Test
	public void scannedDocumentIsPickedAndSent() throws Exception {
		screens.settings("DOCUMENT_SCAN_DIRECTORY", "/Scans");
		File scans = new File(Environment.getExternalStorageDirectory(), "Scans");
		scans.mkdirs();
		Files.write(new File(scans, "scan_0815.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"21\" label=\"Scan\" next=\"end\"/>");
		Intent toScan = shadowOf(dashboard).peekNextStartedActivity();
		DocumentScanActivity scan = screens.follow(dashboard, DocumentScanActivity.class);
		View row = (View) find(scan.getWindow().getDecorView(), "scan_0815.pdf").getParent();
		while (row.findViewById(R.id.checkBoxScannedFiles) == null) {
			row = (View) row.getParent();
		}
		tap(row.findViewById(R.id.checkBoxScannedFiles));
		click(scan.getWindow().getDecorView(), "Done");
		returnResult(scan, dashboard, toScan);
		assertNotNull(screens.awaitSent("ev", "scan_0815.pdf"));
	}

	/** The signature input takes a drawn signature; it goes out with the action. */
	@Test
	public void drawnSignatureIsSent() throws Exception {
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"4\" label=\"Sign\" next=\"end\"/>");
		Intent toSign = shadowOf(dashboard).peekNextStartedActivity();
		GetSignatureActivity sign = screens.follow(dashboard, GetSignatureActivity.class);
		drawAndConfirm(sign);
		returnResult(sign, dashboard, toSign);
		assertNotNull(screens.awaitSent("ev", "<Attachments>"));
	}

	/** The signature-with-name input asks for the signatory's name (two letters at least), then the signature; the name goes out with it. */
	@Test
	public void signatureWithNameIsSent() throws Exception {
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"7\" label=\"Sign\" next=\"end\"/>");
		Intent toConfirm = shadowOf(dashboard).peekNextStartedActivity();
		SignatureConfirmationActivity confirm = screens.follow(dashboard, SignatureConfirmationActivity.class);
		EditText name = confirm.findViewById(R.id.et_signature_confirm_signature_name);
		name.setText("E");
		click(confirm.getWindow().getDecorView(), "OK");
		assertNull(shadowOf(confirm).peekNextStartedActivity());
		name.setText("Erika Muster");
		click(confirm.getWindow().getDecorView(), "OK");
		Intent toSign = shadowOf(confirm).peekNextStartedActivity();
		GetSignatureActivity sign = screens.follow(confirm, GetSignatureActivity.class);
		drawAndConfirm(sign);
		returnResult(sign, confirm, toSign);
		returnResult(confirm, dashboard, toConfirm);
		assertNotNull(screens.awaitSent("ev", "Erika Muster"));
	}

	/** The signature-with-name input shows its text to the signatory also when it has no title. */
	@Test
	public void signatureTextWithoutTitleIsShown() throws Exception {
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"7\" label=\"Sign\" text=\"Ware erhalten\" next=\"end\"/>");
		SignatureConfirmationActivity confirm = screens.follow(dashboard, SignatureConfirmationActivity.class);
		assertTrue(find(confirm.getWindow().getDecorView(), "Ware erhalten").isShown());
	}

	/** Draws a stroke on the signature pad and confirms it. */
	private static void drawAndConfirm(GetSignatureActivity sign) {
		SignatureView signature = findView(sign.findViewById(R.id.get_signature_linearlayout), SignatureView.class);
		long t = SystemClock.uptimeMillis();
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 45, 0));
		click(sign.getWindow().getDecorView(), "Done");
	}

	/** The barcode list input takes codes (here typed by a hardware scanner); they go out with the action. */
	@Test
	public void scannedBarcodesAreListedAndSent() throws Exception {
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"8\" label=\"Codes\" attribute=\"CODES\" next=\"end\"/>");
		Intent toCodes = shadowOf(dashboard).peekNextStartedActivity();
		BarcodeScanListActivity codes = screens.follow(dashboard, BarcodeScanListActivity.class);
		EditText scanner = findView(codes.getWindow().getDecorView(), EditText.class);
		scanner.setText("4006381333931\r\n");
		assertNotNull(find(codes.getWindow().getDecorView(), "4006381333931"));
		click(codes.getWindow().getDecorView(), "OK");
		returnResult(codes, dashboard, toCodes);
		assertNotNull(screens.awaitSent("ev", "4006381333931"));
	}

	/**
	 * A start-up action's scanned barcode inputs show their code again when the driver goes back to them (with a
	 * back button but on the first input, which a start-up action cannot be left through); a barcode generation input
	 * draws its code for the customer; the scanned codes go out.
	 */
	@Test
	public void scannedBarcodesAreShownAgainAndACodeIsGenerated() throws Exception {
		screens.startWork("");
		PrefsHelper.savePref(screens.app, "ACTION_DEFINITION", "<actiondefinitions><functions><function label=\"Work\"><actiondefinition label=\"Pause\" form=\"10\"/>"
				+ "</function></functions><startupactions><actiondefinition label=\"Loading\" form=\"13\">"
				+ "<input id=\"1\" mode=\"5\" label=\"Pallet\" attribute=\"PALLET\" next=\"2\"/>"
				+ "<input id=\"2\" mode=\"5\" label=\"Order\" attribute=\"ORDER\" next=\"3\"/>"
				+ "<input id=\"3\" mode=\"29\" label=\"Show to the customer\" text=\"DELIVERY-7\" barcodeFormat=\"QR_CODE\" next=\"end\"/>"
				+ "</actiondefinition></startupactions></actiondefinitions>");
		ActionDefinitionBuilder.getInstance(screens.app).reload(screens.app);
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class).putExtra("NewLogin", true));
		scanned(dashboard, "4006381333931");
		scanned(dashboard, "ORDER-42");
		BarcodeGenerationActivity generated = next(dashboard, BarcodeGenerationActivity.class);
		assertNotNull(find(generated.getWindow().getDecorView(), "Show to the customer"));
		assertNotNull(find(generated.getWindow().getDecorView(), "DELIVERY-7"));
		assertNotNull(((ImageView) generated.findViewById(R.id.iv_bar_code)).getDrawable());
		generated.onBackPressed();
		returnResult(generated, dashboard, started);
		BarcodeViewActivity order = next(dashboard, BarcodeViewActivity.class);
		assertEquals("ORDER-42", ((TextView) order.findViewById(R.id.tv_barcode)).getText().toString());
		tap(order.findViewById(R.id.btn_barcode_view_back));
		returnResult(order, dashboard, started);
		BarcodeViewActivityWithoutBackButton pallet = next(dashboard, BarcodeViewActivityWithoutBackButton.class);
		assertEquals("4006381333931", ((TextView) pallet.findViewById(R.id.tv_barcode)).getText().toString());
		assertEquals(View.GONE, pallet.findViewById(R.id.btn_barcode_view_back).getVisibility());
		tap(pallet.findViewById(R.id.barcode_view_ok));
		returnResult(pallet, dashboard, started);
		order = next(dashboard, BarcodeViewActivity.class);
		tap(order.findViewById(R.id.barcode_view_ok));
		returnResult(order, dashboard, started);
		generated = next(dashboard, BarcodeGenerationActivity.class);
		tap(generated.findViewById(R.id.btt_done));
		returnResult(generated, dashboard, started);
		String sent = screens.awaitSent("ev", "ORDER-42");
		assertNotNull(sent);
		assertTrue(sent, sent.contains("4006381333931"));
	}

	private Intent started;

	/** Opens the screen the given one started last, keeping the intent to hand the result back with. */
	private <A extends Activity> A next(Activity from, Class<A> type) {
		started = shadowOf(from).peekNextStartedActivity();
		return screens.follow(from, type);
	}

	/** The camera barcode scanner that the dashboard started returns the code (its result intent, as the scanner sets it). */
	private static void scanned(DashboardActivity dashboard, String code) {
		Intent toScanner = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
		shadowOf(dashboard).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		SignedInScreens.idle();
	}

	/** The NFC input reads a tag's id; it goes out with the action. */
	@Test
	public void nfcTagIdIsReadAndSent() throws Exception {
		shadowOf(screens.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"18\" label=\"Tag\" attribute=\"TAG\" next=\"end\"/>");
		Intent toNfc = shadowOf(dashboard).peekNextStartedActivity();
		ActivityController<NfcActivity> controller = Robolectric.buildActivity(NfcActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
		NfcActivity nfc = controller.get();
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {0x04, (byte) 0xA1, (byte) 0xB2}),
				ReflectionHelpers.ClassParameter.from(int[].class, new int[0]),
				ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[0]),
				ReflectionHelpers.ClassParameter.from(long.class, 0L));
		controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		SignedInScreens.idle();
		assertNotNull(find(nfc.getWindow().getDecorView(), "04A1B2"));
		click(nfc.getWindow().getDecorView(), "Done");
		returnResult(nfc, dashboard, toNfc);
		assertNotNull(screens.awaitSent("ev", "04A1B2"));
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V findView(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return (V) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = findView(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Hands the result the finished screen set to the screen that started it. */
	private static void returnResult(Activity finished, Activity starter, Intent started) {
		shadowOf(starter).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		SignedInScreens.idle();
	}
}
