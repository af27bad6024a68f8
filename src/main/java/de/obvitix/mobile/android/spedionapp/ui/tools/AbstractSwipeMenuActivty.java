/*
 * Builds a paged swipe menu: onCreate sets the dashboard layout, sizes the page indicator and
 * inflates one page layout per chunk of menu buttons in the background. Pages are collected by
 * index and added to the SwipeView only when the last inflation finishes. After that, the
 * indicator is attached and a saved page position is restored. onSaveInstanceState writes the
 * indicator's current page for the next onCreate. Update dialogs are handed to the shared
 * AppUpdateDialoge instance.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.ConstraintLayoutSwipePage;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.PageControl;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.SwipeView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractSwipeMenuActivty extends AbstractDataServiceClient {

	private static final String SAVE_CURRENT_PAGE = "SAVE_CUR_PAGE";
	private PageControl mPageControl;
	protected ExtendedDashboardModulsManager extendedDashboardModulsManager;

	/**
	 * Called once per onCreate, after the content view is set; its split(6) result decides how
	 * many pages are built.
	 */
	protected abstract MenuButtonValuesList getMenuButtons();

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_extended_dashboard_activity_new);
		mPageControl = (PageControl) findViewById(R.id.page_control);
		mPageControl.setIndicatorSize(18);
		SwipeView mSwipeView = (SwipeView) findViewById(R.id.swipe_view);
		// Over-scroll effects are switched off only when
		// DeviceInfoHelper.isAndroidVersionGreater11_0() returns true; otherwise the SwipeView
		// keeps its default mode.
		if (DeviceInfoHelper.isAndroidVersionGreater11_0()) {
			mSwipeView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		extendedDashboardModulsManager = new ExtendedDashboardModulsManager(this);
		inflatePagesWithAsyncInflater(mSwipeView, savedInstanceState);
	}

	private void inflatePagesWithAsyncInflater(final SwipeView mSwipeView, final Bundle savedInstanceState) {
		AsyncLayoutInflater inflater = new AsyncLayoutInflater(this);
		final List<MenuButtonValuesList> menuButtonValuesLists = getMenuButtons().split(6);
		// Each callback stores its page at its own index, so pages are added in menu order
		// whatever order the callbacks arrive in. The shared counter tells the last callback that
		// every slot is filled. If split returns an empty list, no inflation starts, no page is
		// added and the page control is never attached.
		final ConstraintLayoutSwipePage[] pages = new ConstraintLayoutSwipePage[menuButtonValuesLists.size()];
		final AtomicInteger finishCounter = new AtomicInteger(0);
		for (int i = 0; i < menuButtonValuesLists.size(); i++) {
			final MenuButtonValuesList mbPage = menuButtonValuesLists.get(i);
			final int finalI = i;
			inflater.inflate(R.layout.layout_extended_dashboard_page, mSwipeView, new AsyncLayoutInflater.OnInflateFinishedListener() {
				@Override
				public void onInflateFinished(View view, int resid, ViewGroup parent) {
					final ConstraintLayoutSwipePage layout = (ConstraintLayoutSwipePage) view;
					layout.setValues(mbPage);
					pages[finalI] = layout;
					// add the pages in order once all of them are inflated
					if (finishCounter.incrementAndGet() == menuButtonValuesLists.size()) {
						for (ConstraintLayoutSwipePage page : pages) {
							mSwipeView.addView(page);
						}
						mSwipeView.setPageControl(mPageControl);

						// Restoring runs only after all pages are added, so scrollToPage can reach
						// the saved index.
						loadCurrentPageFromIntent(savedInstanceState, mSwipeView);
					}
				}
			});
		}
	}

	/**
	 * Does nothing on a first start (null bundle) or when no index was saved; otherwise it scrolls
	 * to the stored index, falling back to 0.
	 */
	private void loadCurrentPageFromIntent(Bundle savedInstanceState, SwipeView mSwipeView) {
		// if savedInstanceState not null
		if (savedInstanceState != null) {

			// check if we already saved the current Page position in an earlier
			// bundle
			if (savedInstanceState.containsKey(SAVE_CURRENT_PAGE)) {

				// get the position and jump directly to this page
				int saveCurrentPageNr = savedInstanceState.getInt(SAVE_CURRENT_PAGE, 0);
				mSwipeView.scrollToPage(saveCurrentPageNr);
			}
		}
	}

	/**
	 * onCreateDialog(): bildet mögliche Dialoge. Derzeit ist
	 * das nur der App-Update-Dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Update App
		Dialog dialog = AppUpdateDialoge.getInstance(this, null).onCreateDialog(id);
		// The update helper returns null for ids other than its three dialogs, and only then does
		// the superclass handle the id; passing null rebinds the singleton to this activity but
		// keeps its earlier showRegardlessOfPref.
		if (dialog != null) {
			return dialog;
		}
		dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	public void onDataServiceConnected() {
		//aktuell werden keine Daten aus dem Service benötigt
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The index is read from mPageControl and restored by loadCurrentPageFromIntent under the
		// same key.
		super.onSaveInstanceState(outState);
		// save the current page position
		outState.putInt(SAVE_CURRENT_PAGE, mPageControl.getCurrentPage());
	}
}
