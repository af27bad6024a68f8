/*
 * Hides and shows device settings through the Knox custom SettingsManager, according to a
 * SettingsVisibilityConfig loaded from preferences. Because the field starts as a fresh config,
 * executeCommand can run before loadConfigFromPref. It makes two calls: one hides the config's
 * invisible settings and one shows its visible ones. removeRestriction shows every setting known
 * for the API version. The state shown to the user is the manager's hidden-state value turned into
 * text.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SettingsManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.SettingsVisibilityConfig;

public class MdmSettingsVisibilityCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand
{
  /**
   * Replaced as a whole by loadConfigFromPref, whose result is used as it is.
   */
  private SettingsVisibilityConfig config = new SettingsVisibilityConfig();
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(17);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    SettingsManager sm = CustomDeviceManager.getInstance().getSettingsManager();
    int ret = sm.setSettingsHiddenState(true, config.getAllInvisibleSettings());
    // OR-ing the two return codes gives nonzero if either call returned nonzero, so only 0 from
    // both counts as success; for example, 0 | 2 gives 2 and false.
    ret = ret | sm.setSettingsHiddenState(false, config.getAllVisibleSettings());
    
    return ret == 0;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    // Uses the full list for the API version rather than the loaded config, so settings hidden by
    // any config are shown again.
    CustomDeviceManager.getInstance().getSettingsManager().setSettingsHiddenState(false, SettingsVisibilityConfig.getAllSettingsForApiVersion());
  }

  @Override
  public int getDisplayName()
  {
    return R.string.knox_command_show_hidden_settings;
  }

  @Override
  public String getCurrentStateRepresentation(Context ctx)
  {
    return "" + CustomDeviceManager.getInstance().getSettingsManager().getSettingsHiddenState();
  }

  @Override
  public void loadConfigFromPref(Context ctx)
  {
    config = SettingsVisibilityConfig.loadFromPref(ctx);
  }
}
