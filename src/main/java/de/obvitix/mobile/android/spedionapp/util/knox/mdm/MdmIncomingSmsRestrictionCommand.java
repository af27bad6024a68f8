/*
 * Applies an incoming-SMS restriction pattern through the Knox phone restriction policy. The
 * pattern is read from a string preference by loadConfigFromPref, which must run before
 * executeCommand; otherwise the field stays null and the command removes any restriction. A null
 * or empty pattern clears the restriction. A pattern that differs from the one the policy reports
 * is written after incoming SMS is allowed. An equal pattern is left alone and counts as success.
 * removeRestriction reuses the same path by nulling the pattern.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class MdmIncomingSmsRestrictionCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand
{
  /**
   * Null until loadConfigFromPref runs, and set back to null by removeRestriction.
   */
  private String pattern;
  
  public static String getPrefName()
  {
    return "MDM_INCOMING_SMS_RESTRICTION";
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
      return phoneRestrictPolicy.removeIncomingSmsRestriction();
    }

    // Comparing first skips the write when the policy already holds this exact pattern. Calling
    // equals on the non-null pattern also copes with a null reply from the policy.
    if (!pattern.equals(phoneRestrictPolicy.getIncomingSmsRestriction(false)))
    {
      // The result of allowing incoming SMS is ignored here; only setIncomingSmsRestriction
      // decides the return value.
      phoneRestrictPolicy.allowIncomingSms(true);
      boolean result = phoneRestrictPolicy.setIncomingSmsRestriction(pattern);
      return result;
    }
    return true;
  }

  @Override
  public void removeRestriction(Context ctx)
  {
    // Clearing the field lasts: later executeCommand calls also remove the restriction until
    // loadConfigFromPref runs again.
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
    return R.string.knox_command_incoming_sms_restriction;
  }

  @Override
  public String getCurrentStateRepresentation(Context ctx)
  {
    EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(ctx);
    String result = edm.getPhoneRestrictionPolicy().getIncomingSmsRestriction(true);
    return result;
  }

}
