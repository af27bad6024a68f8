package de.obvitix.mobile.android.spedionapp.util.file.treesize;

import android.content.Context;

import java.io.File;

public class TreeSizeAnalyzer {

    /**
     * The sizes of everything in the app's data folder (files, databases, caches ...).
     */
    public static FileSizeTreeNode buildFileSizeTree(Context context) {
        return new FileSizeTreeNode(new File(context.getApplicationInfo().dataDir));
    }
}
