package de.obvitix.mobile.android.spedionapp.service.device.log;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device log with the logcat tool. An app sees only its own entries.
 */
public class LogCatMessageFetcher {

	/**
	 * buffer (main, system, events, crash ...), tag and the number of last lines are optional;
	 * with a tag only the entries of that tag are read. Returns the text, or the error on failure.
	 */
	public static String readLog(String buffer, String tag, Integer length) {
		List<String> command = new ArrayList<String>();
		command.add("logcat");
		command.add("-d");
		command.add("-v");
		command.add("threadtime");
		if (buffer != null) {
			command.add("-b");
			command.add(buffer);
		}
		if (length != null) {
			command.add("-t");
			command.add(String.valueOf(length));
		}
		if (tag != null) {
			command.add(tag + ":V");
			command.add("*:S");
		}
		StringBuilder log = new StringBuilder();
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				log.append(line).append('\n');
			}
			reader.close();
			process.waitFor();
		} catch (Exception e) {
			LogEx.e("Logcat could not be read", e);
			log.append("Logcat could not be read: ").append(e.getMessage());
		}
		return log.toString();
	}

	public static void writeLogToFile(String log, File file) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(log);
		} catch (Exception e) {
			LogEx.e("Logcat could not be written to " + file, e);
		}
	}
}
