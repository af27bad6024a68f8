package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;

import java.util.Locale;

/**
 * Texts for trailers and load carriers in lists and dialogs.
 */
public class LoadCarrierFormatter {

  /**
   * Number plates are shown trimmed and in capitals; null stays null.
   */
  public static String formatNumberPlate(String numberPlate) {
    return numberPlate != null ? numberPlate.trim().toUpperCase(Locale.ROOT) : null;
  }

  /**
   * "prefix type name (number plate)", for example "Trailer Reefer T-12 (HH-AB 123)". Type and
   * plate are left out when unknown, the plate also when it equals the name.
   */
  public static String describe(ContextWrapper context, LanguageTranslator translator, LoadCarrier loadCarrier,
      String prefix) {
    String type = loadCarrier.getType() != null ? loadCarrier.getTranslatedType(translator) : null;
    return build(prefix, type, loadCarrier.getName(), loadCarrier.getNumberPlate());
  }

  /**
   * Like describe, for a trailer.
   */
  public static String formatDescription(ContextWrapper context, LanguageTranslator translator, Trailer trailer,
      String prefix) {
    String type = trailer.getType() != null ? trailer.getTranslatedType(translator) : null;
    return build(prefix, type, trailer.getName(), trailer.getNumberPlate());
  }

  private static String build(String prefix, String type, String name, String numberPlate) {
    StringBuilder sb = new StringBuilder(prefix);
    if (type != null) {
      sb.append(" ").append(type);
    }
    sb.append(" ").append(name);
    if (numberPlate != null && numberPlate.length() > 0 && !numberPlate.equals(name)) {
      sb.append(" (").append(numberPlate).append(")");
    }
    return sb.toString();
  }
}
