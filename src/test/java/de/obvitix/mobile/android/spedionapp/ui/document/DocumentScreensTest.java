/*
 * Drives the signed-in app under Robolectric through the document screens: each test seeds the
 * fake back end's store and the settings through the SignedInScreens rule, opens a screen, follows
 * the intents it starts with screens.follow, and asserts on views it finds or on events sent to
 * the back end. The document-list tests share putTree, which turns the module on and stores one
 * directory whose Files element wraps the given XML, and openDocuments, which also walks from the
 * dashboard through "More" to the list. Order matters: tree and file contents must be stored
 * before syncDocuments, and an activity must have started its intent before follow can take it.
 * The dashboard-action tests hand the external app's answer back with receiveResult.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentListActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.ImageViewerActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.SVGViewActivity;
import de.obvitix.mobile.android.spedionapp.ui.docscanner.DocScanPdfPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.docscanner.DocumentScannerIntentGenerator;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageWriteActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.ShareActivity;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.touchview.TouchImageView;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Documents, protected documents, attachments, the PDF editor hand-off and the doc-scanner PDF preview. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {

	/**
	 * JUnit builds a new test object for each test method, so every test gets its own
	 * SignedInScreens and back end; all helpers below reach the app and the store through this
	 * field.
	 */
	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/**
	 * Content of the downloaded document; the viewer assertion finds the file only if this same
	 * text was stored as its download.
	 */
	private static final String MANUAL = "Handbuch 1";

	/** The document module is on; the vehicle's document tree on the back end holds the files. */
	private void putTree(String files) {
		// Without this flag the list is not reached; the disabled-notice test sets a different
		// flag instead and never calls putTree.
		screens.settings("DOCUMENT_MANAGEMENT_ENABLED", "true");
		// Always stored under the key "documentTree" and id "3" as one directory with no
		// subdirectories; the File elements are pasted in as they are, so callers must pass
		// well-formed XML.
		screens.backend.store().putData("documentTree", "3", ("<Directory><Id>1</Id><HashSortId>1</HashSortId><Name>Fahrzeug</Name>"
				+ "<Files>" + files + "</Files><SubDirectories/></Directory>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the list before any sync has run, so callers still call syncDocuments and then await
	 * the file name.
	 */
	private DocumentManagementActivity openDocuments(String files) throws Exception {
		putTree(files);
		// The path runs dashboard, info button, extended dashboard, documents label; each follow
		// needs the previous screen to have started the next one.
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_info));
		ExtendedDashboardActivity more = screens.follow(dashboard, ExtendedDashboardActivity.class);
		click(more.getWindow().getDecorView(), more.getString(R.string.lbl_title_activity_documents));
		return screens.follow(more, DocumentManagementActivity.class);
	}

	/** The vehicle's document tree from the back end is listed; a downloaded document opens in a viewer. */
	@Test
	public void documentOfTheVehicleIsListedAndOpens() throws Exception {
		// Keyed by "2", the Id of the tree entry below, not its DocumentId of 20; the PDF-editor
		// test keys its file the same way.
		screens.backend.store().putData("documentFile", "2", MANUAL.getBytes(StandardCharsets.UTF_8));
		DocumentManagementActivity documents = openDocuments("<File><Id>2</Id><DocumentId>20</DocumentId><HashSortId>2</HashSortId>"
				+ "<Name>Handbuch.txt</Name><Size>10</Size><Hash>X</Hash></File>");
		// Synced after the list is open, so the name appears only once the list refreshes, hence
		// the await.
		screens.syncDocuments();
		assertNotNull(await(() -> find(documents.getWindow().getDecorView(), "Handbuch.txt")));
		// opened once the service has downloaded it (until then the screen says the download runs)
		await(() -> {
			click(documents.getWindow().getDecorView(), "Handbuch.txt");
			return shadowOf(documents).peekNextStartedActivity();
		});
		TextViewActivity viewer = screens.follow(documents, TextViewActivity.class);
		assertNotNull(find(viewer.getWindow().getDecorView(), MANUAL));
	}

	/** A new document the driver must be told of is announced after the sync; the notice confirms its receipt and leads to it. */
	@Test
	public void newDocumentIsAnnouncedAndLeadsToTheList() throws Exception {
		putTree("<File><Id>5</Id><DocumentId>50</DocumentId><HashSortId>2</HashSortId><Name>Unfallbogen.pdf</Name><Size>8</Size><Hash>X</Hash>"
				+ "<ReadConfirmationInfo><NotifyDriver>true</NotifyDriver></ReadConfirmationInfo></File>");
		// Starts work with an empty action definition string before the sync.
		screens.startWork("");
		screens.syncDocuments();
		// The notice is started by the app itself rather than from a screen the test holds, so the
		// next started intent anywhere is taken.
		Intent toNotice = ScreenSteps.awaitStarted(screens);
		assertEquals(DocumentNotificationActivity.class.getName(), toNotice.getComponent().getClassName());
		DocumentNotificationActivity notice = screens.open(DocumentNotificationActivity.class, toNotice);
		assertTrue(ScreenSteps.shows(notice, notice.getString(R.string.document_notification_header_single)));
		// Opening the notice sends an "ev" message naming the document, which is the receipt
		// confirmation the test doc describes.
		assertNotNull(screens.awaitSent("ev", "DocumentName=\"Unfallbogen.pdf\""));
		DocumentManagementActivity documents = ScreenSteps.press(screens, notice, "Unfallbogen.pdf", DocumentManagementActivity.class);
		assertNotNull(await(() -> find(documents.getWindow().getDecorView(), "Unfallbogen.pdf")));
	}

	/** With the documents switched off (the login's document sync timed out), "More" opens the notice instead of the list. */
	@Test
	public void documentsSwitchedOffAtLoginShowTheNotice() throws Exception {
		// Only this flag is set; the tree and DOCUMENT_MANAGEMENT_ENABLED are never stored here.
		screens.settings("DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK", "true");
		ExtendedDashboardActivity more = ScreenSteps.more(screens);
		DocumentManagementDisabledActivity off = ScreenSteps.press(screens, more, more.getString(R.string.lbl_title_activity_documents),
				DocumentManagementDisabledActivity.class);
		assertTrue(ScreenSteps.shows(off, off.getString(R.string.lbl_not_available_text)));
		SignedInScreens.tap(off.findViewById(R.id.back_button));
		// getNextStartedActivity consumes the intent, unlike the peek calls elsewhere.
		assertEquals(DashboardActivity.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
	}

	/** A protected document asks for the driver's inputs, fetches its URL with them and opens the download, and asks again once it is on the device. */
	@Test
	public void protectedDocumentOpensWithTheDriversInput() throws Exception {
		// putFile returns the URL under which the back end serves the bytes; the URL response is
		// stored under "3", the protected file's Id.
		String url = screens.putFile("geheim.txt", "Geheim 7".getBytes(StandardCharsets.UTF_8));
		screens.backend.store().putData("protectedDocumentUrl", "3", ("<ProtectedDocumentUrlResponse><DownloadUrl>" + url
				+ "</DownloadUrl></ProtectedDocumentUrlResponse>").getBytes(StandardCharsets.UTF_8));
		// The check config holds a single input with attribute PIN, which is why the latest dialog
		// below is a TextEditDialog.
		screens.settings("DOCUMENT_MANAGEMENT_PROTECTED_DOCUMENT_CHECK_CONFIG", "<ProtectedDocumentCheckConfig><DriverInputProtectedDocumentCheck>"
				+ "<actiondefinition label=\"Unlock\" form=\"2400\"><input id=\"1\" mode=\"0\" title=\"PIN\" attribute=\"PIN\" next=\"end\"/></actiondefinition>"
				+ "</DriverInputProtectedDocumentCheck></ProtectedDocumentCheckConfig>");
		DocumentManagementActivity documents = openDocuments("<File><Id>3</Id><DocumentId>30</DocumentId><HashSortId>2</HashSortId>"
				+ "<Name>geheim.txt</Name><Size>8</Size><Hash>X</Hash><IsProtected>true</IsProtected></File>");
		screens.syncDocuments();
		assertNotNull(await(() -> find(documents.getWindow().getDecorView(), "geheim.txt")));
		click(documents.getWindow().getDecorView(), "geheim.txt");
		ProtectedDocumentActivity unlock = screens.follow(documents, ProtectedDocumentActivity.class);
		// The cast relies on the PIN dialog being the last dialog shown once
		// ProtectedDocumentActivity has started.
		TextEditDialog pin = (TextEditDialog) ShadowDialog.getLatestDialog();
		pin.getEditText().setText("4711");
		clickInDialog("OK");
		// Fetching the URL and downloading run in the background, so the test polls until the
		// viewer intent appears.
		await(() -> shadowOf(unlock).peekNextStartedActivity());
		TextViewActivity viewer = screens.follow(unlock, TextViewActivity.class);
		assertNotNull(find(viewer.getWindow().getDecorView(), "Geheim 7"));
		// now on the device, it asks for the inputs again when opened from the list
		click(documents.getWindow().getDecorView(), "geheim.txt");
		// Passes only if the list again starts ProtectedDocumentActivity, not the viewer, for the
		// document already on the device.
		screens.follow(documents, ProtectedDocumentActivity.class);
	}

	/** The attachments of a message are listed; each opens in the viewer its type needs (text, picture, SVG). */
	@Test
	public void attachmentsOfAMessageAreListedAndOpenInTheirViewers() throws Exception {
		ArrayList<Uri> files = new ArrayList<>();
		// Two text files hold "Inhalt " plus their name; the SVG declares 120 by 80, the size
		// checked on the drawable at the end.
		for (String name : new String[] {"lieferschein.txt", "notiz.txt", "skizze.svg"}) {
			File file = new File(screens.app.getCacheDir(), name);
			Files.write(file.toPath(), (name.endsWith(".svg") ? "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"80\"/>"
					: "Inhalt " + name).getBytes(StandardCharsets.UTF_8));
			files.add(Uri.fromFile(file));
		}
		File photo = new File(screens.app.getCacheDir(), "foto.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 PNG; the viewer must decode it to that size for the "40x30" assertion to
			// hold.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		files.add(Uri.fromFile(photo));
		ShareActivity share = screens.open(ShareActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(screens.app, ShareActivity.class)
				.setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
		// ShareActivity forwards to the message screen asynchronously.
		await(() -> shadowOf(share).peekNextStartedActivity());
		MessageWriteActivity write = screens.follow(share, MessageWriteActivity.class);
		SignedInScreens.tap(write.findViewById(R.id.attachment_item));
		AttachmentListActivity list = screens.follow(write, AttachmentListActivity.class);
		assertNotNull(find(list.getWindow().getDecorView(), "notiz.txt"));
		click(list.getWindow().getDecorView(), "lieferschein.txt");
		TextViewActivity viewer = screens.follow(list, TextViewActivity.class);
		assertNotNull(find(viewer.getWindow().getDecorView(), "Inhalt lieferschein.txt"));

		// The attachment list stays open under each viewer, so every viewer is followed from the
		// list itself.
		click(list.getWindow().getDecorView(), "foto.png");
		ImageViewerActivity picture = screens.follow(list, ImageViewerActivity.class);
		assertNotNull(find(picture.getWindow().getDecorView(), "foto.png"));
		Drawable shown = ScreenSteps.findType(picture.getWindow().getDecorView(), TouchImageView.class).getDrawable();
		assertEquals("40x30", shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight());
		SignedInScreens.tap(picture.findViewById(R.id.btn_imageview_leftbutton));
		// The left button finishes the picture viewer, returning to the list before the SVG is
		// tapped.
		assertTrue(picture.isFinishing());

		click(list.getWindow().getDecorView(), "skizze.svg");
		SVGViewActivity drawing = screens.follow(list, SVGViewActivity.class);
		Drawable drawn = ScreenSteps.findType(drawing.getWindow().getDecorView(), TouchImageView.class).getDrawable();
		// The drawable's intrinsic size follows the SVG's width and height attributes.
		assertEquals("120x80", drawn.getIntrinsicWidth() + "x" + drawn.getIntrinsicHeight());
	}

	/** An action input hands a vehicle document to the PDF editor app; the edited PDF goes out with the action. */
	@Test
	public void pdfEditorInputHandsTheDocumentToTheEditorAndSendsTheResult() throws Exception {
		putTree("<File><Id>4</Id><DocumentId>40</DocumentId><HashSortId>2</HashSortId><Name>Formular.pdf</Name><Size>8</Size><Hash>X</Hash></File>");
		screens.backend.store().putData("documentFile", "4", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		screens.syncDocuments();
		// The editor gets a local file, so the test waits until DocumentQueryHelper reports the
		// download finished before starting the action.
		assertNotNull(await(() -> {
			DocumentFile form = DocumentQueryHelper.findDocument("Formular.pdf", screens.app);
			return form != null && form.isDownloadFinished();
		}));
		// the PDF editor app is installed
		ComponentName editor = new ComponentName(AttachmentChooser.PDF_EDITOR_PACKAGE_NAME, "editor.Edit");
		IntentFilter editing = new IntentFilter(Intent.ACTION_EDIT);
		editing.addDataType("application/pdf");
		// Registering the activity plus an ACTION_EDIT filter for application/pdf makes the
		// package manager resolve the editor intent.
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(editor);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(editor, editing);
		// The first definition is the one picked in the dialog; its input names the synced file by
		// documentName.
		screens.startWork("<actiondefinition label=\"Sign form\" form=\"12\"><input id=\"1\" mode=\"31\" label=\"Form\" documentName=\"Formular.pdf\" next=\"end\"/></actiondefinition>"
				+ "<actiondefinition label=\"Pause\" form=\"10\"/>");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		// Tapping the infobar before the current action is loaded would not show the action list.
		await(dashboard::getCurrentAction);
		SignedInScreens.tap(dashboard.findViewById(R.id.dashboard_infobar));
		clickInDialog("Sign form");
		Intent toEditor = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, toEditor.getAction());
		assertEquals(AttachmentChooser.PDF_EDITOR_PACKAGE_NAME, toEditor.getPackage());
		// An empty OK result is enough for the app to attach the file and send it as a URL-based
		// attachment named after the document.
		shadowOf(dashboard).receiveResult(toEditor, Activity.RESULT_OK, new Intent());
		assertNotNull(screens.awaitSent("ev", "<UrlBasedAttachment name=\"Formular.pdf\""));
	}

	/** The doc-scanner app's PDF is previewed when the driver steps back to the scan; confirmed, it goes out with the action. */
	@Test
	public void scannedPdfIsPreviewedAndSent() throws Exception {
		// Input 1 goes to input 2, so after the scan a dialog for the number opens.
		screens.startWork("<actiondefinition label=\"Delivery\" form=\"13\"><input id=\"1\" mode=\"22\" label=\"Scan\" next=\"2\"/>"
				+ "<input id=\"2\" mode=\"0\" label=\"Number\" attribute=\"NR\" next=\"end\"/></actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		await(dashboard::getCurrentAction);
		SignedInScreens.tap(dashboard.findViewById(R.id.dashboard_infobar));
		clickInDialog("Delivery");
		Intent toScanner = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(DocumentScannerIntentGenerator.DOC_SCANNER_ACTION, toScanner.getAction());
		File pdf = new File(screens.app.getCacheDir(), "Lieferschein.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		// The scanner answers with the PDF's file URI as the result data.
		shadowOf(dashboard).receiveResult(toScanner, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
		// Stepping back from the number dialog returns to the scan step, which opens the preview
		// of the scanned PDF.
		SignedInScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_back));
		// Peeked rather than taken, so follow can open the preview and the same intent can carry
		// its result back later.
		Intent toPreview = shadowOf(dashboard).peekNextStartedActivity();
		DocScanPdfPreviewActivity preview = screens.follow(dashboard, DocScanPdfPreviewActivity.class);
		assertNotNull(find(preview.getWindow().getDecorView(), "Lieferschein.pdf"));
		SignedInScreens.tap(preview.findViewById(R.id.pdf_preview_ok));
		// The result the preview set on itself is handed to the dashboard by hand; without this
		// the action would not continue to the number input.
		shadowOf(dashboard).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		// Answering input 2 completes the action, which sends the event carrying the PDF name.
		ScreenSteps.enterInDialog("4711");
		assertNotNull(screens.awaitSent("ev", "Lieferschein.pdf"));
	}
}
