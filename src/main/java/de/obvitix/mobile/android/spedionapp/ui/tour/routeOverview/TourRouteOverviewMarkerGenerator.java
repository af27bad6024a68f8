/*
 * Builds a numbered, tinted place pin as a bitmap and adds it to a Google map as a marker.
 * addPlaceMarker gets its icon from getPlaceMarkerBitmapDescriptor, which wraps the bitmap from
 * getPlaceMarkerBitmap. That method tints the pin drawable with the place's state color, prints
 * the place index in white at its middle, and passes the result to addShadow. addShadow returns a
 * new bitmap of the same size with a soft black edge behind the pin. Each marker gets a freshly
 * built bitmap, and nothing is cached between calls.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class TourRouteOverviewMarkerGenerator {

    public static Marker addPlaceMarker(GoogleMap map, Place place, Context context) {
        // The context is cast to ContextWrapper for the state color lookup, so callers must pass
        // an Activity or other ContextWrapper or the cast throws.
        BitmapDescriptor placeMarkerBitmapDescriptor = getPlaceMarkerBitmapDescriptor(place.getStateColor((ContextWrapper) context), place.getIndex(), context);
        return map.addMarker(new MarkerOptions().icon(placeMarkerBitmapDescriptor).position(place.getLatLng()));
    }


    /**
     * Adds a shadow to given Bitmap.
     * The original Bitmap is left untouched; a new Bitmap containing the shadow and the original is returned.
     *
     * @param original      Original Bitmap
     * @param radius        Height of the resulting Bitmap
     * @param backgroundTop Width of the resulting Bitmap
     * @param color         the shadow color
     * @param maxAlpha      the blur radius of the shadow
     * @param offsetX       offset in x direction px
     * @param offsetY       offset in y direction px
     * @return new Bitmap with the shadow drawn behind the original
     */
    private static Bitmap addShadow(Bitmap original, int radius, int backgroundTop, int color, int maxAlpha, float offsetX, float offsetY) {
        // Create Bitmaps
        Bitmap alphaBitmap = Bitmap.createBitmap(backgroundTop, radius, Bitmap.Config.ALPHA_8);

        // create Matrix
        int w = original.getWidth();
        int h = original.getHeight();

        RectF bounds = new RectF(0, 0, w, h);
        // The target area shrinks by the offset so the shifted copy still fits. For a 40x60 bitmap
        // with offsetX 0.7 the area is 39.3x60, and CENTER scaling by min(39.3/40, 60/60) = 0.9825
        // gives a 39.3x58.95 image centred 0.525 px down.
        RectF shadow = new RectF(0, 0, backgroundTop - offsetX, radius - offsetY);

        Matrix sourceToShadow = new Matrix();

        // Scale and center the image
        sourceToShadow.setRectToRect(bounds, shadow, Matrix.ScaleToFit.CENTER);

        // This uses the same scale as the unshifted copy and is then moved by the offset, so the
        // two copies differ only by that offset.
        Matrix sourceToOriginal = new Matrix(sourceToShadow);
        sourceToOriginal.postTranslate(offsetX, offsetY);


        // Extract Alpha
        Canvas alphaCanvas = new Canvas(alphaBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaCanvas.drawBitmap(original, sourceToShadow, paint);
        // SRC_OUT keeps the shifted copy only where the first copy left no alpha, so the mask ends
        // up as the thin sliver of the shape that sticks out on the offset side.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        alphaCanvas.drawBitmap(original, sourceToOriginal, paint);

        // Make Shadow
        BlurMaskFilter blurFilter = new BlurMaskFilter(maxAlpha, BlurMaskFilter.Blur.NORMAL);
        // reset drops the SRC_OUT mode so the mask is drawn normally. An ALPHA_8 bitmap drawn with
        // a paint takes the paint color, so the sliver turns black and is blurred by the mask
        // filter.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(blurFilter);
        paint.setFilterBitmap(true);

        Bitmap alphaShadowBitmap = Bitmap.createBitmap(backgroundTop, radius, Bitmap.Config.ARGB_8888);
        Canvas alphaShadowCanvas = new Canvas(alphaShadowBitmap);
        // draw shadow
        alphaShadowCanvas.drawBitmap(alphaBitmap, 0, 0, paint);
        // draw original
        alphaShadowCanvas.drawBitmap(original, sourceToShadow, null);

        // The mask's pixel memory is released as soon as the shadow has been drawn.
        alphaBitmap.recycle();

        return alphaShadowBitmap;
    }

    public static Bitmap getPlaceMarkerBitmap(int stateColor, int index, Context context) {
        String nr = String.valueOf(index);

        Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_place_marker, null);
        if (null != d) {
            DrawableCompat.setTint(d, stateColor);
        }
        Bitmap mutableBitmap = null;
        if (d != null) {
            // A drawable draws nothing until it has bounds, so they are set to its intrinsic size,
            // which also sizes the bitmap.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();
            mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size_medium));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        Canvas c = null;
        if (mutableBitmap != null) {
            c = new Canvas(mutableBitmap);
            d.draw(c);
        }

        Rect textBounds = new Rect();
        textPaint.getTextBounds(nr, 0, nr.length(), textBounds);

        if (c != null) {
            // textBounds.top is negative (above the baseline), so subtracting a third of it lowers
            // the baseline below the centre. For a top of -30 the baseline sits 10 px under the
            // middle, which roughly centres the digits vertically.
            c.drawText(nr, c.getWidth() / 2f, c.getHeight() / 2f - textBounds.top / 3f, textPaint);
        }

        return addShadow(mutableBitmap, mutableBitmap.getHeight(), mutableBitmap.getWidth(), Color.BLACK, 1, 0.7f, 0f);
    }


    private static BitmapDescriptor getPlaceMarkerBitmapDescriptor(int stateColor, int index, Context context) {
        Bitmap b = getPlaceMarkerBitmap(stateColor, index, context);
        return BitmapDescriptorFactory.fromBitmap(b);
    }

}
