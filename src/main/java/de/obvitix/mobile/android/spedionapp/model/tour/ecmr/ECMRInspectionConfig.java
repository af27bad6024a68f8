/*
 * Reads the XML string stored under the preference key ECMR_INSPECTION_CONFIG and turns it into a
 * list of ECMRInspectionConfigEntry elements. loadFromConfig builds the object, and getEntries and
 * isActive are then read from the result.
 */
package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ECMRInspectionConfig", strict = false)
public class ECMRInspectionConfig {

  @ElementList(inline = true)
  private List<ECMRInspectionConfigEntry> entries;

  /**
   * Returns null both when the preference is null or empty and when deserialization throws,
   * because the exception is only logged, so callers must null-check instead of catching.
   */
  public static ECMRInspectionConfig loadFromConfig(ContextWrapper context) {
    String configStringPreference = PrefsHelper.loadPref(context, "ECMR_INSPECTION_CONFIG");
    if (configStringPreference != null && configStringPreference.length() > 0) {
      try {
        return SimpleXMLSerializer.deserializeFromString(ECMRInspectionConfig.class, configStringPreference);
      } catch (Exception e) {
        LogEx.e(e);
      }
    }
    return null;
  }

  public List<ECMRInspectionConfigEntry> getEntries() {
    return entries;
  }

  /**
   * True only for a non-null list with at least one entry, so an element without entries counts as
   * inactive.
   */
  public boolean isActive() {
    return entries != null && entries.size() > 0;
  }

}
