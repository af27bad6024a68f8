/*
 * Carries a NotificationContent in a process bundle tagged 1042 with the NOTIFICATION data type,
 * stored as serialized bytes in the inherited content field. The setter serializes into content
 * and the getter deserializes from it, so reading before any content is set cannot yield an
 * object.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.notification.NotificationContent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

public class UpdateNotificationActivityProcessBundle extends AbstractProcessBundle {

    public UpdateNotificationActivityProcessBundle() {

        this.bundleIdentifyer = 1042;
        this.dataType = DataType.NOTIFICATION;

    }

    /**
     * Every failure, including a ClassCastException for a different stored type, is logged and
     * returned as null.
     */
    public NotificationContent getNotifcationContent()  {

            try {
                return (NotificationContent) GenericJavaObjectSerializer.deserializeFromByte(this.content);
            } catch (Exception e) {
                LogEx.e(e);
                return null;
            }
    }

    /**
     * On a serializer failure the error is only logged and content keeps its earlier bytes.
     */
    public void setNotifcationContent(final NotificationContent content) {

        try {
            this.content = GenericJavaObjectSerializer.serializeToByte(content);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {
        visitor.visit(this);
    }
}
