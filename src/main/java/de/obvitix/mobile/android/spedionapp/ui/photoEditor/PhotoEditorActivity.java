/*
 * Lets the user draw, mark, erase and add text on a picture and hands the edited picture back to
 * the caller as an activity result. onCreate reads the bundle from the intent and loads the
 * attachment's bitmap, falling back to a generated white picture. initViewsAndPhotoEditor then
 * wires the tools to the editor library, whose add and remove callbacks keep the change counters
 * that drive the undo, redo and save buttons. Saving renders the canvas to a bitmap, picks an
 * overwrite, temporary-file or new-copy target from the bundle flags, starts an asynchronous save
 * and finishes immediately with the resulting attachment.
 */
package de.obvitix.mobile.android.spedionapp.ui.photoEditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPhotoeditorActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaDataPosition;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaDataStorage;
import de.obvitix.mobile.android.spedionapp.model.photoeditor.BrushColor;
import de.obvitix.mobile.android.spedionapp.model.photoeditor.PhotoEditorTool;
import de.obvitix.mobile.android.spedionapp.model.photoeditor.ToolType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureSaver;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureSaverData;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.PhotoEditorHelper;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ColorPickerDialogBuilder;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import java.io.File;
import java.util.List;

import org.simpleframework.xml.Attribute;

public class PhotoEditorActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {

	private static final String TAG_ON_BACK_PRESSED_DIALOG = "TAG_ON_BACK_PRESSED_DIALOG";

	private static final String TAG_DRAWING_MISSING_DIALOG = "TAG_DRAWING_MISSING_DIALOG";

	private PhotoEditor mPhotoEditor;
	private PhotoEditorView mPhotoEditorView;

	/**
	 * Set when no usable picture could be loaded and a white canvas replaces it, so the
	 * white-background behaviour applies even though the bundle did not ask for it.
	 */
	private boolean useWhiteBackgroundAsBackup = false;

	/**
	 * Number of drawn views currently on the canvas: each add callback raises it and each remove
	 * callback, including one caused by undo, lowers it.
	 */
	private int changesCount = 0;
	/**
	 * Exif rotation in degrees, reset to zero once getRotatedBitmap has rotated the displayed
	 * bitmap; saves pass rotations / 90 as quarter turns to PictureSaver.
	 */
	private int rotations;

	/**
	 * How many undone steps can still be redone; reset to zero when a new change arrives that came
	 * from neither undo nor redo.
	 */
	private int undoChangesCount = 0;
	private boolean redoClicked = false;
	private boolean undoClicked = false;

	private Menu actionBarMenu;

	private IPictureAttachment photoAttachment;
	private Bitmap mBitmap;

	private PhotoEditorBundle bundle;

	private LayoutPhotoeditorActivityBinding binding;

	/**
	 * Colors offered by the color picker, shown in this order.
	 */
	final BrushColor colorPalette[] = {
			BrushColor.BLACK,
			BrushColor.WHITE,
			BrushColor.RED,
			BrushColor.ORANGE,
			BrushColor.YELLOW,
			BrushColor.GREEN,
			BrushColor.BLUE,
			BrushColor.PURPLE,
	};
	private final ToolType defaultTool = ToolType.BRUSH;
	private PhotoEditorTool[] mTools;
	private PhotoEditorTool currentSelectedTool;
	private PhotoEditorTool previousSelectedTool;
	private PhotoEditorTool colorTool;

	private final ShapeBuilder shapeBuilder = new ShapeBuilder();
	private BrushColor currentColor = BrushColor.RED;
	/**
	 * Display scale from scalePictureToScreen, used to size brushes; stays 1 until the layout pass
	 * has run or when a white canvas is shown.
	 */
	private double scaleSize = 1;

	/**
	 * Kept so changeBrushColor can dismiss the picker once a color is chosen or the picker is
	 * cancelled.
	 */
	private AlertDialog colorSelectDialog;

