/*
 * Passes the fuel-and-pay security check only when FMS data is present, was recorded within the
 * configured timeout and reports a total distance above 1.0. Otherwise it throws a
 * FuelAndPaySecurityCheckException whose localized message includes the timeout and the data's
 * timestamp.
 */
package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.text.MessageFormat;

public class FmsDataFuelAndPaySecurityCheck implements IFuelAndPaySecurityCheck {

    /**
     * Holds the freshness timeout in milliseconds, used both for the age test and for the minutes
     * shown in the error text.
     */
    private final FmsDataFuelAndPaySecurityCheckConfig config;

    public FmsDataFuelAndPaySecurityCheck(FmsDataFuelAndPaySecurityCheckConfig config) {
        this.config = config;
    }

    @Override
    public boolean isPassed(FmsData fmsData, ContextWrapper context) throws FuelAndPaySecurityCheckException {
        // The distance test is a negated comparison, so a NaN distance also fails the check along
        // with zero or negative values.
        if (fmsData == null || !DateUtilities.isNewerThan(fmsData.getTimestampOfFmsData(), this.config.fmsDataTimeoutInMs)
                || !(fmsData.getTotalDistance() > 1.0)) {
            String errorMsg = context.getString(R.string.fuel_and_pay_security_check_old_fms_data_error);
            // The first format argument is the timeout converted through Duration to minutes; the
            // second is the data timestamp as text, or null when no data was given.
            errorMsg = MessageFormat.format(
                    errorMsg,
                    new Duration(this.config.fmsDataTimeoutInMs).getTotalMinutes(),
                    fmsData != null ? DateUtilities.toString(fmsData.getTimestampOfFmsData()) : null
            );
            throw new FuelAndPaySecurityCheckException(errorMsg);
        }
        return true;
    }
}
