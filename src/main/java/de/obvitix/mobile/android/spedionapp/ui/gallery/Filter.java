package de.obvitix.mobile.android.spedionapp.ui.gallery;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * File filters of the gallery.
 */
public class Filter {

	private Filter() {
	}

	/**
	 * JPEG pictures (.jpg or .jpeg, any case).
	 */
	public static class JpegFileFilter implements FileFilter {

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase(Locale.ROOT);
			return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"));
		}
	}
}
