package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.rdl.RemoteDownloadMessage;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.fms.apapter.cangine.download.saver.IDtcoDownloadSaver;

import java.io.Serializable;
import java.util.Date;

/**
 * One planned tachograph download. The task list orders tasks by their (delayed) scheduled time and
 * is stored Java-serialized; the task itself keeps the downloaded bytes (Save).
 */
public interface IRemoteDownloadTask extends IDtcoDownloadSaver, Comparable<IRemoteDownloadTask>, Serializable {

	/**
	 * The download type of the tachograph protocol: 6 vehicle unit, 7 driver card, 8 vehicle unit
	 * with detailed speed.
	 */
	int getDownloadType();

	/**
	 * The parameters of the download type: the slot for driver cards, the day range for the
	 * vehicle unit.
	 */
	Object getDownloadParameters();

	IDtcoFile getDownloadedDtcoFile();

	RemoteDownloadMessage getRemoteDownloadMessage(ContextWrapper context);

	Date getScheduledTime();

	Date getScheduledTimeWithoutDelay();

	void setDelay(long delay);

	void clearDelay();

	/**
	 * Delays the task so that it is due at least minDelay ms after from.
	 */
	void delayTaskAtLeastAfterNow(long minDelay, Date from);

	boolean isSendFile();

	boolean isSendAllowed(IDtcoFile file);

	boolean isValid();

	/**
	 * The file is downloaded but not sent.
	 */
	void skipUpload();
}
