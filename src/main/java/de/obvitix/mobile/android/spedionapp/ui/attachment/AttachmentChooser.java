/*
 * Starts capture screens for action inputs and message attachments for a result, and turns what
 * they return into attachments. getAttachment stores an IAttachmentChosenListener or an
 * IAttachmentChooserResultAnalysator under the intent's request code before starting the screen.
 * The hosting activity must pass each onActivityResult to analyseActivityResult, which removes
 * that registration, reads the result and dispatches it. Screens started from the photo or
 * composer dialogs without a listener only add to the collected attachments list. Several methods
 * rebind the activity field, so the last activity passed in starts the screens and receives their
 * results.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.journeyapps.barcodescanner.CaptureActivity;

import de.obvitix.mobile.android.base.model.pdfeditor.PdfEditorConfig;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.barcode.BarcodeListBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.FotoListBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.NFCBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.ScannerActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.BarcodeScanAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachmentConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPdfAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureBundle;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureIntent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.AbstractPdfPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeScanListActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeViewActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentExtras;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoListActivity;
import de.obvitix.mobile.android.spedionapp.ui.docscanner.DocScanPdfPreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.docscanner.DocumentScannerIntentGenerator;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentQueryHelper;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinitionList;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryListResult;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcActivity;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorActivity;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorBundle;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorIntent;
import de.obvitix.mobile.android.spedionapp.ui.scan.DocumentScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.GetSignatureActivity;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureConfirmationActivity;
import de.obvitix.mobile.android.spedionapp.ui.tire.TireInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementActivity;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.barcode.BarcodeHelper;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentIntegrator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListActivityBundleWrapper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the capture screen of an action input (camera, gallery, signature, barcode, NFC, scan,
 * photo editor, external app, ...) for a result, and turns the result into attachments. The
 * hosting activity hands its onActivityResult calls to analyseActivityResult; the attachments go
 * to the listener given with the intent, and are also collected for getAttachments.
 */
public class AttachmentChooser {

	/**
	 * Codes 3010 to 3030 form the range isOwnRequestCode accepts. A new code outside this range
	 * never reaches readAttachments or the chosen listeners.
	 */
	public static final int REQUEST_CODE_TAKE_PHOTO = 3010;
	public static final int REQUEST_CODE_GALLERY = 3011;
	public static final int REQUEST_CODE_SIGNATURE = 3012;
	public static final int REQUEST_CODE_SIGNATURE_WITH_NAME = 3013;
	/**
	 * Taken from IntentIntegrator, so its value may lie outside 3010..3030; isOwnRequestCode tests
	 * it separately.
	 */
	public static final int REQUEST_CODE_BARCODE_SCAN = IntentIntegrator.REQUEST_CODE;
	public static final int REQUEST_CODE_BARCODE_LIST = 3015;
	public static final int REQUEST_CODE_PACKAGING_MANAGEMENT = 3016;
	public static final int REQUEST_CODE_FOTO_LIST = 3017;
	public static final int REQUEST_CODE_TRAILER_MANAGEMENT = 3018;
	public static final int REQUEST_CODE_PHOTO_EDITOR = 3020;
	public static final int REQUEST_CODE_DOCUMENT_SCANNER = 3021;
	public static final int REQUEST_CODE_NFC = 3022;
	public static final int REQUEST_CODE_EXTERNAL_APP = 3023;
	public static final int REQUEST_CODE_DOCUMENT_MANAGEMENT = 3024;
	/**
	 * The same code DocScanPdfPreviewActivity uses to scan again.
	 */
	public static final int REQUEST_CODE_CAMERA_DOCUMENT_SCANNER = 3025;
	public static final int REQUEST_CODE_ECMR = 3026;
	public static final int REQUEST_CODE_TIRE_INFO = 3027;
	public static final int REQUEST_CODE_ATTACHMENT_LIST = 3028;
	public static final int REQUEST_CODE_PDF_EDITOR = 3029;
	public static final int REQUEST_CODE_RADIO_BUTTON_LIST = 3030;

	/**
	 * getPdfEditorIntent restricts its ACTION_EDIT intent to this package, so only this app can
	 * answer it.
	 */
	public static final String PDF_EDITOR_PACKAGE_NAME = "de.obvitix.mobile.android.pdfeditor";

	/**
	 * Extra under which a ValidationList goes to the signature-with-name, barcode list and NFC
	 * screens.
	 */
	private static final String EXTRA_VALIDATION = "EXTRA_VALIDATION";

	/**
	 * Not final: getAttachment's callers and several open and get methods replace it with the
	 * activity they are given.
	 */
	private Activity activity;
	/**
	 * Gets only results with RESULT_OK that were read without an exception. It is emptied only by
	 * clearAttachments, so it grows across screens.
	 */
	private final List<IAttachment> attachments = new ArrayList<>();
	/**
	 * Keyed by request code. A second screen started with the same code before the first returns
	 * replaces the first listener. An entry is removed when its result arrives.
	 */
	private final Map<Integer, IAttachmentChosenListener> chosenListeners = new HashMap<>();
	/**
	 * Checked before chosenListeners in analyseActivityResult. An analysator gets the raw Intent;
	 * nothing is read or collected for it.
	 */
	private final Map<Integer, IAttachmentChooserResultAnalysator> resultAnalysators = new HashMap<>();
	/**
	 * Temp copy the PDF editor app works on, and its name.
	 */
	private File pdfEditorFile;
	/**
	 * Both fields are set by getPdfEditorIntent and read again in readAttachments when the
	 * editor's result arrives. Preparing another editor intent before that result arrives changes
	 * which file becomes the result.
	 */
	private String pdfEditorFileName;

