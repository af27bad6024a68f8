package de.obvitix.mobile.android.base.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lines written to a log file of the app's process, rotated over several small parts, are read back as
 * one combined log, under the header of that process's section, oldest line first.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileReaderTest {

    @Test
    public void rotatedPartsAreReadBackOldestFirstUnderTheirProcessSection() {
        // as the application class does when it loads
        MultiProcessLogFileManager.INSTANCE.enableMultiProcessMode();
        for (int i = 1; i <= 4; i++) {
            // parts of 40 bytes: each line fills one
            LogFileWriter.writeEntry("line " + i, "/Logs/", "Test.txt", 40, 5);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(LogFileReader.loadCombinedLogFile(out, LogFileWriter.getLogFileDirectory("/Logs/"), "Test.txt"));

        String log = out.toString();
        assertTrue(log, log.startsWith("Log contains: UI_LOGS\n\n\nUI_LOGS:\n"));
        String lines = log.replaceAll("[^\\n]* : (line \\d)\\r\\n", "$1;").replaceAll("(?s)^.*\\*\\n\\n", "");
        assertEquals("line 1;line 2;line 3;line 4;\n", lines);
    }
}
