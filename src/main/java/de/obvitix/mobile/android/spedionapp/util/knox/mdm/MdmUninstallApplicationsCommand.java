/*
 * Re-enables and disables packages through the Knox application policy. It first re-enables each
 * package returned by getApplicationStateList(false) that is not in the given list, then disables
 * every listed package. The command returns true whatever the policy replies, and successful
 * disables are only counted for the verbose log. removeRestriction does nothing.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class MdmUninstallApplicationsCommand implements IKnoxCommandViewableByUser
{
  /**
   * Never null after construction; it is not deduplicated, so it may hold the same name twice.
   */
  private List<String> packageNames;
  
  /**
   * @param pPackageNames packages to disable; null is treated as an empty list
   */
  public MdmUninstallApplicationsCommand(List<String> pPackageNames)
  {
    this.packageNames = pPackageNames;
    if (packageNames == null)
    {
      packageNames = new ArrayList<>(0);
    }
  }
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(1);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    ApplicationPolicy appPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(ctx).getApplicationPolicy();
    String[] packages = appPolicy.getApplicationStateList(false);
    // A null array skips only the re-enabling; the listed packages are still disabled below.
    if (packages != null)
    {
      for (String pkg : packages)
      {
        // contains is an exact string match, so a package is re-enabled unless its name appears in
        // the list character for character.
        if (!packageNames.contains(pkg))
        {
          boolean enableResult = appPolicy.setEnableApplication(pkg);
          KnoxLogFileWriter.writeLogFile("Mdm uninstall: reactivated " + pkg + ", successful: " + enableResult);
        }
      }
    }
    
    int disableCount = 0;
    for (String pkg : packageNames)
    {
      // Each listed package is disabled again even if it already is, and a name listed twice is
      // disabled twice.
      boolean disableResult = appPolicy.setDisableApplication(pkg);
      LogEx.d("deactivated " + pkg + ": " + disableResult);
      if (disableResult)
      {
        disableCount++;
      }
    }
    LogEx.v("deactivated " + disableCount + " apps");
    
    // Returns true even when every disable failed; failures show only in the debug log lines
    // above.
    return true;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    //don't remove anything
  }

  @Override
  public int getDisplayName()
  {
    return 0; //not shown
  }

  @Override
  public String getCurrentStateRepresentation(Context ctx)
  {
    return null; //not shown
  }

}