	public AttachmentChooser(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Binds the chooser to the activity that now hosts it (e.g. after recreation).
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The attachments collected since the last clearAttachments.
	 */
	public List<IAttachment> getAttachments() {
		// Returns the live list, not a copy, so a caller's changes show in later calls.
		return attachments;
	}

	public void clearAttachments() {
		attachments.clear();
	}

	// ----------------------------------------------------------------- start for result

	/**
	 * Starts the screen; its attachments go to the listener.
	 */
	public void getAttachment(IntentWithRequestCode intent, IAttachmentChosenListener listener) {
		// Registered before the start so that startForResult can still find and cancel this
		// listener when starting fails.
		chosenListeners.put(intent.getRequestCode(), listener);
		startForResult(intent);
	}

	/**
	 * Starts the screen; its raw result goes to the analysator.
	 */
	public void getAttachment(IntentWithRequestCode intent, IAttachmentChooserResultAnalysator analysator) {
		resultAnalysators.put(intent.getRequestCode(), analysator);
		startForResult(intent);
	}

	private void startForResult(IntentWithRequestCode intent) {
		try {
			// The request code is passed along so the result can later be matched to the
			// registration under it.
			activity.startActivityForResult(intent, intent.getRequestCode());
		} catch (Exception e) {
			LogEx.e("Capture screen could not be started: " + intent, e);
			// An explicit intent names its screen by the component's class name. An implicit one,
			// such as an external app or the PDF editor, is named by its action.
			showAppNotFound(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
			// A registered listener is removed and cancelled directly, so a later result finds
			// nothing for it. Otherwise a cancel with no data is simulated. That cancel reaches a
			// registered analysator's OnResultCancel; for the chooser's own codes it reads
			// nothing.
			IAttachmentChosenListener listener = chosenListeners.remove(intent.getRequestCode());
			if (listener != null) {
				listener.onAttachmentCanceled(null);
				return;
			}
			analyseActivityResult(intent.getRequestCode(), Activity.RESULT_CANCELED, null);
		}
	}

	private void showAppNotFound(String app) {
		Toast.makeText(activity, MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_attachment_choose_intent_error_text), app), Toast.LENGTH_LONG).show();
	}

	/**
	 * True if the result belongs to a screen this chooser started; it is then handled here.
	 */
	public boolean analyseActivityResult(int requestCode, int resultCode, Intent data) {
		// Removed on first use, so a second result with the same code falls through to the checks
		// below.
		IAttachmentChooserResultAnalysator analysator = resultAnalysators.remove(requestCode);
		if (analysator != null) {
			if (resultCode == Activity.RESULT_OK) {
				analysator.OnResultOk(data);
			} else {
				analysator.OnResultCancel(data);
			}
			return true;
		}
		// Codes that are not the chooser's own are left to the caller's handling, which false
		// signals.
		if (!isOwnRequestCode(requestCode)) {
			return false;
		}
		// Starts empty and stays empty when reading throws, because the assignment below is then
		// skipped.
		List<IAttachment> result = new ArrayList<>();
		boolean readFailed = false;
		try {
			// Read for cancelled results as well, because some screens hand back partial results
			// when cancelled.
			result = readAttachments(requestCode, resultCode, data);
		} catch (Exception e) {
			LogEx.e("Capture result could not be read", e);
			readFailed = true;
		}
		// Collected only on OK. Partial results from a cancel go only to the listener.
		if (resultCode == Activity.RESULT_OK && !readFailed) {
			attachments.addAll(result);
		}
		IAttachmentChosenListener listener = chosenListeners.remove(requestCode);
		if (listener != null) {
			// The packaging screen's updated place bundle is handed over before the attachment
			// callback.
			if (requestCode == REQUEST_CODE_PACKAGING_MANAGEMENT && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				listener.onPlaceActivtiyBundleUpdate(PlaceActivityBundle.getPlaceActivityBundle(data.getExtras()));
			}
			// External apps and the document management have no OK; coming back goes on.
			if (!readFailed && (resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_EXTERNAL_APP || requestCode == REQUEST_CODE_DOCUMENT_MANAGEMENT)) {
				// Example: the document management returns RESULT_CANCELED without data, which
				// gives onAttachmentChoosen with an empty list. A camera cancelled without data
				// gives onAttachmentCanceled(null).
				listener.onAttachmentChoosen(result);
			} else {
				// Null instead of an empty list when nothing was read. This lets listeners tell
				// partial results, such as barcodes scanned so far, from none at all.
				listener.onAttachmentCanceled(result.isEmpty() ? null : result);
			}
		}
		return true;
	}

	private static boolean isOwnRequestCode(int requestCode) {
		// Example: 3030 (radio button list) and 3019 both pass the range test, while 3031 fails
		// it. The barcode scan code passes through the first test whatever its value.
		return requestCode == REQUEST_CODE_BARCODE_SCAN || (requestCode >= REQUEST_CODE_TAKE_PHOTO && requestCode <= REQUEST_CODE_RADIO_BUTTON_LIST);
	}

