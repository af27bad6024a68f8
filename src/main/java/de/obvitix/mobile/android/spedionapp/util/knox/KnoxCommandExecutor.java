/*
 * Runs and queries Knox commands, catching failures so callers mostly get false or a fallback
 * string instead of an exception. executeCommand and removeRestrictionForCommand first check
 * isSupportedByDevice, then act against the application context, and write failures to LogEx and
 * the Knox log file. executeCommandWithVisibleFeedback adds a toast on top of executeCommand.
 */
package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.Context;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxCommandExecutor {

    public static boolean executeCommand(IKnoxCommand command) {
        try {
            // A null command skips every branch and ends in false with no log entry.
            if (command != null) {
                //check if feature is supported by device
                if (command.isSupportedByDevice()) {
                    LogEx.v("Executing Knox command: " + command.getClass().getSimpleName());
                    // Uses the application context, whatever context the caller has.
                    boolean commandExecuted = command.executeCommand(ExtendedObvitixApplication.getAppContext());

                    // log result
                    if (commandExecuted) {
                        return true;
                    } else {
                        LogEx.e("Knox command could not be executed: " + command.getClass().getSimpleName());
                        KnoxLogFileWriter.writeLogFile("Command could not be executed: " + command.getClass().getSimpleName());
                    }
                } else {
                    LogEx.d("Knox command not supported by device: " + command.getClass().getSimpleName());
                }
            }
        } catch (Exception | Error e) {
            // Error is caught as well as Exception, so a NoClassDefFoundError on a device without
            // the Knox classes also ends in false.
            LogEx.e("Knox command could not be executed: " + command.getClass().getSimpleName(), e);
            KnoxLogFileWriter.writeLogFile("Command could not be executed: " + command.getClass().getSimpleName() + ": " + e.getMessage());
        }
        return false;
    }

    public static boolean executeCommandWithVisibleFeedback(IKnoxCommand command, Context uiContext) {
        // feature executed?
        boolean commandExecuted = executeCommand(command);

        //toast
        try {
            if (commandExecuted) {
                // Success gets a short toast; failure gets a long one.
                Toast.makeText(uiContext, R.string.knox_command_executed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(uiContext, R.string.knox_command_not_executed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // failures while showing the toast are ignored
        }
        // Returned unchanged, whether or not the toast could be shown.
        return commandExecuted;
    }

    public static String getCurrentStateRepresentation(IKnoxCommandViewableByUser knoxCommand, Context context) {
        try {
            return knoxCommand.getCurrentStateRepresentation(context);
        } catch (Exception | Error e) {
            // Any Exception or Error while reading the state is shown as this fixed text instead.
            return "not supported";
        }
    }

    public static boolean checkIfCommandIsSupportedByDevice(IKnoxCommand command) {
        try {
            // Only these four throwable types map to false. Any other exception reaches the
            // caller, unlike in executeCommand.
            return command.isSupportedByDevice();
        } catch (SecurityException | UnsupportedOperationException | NoClassDefFoundError | NoSuchFieldError e) {
            return false;
        }
    }

    public static boolean removeRestrictionForCommand(IKnoxCommand command) {
        try {
            if (command != null && command.isSupportedByDevice()) {
                LogEx.v("Executing Knox command: " + command.getClass().getSimpleName());
                command.removeRestriction(ExtendedObvitixApplication.getAppContext());
                // True only means that removeRestriction returned without throwing. A null or
                // unsupported command gives false with no log entry.
                return true;
            }
        } catch (Exception | Error e) {
            LogEx.e("Knox restriction could not be removed: " + command.getClass().getSimpleName(), e);
            KnoxLogFileWriter.writeLogFile("Knox restriction could not be removed: " + command.getClass().getSimpleName() + ": " + e.getMessage());
        }
        return false;
    }
}
