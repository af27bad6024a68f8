/*
 * Accepts intents whose MIME type is the Android bug-report type, copies up to two stream
 * attachments from another app's content provider into local bug-report files, attaches them to a
 * bug-report message and hands that message to the data service through process. In onCreate the
 * handling is posted to the main-thread handler so it runs after onCreate returns. onNewIntent
 * handles a new report directly. After each report, finishRunnable polls the message queue every
 * 250 ms and closes the activity only once the queue is empty. Any other intent type makes
 * onCreate finish at once.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedTextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TomTomCrashReportingActivity extends AbstractDataServiceClient {

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper. Both the posted report handling and the finish polling run on it.
     */
    private Handler handler;
    // finishes the activity once no message is left in the queue
    private Runnable finishRunnable = new Runnable() {
        public void run() {
            LogEx.e("TomTomCrashReporting - has Message " + hasMsgInQueue());
            // While a message is still queued, it reposts itself with the same 250 ms delay
            // instead of finishing. For example, a queue that drains after 600 ms means three
            // checks before finish.
            if (hasMsgInQueue()) {
                handler.postDelayed(finishRunnable,250);
            } else {
                finish();
            }
        }
    };

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    /**
     * Attachment index 0 is treated as the log and index 1 as the screenshot. With a single URI
     * only the log is attached, and with none the message is sent without attachments. A URI that
     * fails isForeignContentUri is skipped, as if it were absent.
     */
    public void handleBugReport(Intent receivedIntent) {
        LogEx.e("TomTomCrashReporting - handleBugReport start");
        String subject = receivedIntent.getStringExtra(Intent.EXTRA_SUBJECT);
        String description = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
        ArrayList<Uri> attachments = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Uri mainLogUri = attachments != null && attachments.size() > 0 && isForeignContentUri(attachments.get(0)) ? attachments.get(0) : null;
        Uri screenshotUri = attachments != null && attachments.size() > 1 && isForeignContentUri(attachments.get(1)) ? attachments.get(1) : null;
        try {
            AbstractMessage message = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.TomTomBugreport, this);
            if (mainLogUri != null) {
                // The file name carries the current time down to seconds, for example
                // TomTom_Bridge_Bugreport_2024_01_31_13_05_09.txt. Two reports within the same
                // second would map to the same name.
                File mainLogFile = FileHelper.getFileInObvitixFolder("/Logs/BugReport/",
                        "TomTom_Bridge_Bugreport_" +
                                DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
                FileHelper.copy(getContentResolver().openInputStream(mainLogUri),
                        mainLogFile);
                message.addAttachmentToList(new SDCardBasedTextAttachment(mainLogFile.getAbsolutePath(), mainLogFile.getName(), false, true));
            }
            if (screenshotUri != null) {
                File screenShotFile = FileHelper.getFileInObvitixFolder("/Logs/BugReport/",
                        "TomTom_Bridge_Screenshot_" +
                                DateUtilities.toString(DateUtilities.getActDateTime(), "yyyy_MM_dd_HH_mm_ss") + ".png");
                FileHelper.copy(getContentResolver().openInputStream(screenshotUri),
                        screenShotFile);
                message.addAttachmentToList(new SDCardBasedPictureAttachment(screenShotFile.getAbsolutePath(), screenShotFile.getName(), false, true));
            }
            // The message is only sent when every copy succeeded. An IOException from either copy
            // skips the send and just logs.
            this.process(new SendProcessBundle(message).buildBundle());

        } catch (IOException e) {
            LogEx.e("TomTomCrashReporting - bug report not sent, attachment copy failed: " + e);
        }
        LogEx.e("TomTomCrashReporting - handleBugReport finished");
        // Scheduled whether or not the send happened, so the activity always starts polling
        // towards finish after a report.
        handler.postDelayed(finishRunnable,250);
    }

    /**
     * Accepts only content: URIs with an authority that resolves to an installed provider owned by
     * a different package than this app. A file: URI, an unknown authority or this app's own
     * provider all yield false.
     */
    private boolean isForeignContentUri(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || uri.getAuthority() == null) {
            return false;
        }
        ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return info != null && !getPackageName().equals(info.packageName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogEx.v("Recevied Intent " + getIntent().getType());
        setContentView(R.layout.layout_tomtom_crash_reporting);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The type must match the bug-report MIME string exactly. A null type or any other type
        // ends the activity without handling.
        if (getIntent().getType() != null && getIntent().getType().equals(
                "application/vnd.android.bugreport")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleBugReport(getIntent());
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogEx.v("Recevied Intent " + intent.getType());
        super.onNewIntent(intent);
        // Unlike onCreate, a non-matching intent here does not finish the activity. It is simply
        // ignored.
        if (intent.getType() != null && intent.getType().equals(
                "application/vnd.android.bugreport")) {
            handleBugReport(intent);
        }
    }

}
