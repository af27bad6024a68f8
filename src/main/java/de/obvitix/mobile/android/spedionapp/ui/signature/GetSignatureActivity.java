/*
 * Collects a handwritten signature and returns it to the caller as a SignatureBundle wrapped in a
 * SignatureIntent. onCreate reads the bundle from the launching intent, shows its title and text,
 * and adds a SignatureView to the content layout. If the bundle already holds an attachment,
 * onCreate shows it as an image in place of the drawing surface. The finish button and the back
 * key both turn a drawing into an attachment through processSignature, then close with RESULT_OK
 * or RESULT_CANCELED. The signature field is the state all handlers share, and onClearClicked
 * deletes its attachment so a fresh drawing can replace it.
 */
package de.obvitix.mobile.android.spedionapp.ui.signature;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedSVGAttachment;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureBundle;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureIntent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.FixDisplayOrientationHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.file.FileReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetSignatureActivity extends AbstractDataServiceClient implements ISignatureDrawingListener {

    /**
     * Request code passed to showDialog; onCreateDialog builds the matching "not drawn" dialog
     * only for this id.
     */
    private static final int SIGNATURE_NOT_DRAWN_DIALOG_ID = 156;
    /**
     * Replaced in onCreate by the bundle from the intent. Its signature attachment, once set, is
     * never overwritten by processSignature.
     */
    private SignatureBundle signature = new SignatureBundle();
    private LinearLayout mContent;
    private SignatureView mSignatureView;
    /**
     * Non-null only while an existing attachment is displayed; onClearClicked uses this to choose
     * between removing the picture and clearing the drawn path.
     */
    private ImageView imageView;

    private LinearLayout getContentLinearLayout() {
        return (LinearLayout) findViewById(R.id.ll_signature_confirm_content_in_signature);
    }

    private TextView getContentView() {
        return (TextView) findViewById(R.id.tv_signature_confirm_content_in_signature);
    }

    /**
     * The preference string is parsed as an integer. Any exception from loading or parsing is
     * logged and yields -1, which both callers treat as no fixed orientation.
     */
    private Integer getDefaultSignatureOrientation() {
        try {
            return Integer.valueOf(PrefsHelper.loadPref(getContext(), "DEFAULT_SIGNATURE_ORIENTATION"));
        } catch (Exception e) {
            LogEx.e("Exception: ", e);
        }
        return -1;
    }

    private TextView getDescriptionView() {
        return (TextView) findViewById(R.id.tv_signature_confirm_title_in_signature);
    }

    private ScrollView getScrollContentView() {
        return (ScrollView) findViewById(R.id.sv_signature_confirm_content_in_signature);
    }

    private String getTextFromSignature() {
        return signature.signatureText;
    }

    /**
     * An existing attachment counts as valid. Otherwise the drawn path's bounds decide, and
     * RectF.isEmpty is true when width or height is zero. For example, a perfectly horizontal
     * stroke from (10,20) to (80,20) is rejected.
     */
    private boolean isValidSignatureDrawn(SignatureView mSignature) {
        if (signature.signature != null) return true;
        final RectF rect = new RectF();
        mSignature.getPath().computeBounds(rect, true);
        return !rect.isEmpty();
    }

    @SuppressLint("ResourceType")
    private void loadView(LinearLayout mContent) {
        mSignatureView = new SignatureView(this, null, this);
        mContent.setGravity(Gravity.CENTER);
        // The literal view id is what the ResourceType suppression above covers.
        mSignatureView.setId(100);
        mContent.addView(mSignatureView);
    }

    /**
     * Drawing caching is switched on before export. An existing attachment is kept as is;
     * otherwise the bundle's output format picks SVG or JPG, and a null or any other format falls
     * through to PNG.
     */
    private void processSignature() {
        mSignatureView.setDrawingCacheEnabled(true);
        if (signature.signature != null) {
            LogEx.v("Signature: alte vorhanden");
            return;
        }
        final SignatureOutputFormat outputFormat = signature.getOutputFormat(this);
        if (outputFormat != null && outputFormat.equals(SignatureOutputFormat.SVG)) {
            signature.signature = mSignatureView.getSignatureSVG();
            return;
        } else if (outputFormat != null && outputFormat.equals(SignatureOutputFormat.JPG)) {
            signature.signature = mSignatureView.getSignatureJPG();
            return;
        }
        signature.signature = mSignatureView.getSignaturePNG();
    }

    private void setDefaultDisplayOrientation() {
        final Integer orientation = getDefaultSignatureOrientation();
        // A stored orientation is applied before the layout is set; -1 leaves the system's
        // orientation handling unchanged.
        if (orientation >= 0) {
            try {
                setRequestedOrientation(orientation);
            } catch (Exception e) {
                LogEx.e("Exception: ", e);
            }
        }
    }

    private void showSignatureNotDrawnErrorMsg() {
        if (!isFinishing()) showDialog(SIGNATURE_NOT_DRAWN_DIALOG_ID);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_signature);
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<DataType>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // A drawing is still converted on back, so the caller receives it together with the cancel
        // result.
        if (isValidSignatureDrawn(mSignatureView)) {
            processSignature();
        }
        setResult(RESULT_CANCELED, (new SignatureIntent(signature)));
        finish();
    }

    /**
     * Click handler with two modes. When a stored attachment is shown, it is removed and the empty
     * drawing surface comes back; otherwise only the strokes on the drawing surface are cleared.
     */
    public void onClearClicked(final View v) {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            mSignatureView.setVisibility(View.VISIBLE);
            imageView = null;

            if (signature.signature != null) {
                // After the attachment is deleted and the reference is dropped,
                // isValidSignatureDrawn and processSignature rely only on the drawn path.
                signature.signature.delete(this);
                signature.signature = null;
            }
        } else {
            mSignatureView.clear();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView so the layout is inflated for the chosen
        // orientation.
        setDefaultDisplayOrientation();
        setContentView(R.layout.layout_get_signature);
        disableAllActionbarButtons();

        if (PrefsHelper.loadBooleanPref(this, "SIGNATURE_BUTTONS_AT_TOP", false)) {
            findViewById(R.id.buttons_bottom).setVisibility(View.GONE);
            findViewById(R.id.buttons_top).setVisibility(View.VISIBLE);
        }
        // The shared view loader is reset only on a fresh start, not when the activity is
        // recreated with saved state.
        if (savedInstanceState == null) {
            SignaturViewLoader.getInstance().resetView();
        }


        // A bundle that fails to load is only logged, and the default empty bundle stays in place;
        // a null result is replaced just below.
        if (getIntent().getExtras() != null) {
            try {
                signature = (new SignatureIntent(getIntent())).getSignatureBundle();
            } catch (Exception e) {
                LogEx.e("Exception: ", e);
            }
        }

        if (signature == null) signature = new SignatureBundle();
        mContent = (LinearLayout) findViewById(R.id.get_signature_linearlayout);
        // Without title and text, the description and scroll areas are hidden, and the drawing
        // area fills the screen with layout weight 1.
        if (signature.title == null && signature.signatureText == null) {
            getScrollContentView().setVisibility(View.GONE);
            getDescriptionView().setVisibility(View.GONE);
            mContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            if (getContentLinearLayout() != null) getContentLinearLayout().setVisibility(View.GONE);
        } else {
            getDescriptionView().setText(signature.title);
            getContentView().setText(getTextFromSignature());
        }

        final GpsInfo gpsInfo = (GpsInfo) getIntent().getSerializableExtra("GPS_INFO_FROM_THE_SIGNATURE");
        // Missing GPS data is only logged; the null value is still handed to the view.
        if (gpsInfo == null || gpsInfo.location == null) {
            LogEx.e("No GPS data available");
        }
        loadView(mContent);
        if (signature != null && mSignatureView != null) {
            mSignatureView.signatoryName = signature.signatureName;
            mSignatureView.setLastGPSInfo(gpsInfo);
        }
        mContent.invalidate();
        final IAttachment attachment = signature.signature;
        // A previously captured signature is shown read-only on an ImageView until the user clears
        // it.
        if (attachment != null) {
            imageView = new ImageView(this);
            // DST_OVER with opaque white paints white behind the image, so transparent pixels of
            // the signature appear on a white background.
            imageView.setColorFilter(0xffffffff, PorterDuff.Mode.DST_OVER);
            if (attachment instanceof SDCardBasedSVGAttachment) {
                SDCardBasedSVGAttachment svgAttachment = (SDCardBasedSVGAttachment) attachment;

                String svgString = null;
                try {
                    svgString = FileReader.getTextFromFile(new File(svgAttachment.getUrl()));
                } catch (IOException e) {
                    LogEx.e(e);
                }
                SVG svg = null;
                if (svgString != null) {
                    try {
                        svg = SVG.getFromString(svgString);
                    } catch (Exception e) {
                        LogEx.e("SVG failed in cause of incorrect svgString", e);
                    }
                    if (svg != null) {


                        final Picture picture = svg.renderToPicture();
                        // The bitmap takes the rendered picture's own width and height, so the SVG
                        // is shown at its document size.
                        final Bitmap bm = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                                Bitmap.Config.ARGB_8888);

                        final Canvas can = new Canvas(bm);
                        can.drawPicture(picture);
                        imageView.setImageBitmap(bm);
                    }

                }
            } else if (attachment instanceof IPictureAttachment) {
                final IPictureAttachment pictureAttachment = (IPictureAttachment) attachment;
                imageView.setImageBitmap(pictureAttachment.getBitmap(this));
            }
            // The drawing view is hidden, not removed, so onClearClicked can make it visible
            // again.
            mSignatureView.setVisibility(View.GONE);
            mContent.addView(imageView);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == SIGNATURE_NOT_DRAWN_DIALOG_ID) {
            return TextDialog.get(this, getString(R.string.signature_not_drawn_title),
                    getString(R.string.signature_not_drawn_desc), getString(R.string.ok));
        }
        // Other dialog ids are left to the superclass.
        return super.onCreateDialog(id);
    }

    @Override
    public void onDataServiceConnected() {
    }

    /**
     * Click handler for the finish button. Only a valid signature closes the activity with
     * RESULT_OK; otherwise the error dialog appears and the activity stays open.
     */
    public void onFinishClicked(final View v) {

        if (isValidSignatureDrawn(mSignatureView)) {
            processSignature();
            setResult(RESULT_OK, (new SignatureIntent(signature)));
            LogEx.v("Attachment Signature Taken");
            finish();
        } else {
            showSignatureNotDrawnErrorMsg();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is put into the activity's own intent rather than into outState; onCreate
        // reads its bundle from that intent when the activity is recreated.
        getIntent().putExtra("SIGNATURE_BUNDLE", (Parcelable) signature);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartDrawing() {
        // Rotation is locked once drawing starts, but only when no orientation preference is set
        // (-1), so the stroke isn't interrupted by a rotation.
        if (getDefaultSignatureOrientation() == -1) {
            FixDisplayOrientationHelper.disableRotation(this);
        }
    }
}
