/*
 * Holds key/value preference entries read from a "settings" XML element with Simple XML, where
 * unknown elements are ignored. It can return them as a map, or write them into the app
 * preferences. Writing compares each entry with the stored string value and saves only new or
 * changed keys. It also records under "UNKOWN_PREFERENCES" which keys did not exist before.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.PreferenceEntry;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "settings", strict = false)
public class Settings extends AbstractResult implements Serializable {

    private static final long serialVersionUID = 2399346210904431832L;

    @ElementList(inline = true, required = false)
    public List<PreferenceEntry> entries = new ArrayList<>();

    /**
     * For duplicate keys the last entry wins, since HashMap.put overwrites earlier values.
     */
    public Map<String, String> toHashMap() {
        Map<String, String> map = new HashMap<>();

        for (PreferenceEntry entry : entries) {
            map.put(entry.key, entry.value);
        }

        return map;
    }

    public void writeSettingsToPrefsStorage(final ContextWrapper applicationContext) {
      LogEx.v("Prefs werden gespeichert.");
      // Snapshot taken once before the loop, so a key repeated in entries is compared against the
      // original stored value, not one written earlier in this call.
      Map<String, String> storedPrefs = PrefsHelper.loadAllAsString(applicationContext);
      List<String> listOfUnkown        = new ArrayList<>();

      for (PreferenceEntry entry : entries) {
          String oldvalue = storedPrefs.get(entry.key);
          // Absence of the key, not a null value, decides whether an entry counts as unknown.
          if (storedPrefs.containsKey(entry.key)) {
              if (!(entry.value.equals(oldvalue))) {
                  LogEx.v("Pref is not equal:"+entry.key +" ;Old vaule: "+ oldvalue +"; New value:"+ entry.value);
                  PrefsHelper.saveString(applicationContext, entry.key, entry.value);
              }
          } else {
              LogEx.v("Pref is not equal:"+entry.key +" ;Old vaule: Key not Defined ; New value:"+ entry.value);
              PrefsHelper.saveString(applicationContext, entry.key, entry.value);
              listOfUnkown.add(entry.key);
          }

      }
      int cntOfUnkown = listOfUnkown.size();
      // With no unknown keys the entry is overwritten with "", so a list from an earlier call does
      // not linger.
      if (cntOfUnkown > 0) {
          LogEx.v(cntOfUnkown+" Unkown Prefs");
          PrefsHelper.saveObject(applicationContext, "UNKOWN_PREFERENCES", listOfUnkown);
      } else {
          LogEx.v("No Unkown Prefs");
          PrefsHelper.savePref(applicationContext, "UNKOWN_PREFERENCES", "");
      }
    }
}
