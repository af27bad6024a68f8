package de.obvitix.mobile.fms.apapter.cangine.download.saver;

/**
 * Stores a downloaded tachograph file.
 */
public interface IDtcoDownloadSaver {

	public void Save(byte[] data);
}
