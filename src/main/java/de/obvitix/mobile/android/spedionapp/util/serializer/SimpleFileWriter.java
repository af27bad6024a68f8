/*
 * Appends text lines to a file inside a subfolder of the folder from FileHelper.getObvitixFolder,
 * creating folder and file on demand and refusing to grow a file past 128 MiB.
 */
package de.obvitix.mobile.android.spedionapp.util.serializer;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import io.sentry.instrumentation.file.SentryFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class SimpleFileWriter
{
	/**
	 * Opens the file in append mode and closes it again for each line; every failure is logged,
	 * never thrown.
	 */
	public static void appendLine(final String line, final String folderName,
			final String fileName)
	{
		try
		{
			final File fileOnSD = getFileOnSD(folderName, fileName);
			if (fileOnSD != null)
			{
				// 128 * 1024 * 1024 is 134,217,728 bytes; at or above that size the line is
				// dropped with an error log.
				if (fileOnSD.length() < 128 * 1024 * 1024)
				{
					final Writer output = new SentryFileWriter(
							fileOnSD, true);
					try
					{
						output.append(line + "\n");
					}
					finally
					{
						output.close();
					}
				}
				else
				{
					LogEx.e("Log File " + fileOnSD.getAbsolutePath()
							+ " is too large");
				}
			}
			else
			{
				LogEx.e("Exception cound access File");
			}
		}

		catch (final Exception e)
		{
			LogEx.e("Exception cound write Line  " + line, e);
		}
	}

	/**
	 * Returns null when FileHelper reports no SD card; an IOException from creating the file
	 * propagates.
	 */
	public static File getFileOnSD(final String folderName,
			final String fileName) throws IOException
	{

		File file = null;
		if (FileHelper.isSDCardAvailable())
		{
			final File obvitixFolder = FileHelper.getObvitixFolder();
			// File normalizes the extra slashes, so this resolves to obvitixFolder/folderName.
			final File dir = new File(obvitixFolder, "/" + folderName + "/");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
		}

		return file;
	}
}