	/**
	 * Selecting the color tool made it the current tool, so the tool active before it is restored
	 * here and drawing goes on with the new color.
	 */
	private void changeBrushColor(BrushColor color) {
		currentColor = color;
		setBrushColor();
		selectTool(previousSelectedTool);
		colorSelectDialog.dismiss();
	}

	/**
	 * Disabled items get the disabled navbar tint, so the icon shows the state as well as the
	 * click handling.
	 */
	private void changeMenuButtonState(MenuItem item, boolean active, int resource) {
		item.setEnabled(active);
		Drawable drawable = getTintedDrawable(resource, active ? R.attr.navbar_itemColor : R.attr.navbar_disabled_itemColor);
		item.setIcon(drawable);
	}

	/**
	 * Relies on onCreateOptionsMenu having stored the menu, with items in the order undo (0), redo
	 * (1), save (2). Example: two strokes give changesCount 2; one undo leaves changesCount 1 and
	 * undoChangesCount 1, so redo is enabled; a new stroke then makes changesCount 2 and resets
	 * undoChangesCount to 0, disabling redo.
	 */
	private void checkAndChangeButtonStateIfNeeded() {
		changeMenuButtonState(actionBarMenu.getItem(0), changesCount > 0, R.drawable.ic_undo);
		// Only gallery pictures need a change before saving; otherwise the save item stays enabled
		// as set in onCreateOptionsMenu.
		if (bundle.getUsePictureFromGallery()) {
			changeMenuButtonState(actionBarMenu.getItem(2), changesCount > 0, R.drawable.ic_save);
		}

		if (!redoClicked && !undoClicked) {
			undoChangesCount = 0;
		}
		changeMenuButtonState(actionBarMenu.getItem(1), undoChangesCount > 0, R.drawable.ic_redo);
	}

	/**
	 * createNewPhotoAttachment picks a name with an editing count; editedImage overwrites the
	 * bitmap of the current attachment and reuses that object, otherwise a new attachment is
	 * placed in the gallery folder. The file write runs on a thread pool, so the attachment
	 * returned here may not be on storage yet.
	 */
	private SDCardBasedPictureAttachment createPicture(final Bitmap bitmap, final boolean createNewPhotoAttachment, final boolean editedImage, final ProgressDialog progressDialog) {
		String photoName = photoAttachment.getName();

		if (createNewPhotoAttachment) {
			photoName = PhotoEditorHelper.getPhotoNameWithEditingCount(getContext(), photoName);
		}

		SDCardBasedPictureAttachment pictureAttachment;
		if (editedImage) {
			photoAttachment.setBitmap(bitmap, this);
			pictureAttachment = (SDCardBasedPictureAttachment) photoAttachment;
		} else {
			pictureAttachment = new SDCardBasedPictureAttachment(bitmap, GalleryHelper.getGalleryPath(getContext()) + File.separator + photoName, photoName, this, false);
		}

		// Keeps the location of the source picture, if any, while the timestamp below is set to
		// the time of the edit.
		MetaDataPosition meta = (photoAttachment.getMetaData() != null && photoAttachment.getMetaData().getPosition() != null) ? (photoAttachment.getMetaData().getPosition()) : null;

		MetaData metaData = new MetaData().setTimestamp(DateUtilities.getActDateTime()).setPosition(meta);
		pictureAttachment.setMetaData(metaData);
		MetaDataStorage.set(photoName, pictureAttachment.getMetaData(), this);

		PictureSaverData pictureSaverData = new PictureSaverData(pictureAttachment, getContext());
		// Example: a rotation of 270 degrees gives 3 quarter turns; after getRotatedBitmap has run
		// this is 0.
		pictureSaverData.nrOfRotations = rotations / 90;
		PictureSaver pictureSaver = new PictureSaver(progressDialog, new PictureSaver.OnPictureSavedListener() {
			@Override
			public void onPictureSaved(boolean argSuccess) {
				LogEx.v("Picture saved");
			}
		}, getContext());
		pictureSaver.executeOnThreadPool(pictureSaverData);

		return pictureAttachment;
	}

