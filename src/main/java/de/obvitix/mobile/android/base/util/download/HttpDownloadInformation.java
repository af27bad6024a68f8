/*
 * Holds a download's state with its total and downloaded byte counts, built either from given
 * values or by reading a Parcel, and turns the counts into a whole-number percentage.
 */
package de.obvitix.mobile.android.base.util.download;

import android.os.Parcel;

import de.obvitix.mobile.base.utils.round.RoundHelper;

import java.io.Serializable;

public class HttpDownloadInformation implements Serializable {

	private static final long serialVersionUID = -474478362239262898L;
	private HttpDownloadState status;
	private Long totalBytes;
	private Long downloadedBytes;
	
// GET/SET	
	public HttpDownloadState getStatus() {
		return status;
	}

	public Long getTotalBytes() {
		return totalBytes;
	}

	public Long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setStatus(HttpDownloadState status) {
		this.status = status;
	}

	public void setTotalBytes(Long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setDownloadedBytes(Long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}
	
	/**
	 * Reads the state's enum name, then downloaded bytes, then total bytes, so the Parcel must
	 * hold them in that order; an unknown name makes valueOf throw.
	 */
	public HttpDownloadInformation(Parcel parcel) {
		status = HttpDownloadState.valueOf(parcel.readString());
		downloadedBytes = parcel.readLong();
		totalBytes = parcel.readLong();
	}
	
	public HttpDownloadInformation(HttpDownloadState status,
			Long totalBytes, Long downloadedBytes) {
		super();
		this.status = status;
		this.totalBytes = totalBytes;
		this.downloadedBytes = downloadedBytes;
	}


	/**
	 * Gibt den Prozentwert des Download Status zurück
	 * @return Fortschritt in Prozent, 0 wenn die Bytewerte fehlen
	 */
	public int getDownloadProgressInPercent() {
		// Unboxing a null Long would throw NullPointerException, so a missing count returns 0
		// instead.
		if(downloadedBytes != null && totalBytes != null) {
			// Math.round rounds the percentage to the nearest whole number before it is narrowed
			// to int.
			return (int)Math.round(RoundHelper.getPercentage(downloadedBytes, totalBytes));
		}
		return 0;
	}
}
