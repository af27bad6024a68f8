/*
 * Builds a support-info action carrying one file and sends it, and also provides static helpers
 * that join rotated log parts into a single file or string. sendFileAsSupportInfoMessage gets the
 * file from the given loader. If that path does not exist, it combines the log parts into a temp
 * file instead. It then attaches the file either inline as base64 or by path, based on the file's
 * name and size. Load and attach failures are not thrown; they are written into the action's
 * additionalValues under FileReadError and FileName, and the action is sent either way.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileReader;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.FileAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedFileAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IFileLoader;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class SupportInfoMessageHelper {

    /**
     * Byte limit below which a file always goes inline. For example, a 500-byte file is sent as
     * base64, while a 5000-byte file is sent by path unless its name is in the list below.
     */
    private static final int MIN_SIZE_FOR_URL_BASED_TRANSMISSION = 1024;
    protected final IMainProcessingLogic mainProcessingLogic;
    /**
     * Compared against File.getName() with exact, case-sensitive string equality; these names go
     * inline at any size.
     */
    private static final List<String> FILENAMES_TO_TRANSMIT_VIA_BASE64 = Arrays.asList("Error.txt", "ExternalAttachmentService.txt", "InternetUploadSpeedLog.txt");

    public SupportInfoMessageHelper(IMainProcessingLogic mainProcessingLogic) {
        this.mainProcessingLogic = mainProcessingLogic;
    }

    /**
     * Returns LogFileReader's result, or false if opening the Sentry-instrumented stream or
     * reading the parts throws.
     */
    public static boolean loadCombinedLogFile(File targetFile, File logFileDir, String logFileBaseName) {
        try {
            FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(targetFile), targetFile);
            return LogFileReader.loadCombinedLogFile(fos, logFileDir, logFileBaseName);
        } catch (Exception e) {
            LogEx.e(e);
            return false;
        }
    }

    /**
     * Writes into memory instead of a file and ignores the reader's boolean result, so any partial
     * content written before a failure is still returned. Returns an empty string when an
     * exception is thrown.
     */
    public static String loadCombinedLogFileAsString(String baseFileName) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            File file = FileHelper.getFileInObvitixFolder(baseFileName);
            LogFileReader.loadCombinedLogFile(baos, file.getParentFile(), file.getName());
            return baos.toString();
        } catch (Exception e) {
            LogEx.e(e);
        }
        return "";
    }

    /**
     * Each call builds a fresh Action from the static SupportInfoWithAttachment definition, using
     * the data-processing context wrapper for both the lookup and the build.
     */
    public Action createSupportInfoWithAttachmentAction() {
        return ActionDefinitionBuilder.getInstance(
                DataProcessingService.getDataprocessingContextWrapper()).getStaticActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment)
                .getAction(DataProcessingService.getDataprocessingContextWrapper());
    }

    /**
     * fileName is used only as the name reported in error values; the bytes always come from
     * fileLoader.
     */
    public void sendFileAsSupportInfoMessage(IFileLoader fileLoader, String fileName) {
        Action action = createSupportInfoWithAttachmentAction();

        File fileToSend = null;
        try {
            fileToSend = fileLoader.loadFile();
        } catch (Exception e) {
            LogEx.e("File Request Ex", e);
            // fileToSend stays null here; the else branch below keeps this FileReadError.
            action.additionalValues.put("FileReadError", e.getLocalizedMessage());
            action.additionalValues.put("FileName", fileName);
        }
        // True only when the temp file was written by combining parts; it marks the file as a
        // temporary copy.
        boolean isACombinedLogFile = false;

        // a missing file may exist as rotated log parts which get combined into a temp file
        if (fileToSend != null && !fileToSend.exists()) {
            // The temp file reuses the missing file's name, and parts are looked up in the missing
            // file's folder. fileToSend points at the temp file even if combining failed, so the
            // check below decides what happens next.
            File file = FileHelper.getFileInTempFolder(fileToSend.getName());
            isACombinedLogFile = loadCombinedLogFile(file, fileToSend.getParentFile(), fileToSend.getName());
            fileToSend = file;
        }

        // A zero-length file is handled the same as a missing one.
        if (fileToSend != null && fileToSend.exists() && fileToSend.length() >= 1) {

            try {
                if (FILENAMES_TO_TRANSMIT_VIA_BASE64.contains(fileToSend.getName()) || fileToSend.length() < MIN_SIZE_FOR_URL_BASED_TRANSMISSION) {
                    action.setAttachmentWithBase64DecodedTransmission(new FileAttachment(fileToSend, mainProcessingLogic.getDataProcessingService().getContext()));
                    // Only the temporary combined copy is deleted once the inline attachment
                    // object has been built.
                    if (isACombinedLogFile) {
                        fileToSend.delete();
                    }
                } else {
                    // The combined-copy flag is passed to the path-based attachment; no file is
                    // deleted here.
                    SDCardBasedFileAttachment att = new SDCardBasedFileAttachment(fileToSend.getAbsolutePath(), fileToSend.getName(), false, isACombinedLogFile);
                    action.addAttachmentToList(att);
                }

            } catch (Exception e) {
                // An attach failure is reported under the same keys as a load failure, overwriting
                // any earlier message.
                action.additionalValues.put("FileReadError", e.getLocalizedMessage());
                action.additionalValues.put("FileName", fileName);
            }
        } else {
            // Keeps the loader's exception message if one was recorded; otherwise a generic
            // message is used.
            if (action.additionalValues.get("FileReadError") == null) {
                action.additionalValues.put("FileReadError", "File doesn't exist.");
            }
            action.additionalValues.put("FileName", fileName);
            // A file that exists but is empty, for example an empty combined temp file, is deleted
            // before sending.
            if (fileToSend != null && fileToSend.exists() && fileToSend.length() < 1) {
                fileToSend.delete();
            }
        }

        mainProcessingLogic.send(action);
    }
}
