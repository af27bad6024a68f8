/*
 * Fills a caller-supplied list with the login steps for each kind of login, clearing it first so
 * repeated calls do not pile up steps. initD8LoginTasks builds one fixed sequence that starts with
 * a caller-supplied driver input check. initNormalLoginTasks picks steps by loginTaskType and adds
 * some only when flags or the NFC configuration ask for them. Each sequence places vehicle
 * registration before LoadPreferencesLoginTask, which reads the resolved vehicle and driver from
 * LoginData. Each non-empty sequence ends with FinishLoginTask or FinishVehicleSetTask.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.nfc.NfcLoginConfig;

import java.util.List;

public class LoginTaskInitiator {

    /**
     * Values accepted for loginTaskType; they are unboxed for comparison, so the int parameter
     * matches by value.
     */
    public static final Integer TASK_NORMAL                      = 10;
    public static final Integer TASK_ONLY_DRIVER                 = 11;
    public static final Integer TASK_ONLY_VEHICLE_BY_ADMIN = 12;

    /**
     * Unlike the normal sequence, this one has no logoff step and no NFC tag check, and it adds
     * AutomaticLoginSignalisationLoginTask before FinishLoginTask.
     */
    public static void initD8LoginTasks(List<ILoginTask> tasks,
            IDataServiceProviderAccessor dataServiceProviderAccessor,
            CheckD8DriverInputLoginTask checkD8DriverInputLoginTask) {

        tasks.clear();

        tasks.add(new CheckInternetConnectionLoginTask());
        
        tasks.add(checkD8DriverInputLoginTask);

        tasks.add(new CheckOutgoingMsgQueueLoginTask(dataServiceProviderAccessor));

        tasks.add(new DeviceIdentificationCheckLoginTask());

        tasks.add(new RegisterVehicleLoginTask(dataServiceProviderAccessor));

        tasks.add(new RegisterDriverLoginTask(dataServiceProviderAccessor));

        tasks.add(new LoadPreferencesLoginTask(dataServiceProviderAccessor));
       
        tasks.add(new CheckDeviceTimeLoginTask());

        tasks.add(new ResetDriverAndVehiclePrefsLoginTask(dataServiceProviderAccessor));

        tasks.add(new ClearDriverDocumentsLoginTask(dataServiceProviderAccessor));

        tasks.add(new SetStartActionLoginTask(dataServiceProviderAccessor));

        tasks.add(new UpdateToursAndMsgsLoginTask(dataServiceProviderAccessor));

        tasks.add(new SetDriverLanguageLoginTask());

        tasks.add(new SetUserAlarmsLoginTask());

        tasks.add(new LoadTasksLoginTask(dataServiceProviderAccessor));

        tasks.add(new CheckNavigationLicensesLoginTask());

        tasks.add(new AutomaticLoginSignalisationLoginTask());

        tasks.add(new FinishLoginTask(dataServiceProviderAccessor));
    }

    public static void initNormalLoginTasks(List<ILoginTask> tasks, int loginTaskType,
            IDataServiceProviderAccessor dataServiceProviderAccessor, boolean logoffCurrentDriver, NfcLoginConfig nfcLoginConfig) {
        tasks.clear();

        // TASK_NORMAL checks both driver and vehicle input, and TASK_ONLY_DRIVER checks only
        // driver input; both then share the chain below. Any value other than these and
        // TASK_ONLY_VEHICLE_BY_ADMIN leaves the list empty.
        if ((loginTaskType == TASK_NORMAL || loginTaskType == TASK_ONLY_DRIVER) ) {
            tasks.add(new CheckUserDriverInputLoginTask());
        }

        if (loginTaskType == TASK_NORMAL) {
            tasks.add(new CheckUserVehicleInputLoginTask());
        }
        
        if (loginTaskType == TASK_NORMAL || loginTaskType == TASK_ONLY_DRIVER) {
            tasks.add(new CheckInternetConnectionLoginTask());

            // Logging off the current driver comes before the outgoing message queue check.
            if (logoffCurrentDriver) {
                tasks.add(new LogoffCurrentDriverLoginTask(dataServiceProviderAccessor));
            }

            tasks.add(new CheckOutgoingMsgQueueLoginTask(dataServiceProviderAccessor));            
            
            tasks.add(new DeviceIdentificationCheckLoginTask());

            tasks.add(new RegisterVehicleLoginTask(dataServiceProviderAccessor));

            tasks.add(new RegisterDriverLoginTask(dataServiceProviderAccessor));

            tasks.add(new LoadPreferencesLoginTask(dataServiceProviderAccessor));
           
            tasks.add(new CheckDeviceTimeLoginTask());

            tasks.add(new ResetDriverAndVehiclePrefsLoginTask(dataServiceProviderAccessor));

            tasks.add(new ClearDriverDocumentsLoginTask(dataServiceProviderAccessor));

            tasks.add(new SetStartActionLoginTask(dataServiceProviderAccessor));

            tasks.add(new UpdateToursAndMsgsLoginTask(dataServiceProviderAccessor));

            tasks.add(new SetDriverLanguageLoginTask());

            tasks.add(new SetUserAlarmsLoginTask());

            tasks.add(new LoadTasksLoginTask(dataServiceProviderAccessor));

            tasks.add(new CheckNavigationLicensesLoginTask());
            // nfcLoginConfig is dereferenced only on this path, so it must be non-null for
            // TASK_NORMAL and TASK_ONLY_DRIVER.
            if (nfcLoginConfig.isUseDriverTagForDrivingLicenceCheck()) {
                tasks.add(new UseTagForDrivingLicenceCheckTask(dataServiceProviderAccessor));
            }
            tasks.add(new FinishLoginTask(dataServiceProviderAccessor));
            
        }
        
        // Vehicle-only path: customer settings are loaded before the vehicle is registered, then
        // the vehicle settings are loaded; there are no driver steps.
        if (loginTaskType == TASK_ONLY_VEHICLE_BY_ADMIN) {
            tasks.add(new CheckUserVehicleInputLoginTask());
            
            tasks.add(new LoadCustomerPreferencesLoginTask(dataServiceProviderAccessor));
            
            tasks.add(new RegisterVehicleLoginTask(dataServiceProviderAccessor));
            
            tasks.add(new LoadPreferencesLoginTask(dataServiceProviderAccessor));
            
            tasks.add(new FinishVehicleSetTask(dataServiceProviderAccessor));
        }
    }
}
