package de.obvitix.mobile.android.spedionapp.model.document;

import android.database.Cursor;

import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict = false, Simple XML skips elements it has no field for instead of failing.
 */
@Root(name = "Directory", strict = false)
public class Directory extends Document {

    private static final long serialVersionUID = -4232885818724144014L;
    @ElementList(name = "Files")
    private List<DocumentFile> files;
    @ElementList(name = "SubDirectories")
    private List<Directory> subDirectories;

    /**
     * Simple XML builds instances through this constructor. isDirectory has no XML element, so it
     * must be set here.
     */
    public Directory() {
        setIsDirectory(true);
    }

    /**
     * Builds the input for the tree hash. It writes the name and depth, then each subdirectory
     * recursively, then each file's name, depth + 1 and hash. Root "A" holding only file "f" with
     * hash "h" gives "A0f1h". List order changes the result.
     */
    private StringBuilder getPreHashString(StringBuilder stringBuilder, int nestingDepth) {
        stringBuilder.append(this.getName());
        stringBuilder.append(nestingDepth);
        if (subDirectories != null)
        for (Directory d : subDirectories) {
            d.getPreHashString(stringBuilder, nestingDepth + 1);
        }
        if (files != null)
        for (DocumentFile f : files) {
            stringBuilder.append(f.getName());
            stringBuilder.append(nestingDepth + 1);
            stringBuilder.append(f.getHash());
        }
        return stringBuilder;
    }

    public List<DocumentFile> getFiles() {
        return files;
    }

    public String getHash() {
        // Any change to a name, nesting or file hash anywhere below changes this MD5.
        return HashBuilder.getHashMD5(getPreHashString(new StringBuilder(), 0).toString());
    }

    /**
     * Returns the directory that contains {@param document}.
     * Searches through all subdirectories and their files.
     *
     * @param document The document for which the parent directory shall be found.
     * @return The directory that contains {@param document} as a direct child, or null.
     */
    public Directory getParentDirectoryOfDocument(Document document) {
        // Only files are matched, by id rather than by identity. A directory is never reported as
        // the parent of a subdirectory. The own files are checked before descending.
        if (this.files != null)
            for (DocumentFile file : files) {
                if (file.id == document.id)
                    return this;
            }
        if (this.subDirectories != null)
            for (Directory dir : subDirectories) {
                // Depth-first, so the first match in list order wins.
                Directory parent = dir.getParentDirectoryOfDocument(document);
                if (parent != null)
                    return parent;
            }

        return null;
    }

    public List<Directory> getSubDirectories() {
        return subDirectories;
    }

    /**
     * Returns the contained files and subdirectories as a common {@link List}. The list is sorted by the hash sort index.
     * The result of this is to mix subdirectories between plain files
     *
     * @return All the containing Documents in a {@link List} sorted by the right hash sort index
     */
    public List<Document> getSubDocumentsSortedByHashSortId() {
        List<Document> result = new ArrayList<Document>((files == null ? 0 : files.size()) + (subDirectories == null ? 0 : subDirectories.size()));
        if (files != null)
            result.addAll(files);
        if (subDirectories != null)
            result.addAll(subDirectories);
        // Collections.sort is stable, so items with equal sort ids keep files ahead of
        // subdirectories.
        Collections.sort(result, new Comparator<Document>() {
            @Override
            public int compare(Document lhs, Document rhs) {
                return lhs.getHashSortId().compareTo(rhs.getHashSortId());
            }
        });
        return result;
    }

    public void setFiles(List<DocumentFile> files) {
        this.files = files;
    }

    public void setSubDirectories(List<Directory> subDirectories) {
        this.subDirectories = subDirectories;
    }

    public Directory(String name, java.util.Date creationTime, int customerTreeEntryId) {
        setCreationTime(creationTime);
        setName(name);
        setCustomerTreeEntryId(customerTreeEntryId);
        setIsDirectory(true);
    }

    public Directory(Cursor c) {
        super(c);
        // Forced to true whatever the cursor's isDirectory column held.
        setIsDirectory(true);
    }
}
