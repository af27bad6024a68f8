/*
 * Converts objects with standard Java serialization to and from byte arrays, Base64 strings,
 * arbitrary files and files in the app's private storage named by a key. The byte and stream
 * methods do the work; the string, file and keyed variants wrap them with Base64,
 * Sentry-instrumented file streams or Context.openFileInput and openFileOutput. load and save log
 * failures instead of throwing, while the other public methods let exceptions reach the caller.
 */
package de.obvitix.mobile.android.spedionapp.util.serializer;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.encoding.Base64;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GenericJavaObjectSerializer
{
	/**
	 * The cast is unchecked, so a stored type other than T only shows up as a ClassCastException
	 * where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserializeFromByte(final byte[] pData)
		throws IOException, ClassNotFoundException
	{
		T classObject = null;
		ObjectInputStream objectInputStream = null;
		try
		{
			final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
					pData);
			objectInputStream = new ObjectInputStream(byteInputStream);
			classObject = (T) objectInputStream.readObject();
		}
		finally
		{
			if (null != objectInputStream)
			{
				objectInputStream.close();
			}
		}
		return classObject;
	}

	@SuppressWarnings("unchecked")
	public static <T> T deserializeFromFile(final File pFile)
		throws IOException, ClassNotFoundException
	{
		// The stream is handed on and closed by deserializeFromFileStream.
		final FileInputStream in = SentryFileInputStream.Factory.create(
				new FileInputStream(pFile), pFile);
		return deserializeFromFileStream(in);
	}

	/**
	 * Closes the given stream in every outcome, through the ObjectInputStream if it was built,
	 * otherwise directly.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserializeFromFileStream(
			final InputStream pFileInputStream) throws IOException,
		ClassNotFoundException
	{
		T classObject = null;
		ObjectInputStream objectInputStream = null;
		try
		{
			final BufferedInputStream bufferedInputStream = new BufferedInputStream(
					pFileInputStream, 1024);
			objectInputStream = new ObjectInputStream(bufferedInputStream);
			classObject = (T) objectInputStream.readObject();
		}
		finally
		{
			if (null != objectInputStream)
			{
				objectInputStream.close();
			}
			else if (null != pFileInputStream)
			{
				pFileInputStream.close();
			}
		}
		return classObject;
	}

	/**
	 * Reverses serializeToString: Base64 text to bytes, then bytes to an object.
	 */
	public static <T> T deserializeFromString(final String pData)
		throws IOException, ClassNotFoundException
	{
		return deserializeFromByte(Base64.decode(pData));
	}

	/**
	 * A missing file is logged and yields null instead of an exception.
	 */
	private static FileInputStream getPreferenceInputStream(
			final String pDataClassName, final ContextWrapper pContext)
	{
		try
		{
			return pContext.openFileInput(pDataClassName);
		}
		catch (final FileNotFoundException pE)
		{
			LogEx.e("Exception:", pE);
			return null;
		}
	}

	private static FileOutputStream getPreferenceOutPutStream(
			final String pDataClassName, final ContextWrapper pContext)
	{
		FileOutputStream fos = null;
		try
		{
			fos = getPreferenceOutPutStreamThatThrowsException(pDataClassName,
					pContext);
		}
		catch (FileNotFoundException pE)
		{
			LogEx.e("Exception:", pE);
		}
		return fos;
	}

	/**
	 * MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
	 */
	private static FileOutputStream getPreferenceOutPutStreamThatThrowsException(
			final String pDataClassName, final ContextWrapper pContext)
		throws FileNotFoundException
	{
		FileOutputStream fos = null;
		fos = pContext.openFileOutput(pDataClassName, Context.MODE_PRIVATE);
		return fos;
	}

	/**
	 * Reads the private file named by pDataClassName; any exception, including one from a missing
	 * file, is logged and turns into a null result, so callers must handle null.
	 */
	public static <T> T load(final String pDataClassName,
			final ContextWrapper pContextWrapper)
	{
		T fmsData = null;
		try
		{
			fmsData = deserializeFromFileStream(getPreferenceInputStream(
					pDataClassName, pContextWrapper));
		}
		catch (final Exception pE)
		{
			LogEx.e("Exception:", pE);
		}
		if (fmsData != null)
		{
			LogEx
					.v("FmsData vom Type " + pDataClassName
							+ "wurde aus Prefs geladen.");
		}
		else
		{
			LogEx.w("FmsData vom Type " + pDataClassName
					+ "wurde aus nicht aus Prefs geladen.");
		}
		return fmsData;
	}

	/**
	 * IOExceptions are logged and swallowed; saveThatThrowsException is the variant for callers
	 * that must know the write failed.
	 */
	public static <T> void save(final String pDataClassName,
			final T pFmsData, final ContextWrapper pContextWrapper)
	{
		try
		{
			serializeToFileStream(pFmsData, getPreferenceOutPutStream(pDataClassName, pContextWrapper));
		}
		catch (final IOException pE)
		{
			LogEx.e("Exception:", pE);
			pE.printStackTrace();
		}
	}

	public static <T> void saveThatThrowsException(final String pDataClassName,
			final T pFmsData, final ContextWrapper pContextWrapper)
		throws IOException
	{
		serializeToFileStream(pFmsData,
				getPreferenceOutPutStreamThatThrowsException(pDataClassName,
						pContextWrapper));
	}

	/**
	 * The 128-byte buffer is only a starting size and grows with the object.
	 */
	public static <T> byte[] serializeToByte(final T pFmsData)
		throws IOException
	{
		byte[] toReturn;
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream(128);
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(byteOut);
			oos.writeObject(pFmsData);
			toReturn = byteOut.toByteArray();
		}
		finally
		{
			if (null != oos)
			{
				oos.close();
			}
		}
		return toReturn;
	}

	public static <T> void serializeToFile(final T pObject, final File pFile)
		throws IOException
	{
		final FileOutputStream out = SentryFileOutputStream.Factory.create(
				new FileOutputStream(pFile), pFile);
		serializeToFileStream(pObject, out);
	}

	/**
	 * Once the ObjectOutputStream has been created, closing it in the finally block also closes
	 * pFileOut.
	 */
	public static <T> void serializeToFileStream(final T pObject,
			final FileOutputStream pFileOut) throws IOException
	{
		ObjectOutputStream oos = null;
		if (pFileOut == null)
		{
			throw new NullPointerException(
					"GenericJavaObjectSerializer fileOutputStream is null. You need to provide a valid fileOutputStream.");
		}
		try
		{
			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					pFileOut, 1024);
			oos = new ObjectOutputStream(bufferedOutputStream);
			oos.writeObject(pObject);
			// Flushing here lets a write error reach the caller; the buffered stream would
			// otherwise hold up to 1024 bytes back.
			oos.flush();
		}
		finally
		{
			if (null != oos)
			{
				try
				{
					// flush pushes the buffered bytes through to the file. Errors from this flush or
					// close are only logged; a failed flush in the try block reaches the caller.
					oos.flush();
					oos.close();
				}

				catch (final Exception e)
				{
					LogEx.e(e);
				}
			}
		}

	}

	public static <T> String serializeToString(final T pFmsData)
		throws IOException
	{
		return Base64.encodeBytes(serializeToByte(pFmsData));
	}

	/**
	 * Asks the OS to force the file's data to the storage device; a null stream counts as success
	 * and only an IOException gives false.
	 */
	public static boolean sync(final FileOutputStream fos)
	{
		final FileOutputStream fileOutputStream = fos;
		if (fileOutputStream != null)
		{
			try
			{
				fileOutputStream.getFD().sync();
			}
			catch (final IOException e)
			{
				return false;
			}
		}
		return true;
	}
}
