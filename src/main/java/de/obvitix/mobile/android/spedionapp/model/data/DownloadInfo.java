/*
 * Tracks one update download: the source URL, the expected hash, the bytes already downloaded and
 * an error count. It compares itself against an UpdateDescription to tell whether a stored
 * download still belongs to the same update.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

	private static final long	serialVersionUID	= 1248650913737760157L;

	private String updateURL;

	public String				hash;

	public int					downloadedBytes;

	public int					errCounter;

	public DownloadInfo() {
		super();
	}

	public String getUpdateURL() {
		return this.updateURL;
	}

	/**
	 * True only when the URLs match and both hashes are non-null and equal. A null hash on either
	 * side gives false.
	 */
	public boolean isUpdateURLAndHashEqual(UpdateDescription updateDescription) {
		return (updateDescription != null) && isUpdateURLEqual(updateDescription) && (updateDescription.getHash() != null) && (this.hash != null)
				&& updateDescription.getHash().equals(this.hash);
	}

	public boolean isUpdateURLEqual(UpdateDescription updateDescription) {
		return updateDescription.getUpdateUrl().equals(this.updateURL);
	}

	/**
	 * Uses the same URL and null checks but requires the hashes to differ, so a null hash gives
	 * false here too and does not count as a difference.
	 */
	public boolean isUpdateURLEqualAndHashNotEqual(UpdateDescription updateDescription) {
		return (updateDescription != null) && isUpdateURLEqual(updateDescription) && (updateDescription.getHash() != null) && (this.hash != null)
				&& !updateDescription.getHash().equals(this.hash);
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	@Override
	public String toString() {
		return "DownloadInfo: URL=" + this.updateURL + " ;Hash=" + this.hash + ";DownloadedBytes=" + this.downloadedBytes + ";ErrCounter=" + this.errCounter;
	}

	/**
	 * Takes URL and hash from the description and starts both counters at zero.
	 */
	public DownloadInfo(UpdateDescription updateDescription) {
		this.updateURL = updateDescription.getUpdateUrl();
		this.hash = updateDescription.getHash();
		this.downloadedBytes = 0;
		this.errCounter = 0;
	}

}
