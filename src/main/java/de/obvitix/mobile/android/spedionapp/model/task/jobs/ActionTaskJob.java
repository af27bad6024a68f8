/*
 * Serialisable job holding one action label, stored as an XML attribute by Simple XML; the
 * no-argument constructor serves deserialisation, the other sets the label directly.
 */
package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ActionTaskJob implements ITaskJob {

    private static final long serialVersionUID = 2598550604609115774L;

    /**
     * Required attribute: reading XML without it fails.
     */
    @Attribute
    private String actionLabel;

    public ActionTaskJob() {
        // only for deserialisize
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public ActionTaskJob(String userActionTaskJobLabel) {
        super();
        this.actionLabel = userActionTaskJobLabel;
    }

}
