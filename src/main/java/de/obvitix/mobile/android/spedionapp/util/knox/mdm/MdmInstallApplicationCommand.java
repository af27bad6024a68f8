/*
 * Installs one APK file, from a path given at construction, through the Knox application policy on
 * devices that pass the version check. executeCommand returns the install call's result. A success
 * is logged to the debug log, and a failure goes to the Knox log file as well. A null path fails
 * without an install attempt. removeRestriction does nothing, so an install is never undone by
 * this command.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class MdmInstallApplicationCommand implements IKnoxCommand
{
  /**
   * Path handed to installApplication; it may be null, which executeCommand reports as a failure
   * with false.
   */
  private String apkFilePath;
  
  public MdmInstallApplicationCommand(String pApkFile)
  {
    this.apkFilePath = pApkFile;
  }
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(1);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
    ApplicationPolicy appPolicy = edm.getApplicationPolicy();
    // The policy has already been fetched at this point, so it is obtained even when the path
    // turns out to be null.
    if (apkFilePath != null)
    {
      boolean success = appPolicy.installApplication(apkFilePath, false);
      if (success)
      {
        LogEx.d("Installing an application package has been successful! - " + apkFilePath);
      }
      else
      {
        KnoxLogFileWriter.writeLogFile("MdmInstallApplicationCommand failed for apk " + apkFilePath);
        LogEx.d("Installing an application package has failed. " + apkFilePath);
      }
      return success;
    }
    else
    {
      LogEx.e("Installing an application package has failed. apkFilePath is null.");
      return false;
    }
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    //can't be removed
  }
}
