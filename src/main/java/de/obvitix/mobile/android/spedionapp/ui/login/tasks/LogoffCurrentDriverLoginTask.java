/*
 * Runs a logout with reason USER_INTERFACE through LogOutHelper, waits with
 * waitUntilAllMessagesSendToService, and then resets the accessor's outgoing queue size.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.util.LogOutHelper;

public class LogoffCurrentDriverLoginTask extends AbstractLoginTask {

    /**
     * Passed to LogOutHelper, and also used for the wait and the queue reset.
     */
    IDataServiceProviderAccessor    dataServiceProviderAccessor;

    public LogoffCurrentDriverLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void doTask(LoginData loginData, final ContextWrapper wrapper, IProgressUpdater progressUpdater) {


        // Unlike the other tasks' doTask, this one declares no LoginException.
        LogOutHelper.logout(wrapper, dataServiceProviderAccessor, LogOutReason.USER_INTERFACE);
        
        // The queue size is reset only after this wait returns.
        waitUntilAllMessagesSendToService(dataServiceProviderAccessor);

        dataServiceProviderAccessor.resetQutgoingQueueSize();
    }
    
    
    @Override
    public String getShortDescription(ContextWrapper wrapper) {
        return wrapper.getString(R.string.lbl_login_logoff_current_driver);
    }

    @Override
    public void cancel() {

    }

}
