package de.obvitix.mobile.base.utils.string;

/**
 * Hilfsklasse für den Umgang mit Strings auf Sonderzeichen.
 * <p>
 * Enthaltene Funktionen sind:
 * </p>
 * <ul>
 * <li>Ersetzen von deutschen Umlauten und Sonderzeichen</li>
 * <li>Ersetzen aller übrigen Sonderzeichen durch einen frei wählbaren String</li>
 * </ul>
 */
public class StringCheckAndReplace {

    private String value;

    /**
     * Konstruktor der Klasse.
     *
     * @param value - der zu verarbeitende String.
     */
    public StringCheckAndReplace(String value) {
        this.value = value;
    }

    /**
     * Ersetzt deutsche Umlaute.
     *
     * @return - das Objekt zum Verketten.
     */
    public StringCheckAndReplace fixUmlaute() {
        if (value != null) {
            // A null value stays null, so the chain and getResult still work.
            value = value.replace("\u00E4", "ae").replace("\u00F6", "oe").replace("\u00FC", "ue")
                    .replace("\u00C4", "Ae").replace("\u00D6", "Oe").replace("\u00DC", "Ue");
        }
        return this;
    }

    /**
     * Ersetzt das deutsche ß durch ss.
     *
     * @return - das Objekt zum Verketten.
     */
    public StringCheckAndReplace fixGermanSS() {
        if (value != null) {
            value = value.replace("\u00DF", "ss");
        }
        return this;
    }

    /**
     * Gibt den Wert des veränderten Strings zurück.
     *
     * @return - der veraenderte String
     */
    public String getResult() {
        return value;
    }

    /**
     * Alle Sonderzeichen entfernen und durch den im Parameter enthaltenden ersetzen
     */
    public StringCheckAndReplace replaceAllSpecialChars(String replaceWithString) {
        if (value != null) {
            // Each run of characters outside ASCII letters, digits, '-', '_' and whitespace
            // becomes one replacement, e.g. "a!?b" with "_" gives "a_b". Call fixUmlaute and
            // fixGermanSS first, or umlauts and ß are replaced here instead of spelled out.
            value = value.replaceAll("[^a-zA-Z0-9-_\\s]+", replaceWithString);
        }
        return this;
    }
}
