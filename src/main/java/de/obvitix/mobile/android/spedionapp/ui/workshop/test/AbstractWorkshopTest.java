/*
 * Base for a single workshop test. Name, state and warning live in one WorkshopTestData record, so
 * the whole record can be saved and restored under the concrete class. State and warning changes
 * notify listeners only when the value changes. setStateAndNotifyOnChange can also arm a timer
 * that switches the test to Failure unless a later state call cancels it first.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class AbstractWorkshopTest extends AbstractWorkshoptestChangePublisher implements IWorkshopTest {
    public static long TRUCKBOX_STATE_TIMEOUT = 15000;

    private WorkshopTestData workshopTestData;
    private final ContextWrapper context;
    // marks the test as failed once a posted timeout elapses
    private Runnable timeoutRunnable = () -> setStateAndNotifyOnChange(WorkshopTestState.Failure);

    private Handler timeoutHandler;

    public AbstractWorkshopTest(int nameId, ContextWrapper context) {
        this.context = context;
        this.workshopTestData = new WorkshopTestData();
        // A Handler built without a Looper binds to the calling thread's Looper, so a test must be
        // created on such a thread, and the timeout then runs there.
        this.timeoutHandler = new Handler();
        setNameById(nameId);
    }

    public AbstractWorkshopTest(String name, ContextWrapper context) {
        this.context = context;
        this.workshopTestData = new WorkshopTestData();
        this.timeoutHandler = new Handler();
        setName(name);
    }

    @Override
    public ArrayList<IWorkshopAction> getActions() {
        return null;
    }

    protected ContextWrapper getContext() {
        return context;
    }

    @Override
    public String getName() {
        return workshopTestData.name;
    }

    @Override
    public HashMap<Class<?>, WorkshopTestData> getSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data) {
        // Keyed by concrete class, so two instances of the same class share one slot and the last
        // one written wins.
        data.put(getClass(), workshopTestData);
        return data;
    }

    @Override
    public WorkshopTestState getState() {
        return workshopTestData.state;
    }

    protected String getString(int stringId) {
        return context.getString(stringId);
    }

    @Override
    public LinkedHashMap<String, String> getValues() {
        return null;
    }

    @Override
    public String getWarning() {
        return workshopTestData.warning;
    }

    protected void setName(String name) {
        workshopTestData.name = name;
    }

    protected void setNameById(int nameId) {
        workshopTestData.name = getString(nameId);
    }

    @Override
    public void setSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data) {
        if (data.containsKey(getClass())) {
            // Replaces the whole record, name included, without notifying listeners.
            workshopTestData = data.get(getClass());
        }
    }

    /**
     * Sets the state without notifying or touching the timeout; use setStateAndNotifyOnChange for
     * either.
     */
    public void setState(WorkshopTestState state) {
        workshopTestData.state = state;
    }

    protected void setStateAndNotifyOnChange(WorkshopTestState state) {
        setStateAndNotifyOnChange(state, null);
    }

    protected void setWarning(String warning) {
        String oldWarning = workshopTestData.warning;

        workshopTestData.warning = warning;

        // Only a repeat of the same non-null warning skips the notice; any other case, including a
        // first value set over null, notifies listeners.
        if (oldWarning != null && oldWarning.equals(warning)) return;

        notifyTestChangeListeners();
    }

    protected String translateBoolean(boolean input) {
        if (input) {
            return getString(R.string.yes);
        } else {
            return getString(R.string.no);
        }
    }

    /**
     * Every call cancels a pending timeout, and a non-null timeout arms a new one. Example: a call
     * with state S and 15000 fails the test 15 s later unless another call comes first. The
     * timeout itself calls this with null, so it never re-arms.
     */
    protected void setStateAndNotifyOnChange(WorkshopTestState state, Long timeout) {
        WorkshopTestState oldState = workshopTestData.state;

        setState(state);

        if (oldState != state) {
            notifyTestChangeListeners();
        }

        timeoutHandler.removeCallbacks(timeoutRunnable);

        if(timeout != null) {
            timeoutHandler.postDelayed(timeoutRunnable , timeout);
        }
    }
}
