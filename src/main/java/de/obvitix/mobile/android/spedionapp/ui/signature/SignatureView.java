package de.obvitix.mobile.android.spedionapp.ui.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedSVGAttachment;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drawing area for a signature. The result is an image of the strokes on white with a caption
 * below them: the signatory's name, the time and, when known, the position.
 */
public class SignatureView extends View {

    private static final float STROKE_WIDTH = 5f;
    private static final float CAPTION_TEXT_SIZE = 24f;

    public String signatoryName;

    private final ISignatureDrawingListener drawingListener;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GpsInfo lastGPSInfo;

    public SignatureView(Context context, AttributeSet attrs, ISignatureDrawingListener drawingListener) {
        super(context, attrs);
        this.drawingListener = drawingListener;
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        captionPaint.setColor(Color.BLACK);
        captionPaint.setTextSize(CAPTION_TEXT_SIZE);
    }

    public void setLastGPSInfo(GpsInfo lastGPSInfo) {
        this.lastGPSInfo = lastGPSInfo;
    }

    public Path getPath() {
        return SignaturViewLoader.getInstance().getPath();
    }

    public void clear() {
        SignaturViewLoader.getInstance().resetView();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPath(), strokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        StringBuilder svgPathData = SignaturViewLoader.getInstance().getSvgPathData();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (drawingListener != null) {
                    drawingListener.onStartDrawing();
                }
                getPath().moveTo(x, y);
                svgPathData.append(String.format(Locale.US, "M%.1f %.1f ", x, y));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getPath().lineTo(x, y);
                svgPathData.append(String.format(Locale.US, "L%.1f %.1f ", x, y));
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public IAttachment getSignaturePNG() {
        return createPictureAttachment("png");
    }

    public IAttachment getSignatureJPG() {
        return createPictureAttachment("jpg");
    }

    public IAttachment getSignatureSVG() {
        String name = createFileName("svg");
        int captionTop = getHeight();
        StringBuilder svg = new StringBuilder();
        svg.append(String.format(Locale.US, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\">",
                getWidth(), getHeight() + getCaptionHeight()));
        svg.append("<rect width=\"100%\" height=\"100%\" fill=\"white\"/>");
        svg.append(String.format(Locale.US, "<path d=\"%s\" stroke=\"black\" stroke-width=\"%.0f\" fill=\"none\" stroke-linecap=\"round\" stroke-linejoin=\"round\"/>",
                SignaturViewLoader.getInstance().getSvgPathData().toString().trim(), STROKE_WIDTH));
        String[] captionLines = getCaptionLines();
        for (int i = 0; i < captionLines.length; i++) {
            svg.append(String.format(Locale.US, "<text x=\"10\" y=\"%.0f\" font-size=\"%.0f\">%s</text>",
                    captionTop + (i + 1) * CAPTION_TEXT_SIZE * 1.2f, CAPTION_TEXT_SIZE, escapeXml(captionLines[i])));
        }
        svg.append("</svg>");
        return new SDCardBasedSVGAttachment(SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(name).getAbsolutePath(),
                svg.toString(), name, false, true);
    }

    private IAttachment createPictureAttachment(String extension) {
        String name = createFileName(extension);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1) + getCaptionHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(getPath(), strokePaint);
        String[] captionLines = getCaptionLines();
        for (int i = 0; i < captionLines.length; i++) {
            canvas.drawText(captionLines[i], 10, getHeight() + (i + 1) * CAPTION_TEXT_SIZE * 1.2f, captionPaint);
        }
        return new SDCardBasedPictureAttachment(bitmap, SDCardBasedAttachment.getAttachmentTempFileWithoutHashFolder(name).getAbsolutePath(),
                name, (ContextWrapper) getContext(), false);
    }

    private int getCaptionHeight() {
        return (int) ((getCaptionLines().length + 1) * CAPTION_TEXT_SIZE * 1.2f);
    }

    /**
     * Name (when given), time and (when known) position.
     */
    private String[] getCaptionLines() {
        String time = DateUtilities.getActDateTimeString();
        String position = null;
        if (lastGPSInfo != null && lastGPSInfo.location != null) {
            position = String.format(Locale.US, "%.5f, %.5f", lastGPSInfo.location.latitude, lastGPSInfo.location.longitude);
        }
        List<String> lines = new ArrayList<>();
        if (signatoryName != null && !signatoryName.isEmpty()) {
            lines.add(signatoryName);
        }
        lines.add(time);
        if (position != null) {
            lines.add(position);
        }
        return lines.toArray(new String[0]);
    }

    private static String createFileName(String extension) {
        return "Signature_" + System.currentTimeMillis() + "." + extension;
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