	/**
	 * On success the bundle carries the new picture with RESULT_OK. Otherwise temporary pictures
	 * are deleted and the picture is cleared unless the action definition has already stored it,
	 * and the result is RESULT_CANCELED.
	 */
	private void finishActivityWithResult(boolean pictureChanged, IPictureAttachment image) {
		Intent intent;
		if (pictureChanged) {
			bundle.setPicture(image);
			intent = new PhotoEditorIntent(bundle);
			setResult(Activity.RESULT_OK, intent);
		} else {
			if (bundle.getUseWhiteBackground() || bundle.getUsePictureFromDocumentManagement() || useWhiteBackgroundAsBackup) {
				// remove created temporary photo
				photoAttachment.delete(this);
			}
			if (!bundle.getIsAlreadySavedInActionDefinition()) {
				bundle.setPicture(null);
			}

			intent = new PhotoEditorIntent(bundle);
			setResult(Activity.RESULT_CANCELED, intent);
		}

		finish();
	}

	private int getCurrentColor() {
		return ContextCompat.getColor(getContext(), currentColor.getColor());
	}

	/**
	 * Rotates around the origin with filtering; createBitmap moves the result so it starts at
	 * zero. Example: a 4000x3000 picture rotated by 90 becomes 3000x4000.
	 */
	private Bitmap getRotatedBitmap(final Bitmap originalBitmap, final float rotationInDegrees) {
		final int width = originalBitmap.getWidth();
		final int height = originalBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postRotate(rotationInDegrees);
		// Clears the stored rotation because the displayed bitmap already includes it.
		rotations = 0;
		return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * The color argument is a theme attribute id, resolved to a color for the current light or
	 * dark theme before tinting.
	 */
	private Drawable getTintedDrawable(int res, @Attribute int color) {
		Resources resources = getResources();
		Drawable drawable = resources.getDrawable(res);
		drawable.setTint(DarkModeHelper.getColorFromAttribute(getContext(), color));
		return drawable;
	}

	/**
	 * Must run before the PhotoEditor is built, because it assigns mPhotoEditorView, and before
	 * any method that reads mTools or colorTool.
	 */
	private void initViews() {
		mPhotoEditorView = binding.photoEditorView;
		mTools = new PhotoEditorTool[]{
				new PhotoEditorTool(ToolType.BRUSH, binding.btnBrush, true, false, 10),
				new PhotoEditorTool(ToolType.MARKER, binding.btnMarker, true, true, 25),
				new PhotoEditorTool(ToolType.ERASER, binding.btnEraser),
				new PhotoEditorTool(ToolType.TEXT, binding.btnText),
				new PhotoEditorTool(ToolType.COLOR, binding.btnColor) };

		// The default tool becomes current here, but the editor is not set up for it until
		// selectTool is called.
		currentSelectedTool = getToolByType(defaultTool);
		for (final PhotoEditorTool tool : mTools) {
			if (tool.getType() == ToolType.COLOR) {
				colorTool = tool;
			}
			tool.getToolView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTool(tool);
				}
			});
		}

		// The optional description is shown above the canvas and scrolls if it is long.
		if (bundle.getDesc() != null) {
			TextView descView = binding.infoText;
			binding.infoTextContainer.setVisibility(View.VISIBLE);
			descView.setText(bundle.getDesc());
			descView.setMovementMethod(new ScrollingMovementMethod());
		}
	}

	/**
	 * If reading the intent throws, the error is only logged and bundle stays null.
	 */
	private void loadBundle() {
		if (getIntent().getExtras() != null) {
			try {
				bundle = new PhotoEditorIntent(getIntent()).getPhotoEditorBundle();
			} catch (Exception ex) {
				LogEx.e("Exception: ", ex);
			}
		}

		if (bundle != null) {
			if (bundle.getTitle() != null) {
				setActionBarTitle(bundle.getTitle());
			}
			// With a white background no source picture is used, so photoAttachment stays null and
			// onCreate creates a white one.
			if (!bundle.getUseWhiteBackground()) {
				photoAttachment = bundle.getPicture();
			}
		}
	}

	/**
	 * replaceOriginal chooses between overwriting the source picture and keeping it. The activity
	 * finishes right after the asynchronous save is started, with the progress dialog passed to
	 * the saver.
	 */
	private void saveImage(final boolean replaceOriginal) {
		mPhotoEditor.saveAsBitmap(new OnSaveBitmap() {

			@Override
			public void onBitmapReady(final Bitmap saveBitmap) {
				final ProgressDialog progressDialog = new ProgressDialog(getContext());
				progressDialog.setMessage(getContext().getString(R.string.lbl_imageview_progress));
				progressDialog.setIcon(CompanyBrandingHelper.getBrandingIcon(getContext()));
				progressDialog.setTitle(R.string.lbl_imageview_progress_title);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setIndeterminate(true);

				// Gallery picture to be replaced: the existing attachment is overwritten in place
				// and keeps its name.
				if (bundle.getUsePictureFromGallery() && replaceOriginal) {
					photoAttachment.setBitmap(saveBitmap, getContext());
					PictureSaverData pictureSaverData = new PictureSaverData(photoAttachment, getContext());
					pictureSaverData.nrOfRotations = rotations / 90;
					PictureSaver pictureSaver = new PictureSaver(progressDialog, new PictureSaver.OnPictureSavedListener() {
						@Override
						public void onPictureSaved(boolean argSuccess) {
							LogEx.v("Picture saved");
						}
					}, getContext());
					pictureSaver.executeOnThreadPool(pictureSaverData);
				} else if (shouldImageBeSavedIntoTemporaryFile(replaceOriginal)) {
					photoAttachment = createPicture(saveBitmap, false, true, progressDialog);
				} else {
					photoAttachment = createPicture(saveBitmap, true, false, progressDialog);
				}

				finishActivityWithResult(true, photoAttachment);
			}

			public void onFailure(Exception e) {
				// OnSaveBitmap of the photo editor library no longer reports failures, so this
				// is not called; the activity would stay open and nothing be returned.
				LogEx.e("Failed to save image", e);
			}
		});
	}

	/**
	 * Posted to the view so it runs after layout, when the scroll views and the editor view have
	 * real sizes.
	 */
	private void scalePictureToScreen() {
		mPhotoEditorView.post(new Runnable() {
			@Override
			public void run() {
				if (!useWhiteBackgroundAsBackup && !bundle.getUseWhiteBackground()) {

					// Match the height of the horizontal Scrollview to the Scrollview
					binding.horizontalScrollView.setMinimumHeight(binding.scrollView.getHeight());

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.horizontalScrollView.getLayoutParams();
					params.height = binding.scrollView.getHeight();
					binding.horizontalScrollView.setLayoutParams(params);

					// Determine the ratio for scaling the picture to its maximum in the Scrollview, without its boundaries changed
					float ratio = Math.min(
							(float) binding.scrollView.getWidth() / mPhotoEditorView.getWidth(),
							(float) binding.scrollView.getHeight() / mPhotoEditorView.getHeight());
					mPhotoEditorView.setScaleX(ratio);
					mPhotoEditorView.setScaleY(ratio);

					// Save the scale size to scale brushes and tools in the same way
					scaleSize = ratio;

					// Scroll to the picture location in the horizontal Scrollview
					binding.scrollView.scrollTo(0, (binding.horizontalScrollView.getHeight() / 2) - (binding.scrollView.getHeight() / 2));

					// Reselects the current tool so its brush size is recomputed with the new
					// scaleSize.
					selectTool(currentSelectedTool);
				} else {
					// In this branch mBitmap is always the white canvas from createWhitePicture,
					// which is created mutable as setWidth and setHeight need.
					mBitmap.setHeight(binding.scrollView.getHeight());
					mBitmap.setWidth(binding.scrollView.getWidth());
					mPhotoEditorView.getSource().setImageBitmap(mBitmap);
				}
			}
		});
	}

	/**
	 * Also the handler for every tool button. Drawing tools set size and color on the shared
	 * ShapeBuilder; the eraser uses a fixed size of 50; text and color tools open dialogs without
	 * changing the drawing mode back.
	 */
	private void selectTool(PhotoEditorTool tool) {
		// Remembered so changeBrushColor can return from the color tool to the tool used before
		// it.
		previousSelectedTool = currentSelectedTool;
		currentSelectedTool = tool;

		setToolColor();

		if (tool.isToolForDrawingMode()) {
			mPhotoEditor.setBrushDrawingMode(true);
			shapeBuilder.withShapeSize(tool.getBrushSize(scaleSize));
			if (currentSelectedTool.isTransparentTool()) {
				shapeBuilder.withShapeColor(PhotoEditorHelper.getTransparentColorFromColor(getCurrentColor())); // axtra alpha for tools which has transparency
			} else {
				shapeBuilder.withShapeColor(getCurrentColor());
			}
		} else {
			mPhotoEditor.setBrushDrawingMode(false);
			if (tool.getType() == ToolType.ERASER) {
				mPhotoEditor.brushEraser();
				shapeBuilder.withShapeSize(50);
			} else if (tool.getType() == ToolType.TEXT) {
				showTextDialog(false, null, "");
			} else {
				showSelectColorDialog();
			}
		}
	}

	/**
	 * The color button's drawable has two layers: layer 0 takes the theme icon color, layer 1
	 * shows the chosen color.
	 */
	private void setBrushColor() {
		int color = getCurrentColor();

		LayerDrawable ld = (LayerDrawable) colorTool.getToolView().getDrawable();
		ld.getDrawable(0).setTint(DarkModeHelper.getColorFromAttribute(PhotoEditorActivity.this, R.attr.card_icon));
		ld.getDrawable(1).setTint(color);
		colorTool.getToolView().setImageDrawable(ld);
		int colorToSet = currentSelectedTool.isTransparentTool() ?
				PhotoEditorHelper.getTransparentColorFromColor(color) // extra alpha for tools which has transparency
				: color;
		shapeBuilder.withShapeColor(colorToSet);
		// Re-enters eraser mode when the eraser is current, after the shape color has been
		// changed.
		if (currentSelectedTool.getType() == ToolType.ERASER) {
			mPhotoEditor.brushEraser();
		}
	}

	/**
	 * Every tool but the color tool gets the icon tint and the current one the primary color; the
	 * color tool keeps the tints set in setBrushColor.
	 */
	private void setToolColor() {
		int newColor = DarkModeHelper.getColorFromAttribute(PhotoEditorActivity.this, R.attr.card_icon);
		for (PhotoEditorTool tool : mTools) {
			if (tool.getType() != ToolType.COLOR) {
				tool.getToolView().setColorFilter(newColor);
			}
		}
		if (currentSelectedTool.getType() != ToolType.COLOR) {
			currentSelectedTool.getToolView().setColorFilter(DarkModeHelper.getColorFromAttribute(PhotoEditorActivity.this, R.attr.colorPrimary));
		}
	}

	/**
	 * True if any condition holds, and saveImage then overwrites the current attachment under its
	 * name. Example: getSaveAsCopy false with replaceOriginal true gives true, as does
	 * getSaveImageIntoGallery false alone.
	 */
	private boolean shouldImageBeSavedIntoTemporaryFile(boolean replaceOriginal) {
		return bundle.getUseWhiteBackground()
				|| bundle.getUsePictureFromDocumentManagement()
				|| bundle.getUseAttachmentFromActionInput()
				|| bundle.getIsAlreadySavedInActionDefinition()
				|| (!bundle.getSaveAsCopy() && replaceOriginal)
				|| !bundle.getSaveImageIntoGallery();
	}

	private void showNoPictureFoundDialog() {
		LogEx.e("PhotoEditor picture is missing");
		TextDialog.show(this, getString(R.string.lbl_picture_missing),
				getString(R.string.photoeditor_picture_missing_dialog_message) + "\n\n" + getString(R.string.lbl_please_contact_support),
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showSaveDialogOrSaveDirectly() {
		// Non-gallery pictures skip the choice: the bundle's save-as-copy flag alone decides
		// whether the original is replaced.
		if (!bundle.getUsePictureFromGallery()) {
			saveImage(!bundle.getSaveAsCopy());
			return;
		}
		SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
		singleChoiceDialog.addItem(getString(R.string.create), null, R.drawable.ic_save);
		singleChoiceDialog.addItem(getString(R.string.lbl_save_copy), null, R.drawable.ic_copy);

		singleChoiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {

			@Override
			public void onChoice(String choice, Object tag) {
				// The choice is matched by its shown label; only the "create" label replaces the
				// original, every other choice saves a copy.
				saveImage(choice.equals(getString(R.string.create)));
			}

			@Override
			public void onClick(String clicked, Object tag) {
				// Do nothing
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
				// Do nothing
			}
		});

		singleChoiceDialog.showDialog(PhotoEditorActivity.this, getString(R.string.lbl_photoeditor_save), true);
	}

	private void showSelectColorDialog() {
		ColorPickerDialogBuilder colorPickerDialogBuilder = new ColorPickerDialogBuilder(this);
		colorPickerDialogBuilder.setTitle(R.string.lbl_photoeditor_select_color);
		colorPickerDialogBuilder.setCancelable(true);
		colorPickerDialogBuilder.createView(colorPalette, new BrushColor.OnColorChangedListener() {

			@Override
			public void onColorChanged(BrushColor brushColor) {
				changeBrushColor(brushColor);
			}
		});

		colorSelectDialog = colorPickerDialogBuilder.create();
		colorSelectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling keeps the current color but still runs changeBrushColor, so the tool
				// used before the color tool is restored.
				changeBrushColor(currentColor);
			}
		});
		colorSelectDialog.show();
	}

	/**
	 * isEdit with view edits a text already on the canvas, otherwise a new text is added; both use
	 * the current brush color and an empty entry changes nothing.
	 */
	private void showTextDialog(boolean isEdit, View view, String selectedText) {
		String title = getString(isEdit ? R.string.lbl_photoeditor_change_text : R.string.lbl_photoeditor_add_text);
		TextEditDialog dialog = new TextEditDialog(PhotoEditorActivity.this, title, "", getString(R.string.lbl_photoeditor_enter_text), /*initial_value*/selectedText, InputType.TYPE_CLASS_TEXT, null, true);
		dialog.setOnTextDialogListener(new OnTextDialogListener() {

			@Override
			public void onTextEdit(String text) {

				if (!text.equals("")) {
					if (isEdit) {
						mPhotoEditor.editText(view, text, getCurrentColor());
					} else {
						mPhotoEditor.addText(text, getCurrentColor());
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Creates a white ARGB_8888 bitmap the size of the screen and, as a side effect, a temporary
	 * PNG attachment so saving and deleting have a target.
	 */
	public Bitmap createWhitePicture(DisplayMetrics metrics) {
		Bitmap whiteBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		whiteBitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(whiteBitmap);
		canvas.drawBitmap(whiteBitmap, 0, 0, null);

		String name = AttachmentHelper.getAttachmentFileNameWithVehicleDriverAndTimestamp(".png", this);
		File imagePath = SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(name);
		photoAttachment = new SDCardBasedPictureAttachment(whiteBitmap, imagePath.getAbsolutePath(), name, this, false, true);
		return whiteBitmap;
	}

	@Override
	protected String getActionBarTitle() {
		if (bundle != null && bundle.getTitle() != null) {
			return bundle.getTitle();
		} else {
			return getString(R.string.lbl_photoeditor);
		}
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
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
	 * Reads the picture from the intent as an ImageViewIntent and returns it only if it is an
	 * IPictureAttachment, otherwise null.
	 */
	public IPictureAttachment getPicture() {
		ImageViewIntent intent = new ImageViewIntent(getIntent());
		if (intent.getPicture() instanceof IPictureAttachment) {
			return ((IPictureAttachment) intent.getPicture());
		}

		return null;
	}

	/**
	 * Returns the first tool of the given type, or null if none matches; mTools must have been set
	 * by initViews.
	 */
	public PhotoEditorTool getToolByType(ToolType type) {
		for (PhotoEditorTool tool : mTools) {
			if (tool.type == type) {
				return tool;
			}
		}
		return null;
	}

	OnPhotoEditorListener photoEditorListener = new OnPhotoEditorListener() {
		@Override
		public void onAddViewListener(ViewType viewType, int i) {
			// Every added view counts as a change, whether drawn by the user or brought back by
			// redo.
			changesCount++;
			if (changesCount > 0) {
				// Once the picture has any change the screen orientation is locked.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
			checkAndChangeButtonStateIfNeeded();
			// The redo flag is cleared only after checkAndChangeButtonStateIfNeeded, so a view
			// restored by redo does not reset undoChangesCount.
			if (redoClicked) redoClicked = false;
		}

		@Override
		public void onEditTextChangeListener(View rootView, String text, int colorCode) {
			// Tapping an existing text reopens the text dialog with its current text, in edit
			// mode.
			showTextDialog(true, rootView, text);
		}

		@Override
		public void onRemoveViewListener(ViewType viewType, int i) {
			changesCount--;
			checkAndChangeButtonStateIfNeeded();
			// Cleared after the button update for the same reason as redoClicked in
			// onAddViewListener.
			if (undoClicked) undoClicked = false;
		}

		@Override
		public void onStartViewChangeListener(ViewType viewType) {

		}

		@Override
		public void onStopViewChangeListener(ViewType viewType) {

		}

		@Override
		public void onTouchSourceImage(MotionEvent motionEvent) {

		}
	};

	/**
	 * Builds the editor on the view set up by initViews, applies the shared ShapeBuilder and shows
	 * the bitmap, rotated for display when the exif rotation is positive.
	 */
	public void initViewsAndPhotoEditor(final Bitmap bitmap, final int rotation) {
		// Initialize all views
		initViews();

		mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
				.setPinchTextScalable(true)
				.build();
		mPhotoEditor.setOnPhotoEditorListener(photoEditorListener);
		mPhotoEditor.setShape(shapeBuilder);
		shapeBuilder.withShapeType(ShapeType.Brush.INSTANCE);

		rotations = rotation;
		mBitmap = bitmap;
		mPhotoEditorView.getSource().setImageBitmap(rotations > 0 ? getRotatedBitmap(this.mBitmap, this.rotations) : mBitmap);
		scalePictureToScreen();

		// Select the default tool
		selectTool(currentSelectedTool);
		// On a white background the brush color is black
		if (bundle.getUseWhiteBackground() || useWhiteBackgroundAsBackup) {
			currentColor = BrushColor.BLACK;
		}
		setBrushColor();
	}

	@Override
	public void onBackPressed() {

		// With unsaved changes the user chooses between saving, handled in onDialogPositiveClick,
		// and discarding, handled in onDialogNegativeClick.
		if (changesCount > 0) {
			ObvitixTextDialogFragment.newInstance(
					getStringWithBranding(R.string.lbl_photoeditor_unsaved_changes),
					getStringWithBranding(R.string.lbl_photoeditor_save_question),
					getString(R.string.apply_changes),
					getString(R.string.lbl_discard),
					Boolean.TRUE,
					null)
					.show(getSupportFragmentManager(), TAG_ON_BACK_PRESSED_DIALOG);
		} else {
			finishActivityWithResult(false, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = LayoutPhotoeditorActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		disableAllActionbarButtons();

		// The bundle has to be read first because it sets photoAttachment and the flags used
		// below.
		loadBundle();

		// DisplayMetrics represents all metrics of the screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Bitmap photoBitmap = null;
		// A failure to read the bitmap is logged and treated like a missing picture.
		if (photoAttachment != null) {
			try {
				photoBitmap = photoAttachment.getBitmap(this);
			} catch (Exception ex) {
				LogEx.e("Error while loading bitmap", ex);
			}

		}

		if (photoAttachment == null || photoBitmap == null) {
			// A picture from document management that cannot be found is reported to the user and
			// replaced with a white canvas; an action-input attachment is not reported.
			if (bundle.getUsePictureFromDocumentManagement() && !bundle.getUseAttachmentFromActionInput()) {
				useWhiteBackgroundAsBackup = true;// open with white background
				LogEx.v("PhotoBitmap is null. Use white background as backup.");
				showNoPictureFoundDialog();
			}

			if (!bundle.hasValidBackgroundConfig()) {
				useWhiteBackgroundAsBackup = true;// open with white background
				LogEx.v("PhotoEditor - No config set to get background image. Fallback to white background");
			}

			initViewsAndPhotoEditor(createWhitePicture(metrics), 0);
		} else {
			initViewsAndPhotoEditor(photoBitmap, photoAttachment.getExifRotationInDegrees(this));
		}
	}

	/**
	 * Undo and redo start disabled. For non-gallery pictures the save item is enabled at once and
	 * shown as an apply action; for gallery pictures it stays as inflated until the first change.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_photo_editor_activity, menu);
		changeMenuButtonState(menu.getItem(0), false, R.drawable.ic_undo);
		changeMenuButtonState(menu.getItem(1), false, R.drawable.ic_redo);

		if (!bundle.getUsePictureFromGallery()) {
			changeMenuButtonState(menu.getItem(2), true, R.drawable.ic_check_sent);
			menu.getItem(2).setTitle(R.string.apply_changes);
		}
		this.actionBarMenu = menu;
		return true;
	}

	@Override
	public void onDataServiceConnected() {
		// Do nothing
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// Discarding from the unsaved-changes dialog finishes with a cancelled result.
		if (dialog.getTag() != null && dialog.getTag().equals(TAG_ON_BACK_PRESSED_DIALOG)) {
			finishActivityWithResult(false, null);
		}
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		if (dialog.getTag() != null) {
			if (dialog.getTag().equals(TAG_DRAWING_MISSING_DIALOG)) {
				dialog.dismiss();
			}

			if (dialog.getTag().equals(TAG_ON_BACK_PRESSED_DIALOG)) {
				showSaveDialogOrSaveDirectly();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		switch (menuItem.getItemId()) {
			case R.id.undo_menu_item:
				// The counter and flag are set before the library call so the remove callback
				// keeps undoChangesCount instead of resetting it.
				undoChangesCount++;
				undoClicked = true;
				mPhotoEditor.undo();
				return true;
			case R.id.redo_menu_item:
				undoChangesCount--;
				redoClicked = true;
				mPhotoEditor.redo();
				return true;
			case R.id.save_menu_item:
				// Saving goes ahead if something was drawn, if the editor is not part of an action
				// definition, or if the picture was already saved there; otherwise the user is
				// told a drawing is required.
				if (changesCount != 0 ||
						!bundle.getIsInActionDefinition() ||
						bundle.getIsAlreadySavedInActionDefinition()) {
					showSaveDialogOrSaveDirectly();
				} else {
					ObvitixTextDialogFragment.newInstance(
							getStringWithBranding(R.string.painting_not_drawn_title),
							getStringWithBranding(R.string.painting_not_drawn_desc),
							getString(R.string.ok),
							null)
							.show(getSupportFragmentManager(), TAG_DRAWING_MISSING_DIALOG);
				}
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
}
