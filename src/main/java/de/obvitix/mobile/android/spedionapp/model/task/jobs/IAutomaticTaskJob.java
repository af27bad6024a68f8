package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;

import java.util.Date;

/**
 * A job the app does by itself, without the driver: a tachograph remote download.
 */
public interface IAutomaticTaskJob extends ITaskJob {

	IRemoteDownloadTask getDownloadTask(Date planningTime, String requestedTaskType);
}
