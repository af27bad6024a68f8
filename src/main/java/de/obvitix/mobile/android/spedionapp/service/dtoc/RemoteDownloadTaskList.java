/*
 * Holds the pending remote download tasks and persists them in preferences after each change,
 * loading them again on construction. A read/write lock guards the task list, and listeners sit in
 * a CopyOnWriteArrayList; they are notified after the lock is released when tasks are added,
 * replaced or cleared. add drops invalid tasks and singleton tasks whose kind is already listed.
 * addPeriodicTasks brings the periodic tasks in line with definitions from the server. getNext
 * sorts by the tasks' natural order and returns the first task without removing it, so that task
 * stays listed until remove is called.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.INewRemoteDownloadTaskListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IPeriodicRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.ISingletonRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.PeriodicDtcoRemoteDownloadTaskDefinition;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.PeriodicDtcoRemoteDownloadTaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.PeriodicVehicleRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RemoteDownloadTaskList implements Serializable
{

    private static final long serialVersionUID = 5170292280671918914L;
    /**
     * Copy-on-write lets notification iterate while other threads register or unregister.
     */
    private final List<INewRemoteDownloadTaskListener> newTaskListeners = new CopyOnWriteArrayList<INewRemoteDownloadTaskListener>();
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    /**
     * Replaced by the list loaded in the constructor.
     */
    private List<IRemoteDownloadTask> taskList = new ArrayList<IRemoteDownloadTask>();
    private final ContextWrapper context;

    public RemoteDownloadTaskList(ContextWrapper context)
    {
        this.context = context;
        load();
    }

    /**
     * Takes no lock itself; its caller addPeriodicTasks holds the write lock.
     */
    private List<IPeriodicRemoteDownloadTask> getCurrentPeriodicTasks()
    {
        List<IPeriodicRemoteDownloadTask> periodicTasks = new ArrayList<IPeriodicRemoteDownloadTask>();
        for (IRemoteDownloadTask periodicRemoteDownloadTask : taskList)
        {
            if (periodicRemoteDownloadTask instanceof IPeriodicRemoteDownloadTask)
            {
                periodicTasks.add((IPeriodicRemoteDownloadTask) periodicRemoteDownloadTask);
            }
        }
        return periodicTasks;
    }

    /**
     * Linear search returning the first task with the id, or null.
     */
    private IPeriodicRemoteDownloadTask getPeriodicTaskById(List<IPeriodicRemoteDownloadTask> currentPeriodicTasks, int id)
    {
        for (IPeriodicRemoteDownloadTask task : currentPeriodicTasks)
        {
            if (task.getId() == id)
            {
                return task;
            }
        }
        return null;
    }

    private boolean isSingletonRemoteDownloadTask(IRemoteDownloadTask downloadTaskToAdd)
    {
        boolean isSingleton = downloadTaskToAdd instanceof ISingletonRemoteDownloadTask;
        LogEx.v("Is Singleton Task : " + isSingleton + " - " + downloadTaskToAdd);
        return isSingleton;
    }

    /**
     * Matches when the searched task is an instance of a listed task's runtime class, so a listed
     * superclass also counts. The read lock can be taken here because the caller already holds the
     * write lock, and ReentrantReadWriteLock allows that.
     */
    private boolean isSingletonRemoteDownloadTaskAlreadyInTaskList(IRemoteDownloadTask remoteDownloadTask)
    {
        ISingletonRemoteDownloadTask search = (ISingletonRemoteDownloadTask) remoteDownloadTask;
        readLock.lock();
        try
        {
            for (IRemoteDownloadTask task : taskList)
            {

                if (task.getClass().isInstance(search))
                {
                    LogEx.v("Singleton Task found: " + task + " - Searched: " + remoteDownloadTask);
                    return true;
                }
            }
            LogEx.v("Singleton Task not found:  - Searched: " + remoteDownloadTask);
            return false;
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Any difference in download type, id, period length or send flag, and for vehicle tasks in
     * download duration, makes the task count as changed and get replaced.
     */
    private boolean isTaskEqual(IPeriodicRemoteDownloadTask task, PeriodicDtcoRemoteDownloadTaskDefinition taskDef)
    {

        if (task.getDownloadType() != taskDef.getDownloadType())
        {
            return false;
        }
        if (task.getId() != taskDef.id)
        {
            return false;
        }
        if (!task.getPeriodLength().equals(taskDef.periodLength))
        {
            return false;
        }
        if (task.isSendFile() != taskDef.sendFile)
        {
            return false;
        }
        if (task instanceof PeriodicVehicleRemoteDownloadTask)
        {
            PeriodicVehicleRemoteDownloadTask vehicleTask = (PeriodicVehicleRemoteDownloadTask) task;
            return vehicleTask.getDurationToDownload().equals(taskDef.durationToDownload);
        }
        return true;
    }

    /**
     * If loading fails the list starts empty; this runs from the constructor before any lock is
     * used.
     */
    private void load()
    {
        List<IRemoteDownloadTask> defaultList = new ArrayList<IRemoteDownloadTask>();
        try
        {
            taskList = PrefsHelper.loadObject(context, "DTCO_DOWNLOAD_TASK_LIST", defaultList);
        }
        catch (Exception e)
        {
            LogEx.e("Exception at RemoteDownloadTaskListRestore");
            taskList = defaultList;
        }
    }

    private void notifyNewTaskListeners()
    {
        for (INewRemoteDownloadTaskListener listener : newTaskListeners)
        {
            listener.newTaskAvailable();
        }
    }

    /**
     * Failures are only logged, so the in-memory list keeps the change even when it was not
     * stored.
     */
    private void save()
    {
        try
        {
            PrefsHelper.saveObject(context, "DTCO_DOWNLOAD_TASK_LIST", taskList);
        }
        catch (Exception e)
        {
            LogEx.e("Exception at RemoteDownloadTaskListRestore");
        }
    }

    /**
     * Invalid tasks are logged and dropped without notifying. Tasks that are not singletons are
     * always appended, even when an equal task is already listed.
     */
    public void add(IRemoteDownloadTask remoteDownloadTask)
    {
        if (remoteDownloadTask.isValid())
        {
            boolean alreadyListed;
            writeLock.lock();
            try
            {
                alreadyListed = isSingletonRemoteDownloadTask(remoteDownloadTask) && isSingletonRemoteDownloadTaskAlreadyInTaskList(remoteDownloadTask);
                if (!alreadyListed)
                {
                    taskList.add(remoteDownloadTask);
                    save();
                }
            }
            finally
            {
                writeLock.unlock();
            }
            // Listeners are called only after the write lock is released.
            if (!alreadyListed)
            {
                notifyNewTaskListeners();
            }
            else
            {
                LogEx.i("SingletonRemoteDownloadTask already in DownloadTaskList");
            }
        }
        else
        {
            LogEx.e("New Task is not Valid: " + remoteDownloadTask);
        }
    }

    /**
     * Non-periodic tasks are untouched. Example: with current periodic ids 1, 2 and 3 and server
     * definitions 2 (unchanged), 3 (new period) and 4, task 1 and the old 3 are removed, a new 3
     * and 4 are added, the list is saved and listeners are notified.
     */
    public void addPeriodicTasks(PeriodicDtcoRemoteDownloadTaskDefinitionList taskDefFromServer)
    {
        if (taskDefFromServer == null)
        {
            LogEx.v("RemoteDownloadTaskList: addPeriodicTasks - List is null");
            return;
        }
        boolean changed = false;
        writeLock.lock();
        try
        {
            LogEx.v("RemoteDownloadTaskList: addPeriodicTasks - List-Size:" + taskDefFromServer.tasks.size());
            List<IPeriodicRemoteDownloadTask> currentPeriodicTasks = getCurrentPeriodicTasks();

            List<IPeriodicRemoteDownloadTask> tasksToAdd = new ArrayList<IPeriodicRemoteDownloadTask>();
            List<IPeriodicRemoteDownloadTask> tasksToRemove = new ArrayList<IPeriodicRemoteDownloadTask>();

            for (IPeriodicRemoteDownloadTask periodicRemoteDownloadTask : currentPeriodicTasks)
            {
                if (!taskDefFromServer.getTaskIds().contains(periodicRemoteDownloadTask.getId()))
                {
                    LogEx.v("RemoteDownloadTaskList Remove Task:" + periodicRemoteDownloadTask);
                    tasksToRemove.add(periodicRemoteDownloadTask);
                }
            }

            for (PeriodicDtcoRemoteDownloadTaskDefinition periodicDtcoRemoteDownloadTaskDefinition : taskDefFromServer.tasks)
            {
                LogEx.v("RemoteDownloadTaskList Check Task Def:" + periodicDtcoRemoteDownloadTaskDefinition.id);
                IPeriodicRemoteDownloadTask serverPeriodicTask = getPeriodicTaskById(currentPeriodicTasks, periodicDtcoRemoteDownloadTaskDefinition.id);

                if (serverPeriodicTask != null)
                {
                    if (isTaskEqual(serverPeriodicTask, periodicDtcoRemoteDownloadTaskDefinition))
                    {
                        LogEx.v("RemoteDownloadTaskList Is vorhanden:" + periodicDtcoRemoteDownloadTaskDefinition.id);
                        continue;// nothing to do. Task already exists
                    }
                    else
                    {
                        LogEx.v("RemoteDownloadTaskList Remove Task:" + serverPeriodicTask);
                        tasksToRemove.add(serverPeriodicTask);
                        LogEx.v("RemoteDownloadTaskList Add Task:" + periodicDtcoRemoteDownloadTaskDefinition.getRemoteDownloadTask(context));
                        tasksToAdd.add(periodicDtcoRemoteDownloadTaskDefinition.getRemoteDownloadTask(context));
                    }
                }
                else
                {
                    LogEx.v("RemoteDownloadTaskList Add Task:" + periodicDtcoRemoteDownloadTaskDefinition.getRemoteDownloadTask(context));
                    tasksToAdd.add(periodicDtcoRemoteDownloadTaskDefinition.getRemoteDownloadTask(context));
                }
            }
            // All removals happen before additions, and the list is saved and listeners notified
            // only if either set is non-empty.
            taskList.removeAll(tasksToRemove);
            taskList.addAll(tasksToAdd);
            changed = !tasksToRemove.isEmpty() || !tasksToAdd.isEmpty();
            if (changed)
            {
                save();
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged at verbose level and the lock is still released in finally.
            LogEx.v("RemoteDownloadTaskList: Exception", e);
        }
        finally
        {
            writeLock.unlock();
        }
        if (changed)
        {
            notifyNewTaskListeners();
        }
    }

    public void clear()
    {
        writeLock.lock();
        try
        {
            LogEx.v("RemoteDownloadTaskList: Clear Task List");
            taskList.clear();
            save();
        }
        finally
        {
            writeLock.unlock();
        }
        notifyNewTaskListeners();
    }

    /**
     * Uses the write lock because sorting reorders the stored list; the returned task is not
     * removed.
     */
    public IRemoteDownloadTask getNext()
    {
        writeLock.lock();
        try
        {
            if (taskList.size() > 0)
            {
                Collections.sort(taskList);
                return taskList.get(0);
            }
            else
            {
                return null;
            }
        }
        finally
        {
            writeLock.unlock();
        }
    }

    public boolean hasNext()
    {
        readLock.lock();
        try
        {
            return (taskList.size() > 0);
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Sorts the stored list as a side effect, hence the write lock.
     */
    public String printSortedList()
    {
        writeLock.lock();
        try
        {
            Collections.sort(taskList);
            StringBuilder out = new StringBuilder();
            out.append("RDL Tasklist " + DateUtilities.getActDateTimeString() + ":\n");

            for (IRemoteDownloadTask task : taskList)
            {
                out.append(" - " + task + "\n");
            }
            return out.toString();
        }
        finally
        {
            writeLock.unlock();
        }
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public void register(INewRemoteDownloadTaskListener newRemoteDownloadTaskListener)
    {
        if (!newTaskListeners.contains(newRemoteDownloadTaskListener))
        {
            newTaskListeners.add(newRemoteDownloadTaskListener);
        }
    }

    /**
     * Saves even when the task was not in the list, and notifies no listener.
     */
    public void remove(IRemoteDownloadTask remoteDownloadTask)
    {
        writeLock.lock();
        try
        {
            taskList.remove(remoteDownloadTask);
            save();
        }
        finally
        {
            writeLock.unlock();
        }
    }

    public int size()
    {
        readLock.lock();
        try
        {
            return taskList.size();
        }
        finally
        {
            readLock.unlock();
        }
    }

    public void unRegister(INewRemoteDownloadTaskListener newRemoteDownloadTaskListener)
    {
        if (newTaskListeners.contains(newRemoteDownloadTaskListener))
        {
            newTaskListeners.remove(newRemoteDownloadTaskListener);
        }
    }

}
