package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ok when an HTTP request to the URL gets any answer. The request runs once, on a background
 * thread started at construction; the result is set on the UI thread.
 */
public abstract class AbstractUrlReachableTest extends AbstractWorkshopTest {

	private static final long serialVersionUID = -1442087760217036985L;
	private static final int TIMEOUT_MS = 10000;

	private final transient Activity activity;
	private volatile boolean isFinished = false;

	public AbstractUrlReachableTest(int titleResId, Activity activity) {
		super(titleResId, activity);
		this.activity = activity;
		new Thread(this::check, "UrlReachableTest").start();
	}

	/**
	 * Null when there is no URL to check.
	 */
	protected abstract String getUrl();

	private void check() {
		String url = getUrl();
		String error = null;
		if (url == null || url.isEmpty()) {
			error = "-";
		} else {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setRequestMethod("HEAD");
				LogEx.v("UrlReachableTest " + url + ": " + connection.getResponseCode()); //$NON-NLS-1$
			} catch (Exception e) {
				error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		final String warning = error;
		activity.runOnUiThread(() -> {
			if (!isFinished) {
				setStateAndNotifyOnChange(warning == null ? WorkshopTestState.Ok : WorkshopTestState.Failure);
				setWarning(warning);
			}
		});
	}

	@Override
	public void finish() {
		isFinished = true;
	}
}
