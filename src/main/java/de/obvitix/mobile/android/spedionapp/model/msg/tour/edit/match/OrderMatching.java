/*
 * Holds the rules, read from XML by Simple XML, that decide whether a scan result matches an
 * order, plus the sounds, titles and texts for the success, error and filtered outcomes. The
 * public isMatch runs each Entry rule through the private per-entry check. It combines the results
 * with AND, or with OR when useOrLogic is set. A failed ID comparison stores the scanned ID in
 * lastScannedIdWithError. getErrorText later substitutes that ID into its text, so the text should
 * be built after matching.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.match;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderEditEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.IOrderDataAccess;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Enthält die Regeln für einen Order Match.
 */
@Root(strict = false)
public class OrderMatching implements Serializable {

    private static final long serialVersionUID = 6934145691136230112L;

    /**
     * Regeln für den Order Match.
     */
    @ElementList(entry = "Entry", inline = true, required = false)
    private java.util.ArrayList<OrderEditEntry> entries;

    /**
     * Absent attribute means AND: every entry rule must hold.
     */
    @Attribute(name = "useOrLogic", required = false)
    private boolean useOrLogic = false;

    /**
     * Defaults to true when the attribute is absent; it is only exposed through its getter and
     * setter here.
     */
    @Attribute(name = "scanOfFilterdOrdersIsNotPossible", required = false)
    private boolean scanOfFilterdOrdersIsNotPossible = true;

    /**
     * Sound welcher bei der erfolgreichen Suche einer Order gespielt wird.
     */
    @Attribute(name = "successSound", required = false)
    private String successSound;

    /**
     * Sound welcher bei einem Fehler gespielt wird.
     */
    @Attribute(name = "errorSound", required = false)
    private String errorSound;

    /**
     * Titel und Text für die Fehlermeldung.
     */
    @Attribute(name = "errorTitle", required = false)
    private String errorTitle;
    /**
     * May contain a literal backslash-n and the {lastScannedIdWithError} placeholder, both
     * expanded by getErrorText.
     */
    @Attribute(name = "errorText", required = false)
    private String errorText;


    /**
     * Sound welcher bei der erfolgreichen Suche einer Order gespielt wird, aber diese noch nicht  anzuscannen ist.
     */
    @Attribute(name = "filteredSound", required = false)
    private String filteredSound;

    /**
     * Titel und Text für die Fehlermeldung, wenn die Order gefiltert wurde, aber ein Scan noch nicht erlaubt ist.
     */
    @Attribute(name = "filteredTitle", required = false)
    private String filteredTitle;
    @Attribute(name = "filteredText", required = false)
    private String filteredText;


    /**
     * Has no XML annotation, so it is set only at run time by the ID-comparison branch of the
     * private isMatch. It is not cleared here, so it keeps the last failing ID.
     */
    public String lastScannedIdWithError;

    public String getErrorSound() {
        return this.errorSound;
    }

    public String getErrorText(LanguageTranslator languageTranslator) {

        if (this.errorText != null) {
            // Translates first, then turns the two-character sequence backslash-n into a newline,
            // then fills the placeholder. For example, "ID {lastScannedIdWithError}\nunknown" with
            // ID "4711" becomes "ID 4711", a line break, then "unknown"; a null ID gives an empty
            // string.
            String errorText = languageTranslator.translate(this.errorText).replace("\\n", "\n");
            errorText = errorText.replace(
                    "{lastScannedIdWithError}", (this.lastScannedIdWithError != null ? this.lastScannedIdWithError : ""));
            return errorText;
        }
        return null;

    }

    /**
     * Passes the field to the translator even when it is null; hasErrorTitleAndText tells whether
     * both title and text are set.
     */
    public String getErrorTitle(LanguageTranslator languageTranslator) {
        return languageTranslator.translate(this.errorTitle);
    }

    public String getFilteredSound() {
        return this.filteredSound;
    }

    public String getFilteredText(LanguageTranslator languageTranslator) {
        return languageTranslator.translate(this.filteredText);
    }

    public String getFilteredTitle(LanguageTranslator languageTranslator) {
        return languageTranslator.translate(this.filteredTitle);
    }

    public String getSuccessSound() {
        return this.successSound;
    }

    public boolean hasErrorTitleAndText() {
        return this.errorText != null && this.errorTitle != null;
    }

