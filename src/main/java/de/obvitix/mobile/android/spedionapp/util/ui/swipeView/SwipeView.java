package de.obvitix.mobile.android.spedionapp.util.ui.swipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Shows its child views as pages of its own width side by side; a swipe moves to the
 * neighbouring page. An attached PageControl follows the current page.
 */
public class SwipeView extends HorizontalScrollView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPage, int newPage);
    }

    private final LinearLayout pages;

    private PageControl pageControl;

    private OnPageChangedListener onPageChangedListener;

    private int currentPage;

    private float downX;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(pages, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a page after the existing ones.
     */
    @Override
    public void addView(View page) {
        pages.addView(page, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (pageControl != null) {
            pageControl.setPageCount(getPageCount());
        }
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // every page is exactly as wide as this view
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLayoutParams().width != width) {
                page.getLayoutParams().width = width;
                page.requestLayout();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> scrollTo(currentPage * w, 0));
    }

    public void setPageControl(PageControl pageControl) {
        this.pageControl = pageControl;
        pageControl.setPageCount(getPageCount());
        pageControl.setCurrentPage(currentPage);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /**
     * Jumps to the page (0-based); an index outside the pages is limited to the first or last.
     */
    public void scrollToPage(int page) {
        setCurrentPage(page);
        post(() -> scrollTo(currentPage * getWidth(), 0));
    }

    private void smoothScrollToPage(int page) {
        setCurrentPage(page);
        smoothScrollTo(currentPage * getWidth(), 0);
    }

    private void setCurrentPage(int page) {
        int newPage = Math.max(0, Math.min(page, getPageCount() - 1));
        int oldPage = currentPage;
        currentPage = newPage;
        if (pageControl != null) {
            pageControl.setCurrentPage(newPage);
        }
        if (oldPage != newPage && onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(oldPage, newPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * When the finger is lifted, a swipe of more than a fifth of the width moves one page;
     * otherwise the view springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        boolean handled = super.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            float distance = event.getX() - downX;
            int page = currentPage;
            if (distance < -getWidth() / 5f) {
                page++;
            } else if (distance > getWidth() / 5f) {
                page--;
            }
            smoothScrollToPage(page);
            return true;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // no free scrolling: the view always stops on a page
    }
}
