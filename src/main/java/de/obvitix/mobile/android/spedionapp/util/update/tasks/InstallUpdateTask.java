/*
 * Installs the downloaded update file either through a Knox MDM command or by handing it to the
 * system installer with an intent. doTask gets the file from getUpdateFile and takes the MDM path
 * only when isInstallViaMdmPossible holds. That path checks free internal storage against a
 * preference limit, runs the install command and reports each outcome to the backend through
 * sendUpdateEvent. AppUpdateException passes through every catch to the caller, while other errors
 * are logged.
 */
package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.msg.MessageSenderService;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmInstallApplicationCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;
import de.obvitix.mobile.base.utils.log.LogHelper;

import java.io.File;

public class InstallUpdateTask extends AbstractUpdateTask
{

    /**
     * Bytes per megabyte (1024 * 1024), used to convert between MB limits and byte sizes.
     */
    public static final int ONE_MB = 1048576; 
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity, and Android
     * requires it to start an activity from a non-Activity context.
     */
    private void installViaAndroidIntent(UpdateTaskInfo updateTaskInfo, File updateFile)
    {
        Uri uri = Uri.fromFile(updateFile);

        if (uri != null)
        {

            Intent i = AttachmentHelper.buildShowFileInDefaultViewerIntent(updateTaskInfo.context, updateFile, Intent.FLAG_ACTIVITY_NEW_TASK, false);
            // Above Android 6.0 the built intent gets ACTION_INSTALL_PACKAGE, otherwise
            // ACTION_VIEW.
            if(DeviceInfoHelper.isAndroidVersionGreater6_0())
           {
               i.setAction(Intent.ACTION_INSTALL_PACKAGE);
           }
           else
           {
            i.setAction(Intent.ACTION_VIEW);
           }
            updateTaskInfo.context.startActivity(i);
        }
        
    }
    
