/*
 * Prepares the tour workflow at login and sends the opening actions. It reloads translations,
 * action definitions, workflows and processing definitions in that order, then marks startup
 * actions as unfinished when any exist. In single tour mode it also sends a login event. It then
 * sends the static Anmelden action followed by the Hofzeit action. All messages go through the
 * data service accessor, and the task ends only after they have been handed over.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslationLoader;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowBuilder;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.IOException;
import java.util.List;

public class SetStartActionLoginTask extends AbstractLoginTask {

    /**
     * Event code carried by the extra login event, which is sent only for single tour logins.
     */
    private static final Integer EVENT_CODE_SINGLE_TOUR_LOGIN = 2101;
    IDataServiceProviderAccessor dataServiceProviderAccessor;

    public SetStartActionLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_set_start_action);
    }

    @Override
    public void cancel() {
    }


    /**
     * Wraps one action in an action change bundle. If putAction throws IOException, the error is
     * only logged and the bundle is still sent.
     */
    private void changeAction(Action action) {
        ActionChangeProcessBundle actionChangeProcessBundle = new ActionChangeProcessBundle();
        try {
            actionChangeProcessBundle.putAction(action);
        } catch (IOException e) {
            LogEx.e("Exception:", e);
        }
        dataServiceProviderAccessor.sendProcessBundle(actionChangeProcessBundle.buildBundle());
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException {
        LanguageTranslationLoader languageTranslationLoader = LanguageTranslationLoader.getInstance(context);
        languageTranslationLoader.reload(context);

        try {
            // Only the action definition reload is fatal here: its failure is logged and replaced
            // by a localized LoginException. The other reloads run without a catch in this method.
            ActionDefinitionBuilder.getInstance(context).reload(context);
        } catch (Exception e) {
            LogEx.e(e);
            throw new LoginException(context.getString(R.string.action_defintion_loading_error));
        }
        WorkflowBuilder.getInstance(context).reload(context);
        ProcessingDefinitionBuilder.getInstance(context).reload(context);

        // Queried after the reload, so the list reflects the definitions that were just loaded.
        List<ActionDefinition> actionList = ActionDefinitionBuilder.getInstance(context).getStartUpActions();
        if (actionList != null && actionList.size() > 0) {
            // Stored as the string "false". When there are no startup actions, the preference is
            // left unchanged.
            PrefsHelper.savePref(context, "STARTUP_ACTIONS_FINISHED", "false");
        }
        // send a login event in case of single tour mode
        if (loginData.loginType == LoginData.LoginType.SingleTour) {
            Action singleTourLoginEvent = new Action();
            singleTourLoginEvent.eventcode = EVENT_CODE_SINGLE_TOUR_LOGIN;
            singleTourLoginEvent.setImei(DeviceInfoHelper.getUniqueDeviceID(context));
            try {
                // An IOException while building the bundle is only logged, so login continues
                // without this event.
                dataServiceProviderAccessor.sendProcessBundle(new SendProcessBundle(singleTourLoginEvent).buildBundle());
            } catch (IOException e) {
                LogEx.e(e);
            }
        }


        // send start action
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.Anmelden).getAction(context);
        // The login type is reused as the login reason, and the device ID is set as IMEI on the
        // action before it is sent.
        action.setLoginReason(loginData.loginType);
        action.setImei(DeviceInfoHelper.getUniqueDeviceID(context));

        changeAction(action);

        // send Hofzeit at start of work
        Action normalAction = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.Hofzeit).getAction(context);
        // Sent after the Anmelden action, so the service receives them in that order.
        changeAction(normalAction);

        // wait until all messages are sent to the service to continue
        waitUntilAllMessagesSendToService(dataServiceProviderAccessor);
    }
}
