/*
 * Turns a command path into a canonical file under the app folder. Null, and any path whose
 * canonical form leaves that folder, raise an IOException.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers;

import de.obvitix.mobile.android.base.util.file.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Resolves the paths of the file maintenance commands, which are relative to the app folder.
 */
public class FilePathHelper {

	public static File getFileFromCommandPath(String path) throws IOException {
		if (path == null) {
			throw new IOException("No path given");
		}
		File base = new File(FileHelper.getObvitixFolder(), ".").getCanonicalFile();
		File file = new File(FileHelper.getObvitixFolder(), path).getCanonicalFile();
		// The appended separator keeps a sibling folder whose name merely starts with the base
		// name from passing. The base folder itself is accepted.
		if (!file.equals(base) && !file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Path outside app folder");
		}
		return file;
	}

	public static File getDirFromCommandPath(String path) throws IOException {
		return getFileFromCommandPath(path);
	}
}
