/*
 * Fetches task execution info from the server during login and hands it to the data processing
 * service. The task does nothing when the TASK_MODUL_ENABLED preference is off, when no task
 * definitions are stored, or when none of them matches the resolved driver or vehicle. Otherwise
 * fillTaskExecutionList collects the matching entries, they are sent to the server, and the reply
 * is wrapped in a TaskInitLastExecutionTimesProcessBundle and sent to the service. Failures in the
 * download step reach the caller as a LoginException.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskInitLastExecutionTimesProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintion;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.DriverBasedTaskExecutionInfo;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.VehicleBasedTaskExecutionInfo;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class LoadTasksLoginTask extends AbstractLoginTask {

    IDataServiceProviderAccessor    dataServiceProviderAccessor;

    public LoadTasksLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void doTask(LoginData loginData, final ContextWrapper wrapper, IProgressUpdater progressUpdater) throws LoginException {
        if (!PrefsHelper.loadBooleanPref(wrapper, "TASK_MODUL_ENABLED")) {
            return;
        }
            
        LogEx.v("1. Load Tasks");
        
        TaskDefinitionList taskDefs = TaskDefinitionList.loadFromPrefs(wrapper);

        // An absent list, or one with no definitions, ends the task without contacting the server.
        if (taskDefs == null || taskDefs.getTaskDefiontions() == null || taskDefs.getTaskDefiontions().size() <= 0) {
            return;
        }

        LogEx.v("2. fillTaskExecutionList");
        
        TaskExecutionInfoList taskExecutionInfos = new TaskExecutionInfoList();
        fillTaskExecutionList(loginData, taskDefs, taskExecutionInfos);

        // There is nothing to request when no definition matched, for example when there are only
        // Driver tasks and no driver was resolved.
        if (taskExecutionInfos.getTaskExecutionInfos() == null || taskExecutionInfos.getTaskExecutionInfos().size() <= 0) {
            return;
        }

        try {
            LogEx.v("3. create Client");

            RestfulSimpexClient client = RestfulSimpexClient.createClient(wrapper);
            RestfulSimpexException error = null;
            // One attempt per count from NrOfWebservices(); a RestfulSimpexException is kept and
            // the next attempt starts.
            for (int i = 0; i < client.NrOfWebservices(); i++) {
                try {
                    LogEx.v("3. Download Task Info - Start");
                    
                    TaskExecutionInfoList tasks = client.getTaskExecutionInfo(taskExecutionInfos);
                    
                    LogEx.v("4. Download Task Info - End");
                    

                    dataServiceProviderAccessor.sendProcessBundle(new TaskInitLastExecutionTimesProcessBundle(tasks).buildBundle());
                    
                    LogEx.v("5. Finished");
                    
                    return;
                } catch (RestfulSimpexException e) {
                    error = e;
                }
            }
            // When the handler returns true for the last error, the task ends without failing the
            // login.
            if (handleRestfulSimpexException(error, wrapper)) {
                return;
            }
            throw new LoginException(wrapper.getString(R.string.login_load_tasks_error) + " "
                    + error.getMessage());
        }

        catch (LoginException e) {
            // Rethrown unchanged, so the generic catch below does not wrap it a second time.
            throw e;
        }

        catch (Exception e) {
            // Catches every other exception. It is
            // rethrown as a new LoginException prefixed with the task error label.
            LogEx.e(e);
            throw new LoginException(wrapper.getString(R.string.login_load_tasks_error) + " "
                    + e.getMessage());
        }
    }

    /**
     * A Driver task adds a DriverBasedTaskExecutionInfo with the resolved driver's Id, but only
     * when a driver is resolved. A Vehicle task adds a VehicleBasedTaskExecutionInfo with the
     * resolved vehicle's Id, but only when a vehicle is resolved. Any other definition adds
     * nothing. For example, one Driver and one Vehicle task with only a driver resolved give a
     * single entry.
     */
    protected void fillTaskExecutionList(LoginData loginData, TaskDefinitionList taskDefs,
            TaskExecutionInfoList taskExecutionInfos) {
        for (TaskDefintion actTask : taskDefs.getTaskDefiontions()) {
            if (actTask.getType() == TaskDefintionType.Driver) {
                if (loginData.resolvedDriver != null) {
                    taskExecutionInfos.addTaskExecutionInfos(new DriverBasedTaskExecutionInfo(
                            loginData.resolvedDriver.Id, actTask.getName()));
                    // Skips the Vehicle check. A Driver task without a resolved driver also falls
                    // through to it, but fails the type test there.
                    continue;
                }
            }
            if (actTask.getType() == TaskDefintionType.Vehicle) {
                if (loginData.resolvedVehicle != null) {
                    taskExecutionInfos.addTaskExecutionInfos(new VehicleBasedTaskExecutionInfo(
                            loginData.resolvedVehicle.Id, actTask.getName()));
                }
            }
        }
    }

    @Override
    public String getShortDescription(ContextWrapper wrapper) {
        return wrapper.getString(R.string.lbl_login_load_tasks);
    }

    @Override
    public void cancel() {

    }

}
