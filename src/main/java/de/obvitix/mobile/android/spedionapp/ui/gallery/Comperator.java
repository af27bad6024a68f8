package de.obvitix.mobile.android.spedionapp.ui.gallery;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

/**
 * Orderings of gallery files.
 */
public class Comperator {

	private Comperator() {
	}

	/**
	 * Newest first, judged by the date in the file name (see GalleryHelper.getDateFromFileName),
	 * else by the last modification. Trimming the gallery to a maximum count therefore deletes the
	 * oldest pictures.
	 */
	public static class ImageFileComperator implements Comparator<File> {

		private static long getTime(File file) {
			Date date = GalleryHelper.getDateFromFileName(file.getName());
			return date != null ? date.getTime() : file.lastModified();
		}

		@Override
		public int compare(File file1, File file2) {
			return Long.compare(getTime(file2), getTime(file1));
		}
	}
}
