/*
 * Shows an SVG attachment taken from the start intent by rendering it into a bitmap for the base
 * image view. Saving is switched off: saveChanges returns at once, onPictureSaved does nothing and
 * getPicture gives null, so the left and back buttons set a cancelled result and finish directly
 * rather than through a save. showPicture reads the SVG text from an in-memory attachment or from
 * a file path, parses it, and shows a short toast when parsing fails or the document has no usable
 * size.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.widget.Toast;

import com.caverock.androidsvg.SVG;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedSVGAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SVGAttachment;
import de.obvitix.mobile.android.spedionapp.ui.camera.ImageViewIntent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.file.FileReader;

import java.io.File;
import java.io.IOException;

public class SVGViewActivity extends AbstractImageViewActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.back);
    }

    @Override
    protected String getRightButtonText() {
        return null;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected boolean isTurnButtonEnabled() {
        return false;
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void onBackClick() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    @Deprecated
    public void onPictureSaved(boolean close) {

    }

    @Override @Deprecated
    protected void saveChanges(boolean autoSave) {
        // Returning at once keeps every base-class save path from writing this SVG back.
        return;
    }

    @Override
    public String getPictureName() {
        // A name is given only for SVGAttachment; a file-based SVG yields null even though
        // showPicture can display it.
        ImageViewIntent imageViewIntent = new ImageViewIntent(getIntent());
        if (imageViewIntent.getPicture() instanceof SVGAttachment) {
            return ((SVGAttachment) imageViewIntent.getPicture()).getName();
        } else {
            return null;
        }
    }

    @Override
    public void showPicture() {
        ImageViewIntent imageViewIntent = new ImageViewIntent(getIntent());
        IAttachment imageViewAttachment = imageViewIntent.getPicture();
        String svgString = null;

        // Only these two attachment types are handled; any other type returns without setting an
        // image.
        if (imageViewAttachment instanceof SVGAttachment) {
            SVGAttachment svgAttachment = (SVGAttachment) imageViewAttachment;
            // The bytes are decoded with the platform default charset.
            svgString = new String(svgAttachment.getData(this));
        } else if (imageViewAttachment instanceof SDCardBasedSVGAttachment) {
            SDCardBasedSVGAttachment svgAttachment = (SDCardBasedSVGAttachment) imageViewAttachment;
            try {
                File svgFile = new File(svgAttachment.getUrl());
                svgString = FileReader.getTextFromFile(svgFile);
            } catch (IOException e) {
                // A read failure is only logged; svgString stays null and the check below returns
                // without a toast.
                LogEx.e(e);
            }
        } else {
            return;
        }


        // Missing or empty text returns silently; the toast is shown only for parse failures and
        // unusable sizes.
        if (svgString == null || svgString.length() == 0) {
            return;
        } else {
            SVG svg = null;
            try {
                svg = SVG.getFromString(svgString);
            } catch (Exception e) {
                LogEx.e("SVG failed in cause of incorrect svgString", e);
                Toast.makeText(this, getString(R.string.svg_not_available), Toast.LENGTH_SHORT).show();
            }

            // A width or height under 1, such as 0.5, becomes 0 in the int casts below, and
            // Bitmap.createBitmap rejects a zero size, so such documents get the toast instead.
            if (svg != null && (svg.getDocumentWidth() < 1 || svg.getDocumentHeight() < 1)) {
                Toast.makeText(this, getString(R.string.svg_not_available), Toast.LENGTH_SHORT).show();
            } else if (svg != null) {
                // The picture is rendered at the document's own size with fractions cut off, e.g.
                // 300.7 x 120.2 renders 300 x 120.
                Picture picture = svg.renderToPicture((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight());
                Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPicture(picture);
                setImage(bitmap, 0);
                setBackgroundForSignatures(imageViewAttachment);
            }
        }
    }

    @Override
    @Deprecated
    public IPictureAttachment getPicture() {
        // Null, so base-class code asking for a picture attachment gets none from this screen.
        return null;
    }
}
