/*
 * Applies, reports and clears a Knox outgoing-call restriction from saved preferences.
 * loadConfigFromPref fills the phonebook list, the phonebook-only flag and a free pattern.
 * executeCommand then checks them in a fixed order: a regex built from the phonebook, then the
 * stored pattern, and otherwise it removes the restriction. removeRestriction clears the pattern
 * and the flag and runs executeCommand again; the phonebook list stays loaded but is no longer
 * used. loadConfigFromPref must run before executeCommand, or all three fields keep their defaults
 * and the restriction is removed.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.telephone.Telephonebook;
import de.obvitix.mobile.android.spedionapp.model.telephone.TelephonebookEntry;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;

/**
 * Knox MDM restriction policy:
 * Restricts the numbers the user can call.
 */
public class MdmAllowOutgoingCallsCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand {
    /**
     * Loaded from preferences; while it is still null, executeCommand skips the phonebook branch.
     */
    private List<TelephonebookEntry> telephonebookEntryList;
    private boolean isOnlyTelephonebookContactsCallableEnabled;
    /**
     * Free restriction pattern read under getPrefName(); it is used only when the phonebook branch
     * does not apply and the pattern is non-empty.
     */
    private String pattern;

    /**
     * Builds the matching phrase accepted by the regexp matcher of the MDM api.
     * Basically a pattern like (?!\+?(TEL1|TEL2|...|TELn)$).*
     * to black list all unregistered numbers
     */
    public String buildRegexPatternToMatchAllNumbersInATelephonebook(List<TelephonebookEntry> telephonebookEntryList) {
        // An empty list yields ".*", which matches every number.
        if(telephonebookEntryList.isEmpty()) { // to avoid buggy patterns if no contacts were added to the telephonebook
            return ".*";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(?!\\+?(");
        for(TelephonebookEntry entry : telephonebookEntryList) {
            String number = entry.number;
            if(number != null) { // just make sure that we don't receive any nulls
                // Example: an entry "+49 (89) 123" becomes "4989123", so the pattern holds only
                // digits. The optional \+? in the prefix covers a leading plus in the dialled
                // number.
                sb.append(number.replaceAll("[^\\d]", "")); // keep only the digits of the number
                sb.append("|");
            }
        }
        // Overwrites the trailing "|" left by the loop with the closing part. For numbers 111 and
        // 222 the result is (?!\+?(111|222)$).*
        sb.replace(sb.length()-1, sb.length(), ")$).*");
        return sb.toString();
    }

    @Override
    public boolean executeCommand(Context context) {
        PhoneRestrictionPolicy phoneRestrictionPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getPhoneRestrictionPolicy();

        // When both are set, the phonebook branch takes precedence over a stored pattern.
        if(telephonebookEntryList != null && isOnlyTelephonebookContactsCallableEnabled) {
            return phoneRestrictionPolicy.setOutgoingCallRestriction(buildRegexPatternToMatchAllNumbersInATelephonebook(telephonebookEntryList));
        } else if(pattern != null && pattern.length() > 0){
            return phoneRestrictionPolicy.setOutgoingCallRestriction(pattern);
        } else {
            return phoneRestrictionPolicy.removeOutgoingCallRestriction();
        }
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        PhoneRestrictionPolicy phoneRestrictionPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getPhoneRestrictionPolicy();
        String restriction = phoneRestrictionPolicy.getOutgoingCallRestriction(true);
        // A null or empty restriction is shown as the localized all-allowed text; otherwise the
        // raw pattern is shown.
        if(restriction == null || restriction.length() == 0) {
            return context.getString(R.string.knox_all_allowed);
        } else {
            return restriction;
        }
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_allow_outgoing_calls;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public void removeRestriction(Context context) {
        pattern = null;
        isOnlyTelephonebookContactsCallableEnabled = false;
        // Running executeCommand with the cleared fields reaches the removeOutgoingCallRestriction
        // branch.
        executeCommand(context);
    }

    @Override
    public void loadConfigFromPref(Context ctx) {
        telephonebookEntryList = Telephonebook.getTelephonebookEntryListFromPrefs(ctx);
        isOnlyTelephonebookContactsCallableEnabled = PrefsHelper.loadBooleanPref(ctx, "MDM_OUTGOING_CALLS_RESTRICTION_ONLY_TELEPHONEBOOK_CONTACTS_CALLABLE");
        pattern = PrefsHelper.loadPref(ctx, getPrefName());
    }

    public String getPrefName() {
        return "MDM_OUTGOING_CALLS_RESTRICTION";
    }
}
