package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * A task repeated every period; when it is done its successor takes its place. The id is that of
 * its PeriodicDtcoRemoteDownloadTaskDefinition.
 */
public interface IPeriodicRemoteDownloadTask extends IRemoteDownloadTask {

	int getId();

	Duration getPeriodLength();

	IPeriodicRemoteDownloadTask getNextTask(ContextWrapper context);

	/**
	 * Resets the state of one cycle before the successor is queued.
	 */
	void clear();
}
