/*
 * A centred row of dot images, one for each page, with the dot of the current page drawn filled.
 * Each setter stores its value and then rebuilds all dots through updateIndicators, so they can be
 * called in any order and the row always matches the latest size, count and page.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.swipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Row of dots below a SwipeView, one per page; the current page's dot is filled.
 */
public class PageControl extends LinearLayout {

    /**
     * In dp. It is turned into pixels on each rebuild.
     */
    private int indicatorSize = 10;

    private int pageCount;

    private int currentPage;

    public PageControl(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param indicatorSize dot size in dp
     */
    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        updateIndicators();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        updateIndicators();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        updateIndicators();
    }

    /**
     * Removes the old dots and adds pageCount new ones. A count of 0 leaves the row empty, and a
     * current page outside 0 to pageCount - 1 leaves every dot unfilled.
     */
    private void updateIndicators() {
        removeAllViews();
        int size = (int) (indicatorSize * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == currentPage ? R.drawable.circle_filled : R.drawable.circle);
            LayoutParams params = new LayoutParams(size, size);
            // Each side gets a third of the dot size. At 10 dp and density 3 the dots are 30 px
            // with 10 px on each side, so there are 20 px between dots.
            params.setMargins(size / 3, 0, size / 3, 0);
            addView(dot, params);
        }
    }
}
