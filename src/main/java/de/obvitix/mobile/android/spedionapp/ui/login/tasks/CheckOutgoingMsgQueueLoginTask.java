/*
 * Login step that blocks until the outgoing message queue reported by the data service accessor is
 * empty, polling every half second. Each pass sends a message summary request and shows progress
 * with the translated error of the last failed send. Every tenth pass it also asks the
 * communication service to run. The wait stops after just over 5000 passes. getShortDescription
 * builds the progress text from the number of messages sent so far and a total, which is the
 * largest queue size it has seen.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginProgress;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class CheckOutgoingMsgQueueLoginTask extends AbstractLoginTask {

    IDataServiceProviderAccessor dataServiceProviderAccessor;
    /**
     * Largest queue size seen by getShortDescription on this instance; null until a non-null size
     * is read, and used as the total in the progress text.
     */
    private Integer startQueueSize = null;

    public CheckOutgoingMsgQueueLoginTask(
            IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context, IProgressUpdater updater) {

        LogEx.v("OutgoingQueueSize " + dataServiceProviderAccessor.getOutgoingQueueSize());

        //wait until all Messages from Pool are send to server
        int cntBundlesBeforeSend = 0;
        // A null size counts as not yet known, so the loop keeps waiting instead of treating the
        // queue as empty.
        while(dataServiceProviderAccessor.getOutgoingQueueSize() == null
                || dataServiceProviderAccessor.getOutgoingQueueSize()  > 0){

            LogEx.v("OutgoingQueueSize " + dataServiceProviderAccessor.getOutgoingQueueSize());

            MessageSummaryGetBundle bundle = new MessageSummaryGetBundle();
            dataServiceProviderAccessor.sendGetBundle(bundle.buildBundle());

            // Only a send failure whose cause is a RestfulSimpexException yields a message; other
            // failures report progress with a null error text.
            Throwable throwable = dataServiceProviderAccessor.getLastMessageSendException();
            String errorMsg = null;
            if(throwable != null && (throwable.getCause() instanceof RestfulSimpexException))
            {
                RestfulSimpexException simpexException = (RestfulSimpexException)throwable.getCause();
                errorMsg = simpexException.getTranslatedMessage(context);
            }

            // Calling getShortDescription here also updates startQueueSize, so the total follows
            // the queue while waiting.
            updater.refresh(new LoginProgress(data.currentStep, data.maxSteps,
                    getShortDescription(context), errorMsg));

            try{
                // An interrupt is only logged; the loop carries on.
                Thread.sleep(500);
            }catch(InterruptedException ie){
                LogEx.e("Exception:", ie);
            }

            //trigger the CommunicationService every 10th iteration
            if(cntBundlesBeforeSend % 10 == 0)
            {
                // The counter still holds its old value here, so the trigger fires on the first
                // pass and then on passes 11, 21 and so on; only the communication service is
                // triggered, not the document or time-check service.
                TriggerCommunicationServiceProcessBundle processBundle = new TriggerCommunicationServiceProcessBundle();
                processBundle.triggerCommunicationService = true;
                processBundle.triggerDocumentService = false;
                processBundle.triggerTimeCheckService = false;

                dataServiceProviderAccessor.sendProcessBundle(processBundle.buildBundle());
            }

            // Post-increment compares the old value, so the break happens when it was 5001, i.e.
            // after 5002 passes, about 42 minutes of sleeps alone.
            if (cntBundlesBeforeSend++ > 5000)
            {
                //Give up after 5000 tries
                break;
            }
        }
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        int numOfMsgsToSend = 0;
        int numOfSendMsgs = 0;

        // Example: a first read of 12 sets the total to 12 and the sent count to 0; a later read
        // of 5 gives 7 sent of 12; if the queue grows to 15, the total becomes 15. With a null
        // size both numbers stay 0.
        Integer outgoingQueueSize = dataServiceProviderAccessor.getOutgoingQueueSize();
        if(outgoingQueueSize != null){
            if(startQueueSize == null || (outgoingQueueSize > startQueueSize))
                startQueueSize = outgoingQueueSize;

            if(startQueueSize != null)
                numOfMsgsToSend = startQueueSize;

            numOfSendMsgs = numOfMsgsToSend - outgoingQueueSize;
        }

        String text = context.getString(R.string.lbl_login_task_send_old_msg);

        // The localized text receives the sent count first and the total second.
        return MessageFormatWithQuoteEscaping.format(text, numOfSendMsgs, numOfMsgsToSend);
    }
}
