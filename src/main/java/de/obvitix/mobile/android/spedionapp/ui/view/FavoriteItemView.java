/*
 * Adds a tap target on the right edge of a favourite list row. bindViewInit stores the adapter and
 * row position, and the pixel boundary of the star is worked out on the first touch that follows
 * it. A touch right of the boundary is consumed by this view. Only a release right of it reports
 * the row position to the adapter's favourite listeners. Every other touch is handed to the normal
 * LinearLayout handling.
 */
package de.obvitix.mobile.android.spedionapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.adapter.FavoriteListAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class FavoriteItemView extends LinearLayout {

    /**
     * Id of the child whose left edge marks the star area; it is protected so a subclass can point
     * it at another icon.
     */
    protected int favIconId = R.id.iv_messagelist_fav_icon;
    /**
     * Padding in dp added to the left of the star, so taps slightly left of the icon still count.
     */
    private static final float STAR_PAD = 10.0f;

    private int mFavIconLeft;
    private boolean mCachedViewPositions;
    private FavoriteListAdapter mAdapter;
    private boolean mDownEvent;
    private int mPosition;

    public FavoriteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemView(Context context) {
        super(context);
    }

    /**
     * Must run each time the row is bound, because it resets the cache flag so the boundary is
     * measured again for the new content.
     */
    public void bindViewInit(FavoriteListAdapter adapter, int position) {
        mAdapter = adapter;
        mCachedViewPositions = false;
        mPosition = position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        /*
         * Cache the "star" left location before we use it. We cannot do this in bindViewInit() above because the views have not yet been
         * measured or laid out at that point.
         */
        if (!mCachedViewPositions) {
        
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts dp to whole pixels with rounding, e.g. density 2.0 gives 2.0 * 10 + 0.5 =
            // 20.5, which becomes 20 px; a star at left 300 then gives a boundary of 280.
            int starPad = (int) (scale * STAR_PAD + 0.5);
            View starView = findViewById(favIconId);
            mFavIconLeft = (starView.getLeft() - starPad);
            LogEx.v("View - StarLeft:" + mFavIconLeft);
            mCachedViewPositions = true;
        }

        boolean starClicked = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownEvent = true;
            // Returning true for a down event right of the boundary tells Android this view wants
            // the rest of the gesture, so the matching up event arrives here.
            starClicked = (x > mFavIconLeft);
            break;

        case MotionEvent.ACTION_UP:
            /*
             * If we got the down event and the X position is right of 'mFavIconLeft', then star tapping has occurred.
             */
            if (mDownEvent && (x > mFavIconLeft)) {
                LogEx.v("View - Favourit Click at Pos : " + mPosition);
                starClicked = true;
                mAdapter.notifyOnFavoriteClickListeners(mPosition);
            }
            break;
        }

        // Star touches are consumed and the row is redrawn; any other action, including moves,
        // falls through to the LinearLayout handling, which keeps ordinary row clicks working.
        if (starClicked) {
            LogEx.v("View - Favourit Clicked");
            postInvalidate();
        } else {
            LogEx.v("View - Rest is Clicked");
            return super.onTouchEvent(event);
        }

        return starClicked;
    }

}
