/*
 * Lets AsyncTask subclasses run on the shared THREAD_POOL_EXECUTOR, so several tasks can run in
 * parallel.
 */
package de.obvitix.mobile.android.spedionapp.util.handler;

import android.os.AsyncTask;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	@SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnThreadPool(
			Params... params) {
		return super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

}
