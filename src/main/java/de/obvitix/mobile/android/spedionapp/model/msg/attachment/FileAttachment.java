/*
 * Builds an attachment from a file on disk. The name is the file's name without its directory, and
 * all bytes are read once in the constructor and stored through the inherited setData with the
 * given context.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.base.utils.file.FileReader;

import java.io.File;
import java.io.FileNotFoundException;

public class FileAttachment extends SQLLiteDBBufferdAttachment {

    private static final long serialVersionUID = -6820650414955666435L;

    public FileAttachment(File file, ContextWrapper context) throws FileNotFoundException {
        super();
        this.name = file.getName();
        this.setData(FileReader.getBytesFromFile(file), context);
    }


}
