/*
 * Adds access to a backing File for attachments that have one.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import java.io.File;

public interface IAttachmentWithFile extends IAttachment {

    File getFile();
}
