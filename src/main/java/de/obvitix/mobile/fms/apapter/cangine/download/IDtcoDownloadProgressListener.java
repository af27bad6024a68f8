package de.obvitix.mobile.fms.apapter.cangine.download;

public interface IDtcoDownloadProgressListener {

	/**
	 * @param blocksLoaded number of blocks received so far in this download
	 */
	public void onBlockRecieved(int blocksLoaded);
}
