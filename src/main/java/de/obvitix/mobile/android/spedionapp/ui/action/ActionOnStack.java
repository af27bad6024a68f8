package de.obvitix.mobile.android.spedionapp.ui.action;

import java.io.Serializable;

/**
 * Where the action input walk resumes after a branch (e.g. the jump taken when there is no NFC
 * sensor) reaches its end: the next input id, and the input that jumped as predecessor.
 */
public class ActionOnStack implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String nextActionId;
    public final int prevActionID;

    public ActionOnStack(String nextActionId, int prevActionID) {
        this.nextActionId = nextActionId;
        this.prevActionID = prevActionID;
    }
}
