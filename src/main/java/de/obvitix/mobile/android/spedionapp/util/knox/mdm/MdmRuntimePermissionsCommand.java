/*
 * Grants runtime permissions to the apps listed in an XML preference, through the Knox application
 * policy on devices that pass the version check. loadConfigFromPref must run first to fill the
 * config list. Without it, or with an empty list, executeCommand does nothing and returns true.
 * Each config entry is applied in its own call. A failure is written to the Knox log file and
 * makes the overall result false, but later entries are still processed. removeRestriction does
 * nothing, so granted permissions stay.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.RuntimePermission;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.RuntimePermissionConfig;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.RuntimePermissionConfigList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class MdmRuntimePermissionsCommand implements IKnoxCommand, INonBooleanPrefBasedKnoxCommand
{
  /**
   * Null until loadConfigFromPref reads the "MDM_RUNTIME_PERMISSIONS" preference.
   */
  private RuntimePermissionConfigList runtimePermissionConfigList;
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(19, 34);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    boolean success = true;
    if ((runtimePermissionConfigList != null) && (runtimePermissionConfigList.runtimePermissionConfigs != null))
    {
      for (RuntimePermissionConfig config : runtimePermissionConfigList.runtimePermissionConfigs)
      {
        // Stays null when the entry lists no permissions. That null is passed on to
        // applyRuntimePermissions, so such an entry is still sent to the policy.
        List<String> permissionList = null;
        if ((config.permissions != null) && (config.permissions.size() > 0))
        {
          permissionList = new ArrayList<>();
          for (RuntimePermission permission : config.permissions)
          {
            // Entries without a name are dropped; for example, names [A, null, B] give the list
            // [A, B].
            if (permission.name != null)
            {
              permissionList.add(permission.name);
            }
          }
        }
        ApplicationPolicy appPolicy = EnterpriseDeviceManager.getInstance(ctx).getApplicationPolicy();
        // Only the package name identifies the app; the second AppIdentity argument is left null.
        AppIdentity appIdentity = new AppIdentity(config.packageName, null);
        int result = appPolicy.applyRuntimePermissions(appIdentity, permissionList, 1);
        if (result == 0)
        {
          //result = 0 means success
          LogEx.v("Granted runtime permissions " + permissionList + " to package " + config.packageName + " successfully");
        }
        else
        {
          KnoxLogFileWriter.writeLogFile("Failed to grant runtime permissions " + permissionList + " to package " + config.packageName + " - " + result);
          // The failure is remembered but the loop goes on, so one failing package does not stop
          // the remaining entries.
          success = false;
        }
      }
    }

    return success;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    //do nothing
  }

  @Override
  public void loadConfigFromPref(Context ctx)
  {
    runtimePermissionConfigList = PrefsHelper.loadXmlPref(ctx, "MDM_RUNTIME_PERMISSIONS", RuntimePermissionConfigList.class);
  }
}
