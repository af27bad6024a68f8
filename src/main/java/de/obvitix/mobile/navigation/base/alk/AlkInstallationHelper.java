/*
 * Finds the navigation app's data directory on external storage and reads that app's installed
 * version, which decides the directory's relative path. getALKHomeDir builds the path from
 * getALKHomeDirPath, which gets the version from the cache kept by getAppVersion. It then probes
 * the primary SD card root and two places on the secondary storage, and can also require a
 * user.cfg file there. The licence-file lookup and areAlkFilesInStorage build on that search, and
 * static helpers report whether the navigation app and its wrapper package are installed.
 */
package de.obvitix.mobile.navigation.base.alk;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.info.AppInfoHelper;
import de.obvitix.mobile.navigation.base.INavigationLogWriter;

import java.io.File;

public class AlkInstallationHelper
{

	/**
	 * Cached versionName; null means it has not been read yet or was cleared by resetAppVersion.
	 */
	private String appVersion = null;
	private ContextWrapper contextWrapper;
	/**
	 * May be null, since the static helpers pass none, so the two log helpers below check it
	 * first.
	 */
	private INavigationLogWriter logWriter;

	public AlkInstallationHelper(final ContextWrapper contextWrapper, final INavigationLogWriter logWriter)
	{
		super();

		this.contextWrapper = contextWrapper;
		this.logWriter = logWriter;
	}

	private void addExceptionLog(final Exception e)
	{
		if (logWriter != null)
		{
			logWriter.addExceptionLog(e);
		}
	}

	private void addLog(final String message)
	{
		if (logWriter != null)
		{
			logWriter.addLog(message);
		}
	}

	public static boolean areAlkFilesInStorage(final ContextWrapper contextWrapper)
	{
		// Passes false, so a found directory counts even without user.cfg. The fallback returns
		// the primary path unchecked, so exists() decides the answer.
		return (new AlkInstallationHelper(contextWrapper, null).getALKHomeDir(false) != null && new AlkInstallationHelper(contextWrapper, null).getALKHomeDir(false).exists());
	}

	private String getALKHomeDirPathOnSecondSDCard()
	{
		final String path;

		path = "/Android/data/com.alk.copilot/files/com.alk.copilot";

		return path;
	}

	public static String getNaviAppPackageName()
	{
		return "com.alk.copilot";
	}

	public static boolean isALKNaviInstalled(final ContextWrapper contextWrapper)
	{
		return AppInfoHelper.isAppInstalled(contextWrapper, getNaviAppPackageName());
	}

	public static boolean isALKWrapperInstalled(final ContextWrapper contextWrapper)
	{
		return AppInfoHelper.isAppInstalled(contextWrapper, "de.obvitix.mobile.navigation.alk");
	}

	private boolean isCopilotInstalledInDir(final boolean checkConfigAndPackage, final File dir)
	{
		// With checkConfigAndPackage false every directory passes; with true the directory must
		// contain a user.cfg file.
		if (checkConfigAndPackage == true)
		{
			File file = new File(dir, "user.cfg");

			if (file.exists() == true)
			{
				return true;
			}
		}
		else
		{
			return true;
		}

		return false;
	}

	/**
	 * liefert das Verzeichnis mit der ALK-Installation zurück
	 */
	public File getALKHomeDir()
	{
		return getALKHomeDir(true);
	}

	public String getALKHomeDirPath()
	{
		// The version string goes to AlkVersionChooser together with the handler below, which
		// answers version 8 with /copilot/ and versions 9, 9.6 and 10 with /com.alk.copilot/.
		return new AlkVersionChooser(getAppVersion()).choose(new StringIAlkVersionHandler());
	}

	public File getALKLicenceFileOnSD()
	{
		File licenceDir, licenceFile;

		try
		{
			licenceDir = getALKHomeDir();
			licenceDir = new File(licenceDir, "/save/");

			// Only the save folder is checked; pk.txt inside it is returned even if the file does
			// not exist yet.
			if (licenceDir.exists() == false)
			{
				addLog("ALK Licence File Dir not found - " + licenceDir.getAbsolutePath());
				return null;
			}

			licenceFile = new File(licenceDir, "pk.txt");
			addLog("ALK Licence File - " + licenceFile.getAbsolutePath());

			return licenceFile;
		}
		catch (Exception e)
		{
			addExceptionLog(e);
			return null;
		}
	}

	public String getAppVersion()
	{
		if (appVersion == null)
		{
			try
			{
				appVersion = contextWrapper.getPackageManager().getPackageInfo(getNaviAppPackageName(), PackageManager.GET_ACTIVITIES).versionName;
				addLog("AppVersion=" + appVersion);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				addExceptionLog(e);
				// The failure is not cached, so the next call asks the package manager again.
				return "0.0";
			}
		}

		return appVersion;
	}

	public void resetAppVersion()
	{
		this.appVersion = null;
	}

	public File getALKHomeDir(final boolean checkConfigAndPackage)
	{
		File alkHomeDir;
		File alternativeCopilotDir, alternativeCopilotDirOnSecondSDCard;
		File secondSDCard = null;
		File sdCardRootDir = null;
		String secondaryStoragePath = null;

		sdCardRootDir = FileHelper.getSDCardRootDir();
		// First candidate: the version-dependent path under the primary SD card root.
		alkHomeDir = new File(sdCardRootDir, getALKHomeDirPath());

		if (alkHomeDir.exists() == true && isCopilotInstalledInDir(checkConfigAndPackage, alkHomeDir) == true)
		{
			return alkHomeDir;
		}

		// SECONDARY_STORAGE may be unset, in which case both secondary candidates are skipped.
		secondaryStoragePath = System.getenv("SECONDARY_STORAGE");

		if (secondaryStoragePath != null)
		{
			secondSDCard = new File(secondaryStoragePath);
		}

		alternativeCopilotDir = null;
		if (secondSDCard != null)
		{
			alternativeCopilotDir = new File(secondSDCard, getALKHomeDirPath());
		}

		if (alternativeCopilotDir != null &&
			alternativeCopilotDir.exists() == true &&
			isCopilotInstalledInDir(checkConfigAndPackage, alternativeCopilotDir)
			)
		{
			addLog("Use alternativeCopilotDir normal");
			return alternativeCopilotDir;
		}

		alternativeCopilotDirOnSecondSDCard = null;
		if (secondSDCard != null)
		{
			// The third candidate uses the fixed app-data path instead of the version-dependent
			// one.
			alternativeCopilotDirOnSecondSDCard = new File(secondSDCard, getALKHomeDirPathOnSecondSDCard());
		}

		if (alternativeCopilotDirOnSecondSDCard != null &&
			alternativeCopilotDirOnSecondSDCard.exists() == true &&
			isCopilotInstalledInDir(checkConfigAndPackage, alternativeCopilotDirOnSecondSDCard)
			)
		{
			addLog("Use alternativeCopilotDir with getALKHomeDirPathOnSecondSDCard");
			return alternativeCopilotDirOnSecondSDCard;
		}

		// When no candidate qualifies, the primary path is returned whether or not it exists, so
		// callers must check exists().
		return alkHomeDir;
	}

	private static class StringIAlkVersionHandler implements IAlkVersionHandler<String>
	{

		@Override
		public String onVersionV10(final String version)
		{
			return "/com.alk.copilot/";
		}

		@Override
		public String onVersionV8(final String version)
		{
			return "/copilot/";
		}

		@Override
		public String onVersionV9(final String version)
		{
			return "/com.alk.copilot/";
		}

		@Override
		public String onVersionV9_6(final String version)
		{
			return "/com.alk.copilot/";
		}

	}

}
