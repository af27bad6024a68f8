package de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Logs the progress of a copy, once per percent level.
 */
public class StreamCopyProgressPrinter implements IStreamCopyProgressListener {

	private int lastLevel = -1;

	@Override
	public void onProcressChange(int level, long copied, long size) {
		if (level != lastLevel) {
			lastLevel = level;
			LogEx.v("Copy progress " + level + "% (" + copied + "/" + size + ")");
		}
	}
}
