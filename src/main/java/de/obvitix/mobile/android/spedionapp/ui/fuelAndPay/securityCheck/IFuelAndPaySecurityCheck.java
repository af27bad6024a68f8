package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * On success isPassed returns true. On failure it throws, and the exception carries a message
 * meant for the user.
 */
public interface IFuelAndPaySecurityCheck {

    /**
     * Checkt, ob die Sicherheitsprüfung für Fuel and Pay bestanden wurde
     * @param fmsData aktuelle FMS Daten
     * @param context Context, um Strings zu laden
     * @return true, wenn die Prüfung bestanden wurde, ansonsten entsprechende Exception
     * @throws FuelAndPaySecurityCheckException wenn die Prüfung nicht bestanden wurde
     */
    boolean isPassed(FmsData fmsData, ContextWrapper context) throws FuelAndPaySecurityCheckException;
}
