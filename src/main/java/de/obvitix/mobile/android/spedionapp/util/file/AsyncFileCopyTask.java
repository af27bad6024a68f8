package de.obvitix.mobile.android.spedionapp.util.file;

import android.content.Context;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies streams (e.g. files shared by another app) into files in the background and tells the
 * listener the files that were copied. A failed copy is logged and left out.
 */
public class AsyncFileCopyTask extends ThreadPoolAsyncTask<AsyncFileCopyTask.Params, Void, File[]> {

    public interface OnFilesCopiedListener {
        /**
         * Called on the UI thread.
         */
        void onFilesCopied(File[] files);
    }

    /**
     * One copy: the source stream (closed after copying) and the target file.
     */
    public static class Params {
        public final Context context;
        public final InputStream source;
        public final File target;

        public Params(Context context, InputStream source, File target) {
            this.context = context;
            this.source = source;
            this.target = target;
        }
    }

    private final OnFilesCopiedListener listener;

    public AsyncFileCopyTask(OnFilesCopiedListener listener) {
        this.listener = listener;
    }

    @Override
    protected File[] doInBackground(Params... params) {
        List<File> copied = new ArrayList<>();
        for (Params param : params) {
            try {
                FileHelper.copy(param.source, param.target);
                copied.add(param.target);
            } catch (Exception e) {
                LogEx.e("Copy to " + param.target + " failed", e);
            }
        }
        return copied.toArray(new File[0]);
    }

    @Override
    protected void onPostExecute(File[] files) {
        listener.onFilesCopied(files);
    }
}