	/**
	 * The attachments a screen returned, also when it was cancelled (e.g. the barcodes scanned so
	 * far).
	 */
	private List<IAttachment> readAttachments(int requestCode, int resultCode, Intent data) throws Exception {
		List<IAttachment> result = new ArrayList<>();
		// Without data nothing is read for any code. This is also the path of the cancel that
		// startForResult simulates.
		if (data == null) {
			return result;
		}
		switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
			case REQUEST_CODE_GALLERY:
				// Taken when the result carries a gallery selection, whether it came from the
				// gallery or the camera and even on cancel.
				if (data.hasExtra(GalleryActivity.EXTRA_SELECTED_ITEMS)) {
					result.addAll(((GalleryListResult) data.getSerializableExtra(GalleryActivity.EXTRA_SELECTED_ITEMS)).getPictureAttachments(activity));
				} else if (resultCode == Activity.RESULT_OK) {
					// A single camera picture is copied to a temp file; a null copy is skipped.
					addIfNotNull(result, SDCardBasedAttachmentConverter.copyToTemp(new ImageViewIntent(data).getPicture()));
				}
				break;
			case REQUEST_CODE_SIGNATURE:
			case REQUEST_CODE_SIGNATURE_WITH_NAME:
				// Yields the signature image. The with-name screen adds a KeyValueAttachment with
				// the signatory's name under SignatureBundle.EXTRA_NAME.
				SignatureBundle signature = new SignatureIntent(data).getSignatureBundle();
				if (signature != null) {
					addIfNotNull(result, signature.signature);
					if (requestCode == REQUEST_CODE_SIGNATURE_WITH_NAME && signature.signatureName != null) {
						result.add(new KeyValueAttachment(SignatureBundle.EXTRA_NAME, signature.signatureName));
					}
				}
				break;
			case REQUEST_CODE_BARCODE_SCAN:
				// A result without barcode text yields nothing. Otherwise the text attachment
				// comes first, then the format as a second KeyValueAttachment when it is present.
				if (BarcodeHelper.getBarcodeText(data) != null) {
					result.add(BarcodeHelper.createTextAttachment(data, activity));
					if (BarcodeHelper.getBarcodeFormat(data) != null) {
						result.add(new KeyValueAttachment(BarcodeViewActivity.ATTACHMENT_BARCODE_FORMAT, BarcodeHelper.getBarcodeFormat(data)));
					}
				}
				break;
			case REQUEST_CODE_BARCODE_LIST:
				BarcodeListBundle barcodes = data.getParcelableExtra(BarcodeScanListActivity.BARCODE_SCAN_LIST_RESULT);
				if (barcodes != null) {
					// The list screen's attribute name and scanned contents are kept together in
					// one BarcodeScanAttachment.
					result.add(new BarcodeScanAttachment(barcodes.attributeName, barcodes.contentList));
				}
				break;
			case REQUEST_CODE_FOTO_LIST:
				FotoListBundle fotos = (FotoListBundle) data.getSerializableExtra(FotoListActivity.FOTO_LIST_RESULT);
				if (fotos != null) {
					result.addAll(fotos.getContentList());
				}
				break;
			case REQUEST_CODE_NFC:
				NFCBundle nfc = data.getParcelableExtra(NfcActivity.NFC_RESULT);
				if (nfc != null && nfc.valueTagId != null) {
					// The tag id comes at index 0, under the input's attribute name or NfcTagId,
					// and optional additional data at index 1. getNfcIntent relies on this order
					// to show an earlier read again.
					result.add(new KeyValueAttachment(nfc.attributeNameOfTagId != null ? nfc.attributeNameOfTagId : "NfcTagId", nfc.valueTagId));
					if (nfc.valueAdditionalData != null) {
						result.add(new KeyValueAttachment("NfcTagAdditionalData", nfc.valueAdditionalData));
					}
				}
				break;
			case REQUEST_CODE_PHOTO_EDITOR:
				PhotoEditorBundle photoEditorBundle = new PhotoEditorIntent(data).getPhotoEditorBundle();
				if (photoEditorBundle != null) {
					addIfNotNull(result, photoEditorBundle.getPicture());
				}
				break;
			case REQUEST_CODE_DOCUMENT_SCANNER:
				ScannerActivityBundle scans = data.getParcelableExtra(DocumentScanActivity.SCANNER_ACTIVITY_RESULT);
				if (scans != null) {
					result.addAll(scans.contentList);
				}
				break;
			case REQUEST_CODE_CAMERA_DOCUMENT_SCANNER:
				// This code serves both the scanner app and DocScanPdfPreviewActivity. The preview
				// marks its result with EXTRA_IS_PREVIEW_ACTIVITY.
				if (data.getBooleanExtra(AbstractPdfPreviewActivity.EXTRA_IS_PREVIEW_ACTIVITY, false)) {
					// the preview hands back the action input with the PDF it showed
					ActionInput previewedInput = (ActionInput) data.getSerializableExtra(AbstractPdfPreviewActivity.EXTRA_ACTION_INPUT);
					if (previewedInput != null && previewedInput.attachments != null) {
						result.addAll(previewedInput.attachments);
					}
				} else if (data.getData() != null) {
					// the document scanner app returns the URI of the PDF it created
					addIfNotNull(result, copyPdfToTemp(data.getData()));
				}
				break;
			case REQUEST_CODE_PDF_EDITOR:
				// Only on OK, and only if the temp copy still exists. The name is the one
				// getPdfEditorIntent chose.
				if (resultCode == Activity.RESULT_OK && pdfEditorFile != null && pdfEditorFile.exists()) {
					result.add(new SDCardBasedPdfAttachment(pdfEditorFile.getAbsolutePath(), pdfEditorFileName, false, true));
				}
				break;
			default:
				break;
		}
		return result;
	}

	private static void addIfNotNull(List<IAttachment> list, IAttachment attachment) {
		if (attachment != null) {
			list.add(attachment);
		}
	}

	private IAttachment copyPdfToTemp(Uri uri) throws Exception {
		// The temp file takes the last path segment of the URI as its name, e.g. a path ending in
		// /scan_1.pdf gives scan_1.pdf.
		String name = new File(uri.getPath()).getName();
		File file = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(name);
		// try-with-resources closes the stream even when the copy throws. The exception then
		// reaches analyseActivityResult, which treats the read as failed.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			FileHelper.copy(in, file);
		}
		SDCardBasedPdfAttachment pdf = new SDCardBasedPdfAttachment(file.getAbsolutePath(), name, false, true);
		// the scan time, which the PDF preview shows
		pdf.setMetaData(new MetaData().setTimestamp(DateUtilities.getActDateTime()));
		return pdf;
	}

	// ----------------------------------------------------------------- photo

	/**
	 * Intent of the camera chosen in the settings.
	 */
	public static IntentWithRequestCode getTakePhotoIntent(ContextWrapper context, boolean saveImageIntoGallery) {
		// Static so that it can be built without a chooser; the camera screen class is chosen by
		// AbstractObvitixCameraActivity.getCameraActivity from the context.
		IntentWithRequestCode intent = new IntentWithRequestCode(context, AbstractObvitixCameraActivity.getCameraActivity(context), REQUEST_CODE_TAKE_PHOTO);
		intent.putExtra(IntentExtras.EXTRA_SAVE_IMAGE_INTO_GALLERY, saveImageIntoGallery);
		// the photo is taken to be returned: the "take" preview hands it back
		intent.putExtra(AbstractObvitixCameraActivity.EXTRA_USE_SEND_PICTURE_PREVIEW, true);
		return intent;
	}

	/**
	 * Intent of the gallery, to choose up to maxPictures pictures.
	 */
	private IntentWithRequestCode getGalleryIntent(int maxPictures) {
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, GalleryActivity.class, REQUEST_CODE_GALLERY);
		// Makes the gallery return its selection, which readAttachments reads as a
		// GalleryListResult under EXTRA_SELECTED_ITEMS.
		intent.putExtra(GalleryActivity.EXTRA_WITH_RESULT, true);
		intent.putExtra(GalleryActivity.EXTRA_IMAGE_SELECTION_MAX_NUMBER, maxPictures);
		intent.putExtra(AbstractDataServiceClient.DISABLE_ACTION_BAR_BUTTONS, true);
		return intent;
	}

	/**
	 * Dialog to take a photo or choose up to maxPictures from the gallery (the gallery only when
	 * allowed). The result goes to the activity that shows the dialog.
	 */
	public Dialog getFotoChooserDialog(boolean galleryAllowed, boolean saveImageIntoGallery, int maxPictures) {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(activity.getString(R.string.lbl_toolbox_camera), getTakePhotoIntent(activity, saveImageIntoGallery));
		if (galleryAllowed) {
			dialog.addItem(activity.getString(R.string.lbl_toolbox_gallery), getGalleryIntent(maxPictures));
		}
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String title, Object object) {
				IntentWithRequestCode intent = (IntentWithRequestCode) object;
				// Started directly on the activity rather than through getAttachment, so no
				// listener is registered and startForResult's error handling does not apply.
				// Results are only collected into attachments.
				activity.startActivityForResult(intent, intent.getRequestCode());
			}

			@Override
			public void onClick(String title, Object object) {
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
			}
		});
		return dialog.getDialog(activity, activity.getString(R.string.lbl_please_choose), true);
	}

	/**
	 * Photo input: with the gallery allowed, a dialog to choose camera or gallery is returned;
	 * otherwise the camera starts and null is returned.
	 */
	public Dialog getFotoAttachmentDialogOrOpenCamera(final IAttachmentChosenListener listener, ActionInput actionInput, Activity activity, ActionChooserInfos actionChooserInfos) {
		// Rebinds the chooser, so this activity starts the screen and gets its result.
		this.activity = activity;
		final IntentWithRequestCode cameraIntent = getTakePhotoIntent(activity, actionInput.isSaveImageIntoGalleryEnabled());
		// The camera starts at once when the gallery is not allowed or the input asks to open the
		// camera directly. The null return tells the caller there is no dialog to show.
		if (!actionInput.isGalleryAllowed() || actionInput.isOpenCameraDirectly()) {
			getAttachment(cameraIntent, listener);
			return null;
		}
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(activity.getString(R.string.lbl_toolbox_camera), cameraIntent);
		// Limited to one picture, matching the single photo of this input.
		dialog.addItem(activity.getString(R.string.lbl_toolbox_gallery), getGalleryIntent(1));
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String title, Object object) {
				getAttachment((IntentWithRequestCode) object, listener);
			}

			@Override
			public void onClick(String title, Object object) {
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
				// Backing out of the dialog cancels the input with no partial result.
				listener.onAttachmentCanceled(null);
			}
		});
		return dialog.getDialog(activity, actionInput.getTranslatedLabel(activity), false);
	}

	/**
	 * Photo list input: FotoListActivity with the limits of the input and its earlier photos.
	 */
	public void getFotoListAttachment(ActionInput actionInput, Activity activity, IAttachmentChosenListener listener, boolean galleryAllowed, ActionChooserInfos actionChooserInfos) {
		this.activity = activity;
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, FotoListActivity.class, REQUEST_CODE_FOTO_LIST);
		intent.putExtra(FotoListActivity.FOTO_LIST_MIN, actionInput.minFotos);
		intent.putExtra(FotoListActivity.FOTO_LIST_MAX, actionInput.maxFotos);
		intent.putExtra(FotoListActivity.FOTO_LIST_TEXT, actionInput.getTranslatedLabel(activity));
		intent.putExtra(FotoListActivity.FOTO_LIST_GALLERY_ALLOWED, galleryAllowed);
		intent.putExtra(IntentExtras.EXTRA_SAVE_IMAGE_INTO_GALLERY, actionInput.isSaveImageIntoGalleryEnabled());
		// Earlier photos are handed over to the list. Only when there are none can the list open
		// the camera directly.
		if (actionInput.attachments != null && !actionInput.attachments.isEmpty()) {
			intent.putExtra(FotoListActivity.FOTO_LIST_SAVED, new FotoListBundle(actionInput.attachments, activity));
		} else {
			intent.putExtra(FotoListActivity.FOTO_LIST_OPEN_CAMERA_DIRECTLY, actionInput.isOpenCameraDirectly());
		}
		getAttachment(intent, listener);
	}

	public IntentWithRequestCode getPhotoEditorIntent(PhotoEditorBundle bundle) {
		PhotoEditorIntent intent = new PhotoEditorIntent(bundle);
		intent.setClass(activity, PhotoEditorActivity.class);
		intent.setRequestCode(REQUEST_CODE_PHOTO_EDITOR);
		return intent;
	}

	// ----------------------------------------------------------------- signature

	public IntentWithRequestCode getSignatureIntent(SignatureBundle signatureBundle) {
		// Returns under REQUEST_CODE_SIGNATURE, so readAttachments yields only the signature image
		// and no name.
		return new IntentWithRequestCode(new SignatureIntent(signatureBundle).setClass(activity, GetSignatureActivity.class), REQUEST_CODE_SIGNATURE);
	}

	/**
	 * Signature with the signatory's name, checked by the validation list.
	 */
	public IntentWithRequestCode getSignatureNameIntent(SignatureBundle signatureBundle, ValidationList validationList) {
		Intent intent = new SignatureIntent(signatureBundle).setClass(activity, SignatureConfirmationActivity.class);
		intent.putExtra(EXTRA_VALIDATION, validationList);
		// The with-name code makes readAttachments add the signatory's name after the signature.
		return new IntentWithRequestCode(intent, REQUEST_CODE_SIGNATURE_WITH_NAME);
	}

	// ----------------------------------------------------------------- barcode

	/**
	 * The camera barcode scanner; its result has the text and format of the barcode.
	 */
	public static IntentWithRequestCode getBarcodeScanIntent(android.content.Context context) {
		return new IntentWithRequestCode(context, CaptureActivity.class, REQUEST_CODE_BARCODE_SCAN);
	}

	/**
	 * When the input already holds a barcode, the barcode is shown first (with a button to scan
	 * again); otherwise the scanner starts.
	 */
	public static IntentWithRequestCode getBarcodeScanIntentWithHandlingOfAlreadyTakenBarcodes(ActionInput actionInput, boolean allowBackButton, Activity activity) {
		IntentWithRequestCode intent = getBarcodeScanIntent(activity);
		// Example: an input whose value holds a barcode text opens BarcodeViewActivity wrapping
		// the scan intent; a null or empty value starts the scanner.
		if (actionInput != null && actionInput.getValue() != null && !actionInput.getValue().isEmpty()) {
			return BarcodeViewActivity.createBarcodeViewIntent(intent, actionInput, activity, allowBackButton);
		}
		return intent;
	}

	public IntentWithRequestCode getBarcodeListIntent(ActionInput actionInput, Activity activity, ActionChooserInfos actionChooserInfos) {
		this.activity = activity;
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, BarcodeScanListActivity.class, REQUEST_CODE_BARCODE_LIST);
		intent.putExtra(BarcodeScanListActivity.MIN_BARCODES, actionInput.minBarcodes);
		intent.putExtra(BarcodeScanListActivity.MAX_BARCODES, actionInput.maxBarcodes);
		intent.putExtra(BarcodeScanListActivity.BARCODE_VIEW_HEADER_TEXT, actionInput.getTranslatedLabel(activity));
		intent.putExtra(EXTRA_VALIDATION, actionInput.getValidationList());
		// The input's earlier attachments become the saved list, tagged with its attribute name,
		// which the list screen's result carries back.
		BarcodeListBundle earlierBarcodes = new BarcodeListBundle(actionInput.attachments);
		earlierBarcodes.attributeName = actionInput.attributeName;
		intent.putExtra(BarcodeScanListActivity.BARCODE_SCAN_LIST_SAVE, (Parcelable) earlierBarcodes);
		return intent;
	}

	// ----------------------------------------------------------------- NFC

	/**
	 * NFC reader for the input's labels; an earlier read tag is shown again.
	 */
	public IntentWithRequestCode getNfcIntent(ActionInput actionInput, ActionChooserInfos actionChooserInfos) {
		// Uses the activity the chooser is currently bound to; this method does not rebind it.
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, NfcActivity.class, REQUEST_CODE_NFC);
		intent.putExtra(NfcActivity.EXTRA_TITLE, actionInput.title);
		intent.putExtra(NfcActivity.EXTRA_TEXT, actionInput.text);
		intent.putExtra(NfcActivity.EXTRA_TITLE_NFC_IDS, actionInput.titleNfcScan);
		intent.putExtra(NfcActivity.EXTRA_ATTRIBUTE_NAME, actionInput.attributeName);
		intent.putExtra(NfcActivity.EXTRA_REVERSE_ID, actionInput.nfcReverseID);
		intent.putExtra(NfcActivity.EXTRA_BLOCKWISE_REVERSE_ID, actionInput.nfcBlockwiseReverseID);
		intent.putExtra(NfcActivity.EXTRA_SHOW_ADDITIONAL_DATA, actionInput.showNFCAdditionalData);
		intent.putExtra(EXTRA_VALIDATION, actionInput.getValidationList());
		// Index 0 is the tag id and index 1 the additional data, the order readAttachments
		// produces for REQUEST_CODE_NFC. Anything that is not a KeyValueAttachment at those places
		// is not handed over.
		if (actionInput.attachments != null) {
			if (actionInput.attachments.size() > 0 && actionInput.attachments.get(0) instanceof KeyValueAttachment) {
				intent.putExtra(NfcActivity.NFC_ID_SAVE, actionInput.attachments.get(0));
			}
			if (actionInput.attachments.size() > 1 && actionInput.attachments.get(1) instanceof KeyValueAttachment) {
				intent.putExtra(NfcActivity.NFC_ADDITIONAL_DATA_SAVE, actionInput.attachments.get(1));
			}
		}
		return intent;
	}

	// ----------------------------------------------------------------- scans

	/**
	 * Scanned documents from the scan folder (or USB).
	 */
	public IntentWithRequestCode getScannerIntent(ActionInput actionInput, boolean deleteOldElementsDone, ActionChooserInfos actionChooserInfos) {
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, DocumentScanActivity.class, REQUEST_CODE_DOCUMENT_SCANNER);
		intent.putExtra(DocumentScanActivity.SCANNER_MIN_FILES, actionInput.minFotos);
		intent.putExtra(DocumentScanActivity.SCANNER_MAX_FILES, actionInput.maxFotos);
		// Example: deleteOldScans true with deleteOldElementsDone false deletes old scans; with
		// both true nothing is deleted, so the deletion happens only on the first run.
		intent.putExtra(DocumentScanActivity.SCANNER_DELETE_OLD_SCANS, actionInput.deleteOldScans && !deleteOldElementsDone);
		intent.putExtra(DocumentScanActivity.SCANNER_ACTIVITY_LABEL, actionInput.getTranslatedLabel(activity));
		return intent;
	}

	/**
	 * The document scanner app; when the input already holds its PDF, the preview of that PDF.
	 */
	public IntentWithRequestCode getCameraDocumentScannerIntent(ActionInput actionInput, Activity activity, ActionChooserInfos actionChooserInfos) {
		this.activity = activity;
		// An existing PDF as first attachment opens the preview, which returns under
		// REQUEST_CODE_CAMERA_DOCUMENT_SCANNER with the input's attachments. Otherwise the scanner
		// app is started.
		if (actionInput.attachments != null && !actionInput.attachments.isEmpty() && actionInput.attachments.get(0) instanceof SDCardBasedPdfAttachment) {
			return (IntentWithRequestCode) DocScanPdfPreviewActivity.Companion.generateIntent(actionInput, activity);
		}
		return new IntentWithRequestCode(DocumentScannerIntentGenerator.generateIntent(actionInput, activity, actionChooserInfos), REQUEST_CODE_CAMERA_DOCUMENT_SCANNER);
	}

	// ----------------------------------------------------------------- tour screens

	public IntentWithRequestCode getPackagingManagementIntent(PlaceActivityBundle placeActivityBundle) {
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, PackagingManagementActivity.class, REQUEST_CODE_PACKAGING_MANAGEMENT);
		// The place bundle's extras are merged into the intent. On OK, analyseActivityResult hands
		// the returned place bundle to the listener.
		intent.putExtras(placeActivityBundle.getBundle());
		return intent;
	}

	public IntentWithRequestCode getTrailerManagementIntent(ActionInput actionInput, PlaceActivityBundle placeActivityBundle, boolean allowBackButton) {
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, TrailerManagementActivity.class, REQUEST_CODE_TRAILER_MANAGEMENT);
		intent.putExtra(TrailerManagementActivity.START_FROM_ACTION_DEFINTION, true);
		intent.putExtra(TrailerManagementActivity.ADD_BACK_BUTTON, allowBackButton);
		intent.putExtra(TrailerManagementActivity.RUN_ON_CONFIRMATION_ACTIONS, actionInput.trailerManagementRunOnConfirmationActions);
		intent.putExtra(TrailerManagementActivity.MIN_ATTACHED_OBJECTS, actionInput.minAttachedObjects);
		intent.putExtra(TrailerManagementActivity.MIN_TRAILERS, actionInput.minTrailers);
		intent.putExtra(TrailerManagementActivity.MIN_LOAD_CARRIERS, actionInput.minLoadCarriers);
		intent.putExtra(TrailerManagementActivity.REMOVE_ALL_CURRENTLY_ATTACHED_TRAILERS, actionInput.removeAllCurrentlyAttachedTrailers);
		intent.putExtra(TrailerManagementActivity.REMOVE_ALL_CURRENTLY_ATTACHED_LOAD_CARRIERS, actionInput.removeAllCurrentlyAttachedLoadCarriers);
		if (placeActivityBundle != null) {
			intent.putExtra(TrailerManagementActivity.OPTIONAL_TOUR_INFOS, placeActivityBundle);
			// Pre-filled only when the input asks for it and the place's tour names a trailer.
			if (actionInput.preFillTrailerManagementByTour && placeActivityBundle.tour != null && placeActivityBundle.tour.trailer != null) {
				intent.putExtra(TrailerManagementActivity.PREFILLED, true);
				intent.putExtra(TrailerManagementActivity.REQUESTED_TRAILER_OR_LOADCARRIER, placeActivityBundle.tour.trailer);
				intent.putExtra(TrailerManagementActivity.USE_NUMBERPLATE_AS_IDENTIFIER, actionInput.useNumberplateAsIdentifier);
			}
		}
		return intent;
	}

	/**
	 * The eCMR partner app signs the place's consignment notes.
	 */
	public void openECMRActivity(ActionInput actionInput, PlaceActivityBundle placeActivityBundle, Activity activity, IAttachmentChosenListener listener) {
		this.activity = activity;
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, ECMRActivity.class, REQUEST_CODE_ECMR);
		intent.putExtra(ECMRActivity.EXTRA_ACTION_TO_PERFORM, ECMRActivity.ACTION_SIGN);
		intent.putExtra(ECMRActivity.EXTRA_PLACE_ACTIVITY_BUNDLE, placeActivityBundle);
		// readAttachments has no case for REQUEST_CODE_ECMR. So the listener gets an empty list on
		// OK and null on cancel.
		getAttachment(intent, listener);
	}

	/**
	 * The tyre info of the vehicle; the screen returns it as "EXTRA_RESULT".
	 */
	public IntentWithRequestCode getTireInfoIntent(ActionInput actionInput, boolean allowBackButton, ActionChooserInfos actionChooserInfos) {
		// readAttachments has no case for this code, so the screen's result is not turned into
		// attachments here.
		return new IntentWithRequestCode(activity, TireInfoActivity.class, REQUEST_CODE_TIRE_INFO);
	}

	public IntentWithRequestCode getRadioButtonListIntent(RadioButtonListActivityBundleWrapper bundleWrapper) {
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, RadioButtonListActivity.class, REQUEST_CODE_RADIO_BUTTON_LIST);
		intent.putExtras(bundleWrapper.getBundle());
		return intent;
	}

	// ----------------------------------------------------------------- documents and apps

	/**
	 * The attachments of the tour, place or order named by the input's documentName (e.g.
	 * INCOMING_ATTACHMENTS), shown as a list.
	 */
	public void openAttachmentList(ActionInput actionInput, ActionChooserInfos actionChooserInfos, Activity activity, IAttachmentChosenListener listener, boolean forward) {
		this.activity = activity;
		ArrayList<IAttachment> list = new ArrayList<>();
		// The selector resolves documentName against the tour data. A list contributes all its
		// attachments and a single attachment contributes itself; anything else, or no selector,
		// leaves the list empty.
		TourXmlAttributeSelector selector = actionChooserInfos.getTourXmlAttributeSelector();
		if (selector != null) {
			Object value = selector.getValueByXmlAttributeName(actionInput.documentName, activity);
			if (value instanceof AttachmentList) {
				list.addAll(((AttachmentList) value).attachments);
			} else if (value instanceof IAttachment) {
				list.add((IAttachment) value);
			}
		}
		// forward is passed on only when exactly one attachment was found. readAttachments has no
		// case for this code, so the listener gets no attachments back.
		Intent intent = AttachmentListActivity.createIntent(list, activity, actionInput.getTranslatedLabel(activity), null, forward && list.size() == 1, true);
		getAttachment(new IntentWithRequestCode(intent, REQUEST_CODE_ATTACHMENT_LIST), listener);
	}

	/**
	 * The document management, opening the input's document when it names one.
	 */
	public void openDocumentManagement(ActionInput actionInput, ActionChooserInfos actionChooserInfos, Activity activity, IAttachmentChosenListener listener) {
		this.activity = activity;
		IntentWithRequestCode intent = new IntentWithRequestCode(activity, DocumentManagementActivity.class, REQUEST_CODE_DOCUMENT_MANAGEMENT);
		// Without a document name the document management opens without a file.
		if (actionInput.documentName != null) {
			intent.putExtra(DocumentManagementActivity.EXTRA_FILE_TO_OPEN, actionInput.documentName);
		}
		getAttachment(intent, listener);
	}

	/**
	 * The external app named by the input; without it the input counts as cancelled.
	 */
	public void openExternalApp(ActionInput actionInput, Activity activity, IAttachmentChosenListener listener) {
		this.activity = activity;
		ExternalAppsDefinitionList apps = ExternalAppsDefinitionList.loadFromPref(activity);
		// A null at any step ends in the error toast and a cancel, without starting anything. The
		// cases are no stored app list, no app with that name, or no intent from the app.
		ExternalAppsDefinition app = apps != null ? apps.getAppWithName(actionInput.externalAppDefinitionName) : null;
		Intent intent = app != null ? app.createIntentWithAdditionals(activity) : null;
		if (intent == null) {
			LogEx.e("External app not found: " + actionInput.externalAppDefinitionName);
			showAppNotFound(actionInput.externalAppDefinitionName);
			listener.onAttachmentCanceled(null);
			return;
		}
		getAttachment(new IntentWithRequestCode(intent, REQUEST_CODE_EXTERNAL_APP), listener);
	}

	/**
	 * The PDF editor app on a copy of the input's PDF (from the document management, DMS, or from
	 * the tour, TOUR), saved as pdfName. Null when the PDF or the app is missing.
	 */
	public IntentWithRequestCode getPdfEditorIntent(ActionInput actionInput, Activity activity, ActionChooserInfos actionChooserInfos, String pdfName) {
		this.activity = activity;
		try {
			File source = null;
			String sourceName = null;
			// Only the exact value TOUR selects the tour. Any other value, null included, searches
			// the document management.
			if (DocumentSource.TOUR.name().equals(actionInput.documentSource)) {
				TourXmlAttributeSelector selector = actionChooserInfos.getTourXmlAttributeSelector();
				// Only attachments backed by a file can be copied; any other kind leaves source
				// null.
				IAttachment attachment = selector != null ? selector.selectAttachment(actionInput.documentName) : null;
				if (attachment instanceof IAttachmentWithFile) {
					source = ((IAttachmentWithFile) attachment).getFile();
				}
			} else {
				DocumentFile document = DocumentQueryHelper.findDocument(actionInput.documentName, activity);
				if (document != null) {
					source = document.getFileInStoage();
					sourceName = document.getName();
				}
			}
			if (source == null || !source.exists()) {
				LogEx.e("PDF for the PDF editor not found: " + actionInput.documentName);
				return null;
			}
			// the stored document file is named by its hash; the result keeps the document's name
			pdfEditorFileName = pdfName != null ? pdfName : sourceName != null ? sourceName : source.getName();
			pdfEditorFile = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(pdfEditorFileName);
			// The editor works on this copy, and readAttachments later takes the result from
			// pdfEditorFile.
			FileHelper.copy(source, pdfEditorFile);

			// Shared through the FileProvider with read and write grants, so the editor app can
			// open the copy and write its edits back to it.
			Uri uri = FileProvider.getUriForFile(activity, AttachmentHelper.FILE_PROVIDER_AUTHORITY, pdfEditorFile);
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setPackage(PDF_EDITOR_PACKAGE_NAME);
			intent.setDataAndType(uri, "application/pdf");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(PdfEditorConfig.EXTRA_PDF_EDITOR_CONFIG, (Parcelable) createPdfEditorConfig(actionInput, pdfEditorFileName));
			// resolveActivity returns null when no activity of the editor package handles
			// ACTION_EDIT for PDFs. The temp copy has already been written by then.
			if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
				LogEx.e("PDF editor app not installed");
				return null;
			}
			return new IntentWithRequestCode(intent, REQUEST_CODE_PDF_EDITOR);
		} catch (Exception e) {
			// Any exception, including one from the copy, gives the same null as a missing PDF.
			LogEx.e("PDF editor could not be prepared", e);
			return null;
		}
	}

	private PdfEditorConfig createPdfEditorConfig(ActionInput actionInput, String resultFileName) {
		// A basic config on the input replaces the stored preference as a whole, not field by
		// field.
		PdfEditorBasicConfig basicConfig = actionInput.customPdfEditorBasicConfig != null
				? actionInput.customPdfEditorBasicConfig : PdfEditorBasicConfig.loadFromPreference(activity);
		PdfEditorConfig config = new PdfEditorConfig();
		Driver driver = Driver.loadFromPreference(activity);
		// A missing driver, customer or vehicle leaves its fields in the config null.
		config.driverName = driver != null ? driver.getFullName() : null;
		Customer customer = Customer.loadFromPreference(activity);
		if (customer != null) {
			config.customerId = customer.getID();
			config.customerName = customer.Name;
		}
		Vehicle vehicle = Vehicle.loadFromPreference(activity);
		config.vehicleId = vehicle != null ? vehicle.getID() : null;
		config.disableShareButton = basicConfig.disableShareButton;
		config.disablePrinting = basicConfig.disablePrinting;
		config.disableAnnotating = basicConfig.disableAnnotating;
		config.toolbarConfig = basicConfig.toolbarConfig;
		config.pencilConfig = basicConfig.pencilConfig;
		config.resultFileName = resultFileName;
		return config;
	}

	// ----------------------------------------------------------------- message attachments

	/**
	 * Dialog of the message composer: photo, up to maxNrOfAttachments pictures from the gallery,
	 * signature or scanned document. The results are collected for getAttachments.
	 */
	public void showDialog(int maxNrOfAttachments) {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(activity.getString(R.string.lbl_toolbox_camera), getTakePhotoIntent(activity, true));
		dialog.addItem(activity.getString(R.string.lbl_toolbox_gallery), getGalleryIntent(maxNrOfAttachments));
		// Uses the with-name screen, so readAttachments adds the signatory's name after the
		// signature.
		dialog.addItem(activity.getString(R.string.lbl_toolbox_signature), new IntentWithRequestCode(
				new SignatureIntent(new SignatureBundle()).setClass(activity, SignatureConfirmationActivity.class), REQUEST_CODE_SIGNATURE_WITH_NAME));
		IntentWithRequestCode scanIntent = new IntentWithRequestCode(activity, DocumentScanActivity.class, REQUEST_CODE_DOCUMENT_SCANNER);
		// Only a maximum is set; the label is empty because the composer has no input label.
		scanIntent.putExtra(DocumentScanActivity.SCANNER_MAX_FILES, maxNrOfAttachments);
		scanIntent.putExtra(DocumentScanActivity.SCANNER_ACTIVITY_LABEL, "");
		dialog.addItem(activity.getString(R.string.scan_attachment), scanIntent);
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String title, Object object) {
				// No listener is registered, so on OK the results only land in attachments. A
				// start failure simulates a cancel, which reads and collects nothing.
				startForResult((IntentWithRequestCode) object);
			}

			@Override
			public void onClick(String title, Object object) {
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
			}
		});
		dialog.showDialog(activity, activity.getString(R.string.lbl_attachments), true);
	}
}
