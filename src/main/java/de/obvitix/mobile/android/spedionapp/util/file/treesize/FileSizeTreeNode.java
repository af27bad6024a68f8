package de.obvitix.mobile.android.spedionapp.util.file.treesize;

import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder with its size (for a folder the size of everything in it) and, for a folder,
 * its children.
 */
public class FileSizeTreeNode {

    private final File file;
    private final List<FileSizeTreeNode> children = new ArrayList<>();
    private long size;

    public FileSizeTreeNode(File file) {
        this.file = file;
        File[] content = file.isDirectory() ? file.listFiles() : null;
        if (content != null) {
            for (File child : content) {
                FileSizeTreeNode node = new FileSizeTreeNode(child);
                children.add(node);
                size += node.size;
            }
        } else {
            size = file.length();
        }
    }

    public long getSize() {
        return size;
    }

    /**
     * Sorts the children of every folder by size, largest first.
     */
    public void sort() {
        children.sort((first, second) -> Long.compare(second.size, first.size));
        for (FileSizeTreeNode child : children) {
            child.sort();
        }
    }

    /**
     * Writes the tree into the file, one line per node, indented by depth: "size path".
     */
    public void buildStringRepresentation(File target) throws IOException {
        try (Writer writer = new FileWriter(target)) {
            write(writer, 0);
        }
    }

    private void write(Writer writer, int depth) throws IOException {
        for (int i = 0; i < depth; i++) {
            writer.write("  ");
        }
        writer.write(FileSizePrinter.getFileSize(size) + " " + file.getAbsolutePath() + (file.isDirectory() ? "/" : "") + "\n");
        for (FileSizeTreeNode child : children) {
            child.write(writer, depth + 1);
        }
    }
}
