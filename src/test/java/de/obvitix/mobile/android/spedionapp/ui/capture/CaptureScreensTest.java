package de.obvitix.mobile.android.spedionapp.ui.capture;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera.ExternalCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSendPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.GalleryImageChooserActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeScanListActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcActivity;
import de.obvitix.mobile.android.spedionapp.ui.scan.DocumentScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.GetSignatureActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureView;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.base.util.file.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 46-52: the capture screens an action input opens (photo, photo editor, gallery, document scan, signature, barcode, NFC). */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** The dashboard with a "Capture" action running the given input; the action is chosen. */
	private DashboardActivity chooseCapture(String input) throws Exception {
		screens.startWork("<actiondefinition label=\"Capture\" form=\"13\">" + input + "</actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		await(dashboard::getCurrentAction);
		dashboard.findViewById(R.id.dashboard_infobar).performClick();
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
		// the camera app writes the photo where it was asked to (the app's temp folder)
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(new File(FileHelper.getTempFolder(), output.getLastPathSegment()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		await(() -> shadowOf(camera).peekNextStartedActivity());
		toPreview = shadowOf(camera).peekNextStartedActivity();
		return screens.follow(camera, FotoSendPreviewActivity.class);
	}

	/** Job 46: a photo input opens the camera (here the external camera app); the photo goes out with the action. */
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

	/** Job 47: the photo's preview opens the photo editor; the saved drawing replaces the photo. */
	@Test
	public void photoEditorSavesTheAnnotatedPhoto() throws Exception {
		screens.settings("EXTERNAL_CAMERA_APP_ENABLED", "true");
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"3\" label=\"Damage\" next=\"end\"/>");
		FotoSendPreviewActivity preview = takePhoto(dashboard);
		preview.findViewById(R.id.btn_imageview_edit).performClick();
		Intent toEditor = shadowOf(preview).peekNextStartedActivity();
		PhotoEditorActivity editor = screens.follow(preview, PhotoEditorActivity.class);
		editor.findViewById(R.id.btn_text).performClick();
		((TextEditDialog) ShadowDialog.getLatestDialog()).getEditText().setText("Kratzer");
		clickInDialog("OK");
		assertNotNull(find(editor.findViewById(R.id.photo_editor_view), "Kratzer"));
		shadowOf(editor).clickMenuItem(R.id.save_menu_item);
		await(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		returnResult(editor, preview, toEditor);
		// the preview now holds the edited picture
		assertNotNull(preview.getIntent().getStringExtra("picture_changed"));
	}

	/** Job 48: the gallery of a photo input lists the app's pictures; the chosen one goes out with the action. */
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

	/** Job 49: the document scan input lists the scanned files of the scan folder; the ticked one goes out with the action. */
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
		row.findViewById(R.id.checkBoxScannedFiles).performClick();
		click(scan.getWindow().getDecorView(), "Done");
		returnResult(scan, dashboard, toScan);
		assertNotNull(screens.awaitSent("ev", "scan_0815.pdf"));
	}

	/** Job 50: the signature input takes a drawn signature; it goes out with the action. */
	@Test
	public void drawnSignatureIsSent() throws Exception {
		DashboardActivity dashboard = chooseCapture("<input id=\"1\" mode=\"4\" label=\"Sign\" next=\"end\"/>");
		Intent toSign = shadowOf(dashboard).peekNextStartedActivity();
		GetSignatureActivity sign = screens.follow(dashboard, GetSignatureActivity.class);
		View pad = sign.findViewById(R.id.get_signature_linearlayout);
		SignatureView signature = findView(pad, SignatureView.class);
		long t = SystemClock.uptimeMillis();
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 45, 0));
		click(sign.getWindow().getDecorView(), "Done");
		returnResult(sign, dashboard, toSign);
		assertNotNull(screens.awaitSent("ev", "<Attachments>"));
	}

	/** Job 51: the barcode list input takes codes (here typed by a hardware scanner); they go out with the action. */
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

	/** Job 52: the NFC input reads a tag's id; it goes out with the action. */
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
