package de.obvitix.mobile.fms.apapter.cangine.utils;

/**
 * Writes log lines to rotating files: at most maxNrOfFiles files of maxFileSize bytes in the
 * directory.
 */
public interface ILogFileWriter {

	public void writeEntry(String txt, String directory, String fileName, int maxFileSize, int maxNrOfFiles);
}
