/*
 * Sets default handler apps for intents through the Knox application policy, using a list loaded
 * by loadConfigFromPref. executeCommand first calls removeRestriction to clear every default the
 * policy reports. It then builds each config entry's intent and, when the current default's class
 * differs from the configured activity, removes that default and sets the configured package and
 * activity. Entries whose intent comes back null are logged and skipped without affecting the
 * result. With no loaded list, the defaults are still cleared and true is returned.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.application.DefaultAppConfiguration;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.DefaultAppConfig;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.DefaultAppConfigList;

public class MdmSetDefaultApplicationsCommand implements IKnoxCommand, INonBooleanPrefBasedKnoxCommand
{
  /**
   * Package-private, and null until loadConfigFromPref runs.
   */
  DefaultAppConfigList defaultAppConfigList;
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(15);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    // This runs even when no list is loaded, so calling executeCommand without config still wipes
    // all existing defaults.
    removeRestriction(ctx); //delete old settings, to allow overwriting previous default setting

    if (defaultAppConfigList != null)
    {
      EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
      ApplicationPolicy appPolicy = edm.getApplicationPolicy();

      boolean success = true;
      // One-based position of the current entry, used only in the log line for entries whose
      // intent is null.
      int i = 0;
      for (DefaultAppConfig config : defaultAppConfigList.getDefaultApps())
      {
        i++;
        Intent intent = config.intentDefinition.createIntentWithAdditionals(ctx);
        if (intent != null)
        {
          ComponentName currentDefaultApp = appPolicy.getDefaultApplication(intent);
          // Only the class name is compared, not the package. An entry whose activity matches the
          // current default's class name is left as it is and does not change the result.
          if ((currentDefaultApp == null) || (!currentDefaultApp.getClassName().equals(config.activity)))
          {
            //is not the same app, so need to overwrite
            if (currentDefaultApp != null)
            {
              // remove old default
              KnoxLogFileWriter.writeLogFile("remove current DefaultApp: " + currentDefaultApp.getClassName() + ", new: " + config.activity);
              appPolicy.removeDefaultApplication(intent, currentDefaultApp);
            }

            boolean currentRes = appPolicy.setDefaultApplication(intent, new ComponentName(config.packageName, config.activity));
            // Once one set call fails, success stays false for the rest of the loop; for example,
            // results true, false, true end as false.
            if (success && currentRes)
            {
              success = true;
            }
            else
            {
              success = false;
            }
          }
        }
        else
        {
          KnoxLogFileWriter.writeLogFile("No App installed to handle intent. List entry nr: " + i);
        }
      }

      return success;
    }
    else
    {
      //nothing to do
      return true;
    }

  }

  @Override
  public void removeRestriction(Context ctx)
  {
    EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
    ApplicationPolicy appPolicy = edm.getApplicationPolicy();
    // Each reported default is removed by its task type and component, not by an intent as in
    // executeCommand.
    for (DefaultAppConfiguration defAppConfig : appPolicy.getAllDefaultApplications())
    {
      int taskType = defAppConfig.getTaskType();
      ComponentName component = defAppConfig.getComponentName();
      appPolicy.removeDefaultApplication(taskType, component);
    }
  }

  @Override
  public void loadConfigFromPref(Context ctx)
  {
    defaultAppConfigList = DefaultAppConfigList.loadFromPref(ctx);
  }
}
