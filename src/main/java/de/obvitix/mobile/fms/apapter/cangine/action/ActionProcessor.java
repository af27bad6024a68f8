/*
 * Passes one input to each registered action in order. It is itself an Action, so a processor can
 * be added to another processor.
 */
package de.obvitix.mobile.fms.apapter.cangine.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionProcessor<T> implements Action<T> {
    /**
     * A copy-on-write list, so process loops over a snapshot. Actions added or removed during a
     * pass take effect from the next pass, and no ConcurrentModificationException is thrown.
     */
    private List<Action<T>> actionList = new CopyOnWriteArrayList<Action<T>>();

    public void add(Action<T> _action) {
        actionList.add(_action);
    }

    public void doAction(T data) {
        this.process(data);

    }

    /**
     * Returns null when no action is registered.
     */
    public Action<T> getFirstAction() {
        if (actionList.size() > 0) {
            return actionList.get(0);
        }
        return null;
    }

    public String getName() {
        return null;
    }

    public boolean hasActions() {
        return actionList.size() > 0;
    }

    public void process(T data) {
        for (Action<T> action : actionList) {
            action.doAction(data);
        }
    }

    public void remove(Action<T> _action) {
        actionList.remove(_action);
    }

}
