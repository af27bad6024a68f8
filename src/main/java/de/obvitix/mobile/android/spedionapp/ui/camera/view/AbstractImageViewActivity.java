/*
 * Base screen for viewing one picture attachment taken from the launching intent. It decodes the
 * picture into a bitmap and shows it in a lazily created zoomable view. Subclasses supply the left
 * and right button labels and actions, the back action, and whether rotating is offered. Rotation
 * is counted in quarter turns added to the picture's EXIF rotation. saveChanges writes pending
 * turns through a PictureSaver on a thread pool, and the edit button goes through that save before
 * opening the photo editor, whose result replaces the intent's picture and triggers a redraw.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaDataStorage;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureSaver;
import de.obvitix.mobile.android.spedionapp.ui.camera.PictureSaverData;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorActivity;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorBundle;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorIntent;
import de.obvitix.mobile.android.spedionapp.util.bitmap.BitmapHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractImageViewActivity extends AbstractDataServiceClient implements PictureSaver.OnPictureSavedListener {
    /**
     * Scaled by the display density and subtracted from the screen height to leave room for the
     * action bar; at density 2.0 the image gets 200 px less height.
     */
    private static final int ESTIMATED_ACTIONBAR_HIGHT_IN_PIXEL = 100;
    private static final String EXTRA_ROTATION_COUNTER = "EXTRA_ROTATION_COUNTER";
    /**
     * Left-button labels longer than this are cut to 12 characters plus "..." on portrait phones.
     */
    private static final int MAX_NUMBER_CHARACTERS_LEFT_BUTTON_TEXT = 12;
    public static final int PHOTO_EDITOR_REQUEST_CODE = 1;
    private Bitmap bitmap;
    /**
     * The user's quarter turns since the last save. Only its value modulo 4 decides whether
     * saveChanges writes anything, and it is kept across recreation.
     */
    private int rotationCounter = 0;
    /**
     * Quarter turns taken from the EXIF rotation and set by showPicture; for example, 270 degrees
     * gives 3.
     */
    private int initalRotationCounter = 0;
    /**
     * Set by setBackgroundForSignatures during showPicture; createButtonText reads it afterwards
     * to hide the edit button.
     */
    private boolean isSignature = false;
    private TouchImageView touchImageView = null;

    private String cropTextOnSmallDisplays(String text) {
        // Tablets and landscape layouts get the full text; on a portrait phone a 15-character
        // label becomes its first 12 characters plus "...".
        if (DeviceInfoHelper.isTablet(this) || !DeviceInfoHelper.isInPortraitOrientation(this)) {
            return text;
        }
        return text.length() > MAX_NUMBER_CHARACTERS_LEFT_BUTTON_TEXT ? text.substring(0, MAX_NUMBER_CHARACTERS_LEFT_BUTTON_TEXT) + "..." : text;
    }

    /**
     * Does nothing until a bitmap has loaded. The request code must match the check in
     * onActivityResult.
     */
    private void editImage(boolean usePictureFromGallery, boolean saveAsCopy, boolean saveImageIntoGallery) {
        if (this.bitmap != null) {
            LogEx.v("imageView: edit Bitmap");
            PhotoEditorBundle photoEditorBundle = new PhotoEditorBundle();
            photoEditorBundle.setTitle(getPictureName());
            // The later setUsePictureFromGallery call sets the final value, and the picture is the
            // intent's current "picture" extra.
            photoEditorBundle.setUsePictureFromGallery(true);
            photoEditorBundle.setPicture(getPicture());
            photoEditorBundle.setUsePictureFromGallery(usePictureFromGallery);
            photoEditorBundle.setSaveAsCopy(saveAsCopy);
            photoEditorBundle.setSaveImageIntoGallery(saveImageIntoGallery);
            PhotoEditorIntent intent = new PhotoEditorIntent(photoEditorBundle);
            intent.setClass(this, PhotoEditorActivity.class);
            intent.setRequestCode(PHOTO_EDITOR_REQUEST_CODE);
            startActivityForResult(intent, PHOTO_EDITOR_REQUEST_CODE);
        }
    }

    private void rotateBitmap() {
        if (this.bitmap != null) {
            LogEx.v("imageView: rotate Bitmap");
            this.rotationCounter++;
            // Only initalRotationCounter is reduced modulo 4, so the angle keeps growing with each
            // tap: EXIF 90 (counter 1) and two taps give (2 + 1) * 90 = 270.
            getImageView().rotateImage((this.rotationCounter + this.initalRotationCounter % 4) * 90);
        }
    }

    /**
     * Only pictures whose metadata marks them as a signature are affected. DST_OVER paints the
     * white behind the image, so transparent areas show white.
     */
    public void setBackgroundForSignatures(IAttachment pictureAttachment) {
        MetaData metaData = MetaDataStorage.get(pictureAttachment.getName(), this);
        if (metaData == null || !metaData.getIsSignature()) {
            return;
        }
        this.isSignature = true;
        getImageView().setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER);
    }

    public void setImage(Bitmap bitmap, int rotationInDegrees) {
        float preciseDisplayDensity = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        int widthScreen = display.getWidth();
        // The usable height is the display height minus the scaled action-bar estimate; for
        // example, 1920 px at density 3.0 leaves 1920 - 300 = 1620 px.
        int heightScreen = display.getHeight() - ((int) (ESTIMATED_ACTIONBAR_HIGHT_IN_PIXEL * preciseDisplayDensity));
        if (getImageView() != null) {
            LogEx.v("ImageView: setImage");
            getImageView().setImage(bitmap, widthScreen, heightScreen, rotationInDegrees);
        } else {
            LogEx.e("image view is null");
        }
    }

    protected abstract String getLeftButtonText();

    protected abstract String getRightButtonText();

    protected abstract boolean isTurnButtonEnabled();

    protected abstract void onBackClick();

    protected abstract void onLeftButtonClick();

    protected abstract void onRightButtonClick();

    @Override
    protected String getActionBarTitle() {
        // Falls back to the generic image-view title when the picture's name is null or empty.
        String title = new ImageViewIntent(getIntent()).getPicture().getName();
        LogEx.v("ImageView title: " + title);
        return (title == null || title.length() <= 0) ? getString(R.string.lbl_imageview_title) : title;
    }

    /**
     * Requests no data types and no bundle visitors; the screen reads everything it shows from its
     * intent.
     */
    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    protected TouchImageView getImageView() {
        // Created on first use and reused afterwards, so the view that onCreate adds to the
        // container is the one every later call rotates and updates; -1 means MATCH_PARENT in both
        // dimensions.
        if (this.touchImageView == null) {
            this.touchImageView = new TouchImageView(this);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
            this.touchImageView.setLayoutParams(llp);
        }
        return this.touchImageView;
    }

    public IPictureAttachment getPicture() {
        ImageViewIntent intent = new ImageViewIntent(getIntent());
        // Returns null when the attachment carried by the intent is not a picture attachment.
        if (intent.getPicture() instanceof IPictureAttachment) {
            return (IPictureAttachment) intent.getPicture();
        }
        return null;
    }

    public String getPictureName() {
        return getPicture() == null ? null : getPicture().getName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited picture replaces the "picture" extra, so later getPicture
        // calls return it, and "picture_changed" records the name. The picture is redrawn even if
        // the editor returned no bundle.
        if (requestCode == PHOTO_EDITOR_REQUEST_CODE && resultCode == RESULT_OK) {
            PhotoEditorBundle photoEditorBundle = new PhotoEditorIntent(data).getPhotoEditorBundle();
            if (photoEditorBundle != null) {
                getIntent().putExtra("picture", photoEditorBundle.getPicture());
                getIntent().putExtra("picture_changed", getPictureName());
            }
            showPicture();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_image_view_activity);
        super.onCreate(savedInstanceState);
        checkAndDisableActionBarButtonsViaIntent();
        ((LinearLayout) findViewById(R.id.image_container)).addView(getImageView());
        // Restored before showPicture, so the saved quarter turns are added back into the
        // displayed angle.
        if (savedInstanceState != null) {
            this.rotationCounter = savedInstanceState.getInt(EXTRA_ROTATION_COUNTER, 0);
        }
        LogEx.v("ImageView onCreate");
        // showPicture has to run before createButtonText because it sets isSignature, which
        // decides whether the edit button is shown.
        showPicture();
        createButtonText();
        long maxSizeAvailable = Runtime.getRuntime().maxMemory();
        disableAllActionbarButtons();
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public void onDestroy() {
        // Recycles the decoded bitmap to release its pixel memory; the isRecycled check prevents
        // recycling it twice.
        Bitmap bitmap = this.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the user's turns are saved, because showPicture recomputes the EXIF part.
        outState.putInt(EXTRA_ROTATION_COUNTER, this.rotationCounter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void saveChanges(boolean saveAsCopy) {
        // Only a count that is not a multiple of 4 counts as a change, so four taps return to the
        // original orientation and take the no-change path.
        if (this.rotationCounter % 4 != 0) {
            LogEx.v("ImageView: Save: dataChanged");
            // The view is disposed and hidden before the saver runs; showPicture makes it visible
            // again when it redraws.
            getImageView().dispose();
            getImageView().setVisibility(View.GONE);
            System.gc();
            PictureSaverData pictureSaverData = new PictureSaverData(getPicture(), this);
            // The saver gets the total quarter turns, EXIF plus user; EXIF 90 and one tap give 2.
            pictureSaverData.nrOfRotations = this.rotationCounter + this.initalRotationCounter;
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(pictureSaverData.getContext().getString(R.string.lbl_imageview_progress));
            progressDialog.setIcon(CompanyBrandingHelper.getBrandingIcon(this));
            progressDialog.setTitle(R.string.lbl_imageview_progress_title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            // Kept open, the save comes from the edit button, so the editor is opened once the
            // rotated picture is written.
            PictureSaver pictureSaver = new PictureSaver(progressDialog, new PictureSaver.OnPictureSavedListener() {
                @Override
                public void onPictureSaved(boolean keepActivityOpenAfterSaving) {
                    AbstractImageViewActivity.this.onPictureSaved(keepActivityOpenAfterSaving);
                    if (keepActivityOpenAfterSaving) {
                        ImageViewIntent imageViewIntent = new ImageViewIntent(getIntent());
                        editImage(imageViewIntent.isFromGallery(), imageViewIntent.saveCopyOnSave(), imageViewIntent.saveImageIntoGallery());
                    }
                }
            }, this, Boolean.valueOf(saveAsCopy));
            // The save runs asynchronously, so the counter reset and the picture_changed extra
            // below take effect before the saver finishes.
            pictureSaver.executeOnThreadPool(new PictureSaverData[]{pictureSaverData});
            this.rotationCounter = 0;
            getIntent().putExtra("picture_changed", getPictureName());
            return;
        }
        LogEx.v("ImageView: Save: dataNotChanged");
        // With no rotation pending, the listener is called directly and saveAsCopy is passed as
        // its keep-open flag.
        onPictureSaved(saveAsCopy);
    }

    public void showPicture() {
        IPictureAttachment pictureAttachment = getPicture();
        setBackgroundForSignatures(pictureAttachment);
        // 1000 and 700 are passed as BitmapHelper's size arguments; a null result leaves the view
        // unchanged.
        this.bitmap = BitmapHelper.getBitmapFromPicture(pictureAttachment, this, 1000, 700);
        int rotationInDegrees = pictureAttachment.getExifRotationInDegrees(this);
        // Converts EXIF degrees to quarter turns. The displayed angle adds the user's turns, so
        // 270 plus one tap gives 270 + 90 = 360.
        this.initalRotationCounter = rotationInDegrees / 90;
        if (bitmap != null) {
            getImageView().setVisibility(View.VISIBLE);
            setImage(bitmap, rotationInDegrees + (this.rotationCounter * 90));
        }
    }

    private void createButtonText() {
        Button leftButton = (Button) findViewById(R.id.btn_imageview_leftbutton);
        Button rightButton = (Button) findViewById(R.id.btn_imageview_rightbutton);
        ImageButton turnButton = (ImageButton) findViewById(R.id.btn_imageview_turn);
        ImageButton optionsButton = (ImageButton) findViewById(R.id.btn_imageview_edit);
        // A null label from the subclass hides the button; only the left label is shortened for
        // small displays.
        if (getLeftButtonText() != null) {
            leftButton.setText(cropTextOnSmallDisplays(getLeftButtonText()));
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AbstractImageViewActivity.this.onLeftButtonClick();
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (getRightButtonText() != null) {
            rightButton.setText(getRightButtonText());
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AbstractImageViewActivity.this.onRightButtonClick();
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (isTurnButtonEnabled()) {
            turnButton.setVisibility(View.VISIBLE);
            turnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AbstractImageViewActivity.this.rotateBitmap();
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the turn button's space in the layout.
            turnButton.setVisibility(View.INVISIBLE);
        }
        final ImageViewIntent imageViewIntent = new ImageViewIntent(getIntent());
        // Editing is offered only when the intent allows it and the picture is not a signature.
        if (!imageViewIntent.canBeEdited() || this.isSignature) {
            optionsButton.setVisibility(View.GONE);
        } else {
            optionsButton.setVisibility(View.VISIBLE);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A pending rotation is saved before the editor is launched, keeping the
                    // activity open; saveChanges then opens the editor once the picture is written.
                    boolean rotationPending = AbstractImageViewActivity.this.rotationCounter % 4 != 0;
                    AbstractImageViewActivity.this.saveChanges(true);
                    if (!rotationPending) {
                        AbstractImageViewActivity.this.editImage(imageViewIntent.isFromGallery(),
                                imageViewIntent.saveCopyOnSave(), imageViewIntent.saveImageIntoGallery());
                    }
                }
            });
        }
    }
}
