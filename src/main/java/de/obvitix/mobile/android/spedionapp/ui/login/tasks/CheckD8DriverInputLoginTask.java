/*
 * Reads the driver card through FMS data as a login step. doTask sends a get-bundle request to the
 * data service and then polls until onFmsDataRecieved, called separately, stores the reply in the
 * shared fmsData field. Polling stops after 15 seconds. The result of reading the driver card is
 * then stored in loginData.readDriverDin. The static isD8LoginPossible runs the same card read on
 * data the caller already has and reports only whether it produced a value.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class CheckD8DriverInputLoginTask extends AbstractLoginTask implements ILoginTaskFmsDataReciever{

    /**
     * Volatile so the polling loop in doTask sees the value written by onFmsDataRecieved.
     */
    volatile FmsData fmsData = null;
    IDataServiceProviderAccessor dataServiceProviderAccessor;

    /**
     * Returns true only when the card read, called with false as its second argument, yields a
     * non-null value. Any exception is logged and counted as not possible.
     */
    public static boolean isD8LoginPossible(FmsData fmsData, ContextWrapper contextWrapper){
        try {
            String readDriverCard = FmsData.readDriverCard(fmsData, false, contextWrapper);
            if (readDriverCard != null)
                return true;
        }
        catch
            (Exception ex){
            LogEx.e(ex);
            return false;
        }
        return  false;
    }

    public CheckD8DriverInputLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor){
        super();
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void onFmsDataRecieved(FmsSummary fmsSummary) {
        this.fmsData = fmsSummary.fmsdata;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper contextWrapper, IProgressUpdater progressUpdater) throws LoginException {
        fixUserInputString(loginData);

        // Cleared before the request, so a reply stored during an earlier run cannot end the wait
        // immediately.
        fmsData = null;
        FmsGetBundle fmsGetBundle = new FmsGetBundle();
        dataServiceProviderAccessor.sendGetBundle(fmsGetBundle.buildBundle());
        // The deadline is 15000 ms from now, and with 500 ms sleeps the loop checks for data about
        // 30 times before giving up.
        long deadline = DateUtilities.getActDateTime().getTime() + 15000;
        while (fmsData == null)
        {
            if (deadline <= DateUtilities.getActDateTime().getTime())
                break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and returns without setting loginData.readDriverDin.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Also runs after a timeout, when fmsData may still be null, and this call passes true as
        // the second argument, unlike isD8LoginPossible.
        loginData.readDriverDin = FmsData.readDriverCard(fmsData, true, contextWrapper);

        LogEx.i("readDriverByDin " + loginData.readDriverDin);
    }

    @Override
    public String getShortDescription(ContextWrapper contextWrapper) {
        return contextWrapper.getString(R.string.lbl_login_task_ckeck_driver_pin);
    }
}
