package de.obvitix.mobile.navigation.base.destination;

import java.io.Serializable;

/**
 * A destination given as a route file (e.g. a pre-planned route) that the navigation loads itself.
 * It has no coordinates.
 */
public class FileBasedNavigationDestination implements INavigationDestination, Serializable {

	private static final long serialVersionUID = 2918870251340619731L;

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public Double getLatitude() {
		return null;
	}

	@Override
	public Double getLongitude() {
		return null;
	}

	@Override
	public String getDestinationDescription() {
		return filePath;
	}
}
