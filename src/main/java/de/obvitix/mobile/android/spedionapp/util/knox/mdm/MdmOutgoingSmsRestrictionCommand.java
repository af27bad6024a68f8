/*
 * Applies an outgoing-SMS restriction pattern through the Knox phone restriction policy, with the
 * pattern read from a string preference by loadConfigFromPref. A null or empty pattern first
 * allows outgoing SMS and then removes the restriction. A pattern that differs from the one the
 * policy reports is written after allowing outgoing SMS. An equal pattern is left alone and counts
 * as success. removeRestriction nulls the pattern and runs executeCommand, so it takes the
 * clearing path.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class MdmOutgoingSmsRestrictionCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand
{
  /**
   * Null until loadConfigFromPref runs, and set back to null by removeRestriction.
   */
  private String pattern;
  
  public static String getPrefName()
  {
    return "MDM_OUTGOING_SMS_RESTRICTION";
  }
  
  @Override
  public boolean isSupportedByDevice()
  {
    return true;
  }

  @Override
  public boolean executeCommand(Context ctx)
  {
    EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
    PhoneRestrictionPolicy phoneRestrictPolicy = edm.getPhoneRestrictionPolicy();
    
    if (pattern == null || pattern.length() == 0)
    {
      //new rule is null, try to remove old one:
      boolean result = phoneRestrictPolicy.allowOutgoingSms(true);
      // If allowing outgoing SMS fails, the method stops here with false and the restriction is
      // not removed. The incoming-SMS command does not make this check.
      if (!result)
      {
        return false;
      }
      result = phoneRestrictPolicy.removeOutgoingSmsRestriction();
      return  result;
    }

    // Comparing first avoids rewriting an identical pattern; equals on the non-null pattern also
    // copes with a null reply from the policy.
    if (!pattern.equals(phoneRestrictPolicy.getOutgoingSmsRestriction(false)))
    {
      // Unlike the clearing path, the allow result is ignored here; only setting the pattern
      // decides the return value.
      phoneRestrictPolicy.allowOutgoingSms(true);
      boolean result = phoneRestrictPolicy.setOutgoingSmsRestriction(pattern);
      return result;
    }
    return true;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    // Clearing the field lasts until loadConfigFromPref runs again, so later executeCommand calls
    // keep removing the restriction.
    pattern = null;
    executeCommand(ctx);
  }

  @Override
  public void loadConfigFromPref(Context ctx)
  {
    pattern = PrefsHelper.loadPref(ctx, getPrefName());
  }

  @Override
  public int getDisplayName()
  {
    return R.string.knox_command_outgoing_sms_restriction;
  }

  @Override
  public String getCurrentStateRepresentation(Context ctx)
  {
    EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
    String result = edm.getPhoneRestrictionPolicy().getOutgoingSmsRestriction(true);
    return result;
  }

}
