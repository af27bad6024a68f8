package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * A download is running; blockCnt blocks have arrived so far.
 */
public class RemoteDownloadProgressDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	private final int blockCnt;

	public RemoteDownloadProgressDtcoStateEvent(int blockCnt) {
		this.blockCnt = blockCnt;
	}

	public int getBlockCnt() {
		return blockCnt;
	}
}
