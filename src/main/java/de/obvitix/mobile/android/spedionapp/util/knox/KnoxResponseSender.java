/*
 * Reports the outcome of a maintenance Knox command as an Action message sent through the main
 * processing logic; failures are only logged.
 */
package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxShutdownCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxResponseSender {
    /**
     * @param succeeded indicates if execution succeeded
     */
    public static void sendResponse(IKnoxMaintenanceCommand command, boolean succeeded, IMainProcessingLogic processingLogic, ContextWrapper context) {
        // Restart and shutdown commands always get their own done type, whatever succeeded says.
        // For example, a KnoxRestartCommand with succeeded false still sends
        // KnoxRestartCommandDone. Every other command gets KnoxCommandDoneSuccessful or
        // KnoxCommandDoneFail.
        try {
            // choose message type
            StaticActionDefinitionTypes messageToSendType = succeeded ? StaticActionDefinitionTypes.KnoxCommandDoneSuccessful : StaticActionDefinitionTypes.KnoxCommandDoneFail;

            //restart and shutdown commands have their own done message
            if (command instanceof KnoxRestartCommand) {
                messageToSendType = StaticActionDefinitionTypes.KnoxRestartCommandDone;
            } else if (command instanceof KnoxShutdownCommand) {
                messageToSendType = StaticActionDefinitionTypes.KnoxShutdownCommandDone;
            }

            // gather all information
            Action message = ActionDefinitionBuilder.getAction(messageToSendType, context);
            // The Command attribute carries getMaintenanceCommandName, which ties the result to
            // the command that produced it.
            message.addAnyAttribute("Command", command.getMaintenanceCommandName());

            // send message
            processingLogic.send(message);
        } catch (Exception e) {
            // Build and send failures end here after logging, so the caller is never told that the
            // response was not sent.
            LogEx.e(e);
            KnoxLogFileWriter.writeLogFile("Failed to send response:" + e.getMessage());
        }
    }
}