    public boolean isMatch(final Order order,
                           final Place place,
                           final TourMessage tour,
                           final OrderScanResult orderScanResult,
                           final ContextWrapper contextWrapper,
                           final IOrderDataAccess orderDataAccess) {
        // Without entries every order matches.
        if (this.entries == null) return true;
        // True, weil es keine Regeln gibt, welche die Anzeige dieses Results steuern.

        return CollectionHelper.IsTrueWithOperator(this.entries,
                s -> this.isMatch(order, place, tour, orderScanResult, s, contextWrapper, orderDataAccess),
                CollectionHelper.Operator.useOrLogic(this.useOrLogic));
    }

    public boolean isScanOfFilterdOrdersIsNotPossible() {
        return this.scanOfFilterdOrdersIsNotPossible;
    }

    public void setErrorSound(String errorSound) {
        this.errorSound = errorSound;
    }

    public void setFilteredSound(String filteredSound) {
        this.filteredSound = filteredSound;
    }

    public void setFilteredText(String filteredText) {
        this.filteredText = filteredText;
    }

    public void setFilteredTitle(String filteredTitle) {
        this.filteredTitle = filteredTitle;
    }

    public void setScanOfFilterdOrdersIsNotPossible(boolean scanOfFilterdOrdersIsNotPossible) {
        this.scanOfFilterdOrdersIsNotPossible = scanOfFilterdOrdersIsNotPossible;
    }

    public void setSuccessSound(String successSound) {
        this.successSound = successSound;
    }

    private boolean isMatch(final Order order,
                            final Place place,
                            final TourMessage tour,
                            final OrderScanResult scanResult, final OrderEditEntry orderEditEntry,
                            final ContextWrapper contextWrapper,
                            final IOrderDataAccess orderDataAccess) {

        // Rule kinds are checked in priority order: an order attribute first, then checkDone, then
        // preview visibility. An entry with none of these set never matches.
        if (orderEditEntry.getOrderAttribute() != null) {
            // Regel für OrderAttribute

            Object value = order.getValueByXmlAttributeName(orderEditEntry.getOrderAttribute(), contextWrapper);

            if (value != null) {

                // When the scan result has no scan fields, this branch falls through to the final
                // false.
                if (orderEditEntry.getScanField() != null) {
                    // Abgleich mit dem ermittelten Wert des Scanners

                    if (scanResult.getScanFields() != null) {
                        String scanFieldValue = scanResult.getScanFields().get(orderEditEntry.getScanField());

                        return value.toString().equals(scanFieldValue);
                    }

                } else if (orderEditEntry.getValue() != null) {
                    // Abgleich mit einem Fixen Wert

                    return value.toString().equals(orderEditEntry.getValue());
                } else if (orderEditEntry.getIsValueNullOrEmpty() != null) {

                    // Only the presence of isValueNullOrEmpty is tested, not its value. An empty
                    // string matches; "0" does not.
                    return value.toString().length() == 0;
                } else {
                    // Abgleich mit dem ermittelten Wert (ID) des Scanners.

                    if (scanResult.getId() != null) {
                        // Compares string forms, so an order attribute 4711 matches scan ID
                        // "4711".
                        if (value.toString().equals(scanResult.getId())) {
                            return true;
                        }
                    }

                    // This is the only place the failing ID is recorded, even when that ID is
                    // null.
                    this.lastScannedIdWithError = scanResult.getId();
                    return false;

                }


            } else {
                // A missing order attribute matches only under the null-or-empty rule; all other
                // attribute rules end in false.
                if (orderEditEntry.getIsValueNullOrEmpty() != null) {
                    // Order Attribut ist Null, aber Null wird akzeptiert.
                    return true;
                }
            }

        } else if (orderEditEntry.getCheckDone() != null) {
            // Matches when the configured flag equals the order's completion state, so
            // checkDone=false selects orders with open inputs.
            return orderEditEntry.getCheckDone() == order.hasAllInputsDone(contextWrapper, place, tour);
        } else if (orderEditEntry.isVisableInOrderPreview() != null) {
            // Without an order data access the rule cannot hold and yields false.
            return (orderDataAccess != null && orderEditEntry.isVisableInOrderPreview() == orderDataAccess.isOrderVisableInOrderList(order));
        }

        return false;

    }

}
