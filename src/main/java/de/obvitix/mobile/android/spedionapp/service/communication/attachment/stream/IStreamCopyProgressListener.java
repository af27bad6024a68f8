package de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream;

/**
 * Told by the StreamCopyer after each block it copied.
 */
public interface IStreamCopyProgressListener {

	/**
	 * @param level  percent copied
	 * @param copied bytes copied so far
	 * @param size   total size in bytes
	 */
	void onProcressChange(int level, long copied, long size);
}
