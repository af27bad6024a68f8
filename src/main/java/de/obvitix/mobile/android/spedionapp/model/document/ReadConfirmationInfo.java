/*
 * Carries a document's optional read-confirmation action and two nullable flags. They are filled
 * from XML or from the ackAction, markUnread and ackActionPerformed columns that
 * DocumentFile.getValues writes. The getters treat an absent flag as false.
 */
package de.obvitix.mobile.android.spedionapp.model.document;

import android.database.Cursor;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ReadConfirmationInfo", strict = false)
/*A single Document can have a Read-Confirmation action.
 * Holds the action, whether the driver needs a notification about the Document and whether the action was already performed.
 */
public class ReadConfirmationInfo implements Serializable {
    @Element(name = "ReadConfirmationAction", required = false)
    private String readConfirmationAction;
    @Element(name = "NotifyDriver", required = false)
    Boolean notifyDriver;
    @Element(name = "ReadConfirmationActionPerformed", required = false)
    Boolean readConfirmationActionPerformed;

    private static final long serialVersionUID = -2348184568848148318L;

    public ReadConfirmationInfo() {
    }

    public String getReadConfirmationAction() {
        return readConfirmationAction;
    }

    public Boolean getReadConfirmationActionPerformed() {
        return (readConfirmationActionPerformed == null) ? false : readConfirmationActionPerformed;
    }

    public boolean needsDriverNotification() {
        return notifyDriver == null ? false : notifyDriver;
    }

    public void setNotifyDriver(Boolean notifyDriver) {
        this.notifyDriver = notifyDriver;
    }

    public ReadConfirmationInfo(Cursor c) {
        readConfirmationAction = c.getString(c.getColumnIndexOrThrow("ackAction"));
        int columnIndex = c.getColumnIndexOrThrow("markUnread");
        // A SQL null stays null instead of becoming false, so a later write keeps it null.
        notifyDriver = c.isNull(columnIndex) ? null : c.getInt(columnIndex) != 0;
        columnIndex = c.getColumnIndexOrThrow("ackActionPerformed");
        // A null column leaves the field null; any non-zero value means the action was performed.
        if (!c.isNull(columnIndex)) {
            readConfirmationActionPerformed = c.getInt(columnIndex) == 0 ? false : true;
        }
    }
}
