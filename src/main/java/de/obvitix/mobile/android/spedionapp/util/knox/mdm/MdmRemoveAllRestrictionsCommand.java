/*
 * A maintenance command that clears every restriction by calling
 * MdmRestrictionPolicy.removeAllRestrictions with false. It carries no configuration: the
 * maintenance message injects nothing, removeRestriction does nothing, and the state shown to the
 * user is an empty string. Its maintenance command name is a fixed string spelled like the class
 * name.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class MdmRemoveAllRestrictionsCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand
{
  public MdmRemoveAllRestrictionsCommand()
  {  
  }  
  
  @Override
  public boolean isSupportedByDevice()
  {
    return KnoxVersionHelper.isFunctionUsableOnDevice(1);
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    // The ctx argument is not passed on, and the call's outcome is not examined, so the method
    // returns true in every case.
    MdmRestrictionPolicy.removeAllRestrictions(false);
    return true;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    //can't be removed
  }
  
  @Override
  public int getDisplayName()
  {
    return R.string.knox_command_remove_all_restrictions;
  }
  
  @Override
  public String getCurrentStateRepresentation(Context ctx)
  {
    return "";
  }

  @Override
  public String getMaintenanceCommandName()
  {
    return "MdmRemoveAllRestrictionsCommand";
  }

  @Override
  public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand pKnoxMaintenanceCommand, IBundlePublisher pContentPublisher)
  {
    //no values to inject
  }
}