    private void installViaMdm(final UpdateTaskInfo updateTaskInfo, final File updateFile) throws AppUpdateException
    {
        try
        {
            // Read min free storage from pref, if not available use default value
            long minFreeStorageInMB = PrefsHelper.loadIntPref(updateTaskInfo.context, "UPDATE_VIA_MDM_MIN_FREE_STORAGE_IN_MB", 500);
         
            // Calculate free storage on internal memory
            long availableFreeStorageSizeInByte = FileHelper.getAvailableInternalMemorySize();
            
            // Free storage is compared in bytes but logged in whole MB by integer division.
            writeLog("Try to install "+updateTaskInfo.updateDescription.getAppName(updateTaskInfo.context)+" via MDM. Min required free storage "+minFreeStorageInMB+" MB. FreeStorage: "+availableFreeStorageSizeInByte / ONE_MB +" MB");
            
            // Check available space, before starting update by MDM
            if(availableFreeStorageSizeInByte<=minFreeStorageInMB * ONE_MB)
            {
                writeErrorLog("Install "+updateTaskInfo.updateDescription.getAppName(updateTaskInfo.context)+" via MDM failed - Free Storage "+availableFreeStorageSizeInByte / ONE_MB+" MB too low.");
                
                // The backend is told before throwing, so a low-storage failure is reported even
                // though the caller only sees NOT_ENOUGH_SPACE.
                sendUpdateEvent(StaticActionDefinitionTypes.UpdateInstalledByMdmFailedLowStorage,  updateTaskInfo.updateDescription, updateTaskInfo.context, availableFreeStorageSizeInByte);              
                
                throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.NOT_ENOUGH_SPACE);
            }
            

            // Execute update using MDM
            MdmInstallApplicationCommand command = new MdmInstallApplicationCommand(updateFile.getAbsolutePath());          

            // The command receives the file's absolute path; false from the executor means the
            // install failed.
            if (!KnoxCommandExecutor.executeCommand(command))
            {
                writeErrorLog("Install "+updateTaskInfo.updateDescription.getAppName(updateTaskInfo.context)+" via MDM failed");
                
                // Send Msg to Backend                
                sendUpdateEvent(StaticActionDefinitionTypes.UpdateInstalledByMdmFailed,  updateTaskInfo.updateDescription, updateTaskInfo.context, availableFreeStorageSizeInByte);
                
                // If MDM installation fails throw error
                throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.INSTALLATION_FAILURE);
            }
            else    // installation successful
            {
                writeLog("Installed "+updateTaskInfo.updateDescription.getAppName(updateTaskInfo.context)+" via MDM successful");
                // Send Msg to Backend                
                sendUpdateEvent(StaticActionDefinitionTypes.UpdateInstalledByMdmSuccessful,  updateTaskInfo.updateDescription, updateTaskInfo.context, availableFreeStorageSizeInByte);
                
            }
        }
        catch (AppUpdateException e)
        {
            // Rethrown so the generic catch below does not swallow the storage and install errors.
            throw e;
        }
        catch (Exception e)
        {
            // Any other error is logged and swallowed, so installViaMdm returns normally and
            // doTask reports true.
            writeErrorLog("Install "+updateTaskInfo.updateDescription.getAppName(updateTaskInfo.context)+" via MDM failed - "+e.getLocalizedMessage()+"\n"+LogHelper.getStackTrace(e));
            LogEx.e(e);
        }
    }

    /**
     * Check if it is possible to do update via MDM Usecase:
     * 
     * Update Description exists and EnableUpdateViaMdm is true Device has a valid Knox License which allows to execute MDM command "Install Application" Device is a supported Device and so supports MDM command
     * "Install Application"
     * 
     */
    public static boolean isInstallViaMdmPossible(final UpdateDescription updateDescription, final ContextWrapper context)
    {

        // Short-circuit order makes a null description return false before any Knox call; the
        // command with a null path serves only the support check.
        boolean isValid = (updateDescription != null && updateDescription.isEnableUpdateViaMDM() && KnoxServiceWorker.isKnoxELMAlreadyActivated(context) && KnoxCommandExecutor.checkIfCommandIsSupportedByDevice(new MdmInstallApplicationCommand(null)));
        return isValid;
    }

    /**
     * Update details and free storage are added only when action and description are both
     * non-null; exceptions are logged, not thrown, so reporting does not change the install
     * result.
     */
    private void sendUpdateEvent(StaticActionDefinitionTypes actionTypes, UpdateDescription updateDescription, ContextWrapper context, long freeStorage)
    {
        try
        {
            
            Action action = ActionDefinitionBuilder.getAction(actionTypes, context);
            if (action != null && updateDescription != null)
            {                
                updateDescription.addUpdateInfosAsAdditionalsToMsg(action, context);
                // Integer division turns, for example, 524288000 bytes into "500".
                action.addAnyAttribute("FreeStorageInMB", ""+freeStorage / ONE_MB);
            }

            MessageSenderService.sendMessage(action, context);
        }
        catch (Exception e)
        {
            LogEx.e("Exception: ", e);

        }
    }

    @Override
    public boolean doTask(UpdateTaskInfo updateTaskInfo) throws AppUpdateException
    {
        try
        {
            File updateFile = getUpdateFile(updateTaskInfo.updateDescription, updateTaskInfo.context);
            // Without a file neither install path is tried and the task returns false.
            if (updateFile != null)
            {
                LogEx.v("File = " + updateFile.getAbsolutePath());
                LogEx.v("File Size " + updateFile.length());

                if(isInstallViaMdmPossible(updateTaskInfo.updateDescription,updateTaskInfo.context))
                    installViaMdm(updateTaskInfo,updateFile);
                else
                installViaAndroidIntent(updateTaskInfo,updateFile);
                
            }
            else
            {
                return false;
            }

        }
        catch (AppUpdateException e)
        {
            // AppUpdateException is passed on; any other failure returns false.
            throw e;
        }
        catch (Exception e)
        {
            LogEx.e("installUpdate fehlgeschlagen", e);
            return false;

        }
        
        // True means an install path ran without AppUpdateException; for the intent path that is
        // only the hand-off to the installer.
        return true;
    }

}
