/*
 * Schedules timeouts as delayed posts on a Handler the caller supplies, so each Runnable runs on
 * that Handler's thread. init and destroy do nothing because the caller owns the Handler.
 */
package de.obvitix.mobile.android.spedionapp.util.timeout;

import android.os.Handler;

import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class SameThreadTimeoutHelper implements ITimeoutHelper {

    private Handler handler = null;

    public SameThreadTimeoutHelper(Handler handler){
        this.handler = handler;
    }

    private Handler getHandler(){
        return this.handler;
    }
    @Override
    public void init() {
        //nothing. Handler is already created
    }

    @Override
    public void setTimeout(long timeOutMillis, Runnable run){

        if(getHandler() != null){
            getHandler().postDelayed(run, timeOutMillis );
        }
    }

    @Override
    public void stopLastAndSetNewTimeout(long timeOutMillis, Runnable run) {

        // removeCallbacks matches by Runnable instance, so only pending posts of this same run are
        // cancelled before it is posted again. A null handler makes setTimeout, stopTimeout and
        // this method no-ops.
        stopTimeout(run);
        setTimeout(timeOutMillis, run);
    }

    @Override
    public void stopTimeout(Runnable run) {

        if(getHandler() != null){
            getHandler().removeCallbacks(run);
        }
    }

    @Override
    public void destroy() {
        //nothing. Handler is already created somewhere else
    }
}
