/*
 * Resolves which driver is logging in and stores it in loginData.resolvedDriver for later login
 * tasks. A non-empty entered PIN is looked up on the server. Otherwise a non-empty DIN read from a
 * driver card is looked up, and a match is marked as logged in automatically by card. Each
 * configured webservice is tried in order until one attempt finishes without a
 * RestfulSimpexException. When every attempt fails, the last error goes to the base class handler,
 * and a LoginException with the localized driver error text is thrown only if that handler returns
 * false.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.DriverLoginType;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class GetDriverLoginTask extends AbstractLoginTask
{
    
    @Override
    public String getShortDescription(ContextWrapper context)
    {
        return context.getString(R.string.lbl_login_task_register_driver);
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException
    {
        RestfulSimpexClient client = RestfulSimpexClient.createClient(context);

        RestfulSimpexException exception = null;
        
        for (int i = 0; i < client.NrOfWebservices(); i++)
        {   
            // try the webservices one after another until one call succeeds
            
            {
                try
                {
                    // resolve driver by PIN or by card DIN
                    String enteredDriverPin = loginData.enteredDriverPin;
                    // Null and empty PINs are treated alike, so a PIN of "" falls through to the
                    // card DIN branch.
                    if (enteredDriverPin != null && !enteredDriverPin.equals(""))
                    {
                        loginData.resolvedDriver = client.getDriver(loginData.enteredDriverPin);
                    }
                    else
                    {
                        if (loginData.readDriverDin != null &&  !loginData.readDriverDin.equals(""))
                        {
                            // A DIN lookup failure is caught here and passed to the three-argument
                            // handler, so it does not move the loop on to the next webservice and
                            // the method still returns.
                            try
                            {   
                                LogEx.i("Login Codriver with Din " + loginData.readDriverDin);
                            	
                            	loginData.resolvedDriver = client.getDriverByDin(loginData.readDriverDin);    
                                
                                // A lookup that returns null leaves resolvedDriver null and no
                                // login type is set.
                                if (loginData.resolvedDriver != null)
                                {
                                	LogEx.i("Login Codriver Resolved Driver " + loginData.readDriverDin);
                                	
                                    loginData.resolvedDriver.loginType = DriverLoginType.AutomaticallyByDriverCard;
                                }
                            }
                            catch (RestfulSimpexException e)
                            {
                                handleRestfulSimpexException(e, context, loginData.readDriverDin);
                            }
                        }
                    }
                    
                    // Also reached when neither PIN nor DIN is given, in which case resolvedDriver
                    // is left as it was.
                    return;
                }
                catch (RestfulSimpexException e)
                {
                    // failed, try the next webservice
                    exception = e;
                }
            }
        }
        
        // exception holds the error from the last webservice tried.
        if (!handleRestfulSimpexException(exception, context)) 
        {
            String message = MessageFormatWithQuoteEscaping.format(
                    context.getString(R.string.lbl_login_error_text_driver),
                    exception.getMessage());
            throw new LoginException(message);
        }
    }    
    
}
