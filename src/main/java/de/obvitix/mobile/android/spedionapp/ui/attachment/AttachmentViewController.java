/*
 * Shows one attachment row inside a LinearLayout through a SimpleAdapter whose data is a list of
 * string maps, one map per row. Keys in each map bind to views of the attachment layout, and a
 * custom binder hides any view whose key is absent, so removing a key is how the code hides
 * progress, byte counts or state text. The static helpers build and update such maps and work with
 * any adapter made by createAdapter. The instance methods keep their own single map at index 0,
 * change it, and then call updateView to rebind the first child of the layout.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentViewController {

    private static final String ATTACHMENT_NAME = "name";
    private static final String ATTACHMENT_SIZE = "size";

    private static final String DOWNLOAD_STATE = "download_state";
    private static final String DOWNLOAD_BYTES_DOWNLOADED = "download_bytes";
    private static final String DOWNLOAD_TOTAL_BYTES = "download_total_bytes";
    /**
     * Holds the attachment's local path; download updates are applied to a map only when this
     * value equals the attachment's local path.
     */
    public static final String ATTACHMENT_PATH = "path";
    private static final String ATTACHMENT_PROGRESS = "progress";

    private final LinearLayout rootView;
    private final ContextWrapper context;
    private SimpleAdapter adapter;
    /**
     * The adapter is built on this very list, so the setters clear and refill it rather than
     * replacing it, and the row stays at index 0.
     */
    private List<Map<String, String>> maps = new ArrayList<>(1);

    public AttachmentViewController(
            final LinearLayout layout,
            final ContextWrapper context) {
        this.rootView = layout;
        this.context = context;

        // Starts with one empty map so maps.get(0) works before any attachment is set; with every
        // key absent, the binder hides all views.
        this.maps.add(new HashMap<>(8));
        this.adapter = createAdapter(context, maps, R.layout.layout_include_attachment_view);
    }

    /**
     * SUCCESSFUL drops the state key so the state text is hidden once the download is done; any
     * other state is stored as the client's text for it.
     */
    private static void addDownloadStateToMap(
            final HttpDownloadState httpDownloadState,
            final Map<String, String> localMap, Context context) {
        if (httpDownloadState == HttpDownloadState.SUCCESSFUL) {
            localMap.remove(DOWNLOAD_STATE);
        } else {
            localMap.put(DOWNLOAD_STATE, AttachmentDownloadClient.downloadStateToString(httpDownloadState, context));
        }
    }

    public static SimpleAdapter createAdapter(final Context context,
                                              final List<? extends Map<String, ?>> maps, int attachmentViewId) {
        // ATTACHMENT_PROGRESS appears twice so one value feeds both the progress bar and the
        // percentage text; the key and id arrays must keep the same length and order.
        SimpleAdapter adapter = new SimpleAdapter(
                context,
                maps,
                attachmentViewId,
                new String[]{
                        ATTACHMENT_NAME,
                        ATTACHMENT_SIZE,
                        ATTACHMENT_PROGRESS,
                        ATTACHMENT_PROGRESS,
                        DOWNLOAD_STATE,
                        DOWNLOAD_BYTES_DOWNLOADED,
                        DOWNLOAD_TOTAL_BYTES},
                new int[]{R.id.attachment_name,
                        R.id.attachment_size,
                        R.id.progressbar,
                        R.id.download_percentage,
                        R.id.download_state,
                        R.id.download_bytes_downloaded,
                        R.id.download_bytes_complete});

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(final View view, final Object data,
                                        final String textRepresentation) {
                // SimpleAdapter passes null for keys missing from the map, so an absent entry
                // hides its view.
                if (data == null) {
                    view.setVisibility(View.GONE);
                    return true;
                } else if (view.getId() == R.id.progressbar) {
                    view.setVisibility(View.VISIBLE);
                    // Progress is stored as a decimal string, e.g. "50", which sets the bar to 50
                    // and the percentage text to "50%"; a non-numeric value throws here.
                    int progress = Integer.parseInt(data.toString());
                    ((ProgressBar) view).setProgress(progress);
                    return true;
                } else if (view.getId() == R.id.download_percentage) {
                    view.setVisibility(View.VISIBLE);
                    ((TextView) view).setText((String) data + "%");
                    return true;
                } else {
                    view.setVisibility(View.VISIBLE);
                    ((TextView) view).setText((String) data);
                    return true;
                }
            }
        });

        return adapter;
    }

    /**
     * Builds a row with the name and a readable size. For URL-based attachments it also stores the
     * local path and asks the download client for the current state. Other attachment types get no
     * path, so handleAttachmentUpdate never matches them.
     */
    public static Map<String, String> createItem(final IAttachment attachment,
                                                 final ContextWrapper context,
                                                 final AttachmentDownloadClient attachmentDownloadClient) {
        final Map<String, String> item = new HashMap<>();
        item.put(ATTACHMENT_NAME, attachment.getName());
        item.put(ATTACHMENT_SIZE,
                FileHelper.toPrettyFileSize(attachment.getSize(context)));
        if (attachment instanceof UrlBasedAttachment) {
            final UrlBasedAttachment urlAttachment = (UrlBasedAttachment) attachment;
            item.put(ATTACHMENT_PATH, urlAttachment.getLocalUrl());
            attachmentDownloadClient.requestDownloadState(
                    urlAttachment);
        }
        return item;
    }

    public static Map<String, String> createMultipleAttachmentsItem(final int size,
                                                                    final String fileSize,
                                                                    final Context context) {
        final Map<String, String> item = new HashMap<>();
        // E.g. size 3 gives "3 " followed by the attachments label.
        item.put(ATTACHMENT_NAME, (size) + " " + context.getString(R.string.lbl_attachments));
        item.put(ATTACHMENT_SIZE, fileSize);
        return item;
    }

    /**
     * delete download progress data and update size
     */
    public static void handleAttachmentFinished(final IDownloadableAttachment attachment,
                                                Map<String, String> map, Context context) {
        if (map != null) {
            String path = map.get(ATTACHMENT_PATH);

            // Replaces the size with the length of the downloaded file at the stored path;
            // File.length gives 0 if nothing exists there.
            if (path != null) {
                File file = new File(path);
                long fileLength = file.length();
                map.put(ATTACHMENT_SIZE,
                        FileHelper.toPrettyFileSize(fileLength));
            }
            removeDownloadProgressInfo(map);
        }
    }

    /**
     * Removes the progress value and both byte counts, which hides those views through the binder;
     * the state text is left as it is.
     */
    private static void removeDownloadProgressInfo(
            Map<String, String> map) {
        map.remove(ATTACHMENT_PROGRESS);
        map.remove(DOWNLOAD_TOTAL_BYTES);
        map.remove(DOWNLOAD_BYTES_DOWNLOADED);
    }

    /**
     * Rebinds the layout's first child in place: getView, given that child as the convertView,
     * writes the current row-0 map into it, because a LinearLayout does not pull rows from the
     * adapter itself.
     */
    private void updateView() {
        adapter.notifyDataSetChanged();
        adapter.getView(0, rootView.getChildAt(0), rootView);
    }

    public ProgressBar getAttachmentProgressBar() {
        return getAttachmentProgressBar(rootView);
    }

    public TextView getAttachmentStatusTextView() {
        return getAttachmentStatusTextView(rootView);
    }

    /**
     * Starts the download stored in the dialog's arguments under EXTRA_ATTACHMENT and marks row 0
     * as pending first. Without arguments nothing happens; a null attachment is only logged, after
     * the pending state has been set.
     */
    public void handleAttachmentNotAvailableDialogClick(AttachmentDownloadClient.DownloadUpdateListener downloadUpdateListener,
                                                        DialogFragment fragment,
                                                        AttachmentDownloadClient attachmentDownloadClient) {
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            UrlBasedAttachment attachmentToDownload = (UrlBasedAttachment) arguments
                    .getSerializable("EXTRA_ATTACHMENT");
            addDownloadStateToMap(HttpDownloadState.PENDING, maps.get(0),
                    context);
            if (attachmentToDownload != null) {
                attachmentToDownload.initDownload(this.context,
                        attachmentDownloadClient, downloadUpdateListener);
            } else {
                LogEx.e("Attachment to download is null");
            }
        }
    }

    /**
     * Applies the update to row 0 through the static overload, then redraws.
     */
    public void handleAttachmentUpdate(final IDownloadableAttachment attachment,
                                       final HttpDownloadInformation downloadInfo) {
        handleAttachmentUpdate(attachment, downloadInfo, maps.get(0), context);
        updateView();
    }

    /**
     * Replaces the row with one attachment's item; building the item also asks the download client
     * for its state.
     */
    public void setAttachment(final IAttachment attachment, final AttachmentDownloadClient attachmentDownloadClient) {
        this.maps.clear();
        maps.add(createItem(attachment, context, attachmentDownloadClient));
        updateView();
    }

    /**
     * Shows one summary row for the whole list: the count plus the total size from
     * AttachmentHelper. That row has no path, so download updates never match it.
     */
    public void setAttachments(final List<IAttachment> attachments,
                               final ContextWrapper context) {
        this.maps.clear();
        final String fileSize = AttachmentHelper.getReadableFileSize(attachments,
                context);

        maps.add(createMultipleAttachmentsItem(attachments.size(),
                fileSize, context));
        updateView();
    }

    /**
     * Looks up views inside the given root; a null root returns null instead of throwing.
     */
    protected static ProgressBar getAttachmentProgressBar(final View view) {
        if (view == null) {
            return null;
        }
        return (ProgressBar) view.findViewById(R.id.progressbar);
    }

    protected static TextView getAttachmentStatusTextView(
            final View view) {
        if (view == null) {
            return null;
        }
        return (TextView) view.findViewById(R.id.download_state);
    }

    /**
     * Updates a row map from one download report, but only if the row's path equals the
     * attachment's local path; otherwise it just logs. Progress and state are written first.
     * FAILED then clears the progress and byte counts but keeps the state text. SUCCESSFUL drops
     * the state and progress and refreshes the size from disk.
     */
    public static void handleAttachmentUpdate(
            final IDownloadableAttachment attachment,
            final HttpDownloadInformation downloadInfo,
            final Map<String, String> localMap,
            final Context context) {

        if (localMap != null) {
            String path = localMap.get(ATTACHMENT_PATH);

            if (path != null && path.equals(attachment.getLocalPath())) {
                localMap.put(ATTACHMENT_PROGRESS, "" + downloadInfo.getDownloadProgressInPercent());
                addDownloadStateToMap(downloadInfo.getStatus(),
                        localMap, context);

                if (downloadInfo.getStatus().equals(HttpDownloadState.FAILED)) {
                    removeDownloadProgressInfo(localMap);
                } else if (downloadInfo.getStatus().equals(HttpDownloadState.SUCCESSFUL)) {
                    handleAttachmentFinished(attachment, localMap, context);
                }

                // This runs after the status branch, so it only shows byte fields while the
                // download is neither finished nor failed. A null or zero total means the size is
                // unknown, and both byte views get hidden.
                if (!downloadInfo.getStatus().equals(HttpDownloadState.FAILED)
                        && !downloadInfo.getStatus().equals(HttpDownloadState.SUCCESSFUL)
                        && downloadInfo.getTotalBytes() != null
                        && !downloadInfo.getTotalBytes().equals(0L)) {
                    // Downloaded and total bytes go to separate views; the leading slash on the
                    // total makes them read as "downloaded/total".
                    localMap.put(
                            DOWNLOAD_TOTAL_BYTES,
                            "/" + (FileSizePrinter.getFileSize(downloadInfo.getTotalBytes())));
                    localMap.put(
                            DOWNLOAD_BYTES_DOWNLOADED,
                            (FileSizePrinter.getFileSize(downloadInfo.getDownloadedBytes())));
                } else {
                    localMap.remove(DOWNLOAD_TOTAL_BYTES);
                    localMap.remove(DOWNLOAD_BYTES_DOWNLOADED);
                }
            } else {
                LogEx.v("Not matching");
            }
        }
    }
}
