/*
 * Attachment whose name and local path are set at construction; the download state passed to
 * setDownloadState is kept and returned by getState.
 */
package de.obvitix.mobile.android.base.util.download;

import java.io.File;

public class SimpleDownloadableAttachment implements IDownloadableAttachment{

	private String name; // Name des Downloads
	private String localPath; // Lokaler Pfad des Downloads
	private HttpDownloadState state;
	
	public SimpleDownloadableAttachment(String name, String localPath){
		this.name=name;
		this.localPath=localPath;
	}

	public SimpleDownloadableAttachment() {
	}
	
	@Override
	public File getLocalFile(String downloadPath) {
		// downloadPath is ignored: the file comes from localPath alone, which stays null after the
		// no-argument constructor.
		return new File(localPath);
	}

	@Override
	public String getLocalPath() {
		return localPath;
	}

	@Override
	public String getName() {
		return name;
	}

	public HttpDownloadState getState() {
		return state;
	}

	@Override
	public void setDownloadState(HttpDownloadState downloadState) {
		this.state=downloadState;
	}

}
