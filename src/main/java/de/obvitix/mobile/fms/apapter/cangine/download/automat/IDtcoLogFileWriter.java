package de.obvitix.mobile.fms.apapter.cangine.download.automat;

/**
 * Takes the detailed log lines of a remote download.
 */
public interface IDtcoLogFileWriter {

	public void addLog(String message);
}
